/*
 * Holds one block explorer's name and URL as an immutable value.
 */
package io.lanvira.wallet.ethereum

public data class BlockExplorer(
    public val name: String,
    public val url: String,
)
