/*
 * Models the wallet's outgoing JSON-RPC requests as one sealed hierarchy that
 * kotlinx.serialization encodes and decodes polymorphically. Each subclass stands for one RPC
 * method and wraps a chain-specific params object, which is written under the JSON key "params".
 * Callers that do not care which method they hold can read the typed params through the shared
 * abstract `params` property. The two send-transaction variants also carry a "caip2" chain
 * identifier next to the params.
 */
package io.lanvira.wallet.walletApi.rpc

import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiCAIP2
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiCAIP2Serializer
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumPersonalSignRpcParams
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumSecp256k1SignRpcParams
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumSendTransactionRpcParams
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumSignTransactionRpcParams
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumSignTypedDataV4RpcParams
import io.lanvira.wallet.walletApi.rpc.solana.WalletApiSolanaSignAndSendTransactionRpcParams
import io.lanvira.wallet.walletApi.rpc.solana.WalletApiSolanaSignMessageRpcParams
import io.lanvira.wallet.walletApi.rpc.solana.WalletApiSolanaSignTransactionRpcParams
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator(discriminator = "method")
internal sealed class WalletApiRpcRequest {
    /**
     * Gives generic access to each variant's params. It is never serialized itself, because each
     * subclass already writes its params under its own "params" field.
     */
    @Transient
    abstract val params: Any

    @Serializable
    @SerialName("secp256k1_sign")
    data class EthereumSecp256k1Sign(
        @SerialName("params")
        val ethereumParams: WalletApiEthereumSecp256k1SignRpcParams,
    ) : WalletApiRpcRequest() {
        @Transient
        override val params: WalletApiEthereumSecp256k1SignRpcParams = ethereumParams

        companion object
    }

    @Serializable
    @SerialName("personal_sign")
    data class EthereumPersonalSign(
        @SerialName("params")
        val ethereumParams: WalletApiEthereumPersonalSignRpcParams,
    ) : WalletApiRpcRequest() {
        @Transient
        override val params: WalletApiEthereumPersonalSignRpcParams = ethereumParams

        companion object
    }

    /**
     * This variant alone among the Ethereum ones adds "caip2". It encodes through
     * WalletApiCAIP2Serializer rather than the type's default form.
     */
    @Serializable
    @SerialName("eth_sendTransaction")
    data class EthereumSendTransaction(
        @SerialName("params")
        val ethereumParams: WalletApiEthereumSendTransactionRpcParams,
        @Serializable(with = WalletApiCAIP2Serializer::class)
        @SerialName("caip2")
        val caip2: WalletApiCAIP2,
    ) : WalletApiRpcRequest() {
        @Transient
        override val params: WalletApiEthereumSendTransactionRpcParams = ethereumParams

        companion object
    }

    @Serializable
    @SerialName("eth_signTransaction")
    data class EthereumSignTransaction(
        @SerialName("params")
        val ethereumParams: WalletApiEthereumSignTransactionRpcParams,
    ) : WalletApiRpcRequest() {
        @Transient
        override val params: WalletApiEthereumSignTransactionRpcParams = ethereumParams

        companion object
    }

    @Serializable
    @SerialName("eth_signTypedData_v4")
    data class EthereumSignTypedDataV4(
        @SerialName("params")
        val ethereumParams: WalletApiEthereumSignTypedDataV4RpcParams,
    ) : WalletApiRpcRequest() {
        @Transient
        override val params: WalletApiEthereumSignTypedDataV4RpcParams = ethereumParams

        companion object
    }

    @Serializable
    @SerialName("signTransaction")
    data class SolanaSignTransaction(
        @SerialName("params")
        val solanaParams: WalletApiSolanaSignTransactionRpcParams,
    ) : WalletApiRpcRequest() {
        @Transient
        override val params: WalletApiSolanaSignTransactionRpcParams = solanaParams

        companion object
    }

    @Serializable
    @SerialName("signMessage")
    data class SolanaSignMessage(
        @SerialName("params")
        val solanaParams: WalletApiSolanaSignMessageRpcParams,
    ) : WalletApiRpcRequest() {
        @Transient
        override val params: WalletApiSolanaSignMessageRpcParams = solanaParams

        companion object
    }

    /**
     * Unlike EthereumSendTransaction, this "caip2" is a plain String. It is written as-is, with no
     * custom serializer.
     */
    @Serializable
    @SerialName("signAndSendTransaction")
    data class SolanaSignAndSendTransaction(
        @SerialName("params")
        val solanaParams: WalletApiSolanaSignAndSendTransactionRpcParams,
        @SerialName("caip2")
        val caip2: String,
    ) : WalletApiRpcRequest() {
        @Transient
        override val params: WalletApiSolanaSignAndSendTransactionRpcParams = solanaParams

        companion object
    }
}
