package io.lanvira.wallet.ethereum

/**
 * Etherscan is required for every chain; the default and Filscan explorers may be absent and are
 * null when not given.
 */
public data class BlockExplorers(
    public val etherscan: BlockExplorer,
    public val default: BlockExplorer? = null,
    public val filscan: BlockExplorer? = null,
)
