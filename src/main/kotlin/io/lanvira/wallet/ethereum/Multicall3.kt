/*
 * Pairs a contract address string with the block number it was created at.
 */
package io.lanvira.wallet.ethereum

public data class Multicall3(
    val address: String,
    val blockCreated: Int,
)
