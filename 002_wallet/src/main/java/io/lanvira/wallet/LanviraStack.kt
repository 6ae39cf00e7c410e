package io.lanvira.wallet

/**
 * Version of the Lanvira wallet infrastructure.
 */
enum class LanviraStack {
    /** Wallets on the legacy stack. */
    Legacy,

    /** Wallets on the unified stack. */
    Unified,
}
