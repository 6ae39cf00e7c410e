/*
 * Builds an Ethereum wallet from embedded wallet details. Id, address, chain id, recovery method
 * and HD index are copied from the details once, at construction. The provider is made from the
 * same details by a creator function. The details are assisted and come with each creation, while
 * the creator comes from the injection graph.
 */
package io.lanvira.wallet.ethereum

import io.lanvira.wallet.ChainType
import io.lanvira.wallet.EmbeddedWalletDetails
import me.tatarka.inject.annotations.Assisted
import me.tatarka.inject.annotations.Inject

@Inject
internal class RealEmbeddedEthereumWallet(
    @Assisted embeddedWalletDetails: EmbeddedWalletDetails,
    embeddedEthereumWalletProviderCreator: (EmbeddedWalletDetails) -> EmbeddedEthereumWalletProvider
) : EmbeddedEthereumWallet {

    override val id: String? = embeddedWalletDetails.id
    override val address: String = embeddedWalletDetails.address
    override val chainId: String? = embeddedWalletDetails.chainId
    override val recoveryMethod: String? = embeddedWalletDetails.recoveryMethod
    override val hdWalletIndex: Int = embeddedWalletDetails.hdWalletIndex
    /**
     * Set here rather than read from the details, so every instance reports Ethereum.
     */
    override val chainType: ChainType = ChainType.Ethereum
    /**
     * Built once per wallet, so repeated reads of provider return the same instance.
     */
    override val provider: EmbeddedEthereumWalletProvider =
        embeddedEthereumWalletProviderCreator(embeddedWalletDetails)
}
