package io.lanvira.wallet

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The body of the json-rpc result object.
 *
 * @property jsonrpc Version of the JSON-RPC protocol.
 * @property id Arbitrary string identifier set by requester.
 * @property result Result of the RPC operations.
 * @property error Error response.
 */
@Serializable
internal data class RpcResponseData(
    val jsonrpc: String,
    val id: String,
    val result: JsonElement? = null,
    val error: RpcError? = null,
) {
    /**
     * An error response from the provider.
     *
     * @property code Error code
     * @property message Error message
     */
    @Serializable
    internal data class RpcError(
        val code: Int,
        val message: String
    )
}
