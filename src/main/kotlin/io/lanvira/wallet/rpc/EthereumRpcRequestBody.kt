/*
 * Serializable RPC body carrying a method and string params as an RpcRequestInfo.
 */
package io.lanvira.wallet.rpc

import kotlinx.serialization.Serializable

@Serializable
data class EthereumRpcRequestBody(val method: String, val params: List<String>) : RpcRequestInfo
