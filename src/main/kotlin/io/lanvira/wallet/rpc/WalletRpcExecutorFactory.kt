package io.lanvira.wallet.rpc

import io.lanvira.wallet.EmbeddedWalletDetails

/**
 * Factory for creating WalletRpcExecutor instances based on wallet implementation.
 * The factory determines the correct executor type based on whether the wallet is WebView-based or API-based.
 */
internal interface WalletRpcExecutorFactory {
    /**
     * Create a wallet RPC executor based on the wallet implementation type.
     * 
     * @param embeddedWalletDetails The details of the wallet to create an executor for
     * @return WalletRpcExecutor that can perform RPC operations for this wallet type
     */
    suspend fun create(
        embeddedWalletDetails: EmbeddedWalletDetails
    ): WalletRpcExecutor
}
