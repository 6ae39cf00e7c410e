package io.lanvira.wallet

/**
 * Exception thrown when create or sign operations fail for an [EmbeddedWallet].
 */
class EmbeddedWalletException(
    message: String,
) : Exception(message)
