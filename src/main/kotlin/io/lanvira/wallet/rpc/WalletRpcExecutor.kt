package io.lanvira.wallet.rpc

import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.ethereum.EthereumRpcResponse
import io.lanvira.wallet.solana.SendOptions
import io.lanvira.wallet.solana.SolanaCluster
import io.lanvira.wallet.solana.SolanaSignAndSendTransactionResponse
import io.lanvira.wallet.solana.SolanaSignMessageResponse
import io.lanvira.wallet.solana.SolanaSignTransactionResponse

/**
 * Interface for executing wallet RPC operations across both WebView and Wallet API wallets.
 * This abstraction allows the same code to work with different wallet implementations.
 */
internal interface WalletRpcExecutor {
    /**
     * Execute an Ethereum RPC request on the specified wallet.
     * 
     * @param request The Ethereum RPC request to perform
     * @param embeddedWalletDetails The wallet's details 
     * @param accessToken The access token for authentication
     * @return Result containing the RPC response or an error
     */
    suspend fun performEthRpc(
        request: EthereumRpcRequest,
        embeddedWalletDetails: EmbeddedWalletDetails,
        accessToken: String
    ): Result<EthereumRpcResponse>

    /**
     * Sign a message using the Solana wallet.
     * 
     * @param message The message to sign (as byte array)
     * @param embeddedWalletDetails The wallet's details
     * @param accessToken The access token for authentication
     * @return Result containing the signature response or an error
     */
    suspend fun performSolanaSignMessageRpc(
        message: ByteArray,
        embeddedWalletDetails: EmbeddedWalletDetails,
        accessToken: String
    ): Result<SolanaSignMessageResponse>

    /**
     * Sign a transaction using the Solana wallet.
     * 
     * @param transaction The transaction to sign (as byte array)
     * @param embeddedWalletDetails The wallet's details
     * @param accessToken The access token for authentication
     * @return Result containing the signed transaction response or an error
     */
    suspend fun performSolanaSignTransactionRpc(
        transaction: ByteArray,
        embeddedWalletDetails: EmbeddedWalletDetails,
        accessToken: String
    ): Result<SolanaSignTransactionResponse>

    /**
     * Sign and send a transaction using the Solana wallet.
     * 
     * @param transaction The transaction to sign and send (as byte array)
     * @param cluster The Solana cluster specification
     * @param embeddedWalletDetails The wallet's details
     * @param accessToken The access token for authentication
     * @param rpcUrl Optional custom RPC URL
     * @param sendOptions Optional send options for the transaction
     * @return Result containing the sign-and-send response or an error
     */
    suspend fun performSolanaSignAndSendTransactionRpc(
        transaction: ByteArray,
        cluster: SolanaCluster,
        embeddedWalletDetails: EmbeddedWalletDetails,
        accessToken: String,
        rpcUrl: String? = null,
        sendOptions: SendOptions? = null
    ): Result<SolanaSignAndSendTransactionResponse>
}
