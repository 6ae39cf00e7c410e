/*
 * Names the chain that JSON-RPC reads go to. Each SupportedEthereumChain object is a fixed network
 * with no data of its own, while Custom carries its node URL. Any exhaustive when over the sealed
 * type must handle every object, so adding one makes those expressions fail to compile until they
 * cover it.
 */
package io.lanvira.wallet.ethereum

/**
 * The chain that JSON-RPC reads go to: a supported chain with known endpoints, or any node by URL.
 */
sealed interface EthereumChain {
    sealed interface SupportedEthereumChain : EthereumChain

    data object Mainnet : SupportedEthereumChain
    data object Goerli : SupportedEthereumChain
    data object Sepolia : SupportedEthereumChain
    data object Arbitrum : SupportedEthereumChain
    data object ArbitrumGoerli : SupportedEthereumChain
    data object Avalanche : SupportedEthereumChain
    data object AvalancheFuji : SupportedEthereumChain
    data object Optimism : SupportedEthereumChain
    data object OptimismGoerli : SupportedEthereumChain
    data object Base : SupportedEthereumChain
    data object BaseGoerli : SupportedEthereumChain
    data object BaseSepolia : SupportedEthereumChain
    data object Polygon : SupportedEthereumChain
    data object PolygonMumbai : SupportedEthereumChain
    data object Celo : SupportedEthereumChain
    data object CeloAlfajores : SupportedEthereumChain
    data object LineaMainnet : SupportedEthereumChain
    data object LineaTestnet : SupportedEthereumChain
    data object FilecoinMainnet : SupportedEthereumChain
    data object FilecoinCalibration : SupportedEthereumChain

    /**
     * The URL is used as given; the example points it at a local node with switchChain.
     */
    data class Custom(val rpcUrl: String) : EthereumChain
}
