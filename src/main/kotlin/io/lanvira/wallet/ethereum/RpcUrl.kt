/*
 * Lists HTTP endpoints and optional WebSocket endpoints, which are null when not given.
 */
package io.lanvira.wallet.ethereum

public data class RpcUrl(
    val http: List<String>,
    val webSocket: List<String>? = null,
)
