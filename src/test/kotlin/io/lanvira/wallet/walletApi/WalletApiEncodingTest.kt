/*
 * Checks the wallet API's wire encodings through their entry points: the canonicalizer's bytes and
 * its failure results, the two JSON forms of an Ethereum quantity and how they convert, and the
 * parsing and serializing of CAIP-2 chain ids. Each test builds its own input and shares only the
 * stateless canonicalizer, so the tests can run in any order.
 */
package io.lanvira.wallet.walletApi

import io.lanvira.wallet.walletApi.rpc.ethereum.Quantity
import io.lanvira.wallet.walletApi.rpc.ethereum.UnsignedEthereumTransaction
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiCAIP2
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiCAIP2Serializer
import io.lanvira.wallet.walletApi.rpc.ethereum.toWalletApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class WalletApiEncodingTest {
    /**
     * The fields are declared out of alphabetical order, and `note` defaults to null, so a single
     * encode shows both the key sorting and the omission of defaults.
     */
    @Serializable
    private data class Payload(val zebra: Int, val apple: Map<String, Double>, val note: String? = null)

    private val canonicalizer = RealJsonCanonicalizer()

    @Test
    fun `canonical JSON sorts keys at every level and leaves out defaults`() {
        val bytes = canonicalizer.encode(Payload.serializer(), Payload(2, mapOf("z" to 1.5, "b" to 2.0))).getOrThrow()
        /**
         * The nested map keys are sorted too ("b" before "z"). 2.0 keeps its fraction rather than
         * becoming 2, and the null `note` is absent.
         */
        assertEquals("""{"apple":{"b":2.0,"z":1.5},"zebra":2}""", bytes.decodeToString())
    }

    @Test
    fun `canonical JSON refuses non-finite numbers`() {
        // Non-finite values give a failed Result rather than an exception, both at the top level
        // and nested in a map.
        assertTrue(canonicalizer.encode(Double.serializer(), Double.NaN).isFailure)
        assertTrue(canonicalizer.encode(Payload.serializer(), Payload(1, mapOf("x" to Double.POSITIVE_INFINITY))).isFailure)
    }

    @Test
    fun `a quantity decodes from a JSON number or a 0x string and nothing else`() {
        val transaction = Json.decodeFromString<UnsignedEthereumTransaction>("""{"chainId":8453,"nonce":"0x1a","value":"0xFF"}""")
        // A JSON number is kept as hex: 8453 = 2·4096 + 1·256 + 5 = 0x2105.
        assertEquals("0x2105", transaction.chainId!!.hexString)
        // "0x1a" reads back as 16 + 10 = 26.
        assertEquals(26, transaction.nonce!!.number)
        assertEquals(8453, transaction.toWalletApi().chainId)
        // 255 comes out with uppercase digits, matching the "0xFF" form the decoder accepts.
        assertEquals("0xFF", Quantity.fromNumber(255).hexString)
        // Building a Quantity from bad hex does not throw; only its number is null.
        assertNull(Quantity("0xzz").number)
        // A decimal string without the 0x prefix is rejected when decoding.
        assertThrows<IllegalArgumentException> { Json.decodeFromString<UnsignedEthereumTransaction>("""{"nonce":"26"}""") }
    }

    @Test
    fun `a CAIP-2 id needs a namespace and a reference`() {
        val caip2 = WalletApiCAIP2.fromString("solana:EtWTRABZaYq6iMfeYKouRu166VU2xqa1")!!
        assertEquals("solana", caip2.namespace)
        assertEquals("EtWTRABZaYq6iMfeYKouRu166VU2xqa1", caip2.reference)
        assertEquals("eip155:8453", WalletApiCAIP2.forEip155Chain(8453).toString())
        // A missing colon, an uppercase namespace and an empty reference are all refused, as null
        // from fromString or as an exception from the serializer.
        assertNull(WalletApiCAIP2.fromString("eip155"))
        assertNull(WalletApiCAIP2.fromString("EIP155:1"))
        assertThrows<IllegalArgumentException> { Json.decodeFromString(WalletApiCAIP2Serializer, "\"eip155:\"") }
    }
}
