package io.lanvira.wallet.solana

/**
 * Helper for Solana transaction operations
 */
internal interface SolanaTransactionHelper {

    /**
     * Parse a raw Solana transaction and extract signable message bytes
     * @param transactionBytes Raw transaction bytes
     * @return Result with the message bytes
     */
    fun parseTransaction(transactionBytes: ByteArray): Result<ByteArray>

    /**
     * Build a signed Solana transaction from signature and message bytes
     * @param signature The signature over the message bytes
     * @param messageBytes The original transaction message bytes that were signed
     * @param originalTransaction The original transaction to update (can be null)
     * @return Result with the signed transaction
     */
    fun buildSignedTransaction(
        signature: ByteArray,
        messageBytes: ByteArray,
        originalTransaction: ByteArray? = null,
    ): Result<ByteArray>
}
