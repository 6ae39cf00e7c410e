/*
 * Submits a signed Solana transaction with a JSON-RPC sendTransaction call and returns the
 * response's result string as a Kotlin Result. It builds the params array from the transaction and
 * any send options, checks network state, then posts through the shared Ktor client. Every HTTP,
 * decoding and other failure becomes an ApiResult error before conversion to Result. A response
 * that arrives over HTTP can still fail if its body carries an RPC error object or has no result.
 */
package io.lanvira.wallet.solana

import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.lanvira.logging.LanviraLogger
import io.lanvira.network.ApiResult
import io.lanvira.network.AuthType
import io.lanvira.network.HttpExceptions
import io.lanvira.network.KtorWrapper
import io.lanvira.network.LanviraHttpErrorResponse
import io.lanvira.network.isConfirmedDisconnected
import io.lanvira.network.toResult
import io.lanvira.wallet.EmbeddedWalletException
import kotlin.random.Random
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import me.tatarka.inject.annotations.Inject

@Inject
class RealSolanaRpcClient(
    private val ktorWrapper: KtorWrapper,
    private val lanviraLogger: LanviraLogger
) : SolanaRpcClient {
    override suspend fun sendTransaction(
        signedTransaction: String,
        cluster: SolanaCluster,
        rpcUrl: String?,
        sendOptions: SendOptions?
    ): Result<String> {
        lanviraLogger.internal("Handling Solana JSON-RPC request: sendTransaction")
        // A random Long becomes the JSON-RPC id; nothing below compares it with the id in the
        // response.
        val requestId = Random.nextLong().toString()
        // An explicit rpcUrl takes precedence; the cluster's URL is used only when rpcUrl is null.
        val targetUrl = rpcUrl ?: SolanaCluster.rpcUrl(cluster)
        val jsonArray =
            buildJsonArray {
                // The transaction goes first in params and the encoding is always declared as
                // base64, so the caller must pass base64 text.
                add(signedTransaction)
                add(
                    buildJsonObject {
                        put("encoding", "base64")
                        // Each option is added only when non-null, so a null sendOptions yields a
                        // config object holding only the encoding.
                        sendOptions?.skipPreflight?.let { put("skipPreflight", it) }
                        sendOptions?.preflightCommitment?.let { put("preflightCommitment", it) }
                        sendOptions?.maxRetries?.let { put("maxRetries", it) }
                        sendOptions?.minContextSlot?.let { put("minContextSlot", it) }
                    },
                )
            }

        val requestBody =
            SolanaRpcRequest(
                method = "sendTransaction",
                params = jsonArray,
                id = requestId,
                jsonrpc = "2.0"
            )

        lanviraLogger.debug("Request body: $requestBody")

        val result: ApiResult<SolanaRpcResponse> =
            if (ktorWrapper.networkStateManager.current.isConfirmedDisconnected()) {
                ApiResult.Error.NoNetworkError
            } else {
                val httpClient = ktorWrapper.ktorProvider.httpClient
                try {
                    val response =
                        httpClient.post {
                            url(targetUrl)
                            ktorWrapper.addAdditionalHeaders(this, AuthType.None)
                            setBody(requestBody)
                        }

                    // A body that fails to decode is captured here by runCatching, so it becomes
                    // GenericError rather than reaching the SerializationException catch below.
                    val body = runCatching { response.body<SolanaRpcResponse>() }
                    body.fold(
                        onSuccess = { ApiResult.Success(it) },
                        onFailure = {
                            ApiResult.Error.GenericError(
                                it,
                                "The was an issue decoding the network response."
                            )
                        }
                    )
                } catch (e: ClientRequestException) {
                    // The error body is decoded as best effort; if decoding fails, errorBody is
                    // null and the message falls back to the generic text.
                    val errorBody = runCatching { e.response.body<LanviraHttpErrorResponse?>() }.getOrNull()
                    ApiResult.Error.HttpError(
                        e.response.status.value,
                        errorBody,
                        e,
                        errorBody?.error ?: "Something went wrong"
                    )
                } catch (e: HttpExceptions) {
                    val errorBody = runCatching { e.response.body<LanviraHttpErrorResponse?>() }.getOrNull()
                    ApiResult.Error.HttpError(
                        e.response.status.value,
                        errorBody,
                        e,
                        errorBody?.error ?: "Something went wrong"
                    )
                } catch (e: SerializationException) {
                    ApiResult.Error.SerializationError(e, "Something went wrong while serializing the response")
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that coroutine cancellation is not swallowed by
                    // the broad Exception catch that follows.
                    throw e
                } catch (e: Exception) {
                    ApiResult.Error.GenericError(e, "Something went wrong")
                }
            }

        // Any ApiResult error returns early as a failure carrying the exception that toResult
        // produces.
        val rpcResponse = result.toResult().getOrElse { return Result.failure(it) }

        // An RPC-level error in an otherwise successful HTTP response still becomes a failure,
        // carrying the node's message.
        rpcResponse.error?.let { rpcError ->
            return Result.failure(
                EmbeddedWalletException("RPC error: ${rpcError.message}")
            )
        }

        // A response with neither error nor result also fails rather than returning an empty
        // value.
        val txHash = rpcResponse.result
            ?: return Result.failure(
                EmbeddedWalletException("RPC response missing result")
            )

        return Result.success(txHash)
    }
}
