/*
 * Sends JSON-RPC reads through an Ethereum wallet provider pointed at a local node, and checks how
 * the node's replies become results. The PER_CLASS lifecycle keeps one node and one TestWallets
 * for the whole class, so stop can be an instance @AfterAll method that closes both. The provider
 * is built from details for the node's funded account. It is switched to EthereumChain.Custom with
 * the node URL before any request is made.
 */
package io.lanvira.wallet.ethereum

import io.lanvira.stubs.GanacheNode
import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.TestWallets
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class JsonRpcTest {
    private val node = GanacheNode()
    private val wallets = TestWallets()

    /** The first of ganache's deterministic accounts, funded with 1000 ETH. */
    private val funded = "0x90F8bf6A479f320ead074411a4B0e7944Ea8c9C1"
    private val provider =
        wallets.component.embeddedEthereumWalletFactory.create(
            EmbeddedWalletDetails(null, funded, null, null, 0, "ethereum", EmbeddedWalletDetails.EntropyWalletDetails(funded, funded, "v")),
        ).provider.apply { switchChain(EthereumChain.Custom(node.url)) }

    /**
     * Runs the suspend request synchronously so each test reads a Result directly, and passes
     * every parameter as a string.
     */
    private fun request(method: String, vararg params: String) = runBlocking { provider.request(EthereumRpcRequest(method, params.toList())) }

    @AfterAll
    fun stop() {
        node.close()
        wallets.close()
    }

    @Test
    fun `reads go to the node of the chain switched to`() {
        // The values are those of a fresh node. The last assertion shows that a result also echoes
        // the method that was requested.
        assertEquals("0x539", request("eth_chainId").getOrThrow().data)
        assertEquals("0x0", request("eth_blockNumber").getOrThrow().data)
        assertEquals("0x3635c9adc5dea00000", request("eth_getBalance", funded, "latest").getOrThrow().data)
        assertEquals("eth_getBalance", request("eth_getBalance", funded, "latest").getOrThrow().method)
    }

    @Test
    fun `a node error, or a reply with no result, is a failed result`() {
        assertEquals("RPC error: The method eth_foo does not exist/is not available", request("eth_foo").exceptionOrNull()!!.message)
        val unknownTransaction = "0x" + "ab".repeat(32)
        // No transaction has this 32-byte hash, so the node returns no result, and the provider
        // turns that into a failure instead of an empty success.
        assertEquals("RPC response missing result", request("eth_getTransactionByHash", unknownTransaction).exceptionOrNull()!!.message)
    }
}
