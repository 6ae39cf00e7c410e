/*
 * Holds the single signature string of a personal-sign RPC response, serializable with
 * kotlinx.serialization.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.Serializable

@Serializable
data class WalletApiEthereumPersonalSignRpcResponse(
    val signature: String
) {
    companion object
}
