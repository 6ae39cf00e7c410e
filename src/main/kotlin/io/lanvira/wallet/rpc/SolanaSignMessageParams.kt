/*
 * Serializable payload holding the message text for a sign-message request.
 */
package io.lanvira.wallet.rpc

import kotlinx.serialization.Serializable

@Serializable
data class SolanaSignMessageParams(
    val message: String,
)
