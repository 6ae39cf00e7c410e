/*
 * Creates embedded wallets through the wallet API repository rather than a web view. Each of the
 * four WalletCreator methods sends a create request tagged only with the chain type, together with
 * the caller's access token. It then maps the returned record to its address and logs that address
 * at debug level when the call succeeds. A failure from the repository passes through as the
 * Result's failure, with nothing logged here.
 */
package io.lanvira.wallet.creation

import io.lanvira.logging.LanviraLogger
import io.lanvira.wallet.ChainType
import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.walletApi.WalletApiRepository
import io.lanvira.wallet.walletApi.create.WalletApiCreateRequest

import me.tatarka.inject.annotations.Inject

@Inject
internal class RealWalletApiWalletCreator(
    private val walletApiRepository: WalletApiRepository,
    private val lanviraLogger: LanviraLogger,
) : WalletCreator {
    /**
     * Each method is one expression chain, so its Result comes straight from the repository call
     * with no extra error handling.
     */
    override suspend fun createEthereumWallet(accessToken: String, existingSolanaWalletAddress: String?): Result<String> =
        walletApiRepository
            .createWallet(WalletApiCreateRequest(ChainType.Ethereum), accessToken)
            .map { it.address }
            .onSuccess { address ->
                lanviraLogger.debug("Wallet API: Successfully created Ethereum wallet with address: $address.")
            }

    override suspend fun createAdditionalEthereumWallet(
        accessToken: String,
        hdWalletIndex: Int,
        entropyWalletDetails: EmbeddedWalletDetails.EntropyWalletDetails,
    ): Result<String> =
        walletApiRepository
            .createWallet(WalletApiCreateRequest(ChainType.Ethereum), accessToken)
            .map { it.address }
            .onSuccess { address ->
                lanviraLogger.debug("Wallet API: Successfully created Ethereum wallet with address: $address.")
            }

    override suspend fun createAdditionalSolanaWallet(
        accessToken: String,
        hdWalletIndex: Int,
        entropyWalletDetails: EmbeddedWalletDetails.EntropyWalletDetails,
    ): Result<String> =
        walletApiRepository
            .createWallet(WalletApiCreateRequest(ChainType.Solana), accessToken)
            .map { it.address }
            .onSuccess { address ->
                lanviraLogger.debug("Wallet API: Successfully created Solana wallet with address: $address.")
            }

    /**
     * Like createEthereumWallet, this sends just the chain type and token and returns whatever
     * address the server assigns.
     */
    override suspend fun createSolanaWallet(accessToken: String, existingEthereumWalletAddress: String?): Result<String> =
        walletApiRepository
            .createWallet(WalletApiCreateRequest(ChainType.Solana), accessToken)
            .map { it.address }
            .onSuccess { address ->
                lanviraLogger.debug("Wallet API: Successfully created Solana wallet with address: $address.")
            }

    companion object {
        const val diQualifierName = "WalletApiWalletCreator"
    }
}
