/*
 * Serializable error reply that carries a request's id under the JSON key "id", an event type, and
 * a nested error type and message.
 */
package io.lanvira.wallet.webview

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class LanviraIFrameErrorResponse(
    @SerialName("id") val requestId: String,
    val event: LanviraEventType,
    val error: ErrorData
) {
    companion object

    @Serializable
    data class ErrorData(
        val type: String,
        val message: String
    ) {
        companion object
    }

}
