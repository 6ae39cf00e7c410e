package io.lanvira.network

/**
 * Which Lanvira API the library talks to.
 */
sealed interface LanviraEnvironment {
    /**
     * Uses the fixed production base URL in baseUrl.
     */
    data object Production : LanviraEnvironment

    /** An API at another address, such as a local server. */
    data class Custom(val apiUrl: String) : LanviraEnvironment
}

/**
 * The API's base URL, always ending with "/" so that paths can be appended to it.
 */
fun baseUrl(environment: LanviraEnvironment): String =
    when (environment) {
        LanviraEnvironment.Production -> "https://api.lanvira.systems/v1/"
        is LanviraEnvironment.Custom -> environment.apiUrl.trimEnd('/') + "/"
    }
