package io.lanvira.wallet

import io.lanvira.di.KmpAppScope
import io.lanvira.di.Named
import io.lanvira.wallet.creation.RealWalletApiWalletCreator
import io.lanvira.wallet.creation.RealWalletCreatorFactory
import io.lanvira.wallet.creation.RealWebViewWalletCreator
import io.lanvira.wallet.creation.WalletCreator
import io.lanvira.wallet.creation.WalletCreatorFactory
import io.lanvira.wallet.ethereum.EmbeddedEthereumWalletBindings
import io.lanvira.wallet.migration.RealWalletMigration
import io.lanvira.wallet.migration.WalletMigration
import io.lanvira.wallet.rpc.RealWalletApiRpcExecutor
import io.lanvira.wallet.rpc.RealWalletRpcExecutorFactory
import io.lanvira.wallet.rpc.WalletRpcExecutor
import io.lanvira.wallet.rpc.WalletRpcExecutorFactory
import io.lanvira.wallet.solana.EmbeddedSolanaWalletBindings
import io.lanvira.wallet.walletApi.JsonCanonicalizer
import io.lanvira.wallet.walletApi.RealJsonCanonicalizer
import io.lanvira.wallet.walletApi.RealWalletApiRepository
import io.lanvira.wallet.walletApi.WalletApiRepository
import io.lanvira.wallet.webview.RealUserSigner
import io.lanvira.wallet.webview.RealWebViewWalletConnector
import io.lanvira.wallet.webview.RealWebViewWalletRpcExecutor
import io.lanvira.wallet.webview.UserSigner
import io.lanvira.wallet.webview.WebViewWalletConnector

import me.tatarka.inject.annotations.Provides

/**
 * Top-level binding interface for all embedded wallet dependencies.
 *
 * Combines the interface bindings for the wallet infrastructure with the chain-specific
 * bindings inherited from [EmbeddedEthereumWalletBindings] and [EmbeddedSolanaWalletBindings].
 *
 * Public entry point: [EmbeddedWalletManager]
 */
internal interface EmbeddedWalletBindings : EmbeddedEthereumWalletBindings, EmbeddedSolanaWalletBindings {

    /**
     * Scoped to the app component, so every consumer of EmbeddedWalletManager shares one
     * RealEmbeddedWalletManager for the component's lifetime.
     */
    @KmpAppScope
    @Provides
    fun RealEmbeddedWalletManager.bind(): EmbeddedWalletManager = this

    /**
     * Unscoped: a new RealUserSigner may be built for each injection site.
     */
    @Provides
    fun RealUserSigner.bind(): UserSigner = this

    @Provides
    fun RealWalletApiRepository.bind(): WalletApiRepository = this

    @Provides
    fun RealJsonCanonicalizer.bind(): JsonCanonicalizer = this

    @Provides
    fun RealWalletCreatorFactory.bind(): WalletCreatorFactory = this

    @Named(RealWebViewWalletCreator.diQualifierName)
    @Provides
    fun RealWebViewWalletCreator.bind(): WalletCreator = this

    @Named(RealWalletApiWalletCreator.diQualifierName)
    @Provides
    fun RealWalletApiWalletCreator.bind(): WalletCreator = this

    @Provides
    fun RealWalletRpcExecutorFactory.bind(): WalletRpcExecutorFactory = this

    /**
     * Same pattern as the creators: two implementations bind to WalletRpcExecutor, told apart by
     * the qualifiers that RealWalletRpcExecutorFactory reads.
     */
    @Named(RealWebViewWalletRpcExecutor.diQualifierName)
    @Provides
    fun RealWebViewWalletRpcExecutor.bind(): WalletRpcExecutor = this

    @Named(RealWalletApiRpcExecutor.diQualifierName)
    @Provides
    fun RealWalletApiRpcExecutor.bind(): WalletRpcExecutor = this

    /**
     * App-scoped so all callers share one connector instance and whatever WebView state it holds;
     * unscoped, each injection would get a separate connector.
     */
    @Provides
    @KmpAppScope
    fun RealWebViewWalletConnector.bind(): WebViewWalletConnector = this

    /**
     * App-scoped so every JSON-RPC call goes through one repository instance.
     */
    @Provides
    @KmpAppScope
    fun RealEmbeddedWalletRepository.bind(): EmbeddedWalletRepository = this

    @Provides
    fun RealWalletMigration.bind(): WalletMigration = this

    // Ethereum provider bindings inherited from EmbeddedEthereumWalletBindings:
    // - EmbeddedEthereumWallet (RealEmbeddedEthereumWallet)
    // - EmbeddedEthereumWalletFactory (RealEmbeddedEthereumWalletFactory)
    // - EmbeddedEthereumWalletProvider (RealEmbeddedEthereumWalletProvider)

    // Solana provider bindings inherited from EmbeddedSolanaWalletBindings:
    // - EmbeddedSolanaWallet (RealEmbeddedSolanaWallet)
    // - EmbeddedSolanaWalletFactory (RealEmbeddedSolanaWalletFactory)
    // - EmbeddedSolanaWalletProvider (RealEmbeddedSolanaWalletProvider)
    // - SolanaTransactionHelper (RealSolanaTransactionHelper)
    // - SolanaRpcClient (RealSolanaRpcClient)
}
