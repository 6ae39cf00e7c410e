/*
 * Serializable Solana RPC request bodies; the sign-message variant pairs its method name with
 * typed params.
 */
package io.lanvira.wallet.rpc

import kotlinx.serialization.Serializable

@Serializable
sealed interface SolanaRpcRequestBody : RpcRequestInfo {
    val method: String

    @Serializable
    data class SignMessageRequest(
        override val method: String,
        val params: SolanaSignMessageParams,
    ) : SolanaRpcRequestBody
}
