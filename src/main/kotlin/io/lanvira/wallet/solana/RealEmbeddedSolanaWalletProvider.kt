package io.lanvira.wallet.solana

import io.lanvira.logging.LanviraLogger
import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.EmbeddedWalletManager
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import me.tatarka.inject.annotations.Assisted
import me.tatarka.inject.annotations.Inject

/**
 * Production implementation of EmbeddedSolanaWalletProvider.
 *
 * This implementation delegates to EmbeddedWalletManager for all Solana signing operations.
 */
@Inject
class RealEmbeddedSolanaWalletProvider(
    @Assisted private val embeddedWalletDetails: EmbeddedWalletDetails,
    private val embeddedWalletManager: EmbeddedWalletManager,
    private val lanviraLogger: LanviraLogger,
) : EmbeddedSolanaWalletProvider {
    /**
     * Signs a message using the Solana private key.
     *
     * @param message Message bytes to sign
     * @return Result containing the signature or failure
     */
    override suspend fun signMessage(message: ByteArray): Result<String> {
        // Only the size is logged here, so raw message bytes never reach the internal log.
        lanviraLogger.internal("Solana sign message request! message size: ${message.size} bytes")

        // Failures from the wallet manager pass through unchanged; only a successful response is
        // narrowed to its signature string.
        return embeddedWalletManager
            .solanaSignMessageRpc(
                embeddedWalletDetails,
                message,
            ).map { response ->
                response.signature
            }
    }

    /**
     * Signs a message using the Solana private key.
     *
     * @param message Base64-encoded message to sign (decoded to bytes before signing)
     * @return Result containing the signature or failure
     */
    @OptIn(ExperimentalEncodingApi::class)
    override suspend fun signMessage(message: String): Result<String> {
        // Unlike the byte overload, this logs the full Base64 message text, so its length and
        // content appear in the internal log.
        lanviraLogger.internal("Solana sign message request! message: $message")

        // A string that is not valid Base64 throws here, outside any Result, so the caller sees an
        // exception rather than a failure value.
        val messageBytes = Base64.decode(message)

        return embeddedWalletManager
            .solanaSignMessageRpc(
                embeddedWalletDetails,
                messageBytes,
            ).map { response ->
                response.signature
            }
    }

    /**
     * Signs a transaction using the Solana private key.
     *
     * @param transaction Transaction bytes to sign
     * @return Result containing the signed transaction or failure
     */
    override suspend fun signTransaction(transaction: ByteArray): Result<String> {
        // The result is the whole signed transaction from the response, not just a signature as
        // the message overloads return.
        lanviraLogger.internal("Solana sign transaction request! transaction size: ${transaction.size} bytes")

        return embeddedWalletManager
            .solanaSignTransactionRpc(
                embeddedWalletDetails,
                transaction,
            ).map { response ->
                response.signedTransaction
            }
    }

    /**
     * Signs and sends a transaction to the Solana network.
     *
     * @param transaction Transaction bytes to sign and send
     * @param cluster Solana cluster to send to
     * @param rpcUrl Optional custom RPC URL for the cluster
     * @param sendOptions Optional send options for the transaction
     * @return Result containing the transaction signature or failure
     */
    override suspend fun signAndSendTransaction(
        transaction: ByteArray,
        cluster: SolanaCluster,
        rpcUrl: String?,
        sendOptions: SendOptions?,
    ): Result<String> {
        // The custom rpcUrl and sendOptions are left out of this log line; only size and cluster
        // are recorded.
        lanviraLogger.internal("Solana sign and send transaction request! transaction size: ${transaction.size} bytes, cluster: $cluster")

        // rpcUrl and sendOptions are passed on as given, including null, so any default choice is
        // made by the wallet manager.
        return embeddedWalletManager
            .solanaSignAndSendTransactionRpc(
                embeddedWalletDetails,
                transaction,
                cluster,
                rpcUrl,
                sendOptions,
            ).map { response ->
                response.hash
            }
    }
}
