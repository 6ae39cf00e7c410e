/*
 * Declares one suspending call that takes an Ethereum JSON-RPC request and its chain, and returns
 * the response wrapped in Result.
 */
package io.lanvira.wallet

import io.lanvira.wallet.ethereum.EthereumChain
import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.ethereum.EthereumRpcResponse

/**
 * Unified JSON-RPC handler for ETH chains.
 */
interface EmbeddedWalletRepository {
    /**
     * The chain comes with each call, so the single app-scoped instance bound in
     * EmbeddedWalletBindings serves every chain.
     */
    suspend fun handleJsonRpc(request: EthereumRpcRequest, chain: EthereumChain): Result<EthereumRpcResponse>
}
