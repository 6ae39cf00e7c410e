/*
 * Parameters for a Solana message-signing RPC call, serialized with kotlinx.serialization.
 */
package io.lanvira.wallet.walletApi.rpc.solana

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class WalletApiSolanaSignMessageRpcParams(
    val message: String,
    @Required val encoding: MessageEncoding = MessageEncoding.BASE64,
) {
    @Serializable
    internal enum class MessageEncoding {
        /**
         * BASE64 is the only encoding and appears on the wire as "base64".
         */
        @SerialName("base64")
        BASE64,
    }
}
