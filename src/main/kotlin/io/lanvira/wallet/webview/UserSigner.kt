package io.lanvira.wallet.webview

/**
 * Abstraction for producing a user's signature over raw message bytes.
 */
internal interface UserSigner {
    /**
     * Returns the Base64 signature; failure is reported through Result, not thrown.
     */
    suspend fun signature(message: ByteArray): Result<String>
}
