package io.lanvira.wallet.rpc

import io.lanvira.di.Named
import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.LanviraStack
import io.lanvira.wallet.webview.RealWebViewWalletRpcExecutor
import me.tatarka.inject.annotations.Inject

/**
 * Picks the executor by the wallet's lanvira stack. Both executors are held lazily, so only the one
 * a wallet actually needs is ever built.
 */
@Inject
internal class RealWalletRpcExecutorFactory(
    @Named(RealWebViewWalletRpcExecutor.diQualifierName) private val lazyWebViewWalletRPCExecutor: Lazy<WalletRpcExecutor>,
    @Named(RealWalletApiRpcExecutor.diQualifierName) private val lazyWalletApiRPCExecutor: Lazy<WalletRpcExecutor>
) : WalletRpcExecutorFactory {

    override suspend fun create(
        embeddedWalletDetails: EmbeddedWalletDetails
    ): WalletRpcExecutor {
        // The when is exhaustive over LanviraStack, so adding a stack value fails compilation here
        // until it is mapped.
        return when (embeddedWalletDetails.lanviraStack) {
            LanviraStack.OnDevice -> {
                lazyWebViewWalletRPCExecutor.value
            }

            LanviraStack.TEE -> {
                lazyWalletApiRPCExecutor.value
            }
        }
    }
}
