package io.lanvira.wallet

import io.lanvira.network.LanviraEnvironment
import io.lanvira.stubs.LanviraApiStandIn
import io.lanvira.stubs.SignInStandIn
import io.lanvira.stubs.StandInUser
import io.lanvira.stubs.WalletIFrameStandIn
import io.lanvira.stubs.walletDetails

const val TEST_APP_ID = "test-app"

/**
 * The library as an app starts it, against the stand-ins: Lanvira's API server, the wallet iframe
 * of one device (sending transactions to [ethereumNodeUrl], if given), and sign-in for one user.
 */
internal class TestWallets(
    val api: LanviraApiStandIn = LanviraApiStandIn(TEST_APP_ID),
    val user: StandInUser = api.newUser(),
    private val ownsApi: Boolean = true,
    apiUrl: String = api.url,
    ethereumNodeUrl: String? = null,
) : AutoCloseable {
    /**
     * The iframe is built before the component, because the component is created with it.
     */
    val iframe = WalletIFrameStandIn(api, ethereumNodeUrl)
    val component = LanviraWalletComponent::class.create(TEST_APP_ID, LanviraEnvironment.Custom(apiUrl), iframe)
    val manager = component.embeddedWalletManager
    private val signInService = SignInStandIn(component.internalAuthStateRepository)

    fun signIn() = signInService.signIn(user)

    fun signOut() = signInService.signOut()

    fun details(address: String): EmbeddedWalletDetails = user.walletDetails(address)

    /** Another device of the same user, with its own iframe and library. */
    fun newDevice(apiUrl: String = api.url) = TestWallets(api, user, ownsApi = false, apiUrl = apiUrl)

    override fun close() {
        if (ownsApi) api.close()
    }
}

/** Waits up to five seconds for something the library does in the background. */
fun eventually(condition: () -> Boolean) {
    // Polling every 20 ms against a 5000 ms deadline gives about 250 checks, and then check throws
    // IllegalStateException.
    val deadline = System.currentTimeMillis() + 5_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Timed out waiting" }
        Thread.sleep(20)
    }
}
