/*
 * Tests signing by on-device wallets, whose requests the library passes to the wallet iframe.
 * Every signature is checked with Signatures, separately from the library. The ethereumWallet and
 * solanaWallet helpers sign in, create the primary wallet, sign in again, and build a wallet from
 * the user's details for the returned address. Ethereum reads and sends go to a local node once
 * the provider is switched to it. Failures from the iframe or from checks on the input arrive as
 * failed Results.
 */
package io.lanvira.wallet.ondevice

import io.lanvira.wallet.Signatures
import io.lanvira.wallet.TestWallets
import io.lanvira.wallet.ethereum.EthereumChain
import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.solana.SolanaCluster
import io.lanvira.stubs.GanacheNode
import io.lanvira.stubs.base58Decode
import io.lanvira.stubs.sampleSolanaMessage
import io.lanvira.stubs.unsignedSolanaTransaction
import java.util.Base64
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.web3j.crypto.Sign
import org.web3j.utils.Numeric

class OnDeviceSigningTest {
    /**
     * details(address) reads the linked account for the new address, so it only works after
     * createEthereumWallet has succeeded.
     */
    private fun TestWallets.ethereumWallet(): io.lanvira.wallet.ethereum.EmbeddedEthereumWallet = runBlocking {
        signIn()
        val address = manager.createEthereumWallet(false).getOrThrow()
        signIn()
        component.embeddedEthereumWalletFactory.create(details(address))
    }

    private fun TestWallets.solanaWallet(): io.lanvira.wallet.solana.EmbeddedSolanaWallet = runBlocking {
        signIn()
        val address = manager.createSolanaWallet(false).getOrThrow()
        signIn()
        component.embeddedSolanaWalletFactory.create(details(address))
    }

    @Test
    fun `each Ethereum signing method signs with the wallet's key`() = runBlocking {
        TestWallets().use { wallets ->
            val wallet = wallets.ethereumWallet()
            suspend fun sign(method: String, vararg params: String) = wallet.provider.request(EthereumRpcRequest(method, params.toList())).getOrThrow().data

            // personal_sign takes the message hex first and the address second, while eth_sign
            // takes the address first and the hash second. The hex is the same bytes passed to
            // signerOfMessage, which adds the Ethereum message prefix before recovery.
            assertEquals(wallet.address, Signatures.signerOfMessage("hello".toByteArray(), sign("personal_sign", "0x68656c6c6f", wallet.address)))
            val hash = Numeric.hexStringToByteArray(Signatures.HASH)
            assertEquals(wallet.address, Signatures.signerOfHash(hash, sign("eth_sign", wallet.address, Signatures.HASH)))
            // Like eth_sign, secp256k1_sign signs the 32-byte hash as given, so signerOfHash
            // recovers it with no prefix.
            assertEquals(wallet.address, Signatures.signerOfHash(hash, sign("secp256k1_sign", Signatures.HASH)))
            // The on-device path is given the primaryType spelling, while TeeWalletTest sends
            // TYPED_DATA unchanged.
            val typedData = Signatures.TYPED_DATA.replace("primary_type", "primaryType")
            assertEquals(wallet.address, Signatures.signerOfTypedData(sign("eth_signTypedData_v4", wallet.address, typedData)))
            assertEquals(wallet.address, Signatures.signerOfTransaction(sign("eth_signTransaction", Signatures.TRANSACTION)))
        }
    }

    @Test
    fun `a wallet not on this device is recovered once, then connected and used`() = runBlocking {
        TestWallets().use { first ->
            val address = first.ethereumWallet().address
            first.newDevice().use { device ->
                device.signIn()
                // The second device starts with no key for this address, so its first use must
                // recover the key before it can sign.
                val wallet = device.component.embeddedEthereumWalletFactory.create(device.details(address))
                val signature = wallet.provider.request(EthereumRpcRequest("personal_sign", listOf("0x01", address))).getOrThrow().data
                assertEquals(address, Signatures.signerOfMessage(byteArrayOf(1), signature))
                // RPC events are filtered out, leaving the wallet's lifecycle: a connect, one
                // recover, then another connect. take(3) ignores anything after that.
                val events = device.iframe.receivedEvents.filter { it != "lanvira:wallets:rpc" }
                assertEquals(listOf("lanvira:wallets:connect", "lanvira:wallets:recover", "lanvira:wallets:connect"), events.take(3))
            }
        }
    }

