package io.lanvira.wallet

/**
 * Version of the Lanvira wallet infrastructure.
 */
enum class LanviraStack {
    /** Wallets on the on-device stack, kept in the wallet iframe. */
    OnDevice,

    /** Wallets on the TEE stack, kept by the Wallet API. */
    TEE,
}
