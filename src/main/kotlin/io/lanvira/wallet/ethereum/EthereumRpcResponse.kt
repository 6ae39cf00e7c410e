/*
 * Value pairing an RPC method name with its string data.
 */
package io.lanvira.wallet.ethereum

data class EthereumRpcResponse(val method: String, val data: String)
