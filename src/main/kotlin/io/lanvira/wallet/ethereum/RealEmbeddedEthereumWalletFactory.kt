/*
 * Creates Ethereum wallets by passing the given details to an injected creator function.
 */
package io.lanvira.wallet.ethereum

import io.lanvira.wallet.EmbeddedWalletDetails
import me.tatarka.inject.annotations.Inject

@Inject
internal class RealEmbeddedEthereumWalletFactory(
    private val embeddedEthereumWalletCreator: (EmbeddedWalletDetails) -> EmbeddedEthereumWallet
) : EmbeddedEthereumWalletFactory {

    /**
     * Nothing is cached, so each call invokes the creator again.
     */
    override fun create(embeddedWalletDetails: EmbeddedWalletDetails): EmbeddedEthereumWallet {
        return embeddedEthereumWalletCreator.invoke(embeddedWalletDetails)
    }
}
