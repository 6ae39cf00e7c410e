/*
 * Sends wallet-creation and wallet RPC calls through KtorWrapper and turns each ApiResult into a
 * Kotlin Result. Creating a wallet is a plain POST authorized by the token. An RPC call first
 * wraps the request, its URL, the method and the app-id header into a versioned payload. It
 * canonicalizes that payload into a message and has the user signer sign it. It then posts the
 * request with the token and the signature header, and a failure in either earlier step returns
 * before any network call.
 */
package io.lanvira.wallet.walletApi

import io.ktor.client.request.headers
import io.ktor.resources.Resource
import io.lanvira.network.ApiResult
import io.lanvira.network.AuthType
import io.lanvira.network.KtorWrapper
import io.lanvira.network.LanviraEnvironment
import io.lanvira.network.baseUrl
import io.lanvira.network.toResult
import io.lanvira.wallet.walletApi.create.WalletApiCreateRequest
import io.lanvira.wallet.walletApi.create.WalletApiCreateResponse
import io.lanvira.wallet.walletApi.rpc.WalletApiRpcRequest
import io.lanvira.wallet.walletApi.rpc.WalletApiRpcResponse
import io.lanvira.wallet.webview.UserSigner
import kotlinx.serialization.Serializable
import me.tatarka.inject.annotations.Inject

@Inject
internal class RealWalletApiRepository(
  private val ktorWrapper: KtorWrapper,
  private val userSigner: UserSigner,
  private val appId: String,
  private val environment: LanviraEnvironment,
  private val jsonCanonicalizer: JsonCanonicalizer
) : WalletApiRepository {

  @Resource("wallets")
  @Serializable
  private object WalletCreateResource

  override suspend fun createWallet(
    request: WalletApiCreateRequest,
    token: String
  ): Result<WalletApiCreateResponse> {
    val authType = AuthType.Authorization(token)
    val result: ApiResult<WalletApiCreateResponse> =
      ktorWrapper.postResult(
        resource = WalletCreateResource,
        body = request,
        authType = authType
      )
    return result.toResult()
  }

  @Resource("wallets/{walletId}/rpc")
  @Serializable
  private data class WalletRpcResource(val walletId: String)

  override suspend fun rpc(
    request: WalletApiRpcRequest,
    walletId: String,
    token: String
  ): Result<WalletApiRpcResponse> {
    val resource = WalletRpcResource(walletId)

    /**
     * This URL is built by hand from the same path as WalletRpcResource's annotation, so the two
     * must change together for the signed URL to describe the one actually posted.
     */
    val canonicalUrl = "${baseUrl(environment)}wallets/$walletId/rpc"

    // The signature covers a canonical JSON form of the whole request payload.
    val walletApiPayload = WalletApiPayload(
      version = 1,
      url = canonicalUrl,
      method = "POST",
      headers = mapOf("lanvira-app-id" to appId),
      body = request
    )
    /**
     * The payload is generic in its body, so the body's serializer has to be supplied to build the
     * payload serializer.
     */
    val canonicalizationSerializer = WalletApiPayload.serializer(WalletApiRpcRequest.serializer())

    val message = jsonCanonicalizer.encode(
      serializer = canonicalizationSerializer,
      value = walletApiPayload
    ).getOrElse {
      return Result.failure(it)
    }

    /**
     * The signature covers only the canonical message, not the raw request body sent below.
     */
    val signatureBase64 = userSigner.signature(message).getOrElse {
      return Result.failure(it)
    }

    val authType = AuthType.Authorization(token)

    val result: ApiResult<WalletApiRpcResponse> =
      ktorWrapper.postResult(
        resource = resource,
        body = request,
        authType = authType
      ) {
        headers {
          append("lanvira-authorization-signature", signatureBase64)
        }
      }
    return result.toResult()
  }
}
