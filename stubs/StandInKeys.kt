// Stand-in support: the wallet keys that the wallet iframe stand-in and Lanvira's API server stand-in
// hold, derived from entropy, and the real signatures they make with them (secp256k1 through
// web3j, Ed25519 through BouncyCastle). Not part of the library.
package io.lanvira.stubs

import java.math.BigInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.web3j.crypto.Credentials
import org.web3j.crypto.ECKeyPair
import org.web3j.crypto.Keys
import org.web3j.crypto.RawTransaction
import org.web3j.crypto.Sign
import org.web3j.crypto.StructuredDataEncoder
import org.web3j.crypto.TransactionEncoder
import org.web3j.utils.Numeric

sealed interface WalletKey {
    val address: String

    class Ethereum(val keyPair: ECKeyPair) : WalletKey {
        override val address: String = Keys.toChecksumAddress(Keys.getAddress(keyPair))
    }

    class Solana(val privateKey: Ed25519PrivateKeyParameters) : WalletKey {
        override val address: String = base58(privateKey.generatePublicKey().encoded)
    }
}

/** A failure the stand-ins report to the library with an error type. */
class StandInError(val type: String, message: String) : Exception(message)

object StandInKeys {
    private val secp256k1Order = BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEBAAEDCE6AF48A03BBFD25E8CD0364141", 16)

    /** The key at [index] of the entropy [seed], for the chain named "ethereum" or "solana". */
    fun derive(seed: ByteArray, chainType: String, index: Int): WalletKey {
        // Keys come from HMAC-SHA256 of "chain/index" keyed by the seed, not from BIP-32 or
        // SLIP-10 derivation, so a standard HD wallet given the same seed derives other addresses.
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(seed, "HmacSHA256")) }
        val bytes = mac.doFinal("$chainType/$index".toByteArray())
        return when (chainType) {
            "ethereum" -> WalletKey.Ethereum(ECKeyPair.create(BigInteger(1, bytes).mod(secp256k1Order.subtract(BigInteger.ONE)).add(BigInteger.ONE)))
            "solana" -> WalletKey.Solana(Ed25519PrivateKeyParameters(bytes, 0))
            else -> throw StandInError("invalid_chain_type", "Unknown chain type: $chainType")
        }
    }

    fun newKey(chainType: String): WalletKey = derive(java.security.SecureRandom().generateSeed(32), chainType, 0)

    private fun hex(signature: Sign.SignatureData) = Numeric.toHexString(signature.r + signature.s + signature.v)

    /** personal_sign per EIP-191 over the message bytes. */
    fun personalSign(key: WalletKey.Ethereum, message: ByteArray): String = hex(Sign.signPrefixedMessage(message, key.keyPair))

    /** A signature over a 32-byte hash as given, with no prefix. */
    fun signHash(key: WalletKey.Ethereum, hash: String): String {
        val bytes = Numeric.hexStringToByteArray(hash)
        if (bytes.size != 32) throw StandInError("invalid_params", "The hash must be 32 bytes")
        return hex(Sign.signMessage(bytes, key.keyPair, false))
    }

    /** eth_signTypedData_v4 per EIP-712; the primary type may be named primaryType or primary_type. */
    fun signTypedData(key: WalletKey.Ethereum, typedData: JsonObject): String {
        val standard = JsonObject(typedData.mapKeys { (name, _) -> if (name == "primary_type") "primaryType" else name })
        return hex(Sign.signMessage(StructuredDataEncoder(standard.toString()).hashStructuredData(), key.keyPair, false))
    }

    /** The first of the quantities [names] that [transaction] holds, as a number or a hex string. */
    fun quantity(transaction: JsonObject, vararg names: String): BigInteger? =
        names.firstNotNullOfOrNull { transaction[it] }?.jsonPrimitive?.let { value ->
            value.longOrNull?.let(BigInteger::valueOf) ?: Numeric.toBigInt(value.content)
        }

    /** eth_signTransaction: the signed raw transaction, from a transaction in camelCase or snake_case. */
    fun signTransaction(key: WalletKey.Ethereum, transaction: JsonObject): String {
        fun field(vararg names: String): BigInteger? = quantity(transaction, *names)
        val chainId = field("chainId", "chain_id")?.toLong() ?: throw StandInError("invalid_params", "chainId is required")
        val to = transaction["to"]?.jsonPrimitive?.content ?: ""
        val data = transaction["data"]?.jsonPrimitive?.content ?: ""
        val nonce = field("nonce") ?: BigInteger.ZERO
        val gasLimit = field("gasLimit", "gas_limit") ?: BigInteger.valueOf(21000)
        val value = field("value") ?: BigInteger.ZERO
        val maxFee = field("maxFeePerGas", "max_fee_per_gas")
        val raw =
            if (maxFee != null) {
                RawTransaction.createTransaction(chainId, nonce, gasLimit, to, value, data, field("maxPriorityFeePerGas", "max_priority_fee_per_gas") ?: BigInteger.ZERO, maxFee)
            } else {
                RawTransaction.createTransaction(nonce, field("gasPrice", "gas_price") ?: BigInteger.ZERO, gasLimit, to, value, data)
            }
        return Numeric.toHexString(TransactionEncoder.signMessage(raw, chainId, Credentials.create(key.keyPair)))
    }

    /**
     * Signs an Ethereum wallet RPC the way the iframe receives it: the method and its string params.
     */
    fun signEthereumRpc(key: WalletKey.Ethereum, method: String, params: List<String>): String =
        when (method) {
            "personal_sign" -> {
                val message = params.firstOrNull() ?: throw StandInError("invalid_params", "personal_sign needs a message")
                personalSign(key, if (message.startsWith("0x")) Numeric.hexStringToByteArray(message) else message.toByteArray())
            }
            "eth_sign" -> signHash(key, params.getOrNull(1) ?: throw StandInError("invalid_params", "eth_sign needs [address, hash]"))
            "secp256k1_sign" -> signHash(key, params.firstOrNull() ?: throw StandInError("invalid_params", "secp256k1_sign needs a hash"))
            "eth_signTypedData_v4" -> signTypedData(key, Json.parseToJsonElement(params.getOrNull(1) ?: throw StandInError("invalid_params", "eth_signTypedData_v4 needs [address, typedData]")).jsonObject)
            "eth_signTransaction" -> signTransaction(key, Json.parseToJsonElement(params.firstOrNull() ?: throw StandInError("invalid_params", "eth_signTransaction needs a transaction")).jsonObject)
            else -> throw StandInError("unsupported_method", "Unsupported method: $method")
        }

    fun signSolana(key: WalletKey.Solana, message: ByteArray): ByteArray =
        Ed25519Signer().run {
            init(true, key.privateKey)
            update(message, 0, message.size)
            generateSignature()
        }

    /** The message of a serialized Solana transaction whose signature count fits one byte. */
    fun solanaMessage(transaction: ByteArray): ByteArray = transaction.copyOfRange(1 + 64 * transaction[0], transaction.size)

    /** The transaction with [key]'s signature over its message in the first signature slot. */
    fun signSolanaTransaction(key: WalletKey.Solana, transaction: ByteArray): ByteArray =
        transaction.copyOf().also { signSolana(key, solanaMessage(transaction)).copyInto(it, 1) }
}

