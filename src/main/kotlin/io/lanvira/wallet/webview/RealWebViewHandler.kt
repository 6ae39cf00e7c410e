/*
 * Carries the on-device stack's wallet calls to the iframe as JSON messages and turns the replies
 * into IFrameResponse values. Each public method builds one of the private request-data classes
 * and calls send. send registers a CompletableDeferred under a fresh UUID in pendingReplies, posts
 * the message, and suspends until the listener set in init completes that deferred with the reply
 * carrying the same id. The map is the only state shared between the listener and the callers, and
 * a ConcurrentHashMap lets several calls wait at once.
 */
package io.lanvira.wallet.webview

import io.lanvira.di.KmpAppScope
import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.EmbeddedWalletException
import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.rpc.EthereumRpcRequestBody
import io.lanvira.wallet.rpc.RpcRequestInfo
import io.lanvira.wallet.rpc.SolanaRpcRequestBody
import io.lanvira.wallet.rpc.SolanaSignMessageParams
import io.lanvira.wallet.solana.SolanaSignMessageResponse
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.encoding.Base64
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import me.tatarka.inject.annotations.Inject

/**
 * existingWalletAddress holds the user's wallet on the other chain, the Solana one when making an
 * Ethereum wallet and the reverse, or null.
 */
@Serializable
private data class CreateWalletRequestData(val accessToken: String, val existingWalletAddress: String?)

/**
 * Names the entropy to derive from by its id and verifier, together with the HD index the new
 * wallet gets.
 */
@Serializable
private data class CreateAdditionalWalletRequestData(
    val accessToken: String,
    val chainType: String,
    val entropyId: String,
    val entropyIdVerifier: String,
    val hdWalletIndex: Int,
)

@Serializable
private data class WalletRequestData(val accessToken: String, val wallet: EmbeddedWalletDetails)

/**
 * request is typed as RpcRequestInfo, so both the Solana and the Ethereum request bodies travel in
 * this one class.
 */
@Serializable
private data class RpcRequestData(val accessToken: String, val wallet: EmbeddedWalletDetails, val request: RpcRequestInfo)

/** [message] is Base64. */
@Serializable
private data class UserSignRequestData(val accessToken: String, val message: String)

@Serializable
private data class DelegateWalletsRequestData(
    val accessToken: String,
    val rootWallet: EmbeddedWalletDetails,
    val delegatedWallets: List<EmbeddedWalletDetails>,
)

/**
 * Talks to the wallet iframe through the WebView's [WalletIFrameChannel]: each call posts a
 * [LanviraIFrameRequest] with a new id and waits for the iframe's reply with that id, a success
 * response of the call's event or a [LanviraIFrameErrorResponse].
 */
