/*
 * Declares the suspending contract for creating wallets: a first Ethereum or Solana wallet from an
 * access token, or an additional one at an HD wallet index.
 */
package io.lanvira.wallet.creation

import io.lanvira.wallet.EmbeddedWalletDetails

/**
 * An interface responsible for creating and storing wallets.
 * Created with the [WalletCreatorFactory].
 */
interface WalletCreator {
    /**
     * The other chain's existing address is nullable, and each method wraps its String outcome or
     * failure in a Result.
     */
    suspend fun createEthereumWallet(
        accessToken: String,
        existingSolanaWalletAddress: String?,
    ): Result<String>

    /**
     * Additional wallets take an hdWalletIndex and entropy wallet details rather than another
     * chain's address.
     */
    suspend fun createAdditionalEthereumWallet(
        accessToken: String,
        hdWalletIndex: Int,
        entropyWalletDetails: EmbeddedWalletDetails.EntropyWalletDetails,
    ): Result<String>

    suspend fun createAdditionalSolanaWallet(
        accessToken: String,
        hdWalletIndex: Int,
        entropyWalletDetails: EmbeddedWalletDetails.EntropyWalletDetails,
    ): Result<String>

    suspend fun createSolanaWallet(
        accessToken: String,
        existingEthereumWalletAddress: String?,
    ): Result<String>
}
