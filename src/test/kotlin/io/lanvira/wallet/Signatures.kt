/*
 * Recovers or verifies signers with web3j and Bouncy Castle, apart from the library's own signing
 * code, so tests can check that a signature belongs to a wallet's address. Each Ethereum helper
 * reduces its input to a hash and recovers the checksummed address from a 65-byte r, s, v
 * signature. The Solana helper verifies an Ed25519 signature against the public key decoded from a
 * base58 address. The constants are inputs that several tests sign.
 */
package io.lanvira.wallet

import io.lanvira.stubs.base58Decode
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.web3j.crypto.Keys
import org.web3j.crypto.Sign
import org.web3j.crypto.SignedRawTransaction
import org.web3j.crypto.StructuredDataEncoder
import org.web3j.crypto.TransactionDecoder
import org.web3j.utils.Numeric

/** Who made a signature, worked out independently of the stand-ins. */
object Signatures {
    const val HASH = "0x9c22ff5f21f0b81b113e63f7db6da94fedef11b2119b4088b89664fb9a3cb658"
    const val TYPED_DATA =
        """{"types":{"EIP712Domain":[{"name":"name","type":"string"},{"name":"chainId","type":"uint256"}],""" +
            """"Mail":[{"name":"to","type":"address"},{"name":"contents","type":"string"}]},"primary_type":"Mail",""" +
            """"domain":{"name":"Mail","chainId":1},"message":{"to":"0xCD2a3d9F938E13CD947Ec05AbC7FE734Df8DD826","contents":"Hello"}}"""
    const val TRANSACTION =
        """{"to":"0x3535353535353535353535353535353535353535","value":"0xde0b6b3a7640000","gasLimit":"0x5208","gasPrice":"0x4a817c800","nonce":"0x9","chainId":1}"""

    fun signerOfHash(hash: ByteArray, signature: String): String {
        val bytes = Numeric.hexStringToByteArray(signature)
        // The signature must decode to at least 65 bytes, or copyOfRange and the index throw.
        // Bytes 0 to 31 are r, bytes 32 to 63 are s, and byte 64 is v.
        val data = Sign.SignatureData(bytes[64], bytes.copyOfRange(0, 32), bytes.copyOfRange(32, 64))
        return Keys.toChecksumAddress(Keys.getAddress(Sign.signedMessageHashToKey(hash, data)))
    }

    fun signerOfMessage(message: ByteArray, signature: String) = signerOfHash(Sign.getEthereumMessageHash(message), signature)

    fun signerOfTypedData(signature: String) =
        signerOfHash(StructuredDataEncoder(TYPED_DATA.replace("primary_type", "primaryType")).hashStructuredData(), signature)

    fun signerOfTransaction(signedTransaction: String): String =
        Keys.toChecksumAddress((TransactionDecoder.decode(signedTransaction) as SignedRawTransaction).from)

    fun solanaSignatureVerifies(address: String, message: ByteArray, signature: ByteArray): Boolean =
        Ed25519Signer().run {
            // The address decodes straight to the 32-byte Ed25519 public key, read from offset 0.
            init(false, Ed25519PublicKeyParameters(base58Decode(address), 0))
            update(message, 0, message.size)
            verifySignature(signature)
        }
}
