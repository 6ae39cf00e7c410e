/*
 * Sends the library's HTTP requests through the shared client and turns each outcome into an
 * ApiResult. Both postResult overloads add the app-id header, plus a bearer token when asked, and
 * then run the call inside apiResult. apiResult first checks the reported network state, then
 * decodes the body as the requested type, and sorts any thrown exception into an error kind with a
 * message for the caller.
 */
package io.lanvira.network

import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.serialization.ContentConvertException
import io.lanvira.di.KmpAppScope
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.SerializationException
import me.tatarka.inject.annotations.Inject

/**
 * Sends the library's requests and turns each outcome into an [ApiResult].
 */
@KmpAppScope
@Inject
class KtorWrapper(
    val ktorProvider: KtorProvider,
    val networkStateManager: NetworkStateManager,
    private val appId: String,
) {
    /**
     * Every request names the app; an authorized one also carries the user's access token.
     */
    fun addAdditionalHeaders(builder: HttpRequestBuilder, authType: AuthType) {
        builder.header("lanvira-app-id", appId)
        if (authType is AuthType.Authorization) builder.bearerAuth(authType.token)
    }

    /**
     * The URL is relative to the base URL set by the client's defaultRequest; the caller's block
     * runs last, so it can add a body or more headers.
     */
    suspend inline fun <reified T> postResult(
        url: String,
        authType: AuthType,
        crossinline block: HttpRequestBuilder.() -> Unit,
    ): ApiResult<T> =
        apiResult {
            ktorProvider.httpClient.post(url) {
                addAdditionalHeaders(this, authType)
                block()
            }
        }

    /**
     * Posts to a typed resource of the Resources plugin; ContentNegotiation encodes the body as
     * JSON using the client's Json settings.
     */
    suspend inline fun <reified R : Any, reified B, reified T> postResult(
        resource: R,
        body: B,
        authType: AuthType,
        crossinline block: HttpRequestBuilder.() -> Unit = {},
    ): ApiResult<T> =
        apiResult {
            ktorProvider.httpClient.post(resource) {
                addAdditionalHeaders(this, authType)
                setBody(body)
                block()
            }
        }

    /**
     * Runs the request unless the network is known to be down, and decodes the body as [T]; an
     * error status keeps the message the API sent with it.
     */
    suspend inline fun <reified T> apiResult(request: () -> HttpResponse): ApiResult<T> {
        // Checked before the request lambda runs, so no request is sent while the platform reports
        // Disconnected.
        if (networkStateManager.current.isConfirmedDisconnected()) return ApiResult.Error.NoNetworkError
        return try {
            ApiResult.Success(request().body<T>())
        } catch (e: HttpExceptions) {
            // The error body is optional: if it is not the expected JSON, the read failure is
            // dropped, and a 500 with a plain-text body, for example, gives HttpError(500, null,
            // e, "Something went wrong").
            val errorBody = runCatching { e.response.body<LanviraHttpErrorResponse?>() }.getOrNull()
            ApiResult.Error.HttpError(e.response.status.value, errorBody, e, errorBody?.error ?: "Something went wrong")
        } catch (e: ContentConvertException) {
            ApiResult.Error.SerializationError(e, "Something went wrong while serializing the response")
        } catch (e: SerializationException) {
            ApiResult.Error.SerializationError(e, "Something went wrong while serializing the response")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResult.Error.GenericError(e, "Something went wrong: ${e.message}")
        }
    }
}
