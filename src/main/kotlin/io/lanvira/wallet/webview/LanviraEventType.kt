/*
 * Lists event types, each mapped by @SerialName to the string written in serialized form instead
 * of the constant name.
 */
package io.lanvira.wallet.webview

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class LanviraEventType {
    @SerialName("lanvira:iframe:ready")
    Ready,

    @SerialName("lanvira:wallet:create")
    CreateEthereumWallet,

    /**
     * Solana creation has its own string, separate from the Ethereum one.
     */
    @SerialName("lanvira:solana-wallet:create")
    CreateSolanaWallet,

    @SerialName("lanvira:wallets:add")
    CreateAdditional,

    @SerialName("lanvira:wallets:connect")
    Connect,

    @SerialName("lanvira:wallets:recover")
    Recover,

    @SerialName("lanvira:wallets:rpc")
    Rpc,

    @SerialName("lanvira:user-signer:sign")
    UserSign,

    @SerialName("lanvira:wallets:delegate")
    Delegate,
}
