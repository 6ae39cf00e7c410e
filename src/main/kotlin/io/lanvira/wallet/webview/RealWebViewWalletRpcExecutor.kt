/*
 * Routes embedded wallet RPC calls through a web view, using the access token from the primary
 * embedded wallet's connection state. Each operation first waits for that connection and returns
 * its failure if it does not succeed. Ethereum requests go to the web view handler as they are,
 * and its IFrameResponse is mapped to a Result. Solana transactions are signed with the
 * message-signing RPC: the helper extracts the message bytes, and then rebuilds the signed
 * transaction from the returned signature. Sign-and-send reuses that signing path and then
 * broadcasts through SolanaRpcClient; errors come back as Result.failure, while coroutine
 * cancellation is rethrown.
 */
package io.lanvira.wallet.webview

import io.lanvira.logging.LanviraLogger
import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.EmbeddedWalletException
import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.ethereum.EthereumRpcResponse
import io.lanvira.wallet.rpc.WalletRpcExecutor
import io.lanvira.wallet.solana.SendOptions
import io.lanvira.wallet.solana.SolanaCluster
import io.lanvira.wallet.solana.SolanaRpcClient
import io.lanvira.wallet.solana.SolanaSignAndSendTransactionResponse
import io.lanvira.wallet.solana.SolanaSignMessageResponse
import io.lanvira.wallet.solana.SolanaSignTransactionResponse
import io.lanvira.wallet.solana.SolanaTransactionHelper
import kotlinx.coroutines.CancellationException

import kotlin.io.encoding.Base64

import me.tatarka.inject.annotations.Inject

/**
 * Every property is a read-only injected collaborator, so the executor keeps no state of its own
 * between calls.
 */
