/*
 * Describes a chain's native currency by name, symbol and decimal places.
 */
package io.lanvira.wallet.ethereum

public data class NativeCurrency(
    val name: String,
    val symbol: String,
    val decimals: Int,
)
