package io.lanvira.wallet.ethereum

import io.lanvira.wallet.EmbeddedWalletDetails

/**
 * An interface responsible for creating a [EmbeddedEthereumWallet] instance.
 */
interface EmbeddedEthereumWalletFactory {
    /**
     * Unlike wallet creation, this doesn't suspend and returns the wallet directly, not a Result.
     */
    fun create(embeddedWalletDetails: EmbeddedWalletDetails): EmbeddedEthereumWallet
}