@Inject
internal class RealWebViewWalletRpcExecutor(
    private val webViewWalletConnector: WebViewWalletConnector,
    private val webViewHandler: WebViewHandler,
    private val lanviraLogger: LanviraLogger,
    private val solanaTransactionHelper: SolanaTransactionHelper,
    private val solanaRpcClient: SolanaRpcClient,
) : WalletRpcExecutor {

    override suspend fun performEthRpc(
        request: EthereumRpcRequest,
        embeddedWalletDetails: EmbeddedWalletDetails,
        accessToken: String
    ): Result<EthereumRpcResponse> {

        // The return inside getOrElse exits performEthRpc itself, so no RPC reaches the web view
        // when the connection wait fails.
        val authenticationAndConnectionState = webViewWalletConnector.awaitPrimaryEmbeddedWalletConnected().getOrElse {
            return Result.failure(it)
        }

        // Both IFrameResponse branches yield a Result, so the handler's outcome is never thrown to
        // the caller.
        return when (val walletRpcResponse = webViewHandler.ethereumRpc(
            authenticationAndConnectionState.accessToken,
            embeddedWalletDetails,
            request
        )) {
            is IFrameResponse.Success -> {
                // The payload is nested: value.data holds a response whose method and data are
                // copied into the public EthereumRpcResponse.
                val rpcResponse = walletRpcResponse.value.data
                lanviraLogger.info("Wallet RPC response: $rpcResponse")
                Result.success(
                    EthereumRpcResponse(
                        method = rpcResponse.response.method,
                        data = rpcResponse.response.data
                    )
                )
            }

            is IFrameResponse.Error -> {
                lanviraLogger.error("Error sending rpc request: ${walletRpcResponse.message}")
                // The handler's error text is used both for the log and as the exception message
                // the caller sees.
                return Result.failure(EmbeddedWalletException(walletRpcResponse.message))
            }
        }
    }
    override suspend fun performSolanaSignMessageRpc(
        message: ByteArray,
        embeddedWalletDetails: EmbeddedWalletDetails,
        accessToken: String
    ): Result<SolanaSignMessageResponse> {
        // Validate input
        if (message.isEmpty()) {
            // An empty message is rejected before waiting on the connection, so this case costs no
            // web view round trip.
            return Result.failure(EmbeddedWalletException("Solana signMessage requires a non-empty message"))
        }

        val authenticationAndConnectionState = webViewWalletConnector.awaitPrimaryEmbeddedWalletConnected().getOrElse {
            return Result.failure(it)
        }

        // apply only adds logging as a side effect and returns the handler's Result unchanged,
        // success or failure.
        return webViewHandler.solanaSignMessageRpc(
            authenticationAndConnectionState.accessToken,
            embeddedWalletDetails,
            message
        ).apply {
            onSuccess { success ->
                lanviraLogger.info("Solana sign message RPC response: ${success.signature})")
            }
            onFailure { exception ->
                lanviraLogger.error("Error sending Solana sign message RPC request: ${exception.message}")
            }
        }
    }

    override suspend fun performSolanaSignTransactionRpc(
        transaction: ByteArray,
        embeddedWalletDetails: EmbeddedWalletDetails,
        accessToken: String
    ): Result<SolanaSignTransactionResponse> {
        lanviraLogger.info("On-device wallet signTransaction - using signMessage workaround")

        // Establish authentication and connection state
        val authenticationAndConnectionState = webViewWalletConnector.awaitPrimaryEmbeddedWalletConnected().getOrElse {
            return Result.failure(it)
        }

        // Any exception thrown while parsing, decoding the base64 signature or building the
        // transaction is caught here and returned as an EmbeddedWalletException; a cancellation is
        // passed on. Failures that the helpers report through Result are passed back unchanged.
        return try {
            // Validate input
            if (transaction.isEmpty()) {
                // This return is inside try but produces a Result, so it is not rewrapped by the
                // catch blocks below.
                return Result.failure(EmbeddedWalletException("Invalid transaction: empty transaction data"))
            }

            // The helper's result is the message bytes that the wallet signs; a parse failure is
            // returned without wrapping.
            val messageBytes = solanaTransactionHelper.parseTransaction(transaction).getOrElse {
                return Result.failure(it)
            }
            lanviraLogger.info("Signing transaction message (${messageBytes.size} bytes) with signMessage RPC")

            // Sign the message bytes using signMessage RPC
            val signMessageResponse = webViewHandler.solanaSignMessageRpc(
                authenticationAndConnectionState.accessToken,
                embeddedWalletDetails,
                messageBytes
            ).getOrElse {
                return Result.failure(it)
            }

            // Decode the signature from base64
            val signatureBytes = Base64.decode(signMessageResponse.signature)

            // Build the full signed transaction
            val parsedMessage = solanaTransactionHelper.parseTransaction(transaction).getOrElse {
                return Result.failure(it)
            }
            // The signature, the parsed message and the original transaction bytes together let
            // the helper produce the full signed transaction.
            val signedTransactionBytes = solanaTransactionHelper.buildSignedTransaction(signatureBytes, parsedMessage, transaction).getOrElse {
                return Result.failure(it)
            }
            // Encoded with the default Base64 (standard alphabet, padded), which is the form the
            // broadcast step passes on.
            val signedTransactionBase64 = Base64.encode(signedTransactionBytes)

            lanviraLogger.info("Successfully built signed transaction (${signedTransactionBytes.size} bytes)")

            Result.success(SolanaSignTransactionResponse(signedTransactionBase64))
        } catch (e: CancellationException) {
            // Rethrowing keeps structured cancellation working; otherwise the Exception catch
            // below would turn a cancelled coroutine into an ordinary failure.
            throw e
        } catch (e: Exception) {
            lanviraLogger.error("Unexpected error in signTransaction: ${e.message}")
            Result.failure(EmbeddedWalletException("Failed to process transaction: ${e.message}"))
        }
    }

    override suspend fun performSolanaSignAndSendTransactionRpc(
        transaction: ByteArray,
        cluster: SolanaCluster,
        embeddedWalletDetails: EmbeddedWalletDetails,
        accessToken: String,
        rpcUrl: String?,
        sendOptions: SendOptions?,
    ): Result<SolanaSignAndSendTransactionResponse> {
        // Sign the transaction first
        val signResult = performSolanaSignTransactionRpc(
            transaction,
            embeddedWalletDetails,
            accessToken
        ).getOrElse {
            // A signing failure stops here, so nothing is broadcast unless a signed transaction
            // was built.
            return Result.failure(it)
        }

        // Broadcast via shared SolanaRpcClient
        lanviraLogger.info("Broadcasting signed transaction to cluster: $cluster")
        // map wraps only a successful send, pairing the returned signature with the cluster's
        // CAIP-2 identifier; a send failure passes through unchanged.
        return solanaRpcClient.sendTransaction(
            signResult.signedTransaction,
            cluster,
            rpcUrl,
            sendOptions
        ).map { signature ->
            SolanaSignAndSendTransactionResponse(
                hash = signature,
                caip2 = SolanaCluster.caip2(cluster)
            )
        }
    }

    companion object {
        /**
         * Being const, this name can be used in annotation arguments.
         */
        const val diQualifierName = "RealWebViewWalletRPCExecutor"
    }
}
