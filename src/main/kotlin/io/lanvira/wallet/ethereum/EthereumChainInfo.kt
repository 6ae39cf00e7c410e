package io.lanvira.wallet.ethereum

/**
 * Only contracts and testnet have defaults; contracts stays null unless a chain supplies it.
 */
public data class EthereumChainInfo(
    val chainId: Int,
    val name: String,
    val shortName: String,
    val nativeCurrency: NativeCurrency,
    val rpcUrls: RpcUrls,
    val blockExplorers: BlockExplorers,
    val contracts: Contracts? = null,
    val testnet: Boolean = false,
)
