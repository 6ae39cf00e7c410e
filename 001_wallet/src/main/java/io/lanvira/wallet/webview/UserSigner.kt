package io.lanvira.wallet.webview

/**
 * Abstraction for producing a user's signature over raw message bytes.
 */
interface UserSigner {
    /**
     * Failure is reported through Result, not thrown.
     */
    suspend fun signature(message: ByteArray): Result<ByteArray>
}
