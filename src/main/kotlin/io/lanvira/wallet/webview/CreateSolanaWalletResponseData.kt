/*
 * Serializable response body holding one public key string.
 */
package io.lanvira.wallet.webview

import kotlinx.serialization.Serializable

@Serializable
internal data class CreateSolanaWalletResponseData(
    val publicKey: String,
)
