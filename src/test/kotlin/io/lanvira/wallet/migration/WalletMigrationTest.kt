/*
 * Tests migrateIfNeeded, which delegates a signed-in user's on-device wallets to the TEE stack
 * when the app's embeddedWalletMode is UserControlledServerWalletsOnly. Each test sets up the API
 * server through TestWallets: it creates or imports wallets in one mode, switches the mode, then
 * signs in again before migrating. The result is Success, NotRequired, Failure or PartialFailure,
 * and a failure message counts the wallets migrated and the wallets that failed.
 */
package io.lanvira.wallet.migration

import io.lanvira.appconfig.EmbeddedWalletMode
import io.lanvira.wallet.EmbeddedWalletException
import io.lanvira.wallet.TestWallets
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WalletMigrationTest {
    private fun TestWallets.migrate() = runBlocking { component.walletMigration.migrateIfNeeded() }

    @Test
    fun `on-device wallets, embedded and imported, are delegated to the TEE stack`() = runBlocking {
        TestWallets().use { wallets ->
            wallets.signIn()
            wallets.manager.createEthereumWallet(false).getOrThrow()
            wallets.signIn()
            wallets.manager.createSolanaWallet(false).getOrThrow()
            wallets.iframe.importWallet(wallets.user)
            // The mode is switched only after the wallets exist, so they are created on the device
            // and are left for migration to delegate.
            wallets.api.embeddedWalletMode = EmbeddedWalletMode.UserControlledServerWalletsOnly
            wallets.signIn()

            assertEquals(WalletMigrationResult.Success, wallets.migrate())
            // Every linked account, including the imported one, ends up with recovery method
            // lanvira-v2 and a wallet id, which is the pair that selects the TEE stack.
            assertTrue(wallets.user.linkedAccounts.all { it.recoveryMethod == "lanvira-v2" && it.walletId != null })
            wallets.signIn()
            // A second run finds no on-device wallet left, so it reports NotRequired instead of
            // migrating again.
            assertEquals(WalletMigrationResult.NotRequired, wallets.migrate())
        }
    }

    @Test
    fun `nothing is migrated when signed out or when the app is not set for the TEE stack`() = runBlocking {
        TestWallets().use { wallets ->
            assertEquals(WalletMigrationResult.NotRequired, wallets.migrate())
            wallets.signIn()
            assertEquals(WalletMigrationResult.NotRequired, wallets.migrate())
            wallets.manager.createEthereumWallet(false).getOrThrow()
            wallets.signIn()
            assertEquals(WalletMigrationResult.NotRequired, wallets.migrate())
            assertTrue(wallets.user.linkedAccounts.single().walletId == null)
        }
    }

    @Test
    fun `a failed delegation gives Failure, or PartialFailure beside one that succeeds`() = runBlocking {
        TestWallets().use { wallets ->
            wallets.api.embeddedWalletMode = EmbeddedWalletMode.UserControlledServerWalletsOnly
            // An imported wallet kept on another device only, with no backup, cannot be delegated from here.
            wallets.newDevice().iframe.importWallet(wallets.user, backedUp = false)
            wallets.signIn()
            // The only wallet fails, so the result is Failure and not PartialFailure, with zero
            // migrated.
            val failure = wallets.migrate() as WalletMigrationResult.Failure
            assertEquals("0 wallet(s) migrated to TEE, 1 failed", failure.error.message)

            // The mode goes to legacy just long enough to create a wallet on this device, which
            // can be delegated beside the one that cannot.
            wallets.api.embeddedWalletMode = EmbeddedWalletMode.LegacyEmbeddedWalletsOnly
            wallets.manager.createEthereumWallet(false).getOrThrow()
            wallets.api.embeddedWalletMode = EmbeddedWalletMode.UserControlledServerWalletsOnly
            wallets.signIn()
            val partial = wallets.migrate() as WalletMigrationResult.PartialFailure
            // PartialFailure still carries an EmbeddedWalletException, whose message counts both
            // the success and the failure.
            assertTrue(partial.error is EmbeddedWalletException)
            assertEquals("1 wallet(s) migrated to TEE, 1 failed", partial.error.message)
        }
    }
}
