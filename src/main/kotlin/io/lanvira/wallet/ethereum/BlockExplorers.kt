package io.lanvira.wallet.ethereum

/**
 * Every explorer may be absent and is null when not given.
 */
public data class BlockExplorers(
    public val etherscan: BlockExplorer? = null,
    public val default: BlockExplorer? = null,
    public val blockscout: BlockExplorer? = null,
)
