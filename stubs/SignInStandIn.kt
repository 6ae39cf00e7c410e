// Stand-in for Lanvira's sign-in service (a sign-in service is not rebuilt here): it signs a user in
// by putting an authenticated session, with the wallets the API server stand-in holds for the user,
// into the library's auth state, and signs the user out again. Not part of the library.
package io.lanvira.stubs

import io.lanvira.auth.internal.InternalAuthSession
import io.lanvira.auth.internal.InternalAuthState
import io.lanvira.auth.internal.InternalAuthStateRepository
import io.lanvira.auth.internal.InternalUser

class SignInStandIn(private val authState: InternalAuthStateRepository) {
    fun signIn(user: StandInUser) =
        authState.setInternalAuthState(
            InternalAuthState.Authenticated(InternalAuthSession(user.accessToken, InternalUser(user.id, user.linkedAccounts.toList()))),
        )

    fun signOut() = authState.setInternalAuthState(InternalAuthState.Unauthenticated)
}
