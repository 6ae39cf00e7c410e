package io.lanvira.appconfig

import io.ktor.client.request.get
import io.lanvira.network.AuthType
import io.lanvira.network.KtorWrapper
import io.lanvira.network.toResult
import me.tatarka.inject.annotations.Inject

/**
 * Loads the app config from the Lanvira API on each call, so a changed config takes effect at once.
 */
@Inject
class AppConfigRepository(
    private val ktorWrapper: KtorWrapper,
    private val appId: String,
) {
    suspend fun loadAppConfig(): Result<AppConfig> =
        ktorWrapper.apiResult<AppConfig> {
            // A relative path, appended to the base URL, which always ends with "/".
            ktorWrapper.ktorProvider.httpClient.get("apps/$appId") {
                // AuthType.None: only the app id header is sent, no access token.
                ktorWrapper.addAdditionalHeaders(this, AuthType.None)
            }
        }.toResult()
}
