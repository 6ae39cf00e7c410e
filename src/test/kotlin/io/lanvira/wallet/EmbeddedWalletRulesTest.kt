/*
 * Checks two rules that need no server: how a wallet's recovery method and id choose its
 * lanviraStack, and which of a chain's RPC URLs getPreferredEndpointWithApiKeys returns for an app
 * id. The details helper changes only the recovery method and the id, so each assertion tests one
 * case.
 */
package io.lanvira.wallet

import io.lanvira.wallet.ethereum.EthereumChain
import io.lanvira.wallet.ethereum.RpcUrl
import io.lanvira.wallet.ethereum.RpcUrls
import io.lanvira.wallet.ethereum.chainInfo
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class EmbeddedWalletRulesTest {
    private fun details(recoveryMethod: String?, id: String?) =
        EmbeddedWalletDetails(id, "0xabc", null, recoveryMethod, 0, "ethereum", EmbeddedWalletDetails.EntropyWalletDetails("0xabc", "0xabc", "v"))

    @Test
    fun `only a lanvira-v2 wallet with an id is on the TEE stack`() {
        // Only the exact lowercase "lanvira-v2" together with a non-null id gives TEE. The
        // mixed-case spelling still gives OnDevice, so the match is case-sensitive, and a missing
        // id or a missing method also gives OnDevice.
        assertEquals(LanviraStack.TEE, details("lanvira-v2", "wallet-1").lanviraStack)
        assertEquals(LanviraStack.OnDevice, details("lanvira-v2", null).lanviraStack)
        assertEquals(LanviraStack.OnDevice, details("Lanvira-V2", "wallet-1").lanviraStack)
        assertEquals(LanviraStack.OnDevice, details(null, "wallet-1").lanviraStack)
    }

    @Test
    fun `the RPC endpoint is lanvira, then infura, then blast, then default`() {
        assertEquals("https://sepolia.rpc.lanvira.systems/?lanviraAppId=app-1", EthereumChain.Sepolia.chainInfo().rpcUrls.getPreferredEndpointWithApiKeys("app-1"))
        assertEquals("https://goerli.infura.io/v3/YOUR_INFURA_API_KEY", EthereumChain.Goerli.chainInfo().rpcUrls.getPreferredEndpointWithApiKeys("app-1"))
        // Only http, defaultHttp and blast are set here. The expected value shows that a key
        // segment is added after the blast URL, following a slash.
        val withBlast = RpcUrls(http = RpcUrl(listOf("https://public")), defaultHttp = RpcUrl(listOf("https://default")), blast = RpcUrl(listOf("https://blast")))
        assertEquals("https://blast/YOUR_BLAST_API_KEY", withBlast.getPreferredEndpointWithApiKeys("app-1"))
        assertEquals("https://api.avax.network/ext/bc/C/rpc", EthereumChain.Avalanche.chainInfo().rpcUrls.getPreferredEndpointWithApiKeys("app-1"))
    }
}
