package io.lanvira.wallet.solana

import io.lanvira.logging.LanviraLogger
import io.lanvira.wallet.EmbeddedWalletException
import me.tatarka.inject.annotations.Inject

/**
 * Solana transaction helper utility.
 *
 * Provides transaction parsing and signing operations for Solana transactions.
 */
@Inject
class RealSolanaTransactionHelper(
    private val lanviraLogger: LanviraLogger,
) : SolanaTransactionHelper {
    /**
     * Parses a Solana transaction to extract the message bytes.
     *
     * A Solana transaction has the following structure:
     * - signature_count (compact-u16): Number of signatures as a compact-encoded u16
     * - signatures: array of `signature_count` × 64-byte signatures
     * - message: remaining bytes (the message to be signed)
     *
     * @param transactionBytes Raw transaction bytes
     * @return ByteArray of message bytes, or Result.failure if parsing fails
     */
    override fun parseTransaction(transactionBytes: ByteArray): Result<ByteArray> {
        // Byte offset into the transaction; it advances past the count prefix and then past the
        // signatures.
        var position = 0

        // Safety check: need at least 4 bytes for a valid transaction
        if (transactionBytes.size < 4) {
            return Result.failure(
                EmbeddedWalletException("Transaction too small to be valid"),
            )
        }

        try {
            // Read compact-u16 signature count
            val signatureCountResult = readCompactU16(transactionBytes, position)
            // Null means the count prefix runs past the end of the buffer, e.g. bytes 80 80 with
            // nothing after them.
            if (signatureCountResult == null) {
                return Result.failure(
                    EmbeddedWalletException("Failed to read signature count"),
                )
            }
            val (signatureCount, newPosition) = signatureCountResult
            // The count prefix is one byte for counts below 0x80, two below 0x4000 and three
            // otherwise, so the signatures start at offset 1, 2 or 3.
            position = newPosition

            // Validate signature count
            if (signatureCount < 0) {
                return Result.failure(
                    EmbeddedWalletException("Invalid signature count: $signatureCount"),
                )
            }

            // Each signature is 64 bytes
            val signaturesBytes = signatureCount * 64

            // Check if we have enough bytes for all signatures
            if (position + signaturesBytes > transactionBytes.size) {
                // Example: a count of 2 with a one-byte prefix needs more than 1 + 128 bytes,
                // because at least one message byte must follow.
                return Result.failure(
                    EmbeddedWalletException("Invalid transaction structure: insufficient bytes for signatures"),
                )
            }

            // Skip over signatures
            position += signaturesBytes

            // The remaining bytes are the message
            if (position >= transactionBytes.size) {
                // Signatures that fill the buffer exactly leave an empty message, and that is
                // rejected rather than returned as a success.
                return Result.failure(
                    EmbeddedWalletException("No message bytes found after signatures"),
                )
            }

            // The slice is a new array, so changing the returned message leaves transactionBytes
            // untouched.
            val messageBytes = transactionBytes.sliceArray(position until transactionBytes.size)
            return Result.success(messageBytes)
        } catch (e: Exception) {
            // Any unexpected exception is turned into an EmbeddedWalletException that keeps only
            // the original message text.
            return Result.failure(
                EmbeddedWalletException("Failed to parse transaction: ${e.message}"),
            )
        }
    }

    /**
     * Builds a signed transaction from signature and message bytes.
     *
     * The resulting transaction structure:
     * - signature_count (1 byte): Always 1 for single-signer transactions
     * - signature: 64 bytes
     * - message: variable length
     *
     * @param signature Signature (64 bytes)
     * @param messageBytes Transaction message bytes
     * @param originalTransaction Optional: Original transaction bytes for validation
     * @return Signed transaction bytes
     */
    override fun buildSignedTransaction(
        signature: ByteArray,
        messageBytes: ByteArray,
        originalTransaction: ByteArray?,
    ): Result<ByteArray> {
        try {
            // Validate signature size
            if (signature.size != 64) {
                lanviraLogger.error("Invalid signature size: ${signature.size}")
                return Result.failure(
                    EmbeddedWalletException("Invalid signature size: ${signature.size} (expected 64)"),
                )
            }

            // Validate message bytes
            if (messageBytes.isEmpty()) {
                lanviraLogger.error("Empty message bytes")
                return Result.failure(
                    EmbeddedWalletException("Message bytes cannot be empty"),
                )
            }

            // Optional validation: If original transaction is provided, verify messageBytes matches
            if (originalTransaction != null) {
                // Parsing the original also applies its size and structure checks; any parse
                // failure is returned as is.
                val parseResult = parseTransaction(originalTransaction)
                if (parseResult.isFailure) {
                    lanviraLogger.error("Failed to parse original transaction: ${parseResult.exceptionOrNull()?.message}")
                    return Result.failure(parseResult.exceptionOrNull()!!)
                }

                val originalMessageBytes = parseResult.getOrThrow()
                // This compares content, not identity, so an equal copy of the message passes.
                if (!messageBytes.contentEquals(originalMessageBytes)) {
                    lanviraLogger.error("Message bytes mismatch with original transaction")
                    return Result.failure(
                        EmbeddedWalletException("Message bytes do not match original transaction"),
                    )
                }
            }

            // Build signed transaction:
            // 1. Signature count (compact-u16): 1 (for single signer)
            // 2. Signature: 64 bytes
            // 3. Message: variable length
            val signatureCount = byteArrayOf(1) // compact-u16 encoding for 1 signature
            // Example: a 64-byte signature and a 200-byte message give 1 + 64 + 200 = 265 bytes.
            val signedTransaction =
                ByteArray(signatureCount.size + signature.size + messageBytes.size)

            // Writes must follow wire order: count, then signature, then message, with position
            // advanced after each one.
            var position = 0
            // Write signature count
            signatureCount.copyInto(signedTransaction, position)
            position += signatureCount.size

            // Write signature
            signature.copyInto(signedTransaction, position)
            position += signature.size

            // Write message
            messageBytes.copyInto(signedTransaction, position)

            // Only the total size is logged, never the signature or message bytes.
            lanviraLogger.info("Built signed transaction (${signedTransaction.size} bytes)")
            return Result.success(signedTransaction)
        } catch (e: Exception) {
            lanviraLogger.error("Failed to build transaction: ${e.message}")
            return Result.failure(
                EmbeddedWalletException("Failed to build signed transaction: ${e.message}"),
            )
        }
    }

    /**
     * Reads a compact-u16 value from byte array at given position.
     *
     * Encoding: each byte carries 7 bits of the value, lowest first; a set high bit (0x80) means
     * another byte follows, up to 3 bytes.
     *
     * @return Pair of (value, newPosition) or null if failed
     */
    private fun readCompactU16(
        bytes: ByteArray,
        position: Int,
    ): Pair<Int, Int>? {
        // A local copy keeps the caller's position unchanged; the new offset is handed back in the
        // returned pair.
        var pos = position

        if (pos >= bytes.size) return null

        // Masking with 0xFF turns the signed Kotlin byte into 0..255, so 0x80 and above are not
        // read as negative.
        val firstByte = bytes[pos++].toInt() and 0xFF
        if (firstByte < 0x80) {
            return Pair(firstByte, pos)
        } else if (pos < bytes.size && bytes[pos] >= 0) {
            // The second byte has no continuation bit, so the value ends there.
            val low = bytes[pos++].toInt() and 0xFF
            // Example: bytes 80 01 give 1 shl 7 = 128, and the position moves two bytes forward.
            return Pair((firstByte and 0x7F) or (low shl 7), pos)
        } else {
            if (pos + 1 >= bytes.size) return null
            val low = bytes[pos++].toInt() and 0xFF
            val high = bytes[pos++].toInt() and 0xFF
            // Example: bytes 80 80 01 give 1 shl 14 = 16384.
            return Pair((firstByte and 0x7F) or ((low and 0x7F) shl 7) or (high shl 14), pos)
        }
    }
}
