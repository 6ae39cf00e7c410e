/*
 * Defines a generic serializable message envelope for iframe traffic, carrying a string id, an
 * event type and an optional payload of any type, plus the string names of the iframe message
 * events.
 */
package io.lanvira.wallet.webview

import kotlinx.serialization.Serializable

/**
 * Encoding or decoding needs a serializer for T; data is nullable, so payload-free events still
 * fit.
 */
@Serializable
internal data class LanviraIFrameRequest<T>(
    val id: String,
    val event: LanviraEventType,
    val data: T?,
)

// Iframe message events
internal const val IFrameReadyEventName : String = "lanvira:iframe:ready"
/**
 * Each name follows a "lanvira:scope:action" pattern.
 */
internal const val WalletConnectEventName : String = "lanvira:wallets:connect"
internal const val WalletRecoverEventName : String = "lanvira:wallets:recover"
internal const val CreateEthereumWalletEventName : String = "lanvira:wallet:create"
internal const val CreateSolanaWalletEventName : String = "lanvira:solana-wallet:create"
internal const val CreateAdditionalWalletEventName : String = "lanvira:wallets:add"
internal const val RpcRequestEventName : String = "lanvira:wallets:rpc"
internal const val UserSignEventName : String = "lanvira:user-signer:sign"
