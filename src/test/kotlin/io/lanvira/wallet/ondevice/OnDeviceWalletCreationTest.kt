/*
 * Tests creating on-device wallets through the embedded wallet manager. The iframe returns the new
 * address, which is recorded as one of the user's linked accounts with an HD index. Ethereum and
 * Solana wallets are counted apart: each chain's primary wallet gets index 0 and each additional
 * wallet the next index. Once a wallet of a chain exists, creating another of that chain needs
 * allowAdditional set to true.
 */
package io.lanvira.wallet.ondevice

import io.lanvira.wallet.ChainType
import io.lanvira.wallet.TestWallets
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class OnDeviceWalletCreationTest {
    /**
     * single throws unless exactly one linked account has the address.
     */
    private fun TestWallets.wallet(address: String) = user.linkedAccounts.single { it.address == address }

    @Test
    fun `a user with no wallet gets a new Ethereum address from the iframe`() = runBlocking {
        TestWallets().use { wallets ->
            wallets.signIn()
            val address = wallets.manager.createEthereumWallet(allowAdditional = false).getOrThrow()
            assertTrue(address.matches(Regex("0x[0-9a-fA-F]{40}")))
            // The first wallet of a user takes HD index 0.
            assertEquals(0, wallets.wallet(address).hdWalletIndex)
        }
    }

    @Test
    fun `an additional Ethereum wallet needs allowAdditional and takes the next HD index`() = runBlocking {
        TestWallets().use { wallets ->
            wallets.signIn()
            val primary = wallets.manager.createEthereumWallet(false).getOrThrow()
            wallets.signIn()
            // A wallet already exists, so a second create without allowAdditional fails with this
            // message.
            val refused = wallets.manager.createEthereumWallet(false).exceptionOrNull()!!
            assertEquals("User already has an embedded wallet. To create an additional wallet, set allowAdditional to true.", refused.message)

            // No signIn is needed after the refused create, since the refusal added no wallet.
            val second = wallets.manager.createEthereumWallet(true).getOrThrow()
            wallets.signIn()
            val third = wallets.manager.createEthereumWallet(true).getOrThrow()
            assertEquals(listOf(primary, second, third), wallets.user.linkedAccounts.map { it.address })
            // The linked accounts keep creation order, and the indexes run 0, 1, 2 in that order.
            assertEquals(listOf(0, 1, 2), wallets.user.linkedAccounts.map { it.hdWalletIndex })
        }
    }

    @Test
    fun `Solana wallets are made the same way, counted apart from Ethereum ones`() = runBlocking {
        TestWallets().use { wallets ->
            wallets.signIn()
            wallets.manager.createEthereumWallet(false).getOrThrow()
            wallets.signIn()
            val solana = wallets.manager.createSolanaWallet(false).getOrThrow()
            wallets.signIn()
            // Solana now has its own primary wallet, so another one without allowAdditional fails
            // even though only one Solana wallet exists.
            assertTrue(wallets.manager.createSolanaWallet(false).isFailure)
            val additional = wallets.manager.createSolanaWallet(true).getOrThrow()
            assertEquals(ChainType.Solana, wallets.wallet(solana).chainType)
            assertEquals(0, wallets.wallet(solana).hdWalletIndex)
            // The Solana wallets are indexed 0 and 1 although an Ethereum wallet already holds
            // index 0.
            assertEquals(1, wallets.wallet(additional).hdWalletIndex)
        }
    }

    @Test
    fun `creating a wallet when signed out fails`() = runBlocking {
        TestWallets().use { wallets ->
            assertEquals("User is not authenticated.", wallets.manager.createEthereumWallet(false).exceptionOrNull()!!.message)
        }
    }
}
