package io.lanvira.wallet.walletApi.rpc.solana

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/**
 * The RPC parameters for a Solana signTransaction request.
 */
@Serializable
internal data class WalletApiSolanaSignTransactionRpcParams(
    val transaction: String,
    @Required val encoding: String = "base64",
)
