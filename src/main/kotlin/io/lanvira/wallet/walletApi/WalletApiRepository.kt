/*
 * Declares suspending calls that create a wallet and send an RPC request, each taking a token and
 * returning a Result rather than throwing.
 */
package io.lanvira.wallet.walletApi

import io.lanvira.wallet.walletApi.create.WalletApiCreateRequest
import io.lanvira.wallet.walletApi.create.WalletApiCreateResponse
import io.lanvira.wallet.walletApi.rpc.WalletApiRpcRequest
import io.lanvira.wallet.walletApi.rpc.WalletApiRpcResponse

internal interface WalletApiRepository {
    suspend fun createWallet(request: WalletApiCreateRequest, token: String): Result<WalletApiCreateResponse>
    /**
     * Unlike creation, the RPC call is addressed to one existing wallet by its walletId.
     */
    suspend fun rpc(request: WalletApiRpcRequest, walletId: String, token: String): Result<WalletApiRpcResponse>
}
