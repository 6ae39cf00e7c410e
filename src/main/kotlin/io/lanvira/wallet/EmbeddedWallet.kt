/*
 * Read-only view of an embedded wallet, where id, chainId and recoveryMethod may be null.
 */
package io.lanvira.wallet

interface EmbeddedWallet {
    val id: String?
    val address: String
    val chainId: String?
    val recoveryMethod: String?
    val hdWalletIndex: Int
    val chainType: ChainType
}
