package io.lanvira.wallet.webview

/**
 * Represents the state of the embedded wallet.
 */
internal sealed interface EmbeddedWalletState {
    data object Disconnected : EmbeddedWalletState

    /**
     * Implements the interface, so it is boxed whenever handled as EmbeddedWalletState.
     */
    @JvmInline
    value class Connected(val value: String) : EmbeddedWalletState
}
