/*
 * Serializable request carrying a method name, params as any JSON element, a string id and jsonrpc
 * field.
 */
package io.lanvira.wallet.solana

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal data class SolanaRpcRequest(
    val method: String,
    val params: JsonElement,
    val id: String,
    val jsonrpc: String
)
