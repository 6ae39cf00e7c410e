/*
 * Serializable envelope that pairs request metadata with a body of any type T, which is encoded by
 * T's serializer.
 */
package io.lanvira.wallet.walletApi

import kotlinx.serialization.Serializable

@Serializable
data class WalletApiPayload<T>(
    val version: Int,
    val url: String,
    val method: String,
    val headers: Map<String, String>,
    val body: T,
)
