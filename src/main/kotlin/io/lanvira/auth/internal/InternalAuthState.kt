/*
 * Holds the sign-in state as a StateFlow that starts Unauthenticated. Sign-in replaces it with an
 * Authenticated value that carries the access token and the user with their linked accounts, and
 * readers such as LanviraAuth take the current value.
 */
package io.lanvira.auth.internal

import io.lanvira.di.KmpAppScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import me.tatarka.inject.annotations.Inject

sealed interface InternalAuthState {
    data class Authenticated(val session: InternalAuthSession) : InternalAuthState

    data object Unauthenticated : InternalAuthState
}

data class InternalAuthSession(
    val accessToken: String,
    val user: InternalUser,
)

data class InternalUser(
    val id: String,
    val linkedAccounts: List<InternalLinkedAccount>,
)

/**
 * The user's auth state; sign-in and sign-out set it, and the wallet code follows it.
 */
@KmpAppScope
@Inject
class InternalAuthStateRepository {
    /**
     * There is one flow per component because the class is KmpAppScope; each set replaces the
     * previous state, and collectors see only the latest value.
     */
    private val internalAuthState = MutableStateFlow<InternalAuthState>(InternalAuthState.Unauthenticated)

    fun getInternalAuthState(): StateFlow<InternalAuthState> = internalAuthState

    fun setInternalAuthState(state: InternalAuthState) {
        internalAuthState.value = state
    }
}
