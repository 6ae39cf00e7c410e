/*
 * Serializable response body whose only field is the returned signature string.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.Serializable

@Serializable
data class WalletApiEthereumSignTypedDataV4RpcResponse(
    val signature: String
)
