/*
 * Coordinates embedded wallet creation and wallet RPC calls for the signed-in user. Creation runs
 * inside ensureAuthenticated and counts the user's embedded wallets of the requested chain. With
 * none, it creates a primary wallet and passes along the other chain's primary address, if there
 * is one. Otherwise it creates an additional wallet from the primary entropy wallet, and only when
 * allowAdditional is set. Every creator is built from freshly loaded app config, and the signing
 * calls refresh the session before handing the access token to an executor chosen per wallet.
 */
package io.lanvira.wallet

import io.lanvira.appconfig.AppConfigRepository
import io.lanvira.auth.LanviraAuth
import io.lanvira.auth.internal.InternalAuthState
import io.lanvira.auth.internal.InternalAuthStateRepository
import io.lanvira.auth.internal.embeddedEthereumWalletAccounts
import io.lanvira.auth.internal.embeddedSolanaWalletAccounts
import io.lanvira.auth.internal.primaryEthereumWalletAccountOrNull
import io.lanvira.auth.internal.primarySolanaWalletAccountOrNull
import io.lanvira.auth.internal.primaryWalletForEntropyInfo
import io.lanvira.auth.internal.toEntropyWalletDetails
import io.lanvira.logging.LanviraLogger
import io.lanvira.wallet.EmbeddedWalletDetails.EntropyWalletDetails
import io.lanvira.wallet.creation.WalletCreatorFactory
import io.lanvira.wallet.ethereum.EthereumChain
import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.ethereum.EthereumRpcResponse
import io.lanvira.wallet.rpc.WalletRpcExecutorFactory
import io.lanvira.wallet.solana.SendOptions
import io.lanvira.wallet.solana.SolanaCluster
import io.lanvira.wallet.solana.SolanaSignAndSendTransactionResponse
import io.lanvira.wallet.solana.SolanaSignMessageResponse
import io.lanvira.wallet.solana.SolanaSignTransactionResponse
import io.lanvira.wallet.webview.WebViewWalletConnector

import me.tatarka.inject.annotations.Inject

/**
 * Implements EmbeddedWalletManager with constructor-injected collaborators; the only mutable state
 * it holds is the selected Ethereum chain.
 */
