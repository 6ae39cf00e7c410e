package io.lanvira.wallet.webview

/**
 * The seam a platform WebView fills: it posts a JSON message to the wallet iframe it hosts, and
 * hands each JSON message the iframe sends back to the listener.
 */
interface WalletIFrameChannel {
    /**
     * This only sends; replies arrive through the listener below.
     */
    fun postMessage(message: String)

    /**
     * The listener receives each raw JSON string exactly as the iframe sent it.
     */
    fun setMessageListener(listener: (String) -> Unit)
}
