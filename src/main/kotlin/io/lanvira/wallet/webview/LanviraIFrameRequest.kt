package io.lanvira.wallet.webview

import kotlinx.serialization.Serializable

/**
 * Serializing this needs a serializer for T; data may be null when an event has no payload.
 */
@Serializable
internal data class LanviraIFrameRequest<T>(
    val id: String,
    val event: LanviraEventType,
    val data: T?,
)
