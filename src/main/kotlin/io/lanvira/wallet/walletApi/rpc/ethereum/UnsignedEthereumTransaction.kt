/*
 * Holds an unsigned Ethereum transaction decoded from JSON and converts it to
 * WalletApiUnsignedEthereumTransaction. Each numeric field goes through QuantitySerializer, so it
 * accepts either an Int or a "0x" hex string. Every field defaults to null, so an omitted key
 * decodes to null.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.Serializable

@Serializable
data class UnsignedEthereumTransaction(
    val from: String? = null,
    val to: String? = null,
    @Serializable(with = QuantitySerializer::class)
    val nonce: Quantity? = null,
    @Serializable(with = QuantitySerializer::class)
    val gasLimit: Quantity? = null,
    @Serializable(with = QuantitySerializer::class)
    val gasPrice: Quantity? = null,
    val data: String? = null,
    @Serializable(with = QuantitySerializer::class)
    val value: Quantity? = null,
    @Serializable(with = QuantitySerializer::class)
    val chainId: Quantity? = null,
    val type: Int? = null,
    @Serializable(with = QuantitySerializer::class)
    val maxFeePerGas: Quantity? = null,
    @Serializable(with = QuantitySerializer::class)
    val maxPriorityFeePerGas: Quantity? = null
)

/**
 * An extension function to convert an [UnsignedEthereumTransaction] to a [WalletApiUnsignedEthereumTransaction]
 */
fun UnsignedEthereumTransaction.toWalletApi(): WalletApiUnsignedEthereumTransaction {
    /**
     * Each Quantity field passes on its hexString except chainId, which passes its number; null
     * fields stay null through the safe calls.
     */
    return WalletApiUnsignedEthereumTransaction(
        from = from,
        to = to,
        nonce = nonce?.hexString,
        gasLimit = gasLimit?.hexString,
        gasPrice = gasPrice?.hexString,
        data = data,
        value = value?.hexString,
        chainId = chainId?.number,
        type = type,
        maxFeePerGas = maxFeePerGas?.hexString,
        maxPriorityFeePerGas = maxPriorityFeePerGas?.hexString
    )
}
