package io.lanvira.wallet.walletApi.rpc.solana

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The RPC response type for Solana signTransaction.
 */
@Serializable
internal data class WalletApiSolanaSignTransactionRpcResponse(
    @SerialName("signed_transaction")
    val signedTransaction: String,
    val encoding: String,
)
