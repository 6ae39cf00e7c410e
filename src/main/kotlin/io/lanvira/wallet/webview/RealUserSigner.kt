/*
 * Signs a message for the signed-in user and returns the signature as Base64. The auth session
 * supplies the access token, the web view handler signs with it, and the iframe response becomes a
 * Result.
 */
package io.lanvira.wallet.webview

import io.lanvira.auth.LanviraAuth
import kotlin.io.encoding.Base64
import me.tatarka.inject.annotations.Inject

@Inject
internal class RealUserSigner(
    private val webViewHandler: WebViewHandler,
    private val lanviraAuth: LanviraAuth,
) : UserSigner {
    override suspend fun signature(message: ByteArray): Result<String> {
        return lanviraAuth.ensureAuthenticated { session ->
            val accessToken = session.accessToken
            val response =
                webViewHandler.signWithUserSigner(
                    accessToken = accessToken,
                    message = message,
                )

            // A success gives raw signature bytes, which are Base64-encoded. An error becomes a
            // failed Result carrying the iframe's message instead of a thrown exception.
            when (response) {
                is IFrameResponse.Success -> {
                    val signatureBytes = response.value.data.signature
                    val signatureBase64 = Base64.encode(signatureBytes)
                    Result.success(signatureBase64)
                }
                is IFrameResponse.Error -> {
                    Result.failure(Exception("Failed to sign message: ${response.message}"))
                }
            }
        }
    }
}
