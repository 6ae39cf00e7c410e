package io.lanvira.wallet

import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.ethereum.EthereumRpcResponse
import io.lanvira.wallet.solana.SolanaRpcRequest
import io.lanvira.wallet.solana.SolanaSignMessageResponse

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
     * Handles Solana signing requests for the embedded wallet.
     *
     * @param embeddedWalletDetails The [EmbeddedWalletDetails] object containing details of the embedded wallet.
     * @param request The [SolanaRpcRequest] object representing the signing request.
     *
     * @return A [Result] containing the [SolanaSignMessageResponse] or an error.
     */
    suspend fun solanaRpc(
        embeddedWalletDetails: EmbeddedWalletDetails,
        request: SolanaRpcRequest,
    ): Result<SolanaSignMessageResponse>
}
