package io.lanvira.wallet.solana

/**
 * Interface for Solana RPC operations.
 *
 * Defines the contract for sending signed Solana transactions to the network.
 */
interface SolanaRpcClient {
    /**
     * Sends a signed Solana transaction to the network.
     *
     * @param signedTransaction Signed transaction
     * @param cluster The Solana cluster to send the transaction to
     * @param rpcUrl Optional custom RPC URL
     * @param sendOptions Optional transaction send options
     * @return Result containing the transaction signature, or exception on failure
     */
    suspend fun sendTransaction(
        signedTransaction: String,
        cluster: SolanaCluster,
        rpcUrl: String? = null,
        sendOptions: SendOptions? = null,
    ): Result<String>
}
