/*
 * Binds each Real implementation to its interface for kotlin-inject, so code asking for the
 * interface gets the Real object.
 */
package io.lanvira.wallet.ethereum

import me.tatarka.inject.annotations.Provides

internal interface EmbeddedEthereumWalletBindings {
    /**
     * Returns the receiver itself, so no wrapper or copy is made.
     */
    @Provides
    public fun RealEmbeddedEthereumWallet.bind(): EmbeddedEthereumWallet = this

    @Provides
    public fun RealEmbeddedEthereumWalletFactory.bind(): EmbeddedEthereumWalletFactory = this

    @Provides
    public fun RealEmbeddedEthereumWalletProvider.bind(): EmbeddedEthereumWalletProvider = this
}
