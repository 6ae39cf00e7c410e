// Stand-in for Lanvira's sign-in service (a sign-in service is not rebuilt here): it signs a user in
// by putting an authenticated session, with the wallets the API server stand-in holds for the user,
// into the library's auth state, and signs the user out again. Not part of the library.
package io.lanvira.stubs

import io.lanvira.auth.internal.InternalAuthSession
import io.lanvira.auth.internal.InternalAuthState
import io.lanvira.auth.internal.InternalAuthStateRepository
import io.lanvira.auth.internal.InternalUser
import io.lanvira.auth.internal.primaryWalletForEntropyInfo
import io.lanvira.auth.internal.toEmbeddedWalletDetails
import io.lanvira.wallet.EmbeddedWalletDetails

class SignInStandIn(private val authState: InternalAuthStateRepository) {
    fun signIn(user: StandInUser) =
        authState.setInternalAuthState(
            InternalAuthState.Authenticated(InternalAuthSession(user.accessToken, InternalUser(user.id, user.linkedAccounts.toList()))),
        )

    fun signOut() = authState.setInternalAuthState(InternalAuthState.Unauthenticated)
}

/** The details of the user's wallet at [address], as an app reads them from the user's session. */
fun StandInUser.walletDetails(address: String): EmbeddedWalletDetails {
    val account = linkedAccounts.first { it.address == address }
    return account.toEmbeddedWalletDetails(if (account.imported) account else linkedAccounts.primaryWalletForEntropyInfo()!!)
}
