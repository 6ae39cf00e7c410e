/*
 * Serializable request parameters wrapping one unsigned Ethereum transaction for the
 * send-transaction RPC.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.Serializable

@Serializable
data class WalletApiEthereumSendTransactionRpcParams(
    val transaction: WalletApiUnsignedEthereumTransaction,
)
