/*
 * Maps each Real Solana class to the interface it implements, so the injection graph supplies that
 * concrete class wherever the interface type is requested.
 */
package io.lanvira.wallet.solana

import me.tatarka.inject.annotations.Provides

internal interface EmbeddedSolanaWalletBindings {
    @Provides fun RealEmbeddedSolanaWallet.bind(): EmbeddedSolanaWallet = this
    @Provides fun RealEmbeddedSolanaWalletFactory.bind(): EmbeddedSolanaWalletFactory = this
    @Provides fun RealEmbeddedSolanaWalletProvider.bind(): EmbeddedSolanaWalletProvider = this
    @Provides fun RealSolanaTransactionHelper.bind(): SolanaTransactionHelper = this
    @Provides fun RealSolanaRpcClient.bind(): SolanaRpcClient = this
}