@KmpAppScope
@Inject
internal class RealWebViewHandler(
    private val channel: WalletIFrameChannel,
) : WebViewHandler {
    /**
     * ignoreUnknownKeys lets a response class decode a reply that carries more fields than it
     * declares.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Keyed by request id: send adds an entry before posting, and the listener removes it on the
     * matching reply, so each reply completes at most one waiter and a second reply with the same
     * id finds nothing.
     */
    private val pendingReplies = ConcurrentHashMap<String, CompletableDeferred<JsonObject>>()

    init {
        // Registered once at construction; because the class is KmpAppScope, the component has a
        // single listener.
        channel.setMessageListener { message ->
            // Messages that answer no request, such as the ready event, are dropped.
            val reply = json.parseToJsonElement(message).jsonObject
            // remove returns null for an id that is unknown or already answered, so such a reply
            // completes nothing.
            reply["id"]?.jsonPrimitive?.content?.let { pendingReplies.remove(it)?.complete(reply) }
        }
    }

    private suspend fun <D, R> send(
        event: LanviraEventType,
        data: D,
        dataSerializer: KSerializer<D>,
        responseSerializer: KSerializer<R>,
    ): IFrameResponse<R> {
        // A random UUID per call keeps the replies of concurrent calls apart.
        val id = UUID.randomUUID().toString()
        val reply = CompletableDeferred<JsonObject>()
        // Registered before posting, so a reply that arrives before await starts is still caught.
        pendingReplies[id] = reply
        // The request's serializer is built from dataSerializer because D is generic and has no
        // serializer of its own at this point.
        channel.postMessage(json.encodeToString(LanviraIFrameRequest.serializer(dataSerializer), LanviraIFrameRequest(id, event, data)))
        val response = reply.await()
        // Any reply with a top-level "error" key counts as a failure, whatever else it holds; only
        // its type and message are kept.
        if ("error" in response) {
            val error = json.decodeFromJsonElement(LanviraIFrameErrorResponse.serializer(), response).error
            return IFrameResponse.Error(error.type, error.message)
        }
        // The whole reply object is decoded, and the response class picks the fields it declares.
        return IFrameResponse.Success(json.decodeFromJsonElement(responseSerializer, response))
    }

    /**
     * The Solana address goes into existingWalletAddress, so the iframe sees the user's wallet on
     * the other chain.
     */
    override suspend fun createEthereumWallet(accessToken: String, existingSolanaWalletAddress: String?) =
        send(
            LanviraEventType.CreateEthereumWallet,
            CreateWalletRequestData(accessToken, existingSolanaWalletAddress),
            CreateWalletRequestData.serializer(),
            LanviraIFrameSuccessResponse.CreateEthereumWalletResponse.serializer(),
        )

    override suspend fun createAdditionalWallet(
        accessToken: String,
        chainType: String,
        entropyId: String,
        entropyIdVerifier: String,
        hdWalletIndex: Int,
    ) = send(
        LanviraEventType.CreateAdditional,
        CreateAdditionalWalletRequestData(accessToken, chainType, entropyId, entropyIdVerifier, hdWalletIndex),
        CreateAdditionalWalletRequestData.serializer(),
        LanviraIFrameSuccessResponse.CreateAdditionalWalletResponse.serializer(),
    )

    override suspend fun createSolanaWallet(accessToken: String, existingEthereumWalletAddress: String?) =
        send(
            LanviraEventType.CreateSolanaWallet,
            CreateWalletRequestData(accessToken, existingEthereumWalletAddress),
            CreateWalletRequestData.serializer(),
            LanviraIFrameSuccessResponse.CreateSolanaWalletResponse.serializer(),
        )

    /**
     * Connect and recover send the same request data and differ only in event and response type.
     */
    override suspend fun connectWallet(accessToken: String, embeddedWalletDetails: EmbeddedWalletDetails) =
        send(
            LanviraEventType.Connect,
            WalletRequestData(accessToken, embeddedWalletDetails),
            WalletRequestData.serializer(),
            LanviraIFrameSuccessResponse.ConnectWalletResponse.serializer(),
        )

    override suspend fun recoverWallet(accessToken: String, embeddedWalletDetails: EmbeddedWalletDetails) =
        send(
            LanviraEventType.Recover,
            WalletRequestData(accessToken, embeddedWalletDetails),
            WalletRequestData.serializer(),
            LanviraIFrameSuccessResponse.RecoverWalletResponse.serializer(),
        )

    /**
     * Unlike the other methods, this returns a Result: the signature is taken from
     * data.response.data of the rpc reply, and an iframe error becomes an EmbeddedWalletException
     * carrying its message.
     */
    override suspend fun solanaSignMessageRpc(
        accessToken: String,
        embeddedWalletDetails: EmbeddedWalletDetails,
        message: ByteArray,
    ): Result<SolanaSignMessageResponse> {
        // The message bytes are sent as standard padded Base64; for example, the 5 bytes of
        // "hello" become the 8 characters "aGVsbG8=".
        val request = SolanaRpcRequestBody.SignMessageRequest("signMessage", SolanaSignMessageParams(Base64.encode(message)))
        return when (
            val response =
                send(
                    LanviraEventType.Rpc,
                    RpcRequestData(accessToken, embeddedWalletDetails, request),
                    RpcRequestData.serializer(),
                    LanviraIFrameSuccessResponse.WalletRpcResponse.serializer(SolanaSignMessageResponse.serializer()),
                )
        ) {
            is IFrameResponse.Success -> Result.success(response.value.data.response.data)
            is IFrameResponse.Error -> Result.failure(EmbeddedWalletException(response.message))
        }
    }

    /**
     * The method name and params are copied into EthereumRpcRequestBody, and the result inside the
     * reply is decoded with String's serializer; the raw IFrameResponse is returned.
     */
    override suspend fun ethereumRpc(
        accessToken: String,
        embeddedWalletDetails: EmbeddedWalletDetails,
        request: EthereumRpcRequest,
    ) = send(
        LanviraEventType.Rpc,
        RpcRequestData(accessToken, embeddedWalletDetails, EthereumRpcRequestBody(request.method, request.params)),
        RpcRequestData.serializer(),
        LanviraIFrameSuccessResponse.WalletRpcResponse.serializer(String.serializer()),
    )

    /**
     * The message travels as Base64 in the request, like the Solana message above.
     */
    override suspend fun signWithUserSigner(accessToken: String, message: ByteArray) =
        send(
            LanviraEventType.UserSign,
            UserSignRequestData(accessToken, Base64.encode(message)),
            UserSignRequestData.serializer(),
            LanviraIFrameSuccessResponse.UserSignerSignResponse.serializer(),
        )

    /**
     * Sends the root wallet with the list of wallets to delegate in one request and returns the
     * iframe's reply unchanged.
     */
    override suspend fun delegateWallets(
        accessToken: String,
        rootWallet: EmbeddedWalletDetails,
        delegatedWallets: List<EmbeddedWalletDetails>,
    ) = send(
        LanviraEventType.Delegate,
        DelegateWalletsRequestData(accessToken, rootWallet, delegatedWallets),
        DelegateWalletsRequestData.serializer(),
        LanviraIFrameSuccessResponse.DelegateWalletsResponse.serializer(),
    )
}
