package io.lanvira.wallet.ethereum

/**
 * An interface responsible for providing a standard interface to interact with an Embedded Wallet
 */
public interface EmbeddedEthereumWalletProvider {
    /**
     * Make an [EthereumRpcRequest] and return an [EthereumRpcResponse]
     */
    public suspend fun request(request: EthereumRpcRequest): Result<EthereumRpcResponse>

    /**
     * Sets the chain that requests needing no wallet are sent to.
     */
    public fun switchChain(chain: EthereumChain)
}