/** A legacy Solana message with [feePayer] as its one signer and no instructions. */
fun sampleSolanaMessage(feePayer: String) = byteArrayOf(1, 0, 1, 2) + base58Decode(feePayer) + ByteArray(32) + ByteArray(32) { 7 } + byteArrayOf(0)

/** A transaction holding [sampleSolanaMessage], with its one signature slot still empty. */
fun unsignedSolanaTransaction(feePayer: String) = byteArrayOf(1) + ByteArray(64) + sampleSolanaMessage(feePayer)

private const val BASE58_ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz"

fun base58(bytes: ByteArray): String {
    var number = BigInteger(1, bytes)
    val out = StringBuilder()
    while (number > BigInteger.ZERO) {
        val (quotient, remainder) = number.divideAndRemainder(BigInteger.valueOf(58))
        out.append(BASE58_ALPHABET[remainder.toInt()])
        number = quotient
    }
    bytes.takeWhile { it.toInt() == 0 }.forEach { _ -> out.append('1') }
    return out.reverse().toString()
}

fun base58Decode(text: String): ByteArray {
    var number = BigInteger.ZERO
    text.forEach { number = number.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(BASE58_ALPHABET.indexOf(it).toLong())) }
    val bytes = number.toByteArray().dropWhile { it.toInt() == 0 }.toByteArray()
    return ByteArray(text.takeWhile { it == '1' }.length) + bytes
}
