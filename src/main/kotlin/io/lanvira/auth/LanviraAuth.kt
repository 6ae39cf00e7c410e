package io.lanvira.auth

import io.lanvira.auth.internal.InternalAuthSession
import io.lanvira.auth.internal.InternalAuthState
import io.lanvira.auth.internal.InternalAuthStateRepository
import io.lanvira.wallet.EmbeddedWalletException
import me.tatarka.inject.annotations.Inject

/**
 * Gives the wallet code the signed-in user's session, or a failure when nobody is signed in.
 */
@Inject
class LanviraAuth(
    private val internalAuthStateRepository: InternalAuthStateRepository,
) {
    /**
     * block runs only with a session; with none, the failure is returned and block never runs.
     */
    suspend fun <T> ensureAuthenticated(block: suspend (InternalAuthSession) -> Result<T>): Result<T> =
        refreshSessionIfNeeded().fold(onSuccess = { block(it) }, onFailure = { Result.failure(it) })

    /**
     * The session is kept current by the sign-in service that sets the auth state, so this reads
     * it as it stands.
     */
    suspend fun refreshSessionIfNeeded(): Result<InternalAuthSession> =
        when (val authState = internalAuthStateRepository.getInternalAuthState().value) {
            is InternalAuthState.Authenticated -> Result.success(authState.session)
            // The when is exhaustive over the sealed interface, so a new state must be handled
            // here before this compiles.
            InternalAuthState.Unauthenticated -> Result.failure(EmbeddedWalletException("User is not authenticated."))
        }
}
