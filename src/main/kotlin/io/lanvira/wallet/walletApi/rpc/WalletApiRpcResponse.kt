/*
 * Models the reply to a wallet RPC call as one JSON object whose "method" field names the signing
 * or sending operation it answers, with that operation's result under "data".
 * kotlinx.serialization reads the "method" value, picks the matching subclass of the sealed class,
 * and decodes "data" into that subclass's payload type. Encoding writes the same field back out.
 * Ethereum and Solana operations share this one hierarchy, so their method strings share one
 * namespace.
 */
package io.lanvira.wallet.walletApi.rpc

import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumPersonalSignRpcResponse
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumSecp256k1SignRpcResponse
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumSendTransactionRpcResponseData
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumSignTransactionRpcResponseData
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumSignTypedDataV4RpcResponse
import io.lanvira.wallet.walletApi.rpc.solana.WalletApiSolanaSignAndSendTransactionRpcResponse
import io.lanvira.wallet.walletApi.rpc.solana.WalletApiSolanaSignMessageRpcResponse
import io.lanvira.wallet.walletApi.rpc.solana.WalletApiSolanaSignTransactionRpcResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * The discriminator key is "method" instead of the default "type". A reply whose method matches no
 * SerialName below fails to decode rather than falling back to a default case.
 */
@Serializable
@JsonClassDiscriminator("method")
internal sealed class WalletApiRpcResponse {
    /**
     * Decoding {"method":"personal_sign","data":{...}} yields this case, with the inner object
     * parsed as WalletApiEthereumPersonalSignRpcResponse.
     */
    @Serializable
    @SerialName("personal_sign")
    data class EthereumPersonalSign(
        val data: WalletApiEthereumPersonalSignRpcResponse
    ) : WalletApiRpcResponse()

    @Serializable
    @SerialName("secp256k1_sign")
    data class EthereumSecp256k1Sign(
        val data: WalletApiEthereumSecp256k1SignRpcResponse
    ) : WalletApiRpcResponse()

    @Serializable
    @SerialName("eth_sendTransaction")
    data class EthereumSendTransaction(
        val data: WalletApiEthereumSendTransactionRpcResponseData
    ) : WalletApiRpcResponse()

    @Serializable
    @SerialName("eth_signTransaction")
    data class EthereumSignTransaction(
        val data: WalletApiEthereumSignTransactionRpcResponseData
    ) : WalletApiRpcResponse()

    @Serializable
    @SerialName("eth_signTypedData_v4")
    data class EthereumSignTypedDataV4(
        val data: WalletApiEthereumSignTypedDataV4RpcResponse
    ) : WalletApiRpcResponse()

    /**
     * Solana method names carry no chain prefix, so any new case must use a SerialName distinct
     * from these, since the string alone selects the subclass.
     */
    @Serializable
    @SerialName("signAndSendTransaction")
    data class SolanaSignAndSendTransaction(
        val data: WalletApiSolanaSignAndSendTransactionRpcResponse
    ) : WalletApiRpcResponse()

    @Serializable
    @SerialName("signMessage")
    data class SolanaSignMessage(
        val data: WalletApiSolanaSignMessageRpcResponse
    ) : WalletApiRpcResponse()

    @Serializable
    @SerialName("signTransaction")
    data class SolanaSignTransaction(
        val data: WalletApiSolanaSignTransactionRpcResponse
    ) : WalletApiRpcResponse()
}
