package io.lanvira.network

import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.Serializable

/**
 * The outcome of one API call: the decoded value, or the kind of failure with a message for the
 * caller.
 */
sealed interface ApiResult<out T> {
    /**
     * Holds the body decoded as T.
     */
    data class Success<T>(val value: T) : ApiResult<T>

    /**
     * Error is an ApiResult<Nothing>, so with out T it fits any ApiResult<T>.
     */
    sealed interface Error : ApiResult<Nothing> {
        val message: String

        /**
         * Carries no exception, so its Result failure has no cause.
         */
        data object NoNetworkError : Error {
            override val message: String = "No network connection"
        }

        /**
         * code is the HTTP status. body is null when the error body could not be decoded. message
         * is the body's error, or a fixed text.
         */
        data class HttpError(
            val code: Int,
            val body: LanviraHttpErrorResponse?,
            val exception: Throwable,
            override val message: String,
        ) : Error

        /**
         * The response arrived but its body did not decode as the expected type.
         */
        data class SerializationError(val exception: Throwable, override val message: String) : Error

        /**
         * Any other exception, with its message added to the text.
         */
        data class GenericError(val exception: Throwable, override val message: String) : Error
    }
}

/**
 * A failure keeps the error's message, and the exception behind it as the cause.
 */
fun <T> ApiResult<T>.toResult(): Result<T> =
    when (this) {
        is ApiResult.Success -> Result.success(value)
        is ApiResult.Error.NoNetworkError -> Result.failure(Exception(message))
        is ApiResult.Error.HttpError -> Result.failure(Exception(message, exception))
        is ApiResult.Error.SerializationError -> Result.failure(Exception(message, exception))
        is ApiResult.Error.GenericError -> Result.failure(Exception(message, exception))
    }

/**
 * The body the Lanvira API sends with an error status.
 */
@Serializable
data class LanviraHttpErrorResponse(val error: String)

/**
 * Thrown for a response whose status is not a success, so its body can still be read.
 */
class HttpExceptions(val response: HttpResponse) : Exception("HTTP error ${response.status}")
