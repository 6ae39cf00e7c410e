/*
 * Wraps one set of embedded wallet details as a Solana wallet. The identity fields are read once
 * at construction, and the provider is built from the same details through an injected creator
 * function.
 */
package io.lanvira.wallet.solana

import io.lanvira.wallet.ChainType
import io.lanvira.wallet.EmbeddedWalletDetails
import me.tatarka.inject.annotations.Assisted
import me.tatarka.inject.annotations.Inject

@Inject
internal class RealEmbeddedSolanaWallet(
    @Assisted embeddedWalletDetails: EmbeddedWalletDetails,
    rpcProviderCreator: (EmbeddedWalletDetails) -> EmbeddedSolanaWalletProvider
) : EmbeddedSolanaWallet {

    override val id: String? = embeddedWalletDetails.id
    override val address: String = embeddedWalletDetails.address
    override val chainId: String?  = embeddedWalletDetails.chainId
    override val recoveryMethod: String? = embeddedWalletDetails.recoveryMethod
    override val hdWalletIndex: Int = embeddedWalletDetails.hdWalletIndex
    /**
     * Set to Solana here rather than read from the details.
     */
    override val chainType: ChainType = ChainType.Solana
    /**
     * Built once per wallet instance, so every use of this wallet shares one provider.
     */
    override val provider: EmbeddedSolanaWalletProvider =  rpcProviderCreator(embeddedWalletDetails)
}
