package io.lanvira.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The app's settings as the Lanvira API serves them.
 */
@Serializable
data class AppConfig(
    @SerialName("embedded_wallet_config")
    val embeddedWalletConfig: EmbeddedWalletConfig,
)

/**
 * A mode string not in EmbeddedWalletMode fails decoding; ignoreUnknownKeys covers keys, not enum
 * values.
 */
@Serializable
data class EmbeddedWalletConfig(
    val mode: EmbeddedWalletMode,
)

/**
 * Which stack the app's new wallets are made on: the on-device iframe or the Wallet API.
 */
@Serializable
enum class EmbeddedWalletMode {
    /**
     * The serial names are the wire form, so renaming a constant does not change what is read.
     */
    @SerialName("legacy-embedded-wallets-only")
    LegacyEmbeddedWalletsOnly,

    @SerialName("user-controlled-server-wallets-only")
    UserControlledServerWalletsOnly,
}
