/*
 * Groups contract entries for a chain; multicall3 is null unless given.
 */
package io.lanvira.wallet.ethereum

public data class Contracts(
    public val multicall3: Multicall3? = null,
)
