/*
 * Holds an RPC error as an integer code and message, serializable with kotlinx.serialization.
 */
package io.lanvira.wallet.solana

import kotlinx.serialization.Serializable

@Serializable
internal data class SolanaRpcError(val code: Int, val message: String)
