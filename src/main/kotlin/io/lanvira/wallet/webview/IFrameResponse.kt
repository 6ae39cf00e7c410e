/*
 * Represents an iframe reply as either a wrapped success value or an error type and message.
 */
package io.lanvira.wallet.webview

import kotlin.jvm.JvmInline

internal sealed interface IFrameResponse<T> {
    @JvmInline
    value class Success<T>(
        val value: T,
    ) : IFrameResponse<T>

    /**
     * Holds no T; T only lets it stand as IFrameResponse<T>.
     */
    data class Error<T>(
        val type: String,
        val message: String,
    ) : IFrameResponse<T>
}
