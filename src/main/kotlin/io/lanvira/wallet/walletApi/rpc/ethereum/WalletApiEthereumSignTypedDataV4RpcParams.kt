/*
 * Serializable request parameters wrapping the V4 typed data to sign, read and written under the
 * JSON key typed_data.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalletApiEthereumSignTypedDataV4RpcParams(
    @SerialName("typed_data")
    val typedData: EthereumTypedDataV4
)
