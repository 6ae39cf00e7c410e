/*
 * Serializable payload holding a single entropyId string, read from a wallet recover response.
 */
package io.lanvira.wallet.webview

import kotlinx.serialization.Serializable

@Serializable
internal data class RecoverWalletResponseData(
    val entropyId: String
)
