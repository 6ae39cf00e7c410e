/*
 * Tests wallets on the TEE stack, which are created and sign through the Wallet API on the server,
 * with no use of the iframe. serverWallet switches the app to UserControlledServerWalletsOnly,
 * creates a primary Ethereum or Solana wallet and returns its details. request builds a fresh
 * provider from the details on each call, so tests can pass changed copies such as another chain,
 * no id, or an unknown id. Signatures are checked with Signatures, and the server's receivedRpcs
 * shows which requests reached it and on which CAIP-2 chain.
 */
package io.lanvira.wallet.tee

import io.lanvira.appconfig.EmbeddedWalletMode
import io.lanvira.stubs.base58Decode
import io.lanvira.stubs.sampleSolanaMessage
import io.lanvira.stubs.unsignedSolanaTransaction
import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.LanviraStack
import io.lanvira.wallet.Signatures
import io.lanvira.wallet.TestWallets
import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.solana.SolanaCluster
import java.util.Base64
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.web3j.utils.Numeric

class TeeWalletTest {
    private fun TestWallets.serverWallet(solana: Boolean = false): EmbeddedWalletDetails = runBlocking {
        // The mode is set before the first create, so the primary wallet itself is made on the
        // server.
        api.embeddedWalletMode = EmbeddedWalletMode.UserControlledServerWalletsOnly
        signIn()
        val address = (if (solana) manager.createSolanaWallet(false) else manager.createEthereumWallet(false)).getOrThrow()
        signIn()
        details(address)
    }

    private suspend fun TestWallets.request(wallet: EmbeddedWalletDetails, method: String, vararg params: String) =
        component.embeddedEthereumWalletFactory.create(wallet).provider.request(EthereumRpcRequest(method, params.toList()))

    @Test
    fun `primary and additional wallets are made on the Wallet API`() = runBlocking {
        TestWallets().use { wallets ->
            val primary = wallets.serverWallet()
            // No signIn comes before this create, because serverWallet already ends with one.
            val additional = wallets.manager.createEthereumWallet(true).getOrThrow()
            wallets.signIn()
            val solana = wallets.manager.createSolanaWallet(false).getOrThrow()
            wallets.signIn()
            val solanaAdditional = wallets.manager.createSolanaWallet(true).getOrThrow()
            assertEquals(listOf(primary.address, additional, solana, solanaAdditional), wallets.user.linkedAccounts.map { it.address })
            assertTrue(listOf(additional, solana, solanaAdditional).all { wallets.details(it).lanviraStack == LanviraStack.TEE })
            // The iframe received no events, so none of these wallets went through the on-device
            // path.
            assertTrue(wallets.iframe.receivedEvents.isEmpty())
        }
    }

    @Test
    fun `each Ethereum signing method signs with the server wallet's key`() = runBlocking {
        TestWallets().use { wallets ->
            val wallet = wallets.serverWallet()
            val hash = Numeric.hexStringToByteArray(Signatures.HASH)
            suspend fun sign(method: String, vararg params: String) = wallets.request(wallet, method, *params).getOrThrow().data

            // Unlike the on-device path, personal_sign here takes only the message, given either
            // as hex or as plain text. Both forms are the same bytes, so both recover to the
            // wallet.
            assertEquals(wallet.address, Signatures.signerOfMessage("hello".toByteArray(), sign("personal_sign", "0x68656c6c6f")))
            assertEquals(wallet.address, Signatures.signerOfMessage("hello".toByteArray(), sign("personal_sign", "hello")))
            assertEquals(wallet.address, Signatures.signerOfHash(hash, sign("eth_sign", wallet.address, Signatures.HASH)))
            assertEquals(wallet.address, Signatures.signerOfHash(hash, sign("secp256k1_sign", Signatures.HASH)))
            // TYPED_DATA is sent with its primary_type spelling as is, and it still hashes like
            // the primaryType form used for recovery.
            assertEquals(wallet.address, Signatures.signerOfTypedData(sign("eth_signTypedData_v4", wallet.address, Signatures.TYPED_DATA)))
            assertEquals(wallet.address, Signatures.signerOfTransaction(sign("eth_signTransaction", Signatures.TRANSACTION)))
        }
    }

