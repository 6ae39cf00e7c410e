package io.lanvira.wallet.creation

import io.lanvira.appconfig.EmbeddedWalletConfig

/**
 * An interface responsible for creating a [WalletCreator] from the passed in config.
 */
interface WalletCreatorFactory {
    /**
     * Suspends, so building a creator from the config may do asynchronous work.
     */
    suspend fun create(embeddedWalletConfig: EmbeddedWalletConfig): WalletCreator
}
