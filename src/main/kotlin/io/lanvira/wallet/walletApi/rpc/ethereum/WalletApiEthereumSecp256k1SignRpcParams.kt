/*
 * Carries the one hash string sent as parameters of a secp256k1 sign RPC call, serializable with
 * kotlinx.serialization.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.Serializable

@Serializable
data class WalletApiEthereumSecp256k1SignRpcParams(
    val hash: String
) {
    companion object
}
