/*
 * Serializable parameters pairing an encoded transaction string with the name of its encoding.
 */
package io.lanvira.wallet.walletApi.rpc.solana

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class WalletApiSolanaSignAndSendTransactionRpcParams(
    val transaction: String,
    @Required val encoding: String = "base64"
)
