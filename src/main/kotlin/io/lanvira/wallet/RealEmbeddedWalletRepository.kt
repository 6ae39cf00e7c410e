package io.lanvira.wallet

import io.ktor.client.request.setBody
import io.lanvira.logging.LanviraLogger
import io.lanvira.network.AuthType
import io.lanvira.network.KtorWrapper
import io.lanvira.network.toResult
import io.lanvira.wallet.ethereum.EthereumChain
import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.ethereum.EthereumRpcResponse
import io.lanvira.wallet.ethereum.RpcUrl
import io.lanvira.wallet.ethereum.RpcUrls
import io.lanvira.wallet.ethereum.chainInfo
import kotlinx.serialization.json.JsonPrimitive
import me.tatarka.inject.annotations.Inject

/**
 * Real implementation of EmbeddedWalletRepository.
 *
 * This implementation makes JSON-RPC calls over HTTP through the injected KtorWrapper.
 */
@Inject
class RealEmbeddedWalletRepository(
    private val ktorWrapper: KtorWrapper,
    private val lanviraLogger: LanviraLogger,
    private val lanviraAppId: String,
) : EmbeddedWalletRepository {

    /**
     * Handles a JSON-RPC request with the given chain.
     *
     * Builds a standard JSON-RPC 2.0 request, adds the additional headers,
     * and makes the HTTP call to the appropriate RPC endpoint.
     *
     * @param request The JSON-RPC request to make
     * @param chain The Ethereum chain to make the request on
     * @return Result containing the RPC response or an error
     */
    override suspend fun handleJsonRpc(request: EthereumRpcRequest, chain: EthereumChain): Result<EthereumRpcResponse> {
        lanviraLogger.internal("Handling JSON-RPC request: ${request.method}")

        // Get the RPC endpoint for the chain
        val endpointResult = getJsonRpcEndpoint(chain)
        // Endpoint failures return early, before any request body is built or network call is
        // made.
        val endpoint = endpointResult.getOrElse { return Result.failure(it) }

        // Build the JSON-RPC request body
        val rpcRequestData = JsonRpcRequest(
            method = request.method,
            params = request.params,
            id = "1",
            jsonrpc = "2.0",
        )

        // The full request body, including params, goes to the debug log.
        lanviraLogger.debug("Request body: $rpcRequestData")

        // POST the request to the endpoint without auth headers
        val response = ktorWrapper.postResult<RpcResponseData>(endpoint, AuthType.None) {
            // The body is the JsonRpcRequest built above with the fixed id "1", so every call
            // sends the same id and responses are not matched by id.
            setBody(rpcRequestData)
        }.toResult().getOrElse { return Result.failure(it) }

        // Check for RPC errors and return appropriate result
        return when {
            // An error field takes precedence: a response carrying both error and result is
            // reported as a failure, and only the error message is kept.
            response.error != null -> Result.failure(
                EmbeddedWalletException("RPC error: ${response.error.message}"),
            )
            // A null result with no error falls through to the missing-result failure, so a JSON
            // null result is never returned as success. A string result is its text; an object,
            // array, number or boolean is its JSON.
            response.result != null -> Result.success(
                EthereumRpcResponse(request.method, (response.result as? JsonPrimitive)?.takeIf { it.isString }?.content ?: response.result.toString()),
            )
            else -> Result.failure(
                EmbeddedWalletException("RPC response missing result"),
            )
        }
    }

    /**
     * Gets the appropriate JSON RPC endpoint for the given chain.
     *
     * For Custom chains, returns the provided RPC URL directly.
     * For supported Ethereum chains, picks the preferred endpoint from the chain's RPC URLs using the app ID.
     *
     * @param chain The Ethereum chain
     * @return Result containing the RPC endpoint URL or an error
     */
    private fun getJsonRpcEndpoint(chain: EthereumChain): Result<String> = when (chain) {
        is EthereumChain.Custom -> {
            lanviraLogger.debug("Using custom RPC URL: ${chain.rpcUrl}")
            // Custom chains bypass endpoint selection, so the app ID is never applied to their
            // URL.
            Result.success(chain.rpcUrl)
        }

        is EthereumChain.SupportedEthereumChain -> {
            val chainInfo = chain.chainInfo()
            // A null endpoint here (for example, no usable URL in rpcUrls) becomes a failure
            // rather than an exception.
            val endpoint = chainInfo.rpcUrls.getPreferredEndpointWithApiKeys(lanviraAppId)
            if (endpoint == null) {
                lanviraLogger.error("No RPC URL found for chain: ${chainInfo.name}")
                Result.failure(EmbeddedWalletException("No RPC URL found for chain: ${chainInfo.name}"))
            } else {
                lanviraLogger.internal("Selected RPC endpoint: $endpoint")
                Result.success(endpoint)
            }
        }
    }
}

/**
 * Extension function for [RpcUrls] to get the preferred endpoint URL.
 *
 * Attempts to get the first HTTP format URL from the following providers (in priority order):
 * 1. Lanvira
 * 2. Infura
 * 3. Blast
 * 4. Default
 *
 * Lanvira endpoints get the app ID as a query parameter; Infura and Blast endpoints get an API key
 * appended as a path segment.
 *
 * @param lanviraAppId The Lanvira App ID (appended to Lanvira endpoints)
 * @return An HTTP endpoint URL string, or null if no HTTP URL is available
 */
internal fun RpcUrls.getPreferredEndpointWithApiKeys(lanviraAppId: String): String? =
    lanvira?.http?.firstOrNull()?.let { lanviraUrl -> "$lanviraUrl/?lanviraAppId=$lanviraAppId" }
        ?: infura?.http?.firstOrNull()?.let { infuraUrl -> "$infuraUrl/YOUR_INFURA_API_KEY" }
        ?: blast?.http?.firstOrNull()?.let { blastUrl -> "$blastUrl/YOUR_BLAST_API_KEY" }
        ?: defaultHttp.http.firstOrNull()
