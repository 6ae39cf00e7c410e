package io.lanvira.wallet.walletApi.rpc.solana

import kotlinx.serialization.Serializable

/**
 * The RPC response type for Solana signMessage.
 */
@Serializable
internal data class WalletApiSolanaSignMessageRpcResponse(
    val signature: String
)
