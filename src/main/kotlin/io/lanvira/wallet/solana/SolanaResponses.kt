package io.lanvira.wallet.solana

import kotlinx.serialization.Serializable

/**
 * Options of the sendTransaction call; an option left null is left to the node.
 */
data class SendOptions(
    val skipPreflight: Boolean? = null,
    val preflightCommitment: String? = null,
    val maxRetries: Int? = null,
    val minContextSlot: Long? = null,
)

/** The Base64 signature over the message. */
@Serializable
data class SolanaSignMessageResponse(val signature: String)

/** The Base64 transaction with the wallet's signature in place. */
data class SolanaSignTransactionResponse(val signedTransaction: String)

/** The transaction's signature as the network names it, and the CAIP-2 id of its cluster. */
data class SolanaSignAndSendTransactionResponse(val hash: String, val caip2: String)
