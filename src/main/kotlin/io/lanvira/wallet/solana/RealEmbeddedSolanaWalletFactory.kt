/*
 * Builds Solana wallets by passing embedded wallet details to a creator function that is supplied
 * by injection.
 */
package io.lanvira.wallet.solana

import io.lanvira.wallet.EmbeddedWalletDetails
import me.tatarka.inject.annotations.Inject

@Inject
internal class RealEmbeddedSolanaWalletFactory(
    private val embeddedSolanaWalletCreator: (EmbeddedWalletDetails) -> (EmbeddedSolanaWallet)
) : EmbeddedSolanaWalletFactory {
    override fun create(embeddedWalletDetails: EmbeddedWalletDetails): EmbeddedSolanaWallet {
        // Each call invokes the creator again, and nothing is cached here.
        return embeddedSolanaWalletCreator(embeddedWalletDetails)
    }
}
