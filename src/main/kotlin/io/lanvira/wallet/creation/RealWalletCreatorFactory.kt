/*
 * Chooses which wallet creator to use from the embedded wallet mode in the app config. The legacy
 * mode gets the web-view creator, and the server-wallet mode gets the wallet API creator.
 */
package io.lanvira.wallet.creation

import io.lanvira.appconfig.EmbeddedWalletConfig
import io.lanvira.appconfig.EmbeddedWalletMode
import io.lanvira.di.Named

import me.tatarka.inject.annotations.Inject

@Inject
internal class RealWalletCreatorFactory(
    @Named(RealWebViewWalletCreator.diQualifierName) private val lazyRealWebViewWalletCreator: Lazy<WalletCreator>,
    @Named(RealWalletApiWalletCreator.diQualifierName) private val lazyWalletApiWalletCreator: Lazy<WalletCreator>,
) : WalletCreatorFactory {
    override suspend fun create(embeddedWalletConfig: EmbeddedWalletConfig): WalletCreator =
        when (embeddedWalletConfig.mode) {
            EmbeddedWalletMode.LegacyEmbeddedWalletsOnly ->
                lazyRealWebViewWalletCreator.value

            EmbeddedWalletMode.UserControlledServerWalletsOnly ->
                lazyWalletApiWalletCreator.value
        }
}
