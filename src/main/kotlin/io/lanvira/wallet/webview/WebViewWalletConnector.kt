/*
 * Contract for connecting embedded wallets; each awaiting call yields an access token with the
 * connected wallet address.
 */
package io.lanvira.wallet.webview

import io.lanvira.auth.internal.InternalLinkedAccount

internal interface WebViewWalletConnector {
    suspend fun awaitPrimaryEmbeddedWalletConnected(): Result<AuthenticatedAndConnectedState>

    /**
     * Returns at once; any needed connecting continues without being awaited.
     */
    fun connectPrimaryEmbeddedWalletInBackgroundIfNeeded()

    suspend fun requiresConnection(): Boolean

    suspend fun awaitImportedWalletConnect(
        wallet: InternalLinkedAccount.EmbeddedWalletAccount,
    ): Result<AuthenticatedAndConnectedState>
}