@Inject
internal class RealEmbeddedWalletManager(
    private val lanviraLogger: LanviraLogger,
    private val internalAuthStateRepository: InternalAuthStateRepository,
    private val webViewWalletConnector: WebViewWalletConnector,
    private val rpcExecutorFactory: WalletRpcExecutorFactory,
    private val lazyLanviraAuth: Lazy<LanviraAuth>,
    private val appConfigRepository: AppConfigRepository,
    private val walletCreatorFactory: WalletCreatorFactory,
    private val embeddedWalletRepository: EmbeddedWalletRepository,
) : EmbeddedWalletManager {
    /**
     * Resolved on first use and not at construction, so LanviraAuth is only built once a wallet call
     * actually needs it.
     */
    private val lanviraAuth: LanviraAuth
        get() = lazyLanviraAuth.value

    /**
     * Shared by switchChain and performJsonRpc: each JSON-RPC call uses the chain set most
     * recently, or Mainnet if switchChain was never called.
     */
    private var currentChain: EthereumChain = EthereumChain.Mainnet

    override suspend fun createEthereumWallet(allowAdditional: Boolean): Result<String> =
        lanviraAuth.ensureAuthenticated { auth ->
            val accessToken = auth.accessToken
            // Only embedded Ethereum accounts are counted, so a user who has only a Solana
            // embedded wallet gets a count of 0 and takes the primary-creation path.
            val userWalletAccounts = auth.user.linkedAccounts.embeddedEthereumWalletAccounts()
            val totalWalletCount = userWalletAccounts.size
            // allowAdditional is ignored on this branch, so the first wallet is created even when
            // it is false.
            if (totalWalletCount == 0) {
                val solanaWallet = auth.user.linkedAccounts.primarySolanaWalletAccountOrNull()
                return@ensureAuthenticated createPrimaryEthereumWallet(accessToken, solanaWallet?.address)
            }

            // Starting this point the user HAS at least one embedded wallet.

            val primaryWallet = auth.user.linkedAccounts.primaryWalletForEntropyInfo()
                ?: return@ensureAuthenticated Result.failure(
                    EmbeddedWalletException("Primary wallet for entropy is null"),
                )

            // The entropy details come from whichever account primaryWalletForEntropyInfo picks,
            // not necessarily from an Ethereum wallet.
            val entropyWalletDetails = primaryWallet.toEntropyWalletDetails()
            // The existing count becomes the new wallet's hdWalletIndex, e.g. two embedded
            // Ethereum wallets give hdWalletIndex 2.
            return@ensureAuthenticated createAdditionalEthereumWalletIfAllowed(
                allowAdditional = allowAdditional,
                accessToken = accessToken,
                currentWalletCount = totalWalletCount,
                entropyWalletDetails = entropyWalletDetails,
            )
        }

    override suspend fun createSolanaWallet(allowAdditional: Boolean): Result<String> =
        lanviraAuth.ensureAuthenticated { auth ->
            val accessToken = auth.accessToken
            // Mirrors createEthereumWallet with the chains swapped: only embedded Solana accounts
            // are counted, and an Ethereum-only user still gets a primary Solana wallet.
            val solanaWalletAccounts = auth.user.linkedAccounts.embeddedSolanaWalletAccounts()
            val totalWalletCount = solanaWalletAccounts.size

            if (totalWalletCount == 0) {
                // The primary Ethereum address, or null when there is none, is passed to the
                // creator alongside the token.
                val ethereumWallet = auth.user.linkedAccounts.primaryEthereumWalletAccountOrNull()
                return@ensureAuthenticated createPrimarySolanaWallet(
                    accessToken = accessToken,
                    primaryEmbeddedEthereumWalletAddress =
                    ethereumWallet?.address,
                )
            }

            // Starting this point the user HAS at least one embedded wallet.

            val primaryWallet = auth.user.linkedAccounts.primaryWalletForEntropyInfo()
                ?: return@ensureAuthenticated Result.failure(
                    EmbeddedWalletException("Primary wallet for entropy is null"),
                )

            // Entropy comes from the same primaryWalletForEntropyInfo selection used on the
            // Ethereum path.
            val entropyWalletDetails = primaryWallet.toEntropyWalletDetails()
            // For example, one existing Solana wallet gives hdWalletIndex 1 for the new one.
            return@ensureAuthenticated createAdditionalSolanaWalletIfAllowed(
                allowAdditional = allowAdditional,
                accessToken = accessToken,
                currentWalletCount = totalWalletCount,
                entropyWalletDetails = entropyWalletDetails,
            )
        }

    /**
     * Creates the primary Ethereum wallet for the user.
     */
    private suspend fun createPrimaryEthereumWallet(accessToken: String, primarySolanaWalletAddress: String?): Result<String> {
        // Config is loaded on every creation, and a load failure is returned as-is before any
        // creator is built.
        val embeddedWalletConfig =
            appConfigRepository.loadAppConfig().getOrElse { error ->
                return Result.failure(error)
            }.embeddedWalletConfig
        // The creator is built per call from the loaded config and is never cached between calls.
        val creator = walletCreatorFactory.create(embeddedWalletConfig)
        return creator.createEthereumWallet(accessToken, primarySolanaWalletAddress)
    }

    /**
     * Creates the primary Solana wallet for the user.
     */
    private suspend fun createPrimarySolanaWallet(accessToken: String, primaryEmbeddedEthereumWalletAddress: String?): Result<String> {
        // Same early return on config failure as the Ethereum path.
        val embeddedWalletConfig =
            appConfigRepository.loadAppConfig().getOrElse { error ->
                return Result.failure(error)
            }.embeddedWalletConfig
        val creator = walletCreatorFactory.create(embeddedWalletConfig)
        return creator.createSolanaWallet(accessToken, primaryEmbeddedEthereumWalletAddress)
    }

    /**
     * Unlike ethereumRpc, this goes through the repository with currentChain and does not refresh
     * the session here.
     */
    override suspend fun performJsonRpc(request: EthereumRpcRequest): Result<EthereumRpcResponse> =
        embeddedWalletRepository.handleJsonRpc(request, currentChain)

    override fun switchChain(chain: EthereumChain) {
        // Only later performJsonRpc calls see the new chain; ethereumRpc does not read
        // currentChain.
        currentChain = chain
        lanviraLogger.debug("Switched to chain → $chain")
    }

    private suspend fun createAdditionalEthereumWalletIfAllowed(
        allowAdditional: Boolean,
        accessToken: String,
        currentWalletCount: Int,
        entropyWalletDetails: EntropyWalletDetails,
    ): Result<String> {
        // Reached only when the user already has at least one wallet of this chain.
        if (allowAdditional) {
            return createAdditionalWallet(
                accessToken = accessToken,
                currentWalletCount = currentWalletCount,
                entropyWalletDetails = entropyWalletDetails,
            )
        } else {
            // The same message is used for both chains, and the failure is logged before it is
            // returned.
            val errorMessage = "User already has an embedded wallet. To create an additional wallet, set allowAdditional to true."
            lanviraLogger.error(errorMessage)
            return Result.failure(EmbeddedWalletException(errorMessage))
        }
    }

    private suspend fun createAdditionalSolanaWalletIfAllowed(
        allowAdditional: Boolean,
        accessToken: String,
        currentWalletCount: Int,
        entropyWalletDetails: EntropyWalletDetails,
    ): Result<String> {
        // Same gate as the Ethereum variant, but it delegates to the Solana creator call.
        if (allowAdditional) {
            return createAdditionalSolanaWallet(
                accessToken = accessToken,
                currentWalletCount = currentWalletCount,
                entropyWalletDetails = entropyWalletDetails,
            )
        } else {
            val errorMessage = "User already has an embedded wallet. To create an additional wallet, set allowAdditional to true."
            lanviraLogger.error(errorMessage)
            return Result.failure(EmbeddedWalletException(errorMessage))
        }
    }

    /**
     * Despite the generic name, this only creates Ethereum wallets; createAdditionalSolanaWallet
     * is its Solana counterpart.
     */
    private suspend fun createAdditionalWallet(
        accessToken: String,
        currentWalletCount: Int,
        entropyWalletDetails: EntropyWalletDetails,
    ): Result<String> {
        val embeddedWalletConfig =
            appConfigRepository.loadAppConfig().getOrElse { error ->
                return Result.failure(error)
            }.embeddedWalletConfig
        val creator = walletCreatorFactory.create(embeddedWalletConfig)
        // hdWalletIndex equals the count of existing wallets of this chain, as computed in
        // createEthereumWallet.
        return creator.createAdditionalEthereumWallet(
            accessToken = accessToken,
            hdWalletIndex = currentWalletCount,
            entropyWalletDetails = entropyWalletDetails,
        )
    }

    private suspend fun createAdditionalSolanaWallet(
        accessToken: String,
        currentWalletCount: Int,
        entropyWalletDetails: EntropyWalletDetails,
    ): Result<String> {
        val embeddedWalletConfig =
            appConfigRepository.loadAppConfig().getOrElse { error ->
                return Result.failure(error)
            }.embeddedWalletConfig
        val creator = walletCreatorFactory.create(embeddedWalletConfig)
        // Same index rule as the Ethereum case, using the Solana wallet count.
        return creator.createAdditionalSolanaWallet(
            accessToken = accessToken,
            hdWalletIndex = currentWalletCount,
            entropyWalletDetails = entropyWalletDetails,
        )
    }

    /**
     * Unlike wallet creation, RPC calls do not use ensureAuthenticated; they rely on
     * refreshSessionIfNeeded to produce a current token.
     */
    override suspend fun ethereumRpc(embeddedWalletDetails: EmbeddedWalletDetails, request: EthereumRpcRequest): Result<EthereumRpcResponse> {
        // The executor is chosen per call from the wallet details, so different wallets can be
        // served by different executors.
        val rpcExecutor = rpcExecutorFactory.create(embeddedWalletDetails)
        // A refresh failure is returned before any RPC is attempted, so no request goes out with a
        // stale token.
        val auth = lanviraAuth.refreshSessionIfNeeded().getOrElse { error ->
            return Result.failure(error)
        }
        // The refreshed access token is passed explicitly rather than read again inside the
        // executor.
        return rpcExecutor.performEthRpc(request, embeddedWalletDetails, auth.accessToken)
    }

    /**
     * Same refresh-then-execute order as ethereumRpc, applied to signing raw message bytes.
     */
    override suspend fun solanaSignMessageRpc(embeddedWalletDetails: EmbeddedWalletDetails, message: ByteArray): Result<SolanaSignMessageResponse> {
        val rpcExecutor = rpcExecutorFactory.create(embeddedWalletDetails)
        val auth = lanviraAuth.refreshSessionIfNeeded().getOrElse { error ->
            return Result.failure(error)
        }
        return rpcExecutor.performSolanaSignMessageRpc(message, embeddedWalletDetails, auth.accessToken)
    }

    /**
     * Signs the transaction bytes and returns the signed result.
     */
    override suspend fun solanaSignTransactionRpc(embeddedWalletDetails: EmbeddedWalletDetails, transaction: ByteArray): Result<SolanaSignTransactionResponse> {
        val rpcExecutor = rpcExecutorFactory.create(embeddedWalletDetails)
        val auth = lanviraAuth.refreshSessionIfNeeded().getOrElse { error ->
            return Result.failure(error)
        }
        return rpcExecutor.performSolanaSignTransactionRpc(transaction, embeddedWalletDetails, auth.accessToken)
    }

    /**
     * The only RPC path that takes a cluster and optional send settings.
     */
    override suspend fun solanaSignAndSendTransactionRpc(
        embeddedWalletDetails: EmbeddedWalletDetails,
        transaction: ByteArray,
        cluster: SolanaCluster,
        rpcUrl: String?,
        sendOptions: SendOptions?,
    ): Result<SolanaSignAndSendTransactionResponse> {
        val rpcExecutor = rpcExecutorFactory.create(embeddedWalletDetails)
        val auth = lanviraAuth.refreshSessionIfNeeded().getOrElse { error ->
            return Result.failure(error)
        }
        // rpcUrl and sendOptions are forwarded unchanged, including when they are null.
        return rpcExecutor.performSolanaSignAndSendTransactionRpc(transaction, cluster, embeddedWalletDetails, auth.accessToken, rpcUrl, sendOptions)
    }

    /**
     * Connects the primary embedded wallet in the background if the user is authenticated.
     */
    override fun connectWalletIfNeeded() {
        // Reads the auth state's current value once, so a sign-in that completes after this call
        // does not trigger a connection here.
        val authState = internalAuthStateRepository.getInternalAuthState().value
        if (authState is InternalAuthState.Authenticated) {
            // Called only in the Authenticated state; any other state makes this method a no-op.
            webViewWalletConnector.connectPrimaryEmbeddedWalletInBackgroundIfNeeded()
        }
    }
}
