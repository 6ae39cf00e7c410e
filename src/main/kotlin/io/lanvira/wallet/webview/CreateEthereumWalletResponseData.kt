/*
 * Serializable response body holding one address string.
 */
package io.lanvira.wallet.webview

import kotlinx.serialization.Serializable

@Serializable
internal data class CreateEthereumWalletResponseData(
    val address: String,
)