    @Test
    fun `eth_sendTransaction goes to the transaction's chain, else to the wallet's`() = runBlocking {
        TestWallets().use { wallets ->
            val wallet = wallets.serverWallet()
            // Reads the caip2 field of the last RPC the server received.
            fun sentTo() = wallets.api.receivedRpcs.last()["caip2"]!!.jsonPrimitive.content
            assertTrue(wallets.request(wallet, "eth_sendTransaction", Signatures.TRANSACTION).getOrThrow().data.matches(Regex("0x[0-9a-f]{64}")))
            // The transaction's chainId of 1 picks eip155:1.
            assertEquals("eip155:1", sentTo())

            val withoutChain = Signatures.TRANSACTION.replace(""","chainId":1""", "")
            // Without a chainId in the transaction, the wallet's chainId of 8453 is used instead.
            wallets.request(wallet.copy(chainId = "8453"), "eth_sendTransaction", withoutChain).getOrThrow()
            assertEquals("eip155:8453", sentTo())
            // The wallet from serverWallet carries no chain id, so with neither source the send
            // fails.
            assertEquals("Chain ID is required for eth_sendTransaction", wallets.request(wallet, "eth_sendTransaction", withoutChain).exceptionOrNull()!!.message)
        }
    }

    @Test
    fun `malformed requests fail before the Wallet API is asked`() = runBlocking {
        TestWallets().use { wallets ->
            val wallet = wallets.serverWallet()
            suspend fun failure(method: String, vararg params: String) = wallets.request(wallet, method, *params).exceptionOrNull()!!.message

            // In order: eth_sign given one parameter, eth_sign given an address where a 32-byte
            // hash belongs, a hash that is not hex, typed data without the address, and a method
            // the on-device path supports but this path does not.
            assertEquals("eth_sign requires 2 parameters: [address, message]", failure("eth_sign", Signatures.HASH))
            assertTrue(failure("eth_sign", wallet.address, wallet.address)!!.startsWith("eth_sign message parameter must be a 32-byte hex string"))
            assertEquals("secp256k1_sign requires a hex-encoded hash parameter, got: 0xzz", failure("secp256k1_sign", "0xzz"))
            assertEquals("eth_signTypedData_v4 requires only address and typedData JSON string parameters", failure("eth_signTypedData_v4", Signatures.TYPED_DATA))
            assertEquals("Unsupported Ethereum RPC method: eth_populateTransactionRequest", failure("eth_populateTransactionRequest", "{}"))
            // None of these requests reached the server.
            assertTrue(wallets.api.receivedRpcs.isEmpty())
            // Without its id the wallet is no longer a TEE wallet, and no on-device wallet stands in for it.
            assertTrue(wallets.request(wallet.copy(id = null), "personal_sign", "0x01").isFailure)
        }
    }

    @Test
    fun `Solana messages and transactions are signed by the Wallet API`() = runBlocking {
        TestWallets().use { wallets ->
            val details = wallets.serverWallet(solana = true)
            val wallet = wallets.component.embeddedSolanaWalletFactory.create(details)
            val message = "hello".toByteArray()
            // The server's Ed25519 signature verifies against the key in the wallet's base58
            // address.
            val signature = Base64.getDecoder().decode(wallet.provider.signMessage(message).getOrThrow())
            assertTrue(Signatures.solanaSignatureVerifies(wallet.address, message, signature))

            val transaction = unsignedSolanaTransaction(wallet.address)
            val signed = Base64.getDecoder().decode(wallet.provider.signTransaction(transaction).getOrThrow())
            assertTrue(Signatures.solanaSignatureVerifies(wallet.address, sampleSolanaMessage(wallet.address), signed.copyOfRange(1, 65)))

            // Without an rpcUrl the send goes through the Wallet API. The returned id is the
            // base58 signature, and the request names Devnet's CAIP-2 id.
            val sent = wallet.provider.signAndSendTransaction(transaction, SolanaCluster.Devnet).getOrThrow()
            assertArrayEquals(signed.copyOfRange(1, 65), base58Decode(sent))
            assertEquals(SolanaCluster.caip2(SolanaCluster.Devnet), wallets.api.receivedRpcs.last()["caip2"]!!.jsonPrimitive.content)
        }
    }

    @Test
    fun `a signature that does not verify and an HTTP error come back with the server's error text`() = runBlocking {
        TestWallets().use { wallets ->
            val wallet = wallets.serverWallet()
            // The same server under another name: the URL the user signed is not the one the server checks.
            wallets.newDevice(apiUrl = wallets.api.url.replace("127.0.0.1", "localhost")).use { device ->
                device.signIn()
                // The server's rejection text is passed through unchanged as the failure message.
                assertEquals("Invalid authorization signature", device.request(wallet, "personal_sign", "0x01").exceptionOrNull()!!.message)
            }
            // An id the server does not know gives an HTTP error, whose text becomes the failure
            // message.
            assertEquals("Wallet not found", wallets.request(wallet.copy(id = "no-such-wallet"), "personal_sign", "0x01").exceptionOrNull()!!.message)
        }
    }
}
