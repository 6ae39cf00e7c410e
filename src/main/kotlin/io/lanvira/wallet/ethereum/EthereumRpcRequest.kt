/*
 * Value pairing an Ethereum RPC method name with string parameters.
 */
package io.lanvira.wallet.ethereum

data class EthereumRpcRequest(val method: String, val params: List<String>)
