package io.lanvira.network

/**
 * How a request authenticates: not at all, or with the user's access token as a bearer token.
 */
sealed interface AuthType {
    data object None : AuthType

    /**
     * KtorWrapper sends the token as an Authorization bearer header.
     */
    data class Authorization(val token: String) : AuthType
}
