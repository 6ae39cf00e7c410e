package io.lanvira.wallet.ethereum

/**
 * Container for RPC URL configurations for different providers.
 * 
 * This data class holds RPC endpoints for various blockchain RPC providers,
 * allowing flexible configuration for Ethereum-based wallet operations.
 * 
 * @property http RPC URL for public RPC endpoints (required)
 * @property defaultHttp RPC URL for the default provider (required)
 * @property blast Optional RPC URL for Blast network provider
 * @property alchemy Optional RPC URL for Alchemy network provider
 * @property infura Optional RPC URL for Infura network provider
 * @property lanvira Optional RPC URL for Lanvira's managed RPC endpoints
 */
data class RpcUrls(
    val http: RpcUrl,
    val defaultHttp: RpcUrl,
    val blast: RpcUrl? = null,
    val alchemy: RpcUrl? = null,
    val infura: RpcUrl? = null,
    val lanvira: RpcUrl? = null
)
