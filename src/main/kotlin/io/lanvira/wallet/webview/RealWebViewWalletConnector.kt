/*
 * Connects a signed-in user's on-device embedded wallets through a webview handler and caches each
 * wallet's connection state by address. The public entry points read the current auth state and
 * pick a wallet, either the primary one or one passed in. They all go through
 * attemptConnectWallet, which checks the wallet's stack and the cache before calling
 * connectWallet. connectWallet runs webview calls one at a time behind a single mutex. When the
 * webview reports that the wallet is not on the device, it recovers the wallet once and retries.
 * An auth-state subscription, started at construction, passes every auth update to
 * AuthStateUpdateHandler along with this connector, whose state map and mutex are internal.
 */
package io.lanvira.wallet.webview

import io.lanvira.auth.internal.InternalAuthSession
import io.lanvira.auth.internal.InternalAuthState
import io.lanvira.auth.internal.InternalAuthStateRepository
import io.lanvira.auth.internal.InternalLinkedAccount
import io.lanvira.auth.internal.lanviraStack
import io.lanvira.auth.internal.primaryWalletForEntropyInfo
import io.lanvira.auth.internal.toEmbeddedWalletDetails
import io.lanvira.logging.LanviraLogger
import io.lanvira.wallet.EmbeddedWalletException
import io.lanvira.wallet.LanviraStack
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import me.tatarka.inject.annotations.Inject

