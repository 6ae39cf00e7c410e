/*
 * Serializable result of sending an Ethereum transaction, carrying its transaction ID, its hash
 * and the CAIP-2 chain identifier it was sent on.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalletApiEthereumSendTransactionRpcResponseData(
    @SerialName("transaction_id")
    val transactionId: String,
    val hash: String,
    @Serializable(with = WalletApiCAIP2Serializer::class)
    val caip2: WalletApiCAIP2,
)
