/*
 * Creates embedded wallets by sending requests to a web view through WebViewHandler and turning
 * each IFrameResponse into a Result that holds the new address. Every method first asks the
 * connector whether the primary embedded wallet needs connecting. If it does, the method suspends
 * until the connection is made and returns the connector's failure unchanged if connecting fails.
 * Only then is the create call sent. First wallets pass the address of the wallet on the other
 * chain, while additional wallets pass entropy details and an HD index. Error responses are logged
 * and wrapped in EmbeddedWalletException.
 */
package io.lanvira.wallet.creation

import io.lanvira.logging.LanviraLogger
import io.lanvira.wallet.ChainType
import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.EmbeddedWalletException
import io.lanvira.wallet.webview.IFrameResponse
import io.lanvira.wallet.webview.WebViewHandler
import io.lanvira.wallet.webview.WebViewWalletConnector
import me.tatarka.inject.annotations.Inject

@Inject
internal class RealWebViewWalletCreator(
    private val webViewHandler: WebViewHandler,
    private val lanviraLogger: LanviraLogger,
    private val webViewWalletConnector: WebViewWalletConnector,
) : WalletCreator {
    companion object {
        const val diQualifierName = "WebViewWalletCreator"
    }

    override suspend fun createAdditionalEthereumWallet(
        accessToken: String,
        hdWalletIndex: Int,
        entropyWalletDetails: EmbeddedWalletDetails.EntropyWalletDetails
    ): Result<String> {
        // onFailure uses a non-local return, so a failed connection ends the method with the
        // connector's exception and sends no create request. The success value is discarded.
        if (webViewWalletConnector.requiresConnection()) {
            webViewWalletConnector.awaitPrimaryEmbeddedWalletConnected().fold(
                onSuccess = {},
                onFailure = { return Result.failure(it) },
            )
        }

        // The web view receives the chain as a lowercase string, here "ethereum", from the private
        // chainTypeName extension at the end of this file.
        val chainType = ChainType.Ethereum.chainTypeName
        val entropyId = entropyWalletDetails.entropyId
        val entropyIdVerifier = entropyWalletDetails.entropyIdVerifier

        // The response is bound in the when subject, and the when is the method's value, so its
        // Success and Error branches must cover every IFrameResponse.
        return when (
            val response =
                webViewHandler.createAdditionalWallet(
                    accessToken,
                    chainType,
                    entropyId,
                    entropyIdVerifier,
                    hdWalletIndex,
                )
        ) {
            is IFrameResponse.Success -> {
                val newWalletAddress = response.value.data.address
                lanviraLogger.debug("Newly created ethereum wallet address: $newWalletAddress")
                Result.success(newWalletAddress)
            }

            is IFrameResponse.Error -> {
                // The web view's message is both logged and used as the exception message, so
                // callers see the same text that appears in the log.
                val errorMessage = response.message
                lanviraLogger.error("Error creating additional ethereum wallet: $errorMessage")
                Result.failure(EmbeddedWalletException(errorMessage))
            }
        }
    }

    override suspend fun createAdditionalSolanaWallet(
        accessToken: String,
        hdWalletIndex: Int,
        entropyWalletDetails: EmbeddedWalletDetails.EntropyWalletDetails
    ): Result<String> {
        // This is the same connection gate as in the Ethereum variant, and a connection failure
        // returns before any request is made.
        if (webViewWalletConnector.requiresConnection()) {
            webViewWalletConnector.awaitPrimaryEmbeddedWalletConnected().fold(
                onSuccess = {},
                onFailure = { return Result.failure(it) },
            )
        }

        val chainType = ChainType.Solana.chainTypeName
        // The third argument sent here is the entropy details' address, where the Ethereum variant
        // sends entropyId in that position.
        val address = entropyWalletDetails.address
        val entropyIdVerifier = entropyWalletDetails.entropyIdVerifier

        return when (
            val response =
                webViewHandler.createAdditionalWallet(
                    accessToken,
                    chainType,
                    address,
                    entropyIdVerifier,
                    hdWalletIndex,
                )
        ) {
            is IFrameResponse.Success -> {
                // This debug line includes the entropy verifier value alongside the new address.
                val newWalletAddress = response.value.data.address
                lanviraLogger.debug(
                    "Successfully created additional solana wallet with $entropyIdVerifier: $newWalletAddress",
                )
                Result.success(newWalletAddress)
            }

            is IFrameResponse.Error -> {
                lanviraLogger.error("Error creating additional solana wallet: ${response.message}")
                Result.failure(EmbeddedWalletException(response.message))
            }
        }
    }

    override suspend fun createSolanaWallet(
        accessToken: String,
        existingEthereumWalletAddress: String?,
    ): Result<String> {
        // Of all the methods, only this one logs before connecting. Otherwise the gate behaves
        // exactly as in the others.
        if (webViewWalletConnector.requiresConnection()) {
            lanviraLogger.debug("Primary wallet requires connection before creating wallet. Connecting first.")
            webViewWalletConnector.awaitPrimaryEmbeddedWalletConnected().fold(
                onSuccess = {},
                onFailure = { return Result.failure(it) },
            )
        }
        // The existing Ethereum address is forwarded as given, including null when the caller
        // passes none.
        val createWalletResponse =
            webViewHandler.createSolanaWallet(
                accessToken,
                existingEthereumWalletAddress,
            )
        // Both branches return directly, so here the when is a statement rather than the method's
        // value.
        when (createWalletResponse) {
            is IFrameResponse.Success -> {
                // Solana responses carry publicKey, not address.
                val newWalletAddress = createWalletResponse.value.data.publicKey
                lanviraLogger.debug("Newly created Solana wallet address: $newWalletAddress")
                return Result.success(newWalletAddress)
            }

            is IFrameResponse.Error -> {
                val errorMessage = createWalletResponse.message
                lanviraLogger.error("Error creating Solana wallet: $errorMessage")
                return Result.failure(EmbeddedWalletException(errorMessage))
            }
        }
    }

    override suspend fun createEthereumWallet(
        accessToken: String,
        existingSolanaWalletAddress: String?,
    ): Result<String> {
        if (webViewWalletConnector.requiresConnection()) {
            webViewWalletConnector.awaitPrimaryEmbeddedWalletConnected().fold(
                onSuccess = {},
                onFailure = { return Result.failure(it) },
            )
        }
        val createWalletResponse =
            webViewHandler.createEthereumWallet(
                accessToken,
                existingSolanaWalletAddress,
            )
        when (createWalletResponse) {
            is IFrameResponse.Success -> {
                // The Ethereum success data is read from address, whereas the Solana first-wallet
                // response is read from publicKey.
                val newWalletAddress = createWalletResponse.value.data.address
                lanviraLogger.debug("Newly created Ethereum wallet address: $newWalletAddress")
                return Result.success(newWalletAddress)
            }

            is IFrameResponse.Error -> {
                // As in the other methods, the error text is logged and then wrapped, so the
                // failure never carries a null-free guarantee beyond what message provides.
                val errorMessage = createWalletResponse.message
                lanviraLogger.error("Error creating Ethereum wallet: $errorMessage")
                return Result.failure(EmbeddedWalletException(errorMessage))
            }
        }
    }
}

/**
 * Maps ChainType to the lowercase names sent to the web view. The when has no else, so adding a
 * ChainType value makes this fail to compile until the new value is given a name.
 */
private val ChainType.chainTypeName: String
    get() =
        when (this) {
            ChainType.Ethereum -> "ethereum"
            ChainType.Solana -> "solana"
        }
