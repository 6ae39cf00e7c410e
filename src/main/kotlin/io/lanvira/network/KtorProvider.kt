package io.lanvira.network

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.resources.Resources
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import io.lanvira.di.KmpAppScope
import kotlinx.serialization.json.Json
import me.tatarka.inject.annotations.Inject

/**
 * The library's one HTTP client: JSON bodies, resource paths relative to the environment's base
 * URL, and an [HttpExceptions] for every status that is not a success.
 */
@KmpAppScope
@Inject
class KtorProvider(environment: LanviraEnvironment) {
    val httpClient: HttpClient =
        HttpClient(CIO) {
            // ignoreUnknownKeys, so fields the API adds do not break decoding.
            install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
            install(Resources)
            defaultRequest {
                // The base URL ends with "/", so a relative path like "apps/x" is appended rather
                // than replacing the last segment.
                url(baseUrl(environment))
                // Sets a JSON content type on every request by default.
                contentType(ContentType.Application.Json)
            }
            // Every non-2xx response throws HttpExceptions, which apiResult turns into an
            // HttpError.
            HttpResponseValidator {
                validateResponse { response ->
                    if (!response.status.isSuccess()) throw HttpExceptions(response)
                }
            }
        }
}
