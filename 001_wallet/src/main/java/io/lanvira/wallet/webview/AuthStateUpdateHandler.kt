package io.lanvira.wallet.webview

import io.lanvira.auth.internal.InternalAuthState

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
                // logout.
                connector.embeddedWalletStates.clear()
            }

            else -> {}
        }
    }
}
