/*
 * Converts a SolanaRpcRequest into its serializable sign-message request body, setting the method
 * to "signMessage" and wrapping the request's message in SolanaSignMessageParams.
 */
@file:JvmName("SolanaRpcRequestBodyKt")

package io.lanvira.wallet.rpc

import io.lanvira.wallet.solana.SolanaRpcRequest

fun SolanaRpcRequest.rpcRequest(): SolanaRpcRequestBody.SignMessageRequest {
    return when (this) {
        is SolanaRpcRequest.SignMessageParams -> {
            SolanaRpcRequestBody.SignMessageRequest(
                method = "signMessage",
                params = SolanaSignMessageParams(this.message),
            )
        }
    }
}
