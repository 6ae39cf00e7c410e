package io.lanvira.wallet.ethereum

import io.lanvira.wallet.EmbeddedWallet

/**
 * An interface responsible for supporting common Embedded Wallet types
 */
interface EmbeddedEthereumWallet : EmbeddedWallet {
    /**
     * Callers interact with this wallet through the provider's RPC requests.
     */
    val provider: EmbeddedEthereumWalletProvider
}
