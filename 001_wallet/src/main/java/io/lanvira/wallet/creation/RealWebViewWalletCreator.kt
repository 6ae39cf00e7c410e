package io.lanvira.wallet.creation

import io.lanvira.wallet.ChainType

/**
 * Maps each ChainType to its lowercase name; a new ChainType must get a branch here.
 */
private val ChainType.chainTypeName: String
    get() =
        when (this) {
            ChainType.Ethereum -> "ethereum"
            ChainType.Solana -> "solana"
        }
