package io.lanvira.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the different blockchain types supported by Lanvira embedded wallets.
 *
 * This enum defines the blockchain networks that can be used with Lanvira's
 * embedded wallet functionality.
 */
@Serializable
enum class ChainType {
    /** Ethereum blockchain network. */
    @SerialName("ethereum")
    Ethereum,

    /** Solana blockchain network. */
    @SerialName("solana")
    Solana,
}
