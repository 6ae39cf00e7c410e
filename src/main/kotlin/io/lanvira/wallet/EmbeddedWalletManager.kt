package io.lanvira.wallet

import io.lanvira.wallet.ethereum.EthereumChain
import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.ethereum.EthereumRpcResponse
import io.lanvira.wallet.solana.SendOptions
import io.lanvira.wallet.solana.SolanaCluster
import io.lanvira.wallet.solana.SolanaSignAndSendTransactionResponse
import io.lanvira.wallet.solana.SolanaSignMessageResponse
import io.lanvira.wallet.solana.SolanaSignTransactionResponse

/**
 * Interface for managing embedded wallets.
 */
interface EmbeddedWalletManager {
    /**
     * Initializes and connects the embedded wallet provider if necessary.
     */
    fun connectWalletIfNeeded()

    /**
     * Creates an Ethereum embedded wallet.
     *
     * @param allowAdditional Whether an additional wallet may be created when one is already associated.
     *
     * @return A [Result] containing the wallet address or an error.
     */
    suspend fun createEthereumWallet(allowAdditional: Boolean): Result<String>

    /**
     * Creates a Solana embedded wallet.
     *
     * @param allowAdditional Whether an additional wallet may be created when one is already associated.
     *
     * @return A [Result] containing the wallet address or an error.
     */
    suspend fun createSolanaWallet(allowAdditional: Boolean): Result<String>

    /**
     * Handles Ethereum signing requests for the embedded wallet.
     *
     * @param embeddedWalletDetails The [EmbeddedWalletDetails] object containing details of the embedded wallet.
     * @param request The [EthereumRpcRequest] object representing the signing request.
     *
     * @return A [Result] containing the [EthereumRpcResponse] or an error.
     */
    suspend fun ethereumRpc(
        embeddedWalletDetails: EmbeddedWalletDetails,
        request: EthereumRpcRequest,
    ): Result<EthereumRpcResponse>

    /**
     * Handles Solana message signing requests for the embedded wallet.
     *
     * @param embeddedWalletDetails The [EmbeddedWalletDetails] object containing details of the embedded wallet.
     * @param message The bytes of the message to sign.
     *
     * @return A [Result] containing the [SolanaSignMessageResponse] or an error.
     */
    suspend fun solanaSignMessageRpc(
        embeddedWalletDetails: EmbeddedWalletDetails,
        message: ByteArray,
    ): Result<SolanaSignMessageResponse>

    suspend fun solanaSignTransactionRpc(
        embeddedWalletDetails: EmbeddedWalletDetails,
        transaction: ByteArray,
    ): Result<SolanaSignTransactionResponse>

    suspend fun solanaSignAndSendTransactionRpc(
        embeddedWalletDetails: EmbeddedWalletDetails,
        transaction: ByteArray,
        cluster: SolanaCluster,
        rpcUrl: String?,
        sendOptions: SendOptions?,
    ): Result<SolanaSignAndSendTransactionResponse>

    /**
     * Sends a plain JSON-RPC request, one that needs no wallet, to the current chain.
     */
    suspend fun performJsonRpc(request: EthereumRpcRequest): Result<EthereumRpcResponse>

    /**
     * Sets the chain that [performJsonRpc] sends to.
     */
    fun switchChain(chain: EthereumChain)
}