    @Test
    fun `a transaction is populated from the node, then signed and sent to it`() = runBlocking {
        // The same node takes the iframe's sends, through ethereumNodeUrl, and the provider's
        // reads, after switchChain.
        GanacheNode().use { node ->
            TestWallets(ethereumNodeUrl = node.url).use { wallets ->
                val wallet = wallets.ethereumWallet()
                suspend fun request(method: String, vararg params: String) = wallet.provider.request(EthereumRpcRequest(method, params.toList())).getOrThrow().data
                fun fields(json: String) = Json.parseToJsonElement(json).jsonObject.mapValues { it.value.jsonPrimitive.content }
                wallet.provider.switchChain(EthereumChain.Custom(node.url))
                // The provider passes this node-specific method through, which gives the new
                // wallet a balance to pay for the send.
                request("evm_setAccountBalance", wallet.address, "0xde0b6b3a7640000")

                val to = "0x2222222222222222222222222222222222222222"
                val hash = request("eth_sendTransaction", """{"to":"$to","value":"0x2a"}""")
                val sent = fields(request("eth_getTransactionByHash", hash))
                // The node reports from in lowercase, so the wallet's checksummed address is
                // lowercased for the comparison.
                assertEquals(listOf(wallet.address.lowercase(), to, "0x2a"), listOf(sent["from"], sent["to"], sent["value"]))

                val populated = fields(request("eth_populateTransactionRequest", """{"to":"$to","value":"0x2a"}"""))
                assertEquals(wallet.address, populated["from"])
                // The nonce is 0x1 because one transaction has already been sent from this wallet.
                // chainId comes back as a decimal string, while the other fields are hex.
                assertEquals(listOf("0x1", "0x5208", "1337"), listOf(populated["nonce"], populated["gasLimit"], populated["chainId"]))
                // gasPrice is filled in with whatever the same node reports for eth_gasPrice.
                assertEquals(request("eth_gasPrice"), populated["gasPrice"])
            }
        }
    }

    @Test
    fun `an error from the iframe comes back as a failed result`() = runBlocking {
        TestWallets().use { wallets ->
            val wallet = wallets.ethereumWallet()
            // The iframe rejects a one-byte hash, and its error text becomes the failure's message
            // unchanged.
            val failure = wallet.provider.request(EthereumRpcRequest("secp256k1_sign", listOf("0x01"))).exceptionOrNull()!!
            assertEquals("The hash must be 32 bytes", failure.message)
        }
    }

    @Test
    fun `Solana messages and transactions are signed with the wallet's key`() = runBlocking {
        TestWallets().use { wallets ->
            val wallet = wallets.solanaWallet()
            val message = "hello solana".toByteArray()
            // signMessage returns a base64 Ed25519 signature, which is verified against the public
            // key inside the base58 address.
            val signature = Base64.getDecoder().decode(wallet.provider.signMessage(message).getOrThrow())
            assertTrue(Signatures.solanaSignatureVerifies(wallet.address, message, signature))
            // The String overload takes base64 input. Ed25519 signing is deterministic, so the
            // same bytes give the same signature.
            val fromBase64 = wallet.provider.signMessage(Base64.getEncoder().encodeToString(message)).getOrThrow()
            assertArrayEquals(signature, Base64.getDecoder().decode(fromBase64))

            val transaction = unsignedSolanaTransaction(wallet.address)
            val signed = Base64.getDecoder().decode(wallet.provider.signTransaction(transaction).getOrThrow())
            val messageBytes = sampleSolanaMessage(wallet.address)
            // The signed transaction is one count byte, the 64-byte signature in bytes 1 to 64,
            // then the message from byte 65, which must be unchanged.
            assertArrayEquals(messageBytes, signed.copyOfRange(65, signed.size))
            assertTrue(Signatures.solanaSignatureVerifies(wallet.address, messageBytes, signed.copyOfRange(1, 65)))

            // rpcUrl points the send at the API server's solana path. The returned id is the
            // base58 form of the transaction's signature.
            val sent = wallet.provider.signAndSendTransaction(transaction, SolanaCluster.Devnet, rpcUrl = "${wallets.api.url}solana").getOrThrow()
            assertArrayEquals(signed.copyOfRange(1, 65), base58Decode(sent))
        }
    }

    @Test
    fun `an empty Solana message or transaction fails`() = runBlocking {
        TestWallets().use { wallets ->
            val wallet = wallets.solanaWallet()
            // Each empty input gives a failed Result with its own message instead of a signature.
            assertEquals("Solana signMessage requires a non-empty message", wallet.provider.signMessage(ByteArray(0)).exceptionOrNull()!!.message)
            assertEquals("Invalid transaction: empty transaction data", wallet.provider.signTransaction(ByteArray(0)).exceptionOrNull()!!.message)
        }
    }

    @Test
    fun `the user signer signs with the user's authorization key`() = runBlocking {
        TestWallets().use { wallets ->
            wallets.signIn()
            val message = "payload".toByteArray()
            // userSigner returns a base64 SHA256withECDSA signature, which the JDK verifies
            // against the public half of the user's authorization key.
            val signature = Base64.getDecoder().decode(wallets.component.userSigner.signature(message).getOrThrow())
            val verifies = java.security.Signature.getInstance("SHA256withECDSA").run {
                initVerify(wallets.user.authorizationKey.public)
                update(message)
                verify(signature)
            }
            assertTrue(verifies)
        }
    }
}
