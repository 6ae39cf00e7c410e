package io.lanvira.wallet.webview

import io.lanvira.auth.internal.InternalAuthState
import kotlinx.coroutines.sync.withLock

/**
 * Handles auth state updates and manages embedded wallet connections accordingly.
 */
internal class AuthStateUpdateHandler(
    private val connector: RealWebViewWalletConnector,
) {
    suspend operator fun invoke(authState: InternalAuthState) {
        when (authState) {
            is InternalAuthState.Authenticated -> {
                // Fires on every Authenticated update; the connector decides whether a connection
                // is actually needed.
                connector.connectPrimaryEmbeddedWalletInBackgroundIfNeeded()
            }
            is InternalAuthState.Unauthenticated -> {
                connector.lanviraLogger.internal("User is unauthenticated. Disconnecting wallets.")
                // Clearing all tracked states ensures no wallet stays marked connected after
                // logout; taking the connect lock lets a connect in flight write its state first.
                connector.connectWalletMutex.withLock { connector.embeddedWalletStates.clear() }
            }

            else -> {}
        }
    }
}
