/*
 * Result of a Solana sign-and-send RPC call, decoded from JSON with kotlinx.serialization.
 */
package io.lanvira.wallet.walletApi.rpc.solana

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if hash or caip2 is missing, while an absent transaction_id leaves transactionId
 * null.
 */
@Serializable
internal data class WalletApiSolanaSignAndSendTransactionRpcResponse(
    @SerialName("hash")
    val hash: String,
    @SerialName("caip2")
    val caip2: String,
    @SerialName("transaction_id")
    val transactionId: String? = null,
)
