package io.lanvira.wallet.ondevice

import io.lanvira.wallet.TestWallets
import io.lanvira.wallet.eventually
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class WalletConnectionTest {
    @Test
    fun `after sign-in the primary wallet is connected in the background, and sign-out drops the connection`() = runBlocking {
        TestWallets().use { first ->
            first.signIn()
            first.manager.createEthereumWallet(false).getOrThrow()
            first.newDevice().use { device ->
                fun connects() = device.iframe.receivedEvents.count { it == "lanvira:wallets:connect" }
                device.manager.connectWalletIfNeeded()
                // Gives a background connect time to happen; none must while signed out.
                Thread.sleep(200)
                assertEquals(0, connects())

                // The new device has no key yet: the background connect recovers it, then connects.
                device.signIn()
                eventually { connects() == 2 && "lanvira:wallets:recover" in device.iframe.receivedEvents }
                device.manager.connectWalletIfNeeded()
                Thread.sleep(200)
                // Calling again while connected sends no further connect event.
                assertEquals(2, connects())

                // The auth state keeps only its latest value: give the sign-out time to be seen.
                device.signOut()
                Thread.sleep(1_000)
                device.manager.connectWalletIfNeeded()
                device.signIn()
                // Exactly one more connect after signing in again shows the sign-out dropped the
                // earlier connection.
                eventually { connects() == 3 }
            }
        }
    }
}
