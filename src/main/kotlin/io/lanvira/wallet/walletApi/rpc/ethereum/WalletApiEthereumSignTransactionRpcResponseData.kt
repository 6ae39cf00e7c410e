/*
 * Serializable response holding the signed transaction as a string, read and written under the
 * JSON key signed_transaction.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalletApiEthereumSignTransactionRpcResponseData(
    @SerialName("signed_transaction")
    val signedTransaction: String
)