@Inject
internal class RealWebViewWalletConnector(
    private val webViewHandler: WebViewHandler,
    internal val lanviraLogger: LanviraLogger,
    private val internalAuthStateRepository: InternalAuthStateRepository
) : WebViewWalletConnector {

    /**
     * SupervisorJob keeps a failure in one launched coroutine, such as a background connect, from
     * cancelling the others, including the auth-state collector.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Keyed by the linked account's address; a concurrent map, as it is written from coroutines on
     * Dispatchers.Default and cleared on logout.
     */
    internal val embeddedWalletStates: MutableMap<String, MutableStateFlow<EmbeddedWalletState>> = ConcurrentHashMap()
    /**
     * Held for a whole connect attempt, including any recovery and retry, so only one webview
     * connect or recover sequence runs at a time, across all wallets.
     */
    internal val connectWalletMutex = Mutex()

    init {
        // Runs at construction, so auth updates are collected before any connect call is made.
        subscribeToAuthStateUpdates()
    }

    /**
     * Returns true when the user is authenticated and has a primary wallet, whatever that wallet's
     * stack is and whether or not it is already connected.
     */
    override suspend fun requiresConnection(): Boolean {
        val authState = internalAuthStateRepository.getInternalAuthState().value
        if (authState !is InternalAuthState.Authenticated) {
            return false
        }

        val primaryEmbeddedWallet = authState.session.user.linkedAccounts.primaryWalletForEntropyInfo()
        return primaryEmbeddedWallet != null
    }

    override suspend fun awaitImportedWalletConnect(
        wallet: InternalLinkedAccount.EmbeddedWalletAccount
    ): Result<AuthenticatedAndConnectedState> {
        // Fails early with "User is not authenticated." when the current auth state is anything
        // other than Authenticated.
        val internalAuthSession = ensureAuthenticated().getOrElse {
            return Result.failure(it)
        }
        val connectResult = internalAuthSession.attemptConnectWallet(wallet)
        return if (connectResult.isSuccess) {
            val address = connectResult.getOrThrow()
            Result.success(
                AuthenticatedAndConnectedState(
                    accessToken = internalAuthSession.accessToken,
                    walletAddress = address
                )
            )
        } else {
            // exceptionOrNull is non-null here because isSuccess was false.
            Result.failure(connectResult.exceptionOrNull()!!)
        }
    }

    override suspend fun awaitPrimaryEmbeddedWalletConnected(): Result<AuthenticatedAndConnectedState> {
        val internalAuthSession = ensureAuthenticated().getOrElse {
            return Result.failure(it)
        }

        // A user with no wallet matched by primaryWalletForEntropyInfo gets a failure, and no
        // webview call is made.
        val primaryEmbeddedWallet = internalAuthSession.user.linkedAccounts.primaryWalletForEntropyInfo()
            ?: return Result.failure(EmbeddedWalletException("User doesn't have an embedded wallet."))

        val connectResult = internalAuthSession.attemptConnectWallet(primaryEmbeddedWallet)
        return if (connectResult.isSuccess) {
            val walletAddress = connectResult.getOrThrow()
            Result.success(
                AuthenticatedAndConnectedState(
                    accessToken = internalAuthSession.accessToken,
                    walletAddress = walletAddress
                )
            )
        } else {
            Result.failure(connectResult.exceptionOrNull()!!)
        }
    }

    /**
     * Fire-and-forget: the connect Result is discarded, so failures are not reported to the
     * caller.
     */
    override fun connectPrimaryEmbeddedWalletInBackgroundIfNeeded() {
        scope.launch {
            // Reads a snapshot of the auth state, so a session that becomes authenticated after
            // this point is not connected here.
            val authState = internalAuthStateRepository.getInternalAuthState().value
            if (authState !is InternalAuthState.Authenticated) {
                return@launch
            }
            val primaryEmbeddedWallet = authState.session.user.linkedAccounts.primaryWalletForEntropyInfo()
            if (primaryEmbeddedWallet != null) {
                authState.session.attemptConnectWallet(primaryEmbeddedWallet)
            }
        }
    }

    /**
     * Checks only the current value and does not wait for authentication to finish.
     */
    private fun ensureAuthenticated(): Result<InternalAuthSession> {
        val authState = internalAuthStateRepository.getInternalAuthState().value
        if (authState is InternalAuthState.Authenticated) {
            return Result.success(authState.session)
        }
        return Result.failure(EmbeddedWalletException("User is not authenticated."))
    }

    /**
     * Declared on the session, so the session's own accessToken is the one sent to the webview.
     */
    private suspend fun InternalAuthSession.attemptConnectWallet(
        wallet: InternalLinkedAccount.EmbeddedWalletAccount,
    ): Result<String> {
        // Wallets that are not OnDevice get a failure, not a success, so callers treat them as not
        // connected.
        if (wallet.lanviraStack != LanviraStack.OnDevice) {
            lanviraLogger.internal("This wallet type does not need to be connected via webview.")
            return Result.failure(
                EmbeddedWalletException("Wallet type does not need to be connected via webview.")
            )
        }

        // A fast path that runs without the lock: a cached Connected state returns its stored
        // value and makes no webview call.
        val walletState = embeddedWalletStates[wallet.address]?.value
        if (walletState is EmbeddedWalletState.Connected) {
            lanviraLogger.debug("Wallet already connected.")
            return Result.success(walletState.value)
        }

        lanviraLogger.debug("Wallet exists and is not connected, attempting to connect.")
        return connectWallet(accessToken = accessToken, embeddedWallet = wallet)
    }

    private suspend fun connectWallet(
        accessToken: String,
        embeddedWallet: InternalLinkedAccount.EmbeddedWalletAccount
    ): Result<String> {
        // Checked again here so an already-connected wallet does not wait on the mutex.
        val walletState = embeddedWalletStates[embeddedWallet.address]?.value
        if (walletState is EmbeddedWalletState.Connected) {
            lanviraLogger.info("Wallet already connected, no op.")
            return Result.success(walletState.value)
        }

        // The three-argument overload takes no lock, so the recovery retry it can trigger does not
        // try to re-acquire this non-reentrant mutex.
        return connectWalletMutex.withLock {
            connectWallet(
                accessToken = accessToken,
                embeddedWallet = embeddedWallet,
                attemptRecovery = true
            )
        }
    }

    private suspend fun connectWallet(
        accessToken: String,
        embeddedWallet: InternalLinkedAccount.EmbeddedWalletAccount,
        attemptRecovery: Boolean,
    ): Result<String> {
        // Checked again inside the lock, because another caller may have finished connecting the
        // same address while this one was waiting.
        val walletState = embeddedWalletStates[embeddedWallet.address]?.value
        if (walletState is EmbeddedWalletState.Connected) {
            lanviraLogger.info("Wallet already connected, no op.")
            return Result.success(walletState.value)
        }

        val embeddedWalletDetails = embeddedWallet.toEmbeddedWalletDetails(embeddedWallet)
        val response = webViewHandler.connectWallet(accessToken, embeddedWalletDetails)
        return when (response) {
            is IFrameResponse.Error -> {
                // A wallet missing on this device is recovered once, then connecting is retried without recovery
                if (response.type == "wallet_not_on_device" && attemptRecovery) {
                    lanviraLogger.info("Wallet needs recovery. Attempting to recover.")
                    return recoverWalletThenTryConnecting(accessToken, embeddedWallet)
                }

                val errorMessage = response.message
                lanviraLogger.error("Error connecting wallet: $errorMessage")
                Result.failure(EmbeddedWalletException(errorMessage))
            }

            is IFrameResponse.Success -> {
                lanviraLogger.info("Wallet '${embeddedWallet.address}' connected!")
                // The cached and returned value is the response's entropyId, while the map key
                // stays the wallet's address.
                val connectedWalletAddress = response.value.data.entropyId
                // getOrPut reuses an existing flow so its collectors see the change. For a first
                // connect of an address, a new flow is created as Disconnected and then set to
                // Connected.
                val stateFlow = embeddedWalletStates.getOrPut(embeddedWallet.address) {
                    MutableStateFlow(EmbeddedWalletState.Disconnected)
                }
                stateFlow.value = EmbeddedWalletState.Connected(connectedWalletAddress)
                Result.success(connectedWalletAddress)
            }
        }
    }

    private fun subscribeToAuthStateUpdates() {
        scope.launch {
            // collectLatest cancels the handler still running for an older auth state when a newer
            // one arrives.
            internalAuthStateRepository.getInternalAuthState().collectLatest(
                AuthStateUpdateHandler(this@RealWebViewWalletConnector)::invoke
            )
        }
    }

    private suspend fun recoverWalletThenTryConnecting(accessToken: String, primaryEmbeddedWallet: InternalLinkedAccount.EmbeddedWalletAccount): Result<String> {
        val embeddedWalletDetails = primaryEmbeddedWallet.toEmbeddedWalletDetails(primaryEmbeddedWallet)
        // A failed recovery returns the webview's error message, and no connect is retried.
        val response = webViewHandler.recoverWallet(accessToken, embeddedWalletDetails)
        return when (response) {
            is IFrameResponse.Error -> {
                val errorMessage = response.message
                lanviraLogger.error("Error recovering wallet: $errorMessage")
                Result.failure(EmbeddedWalletException(errorMessage))
            }

            is IFrameResponse.Success -> {
                lanviraLogger.info("Successfully recovered wallet. Attempting to connect wallet now.")
                // attemptRecovery is false, so a second "wallet_not_on_device" fails with its
                // message, and a call recovers at most once.
                connectWallet(
                    accessToken = accessToken,
                    embeddedWallet = primaryEmbeddedWallet,
                    attemptRecovery = false
                )
            }
        }
    }
}
