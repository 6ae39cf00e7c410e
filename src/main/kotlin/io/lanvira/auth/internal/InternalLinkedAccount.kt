package io.lanvira.auth.internal

import io.lanvira.wallet.ChainType
import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.LanviraStack

/**
 * An account linked to the user.
 */
sealed interface InternalLinkedAccount {
    /**
     * An embedded wallet; walletId is set for wallets the Wallet API knows.
     */
    data class EmbeddedWalletAccount(
        val address: String,
        val chainType: ChainType,
        val chainId: String?,
        val recoveryMethod: String?,
        val hdWalletIndex: Int,
        val imported: Boolean,
        val walletId: String?,
    ) : InternalLinkedAccount
}

/**
 * Drops other account kinds and imported wallets, keeping list order.
 */
private fun List<InternalLinkedAccount>.embeddedWalletAccounts(chainType: ChainType) =
    filterIsInstance<InternalLinkedAccount.EmbeddedWalletAccount>().filter { it.chainType == chainType && !it.imported }

/** The user's Ethereum wallets derived from entropy, imported ones left out. */
fun List<InternalLinkedAccount>.embeddedEthereumWalletAccounts() = embeddedWalletAccounts(ChainType.Ethereum)

/** The user's Solana wallets derived from entropy, imported ones left out. */
fun List<InternalLinkedAccount>.embeddedSolanaWalletAccounts() = embeddedWalletAccounts(ChainType.Solana)

/**
 * The first Ethereum wallet at HD index 0, or null when the user has none.
 */
fun List<InternalLinkedAccount>.primaryEthereumWalletAccountOrNull() = embeddedEthereumWalletAccounts().firstOrNull { it.hdWalletIndex == 0 }

/**
 * The first Solana wallet at HD index 0, or null when the user has none.
 */
fun List<InternalLinkedAccount>.primarySolanaWalletAccountOrNull() = embeddedSolanaWalletAccounts().firstOrNull { it.hdWalletIndex == 0 }

/**
 * The wallet whose entropy the user's other wallets derive from: the first not imported wallet at
 * HD index 0.
 */
fun List<InternalLinkedAccount>.primaryWalletForEntropyInfo(): InternalLinkedAccount.EmbeddedWalletAccount? =
    filterIsInstance<InternalLinkedAccount.EmbeddedWalletAccount>().firstOrNull { it.hdWalletIndex == 0 && !it.imported }

/**
 * The entropy is named by this wallet's address; the verifier says on which chain that address is.
 */
fun InternalLinkedAccount.EmbeddedWalletAccount.toEntropyWalletDetails() =
    EmbeddedWalletDetails.EntropyWalletDetails(
        address = address,
        entropyId = address,
        entropyIdVerifier = "${chainType.name.lowercase()}-address-verifier",
    )

/**
 * rootWallet supplies the entropy details. chainType is written lowercase, so ChainType.Ethereum
 * becomes "ethereum". lanviraStack passes the wallet itself as root, since the stack depends only
 * on id and recoveryMethod.
 */
fun InternalLinkedAccount.EmbeddedWalletAccount.toEmbeddedWalletDetails(rootWallet: InternalLinkedAccount.EmbeddedWalletAccount) =
    EmbeddedWalletDetails(
        id = walletId,
        address = address,
        chainId = chainId,
        recoveryMethod = recoveryMethod,
        hdWalletIndex = hdWalletIndex,
        chainType = chainType.name.lowercase(),
        entropyWalletDetails = rootWallet.toEntropyWalletDetails(),
    )

/** The same rule as [EmbeddedWalletDetails.lanviraStack]. */
val InternalLinkedAccount.EmbeddedWalletAccount.lanviraStack: LanviraStack
    get() = toEmbeddedWalletDetails(this).lanviraStack
