package io.lanvira.wallet.webview

/**
 * Represents the state when a wallet is authenticated and connected.
 */
internal data class AuthenticatedAndConnectedState(
    val accessToken: String,
    val walletAddress: String,
)
