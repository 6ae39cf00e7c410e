/*
 * Holds the single signature string returned by a secp256k1 sign RPC call, serializable with
 * kotlinx.serialization.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.Serializable

@Serializable
data class WalletApiEthereumSecp256k1SignRpcResponse(
    val signature: String
) {
    companion object
}
