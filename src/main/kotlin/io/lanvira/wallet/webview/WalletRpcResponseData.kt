/*
 * Serializable envelope pairing a wallet address with an RPC method name and its typed result.
 */
package io.lanvira.wallet.webview

import kotlinx.serialization.Serializable

@Serializable
data class WalletRpcResponseData<T : Any>(
    val address: String,
    val response: Response<T>
) {
    @Serializable
    data class Response<T : Any>(
        val method: String,
        val data: T
    )
}
