/*
 * Parameters for a personal-sign request: the message and its encoding, written as "utf-8" or
 * "hex" in JSON.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalletApiEthereumPersonalSignRpcParams(
    val message: String,
    val encoding: MessageEncoding
) {
    @Serializable
    enum class MessageEncoding {
        @SerialName("utf-8")
        UTF8,

        @SerialName("hex")
        HEX
    }
}
