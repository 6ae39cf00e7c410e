package io.lanvira.wallet.walletApi.rpc.ethereum

/**
 * An extension function to convert an [UnsignedEthereumTransaction] to a [WalletApiUnsignedEthereumTransaction]
 */
fun UnsignedEthereumTransaction.toWalletApi(): WalletApiUnsignedEthereumTransaction {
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
