package io.lanvira.wallet

import kotlinx.serialization.Serializable

/**
 * Represents a JSON-RPC request.
 *
 * @property params Parameters for the RPC call. Must be a list of strings.
 */
@Serializable
internal data class JsonRpcRequest(
    val method: String,
    val params: List<String>,
    val id: String,
    val jsonrpc: String,
)
