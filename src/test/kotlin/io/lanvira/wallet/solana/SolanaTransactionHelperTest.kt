/*
 * Tests how RealSolanaTransactionHelper reads and writes a Solana transaction's bytes: a compact
 * signature count, that many 64-byte signatures, then the message. parseTransaction skips the
 * count and the signatures and returns the message. buildSignedTransaction writes a count of 1,
 * one signature and the message, and can check the message against an original transaction.
 */
package io.lanvira.wallet.solana

import io.lanvira.logging.LanviraLogger
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SolanaTransactionHelperTest {
    private val helper = RealSolanaTransactionHelper(LanviraLogger())
    private val message = byteArrayOf(1, 0, 1, 2, 9, 9, 9)

    private fun failure(result: Result<*>) = result.exceptionOrNull()!!.message

    @Test
    fun `parse skips the one-byte count and its signatures`() {
        // A count of 2 means 2 × 64 = 128 bytes are skipped, leaving the 7 message bytes.
        val transaction = byteArrayOf(2) + ByteArray(128) + message
        assertArrayEquals(message, helper.parseTransaction(transaction).getOrThrow())
    }

    @Test
    fun `parse reads a two-byte count`() {
        // 0x80 01 is 128 signatures.
        val transaction = byteArrayOf(0x80.toByte(), 1) + ByteArray(128 * 64) + message
        assertArrayEquals(message, helper.parseTransaction(transaction).getOrThrow())
    }

    @Test
    fun `parse rejects transactions that are not whole`() {
        // Three bytes are too few for any transaction. Two signatures need 128 bytes but only 100
        // follow. One signature filling exactly 64 bytes leaves no message.
        assertEquals("Transaction too small to be valid", failure(helper.parseTransaction(byteArrayOf(1, 2, 3))))
        assertEquals(
            "Invalid transaction structure: insufficient bytes for signatures",
            failure(helper.parseTransaction(byteArrayOf(2) + ByteArray(100))),
        )
        assertEquals("No message bytes found after signatures", failure(helper.parseTransaction(byteArrayOf(1) + ByteArray(64))))
    }

    @Test
    fun `build writes one signature before the message`() {
        val signature = ByteArray(64) { it.toByte() }
        val original = byteArrayOf(1) + ByteArray(64) + message
        // The original's signature bytes are replaced by the new one, and the count byte stays 1.
        assertArrayEquals(byteArrayOf(1) + signature + message, helper.buildSignedTransaction(signature, message, original).getOrThrow())
    }

    @Test
    fun `build rejects a bad signature, an empty message and a message of another transaction`() {
        assertEquals("Invalid signature size: 63 (expected 64)", failure(helper.buildSignedTransaction(ByteArray(63), message)))
        assertEquals("Message bytes cannot be empty", failure(helper.buildSignedTransaction(ByteArray(64), ByteArray(0))))
        val other = byteArrayOf(1) + ByteArray(64) + byteArrayOf(7, 7, 7)
        // The original's message bytes are 7, 7, 7 instead of the given message, so the build is
        // rejected.
        assertEquals("Message bytes do not match original transaction", failure(helper.buildSignedTransaction(ByteArray(64), message, other)))
    }
}
