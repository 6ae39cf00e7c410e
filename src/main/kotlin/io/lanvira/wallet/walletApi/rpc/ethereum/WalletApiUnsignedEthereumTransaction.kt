/*
 * Holds an unsigned Ethereum transaction for kotlinx.serialization, mapping snake_case keys such
 * as gas_limit to camelCase properties. Each field defaults to null, so absent keys decode without
 * error; amounts stay strings, while chainId and type are integers.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unsigned Ethereum transaction
 */
@Serializable
public data class WalletApiUnsignedEthereumTransaction(
    val from: String? = null,
    val to: String? = null,
    val nonce: String? = null,
    @SerialName("gas_limit")
    val gasLimit: String? = null,
    @SerialName("gas_price")
    val gasPrice: String? = null,
    val data: String? = null,
    val value: String? = null,
    @SerialName("chain_id")
    val chainId: Int? = null,
    val type: Int? = null,
    @SerialName("max_fee_per_gas")
    val maxFeePerGas: String? = null,
    @SerialName("max_priority_fee_per_gas")
    val maxPriorityFeePerGas: String? = null
) {
    /**
     * The empty companion object gives the type a receiver for companion extension functions.
     */
    public companion object
}
