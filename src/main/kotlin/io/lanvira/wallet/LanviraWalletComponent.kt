package io.lanvira.wallet

import io.lanvira.auth.internal.InternalAuthStateRepository
import io.lanvira.di.KmpAppScope
import io.lanvira.network.LanviraEnvironment
import io.lanvira.wallet.ethereum.EmbeddedEthereumWalletFactory
import io.lanvira.wallet.migration.WalletMigration
import io.lanvira.wallet.solana.EmbeddedSolanaWalletFactory
import io.lanvira.wallet.webview.RealWebViewHandler
import io.lanvira.wallet.webview.UserSigner
import io.lanvira.wallet.webview.WalletIFrameChannel
import io.lanvira.wallet.webview.WebViewHandler
import me.tatarka.inject.annotations.Component
import me.tatarka.inject.annotations.Provides

/**
 * The library's start: built with the app's id, the Lanvira API it talks to and the WebView that
 * hosts the wallet iframe, it hands out the wallet manager, the wallet factories, the migration
 * and the user signer. Sign-in sets the user's session in [internalAuthStateRepository].
 */
@KmpAppScope
@Component
internal abstract class LanviraWalletComponent(
    @get:Provides val appId: String,
    @get:Provides val environment: LanviraEnvironment,
    @get:Provides val walletIFrameChannel: WalletIFrameChannel,
) : EmbeddedWalletBindings {
    /**
     * Each abstract val is an entry point that kotlin-inject implements in the generated
     * component. Callers get the manager, factories, migration, auth state and signer from here
     * instead of constructing them.
     */
    abstract val embeddedWalletManager: EmbeddedWalletManager
    abstract val embeddedEthereumWalletFactory: EmbeddedEthereumWalletFactory
    abstract val embeddedSolanaWalletFactory: EmbeddedSolanaWalletFactory
    abstract val walletMigration: WalletMigration
    abstract val internalAuthStateRepository: InternalAuthStateRepository
    abstract val userSigner: UserSigner

    /**
     * Without this binding nothing provides WebViewHandler. With it, anything that asks for
     * WebViewHandler gets the injected RealWebViewHandler.
     */
    @Provides
    fun RealWebViewHandler.bind(): WebViewHandler = this
}
