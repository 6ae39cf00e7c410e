package io.lanvira.wallet.solana

import io.lanvira.wallet.EmbeddedWallet
import io.lanvira.wallet.EmbeddedWalletDetails

/**
 * A Solana embedded wallet; callers sign through its provider.
 */
interface EmbeddedSolanaWallet : EmbeddedWallet {
    val provider: EmbeddedSolanaWalletProvider
}

interface EmbeddedSolanaWalletFactory {
    fun create(embeddedWalletDetails: EmbeddedWalletDetails): EmbeddedSolanaWallet
}

/**
 * Signs with the wallet; every failure comes back inside the Result.
 */
interface EmbeddedSolanaWalletProvider {
    /**
     * The bytes are signed as given; the String overload takes the same message as Base64 text.
     */
    suspend fun signMessage(message: ByteArray): Result<String>

    /** [message] is Base64. */
    suspend fun signMessage(message: String): Result<String>

    suspend fun signTransaction(transaction: ByteArray): Result<String>

    /**
     * rpcUrl and sendOptions default to null, which leaves both choices to the implementation.
     */
    suspend fun signAndSendTransaction(
        transaction: ByteArray,
        cluster: SolanaCluster,
        rpcUrl: String? = null,
        sendOptions: SendOptions? = null,
    ): Result<String>
}
