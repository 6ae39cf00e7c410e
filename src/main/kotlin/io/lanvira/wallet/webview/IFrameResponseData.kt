/*
 * Serializable payloads of iframe replies: signature bytes, a new wallet's address and a connected
 * wallet's entropy id.
 */
package io.lanvira.wallet.webview

import kotlinx.serialization.Serializable

@Serializable
internal data class UserSignerSignResponseData(
    val signature: ByteArray,
)

@Serializable
internal data class CreateAdditionalWalletResponseData(
    val address: String,
)

@Serializable
internal data class ConnectWalletResponseData(
    val entropyId: String,
)
