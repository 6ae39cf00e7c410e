/*
 * Serializable request parameters that carry one unsigned Ethereum transaction to be signed.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.Serializable

@Serializable
data class WalletApiEthereumSignTransactionRpcParams(
    val transaction: WalletApiUnsignedEthereumTransaction
)
