/*
 * Models the JSON success messages from the iframe as a sealed set of serializable types, one per
 * event. kotlinx.serialization reads the JSON "event" key and picks the subtype whose serial name
 * matches it, then fills that subtype's fields. Every subtype maps the JSON "id" to requestId.
 * That id can be used to pair a reply with the request that carried it. Most variants wrap a typed
 * data payload, but the ready and delegate variants carry only the id.
 */
package io.lanvira.wallet.webview

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * JsonClassDiscriminator is experimental API, so the opt-in is needed. It makes "event" the
 * discriminator key instead of the default "type". For example,
 * {"event":"lanvira:wallets:delegate","id":"r1"} decodes to DelegateWalletsResponse(requestId =
 * "r1").
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@JsonClassDiscriminator("event")
internal sealed interface LanviraIFrameSuccessResponse {
    /**
     * Each subtype binds this to the JSON key "id", so callers can read it without first checking
     * which event arrived.
     */
    val requestId: String

    /** `lanvira:iframe:ready` event */
    @SerialName("lanvira:iframe:ready")
    @Serializable
    data class IFrameReadyResponse(
        @SerialName("id") override val requestId: String
    ) : LanviraIFrameSuccessResponse

    /** `lanvira:user-signer:sign` event */
    @SerialName("lanvira:user-signer:sign")
    @Serializable
    data class UserSignerSignResponse(
        @SerialName("id") override val requestId: String,
        val data: UserSignerSignResponseData
    ) : LanviraIFrameSuccessResponse

    /** `lanvira:wallet:create` event */
    @SerialName("lanvira:wallet:create")
    @Serializable
    data class CreateEthereumWalletResponse(
        @SerialName("id") override val requestId: String,
        val data: CreateEthereumWalletResponseData
    ) : LanviraIFrameSuccessResponse

    /** `lanvira:solana-wallet:create` event */
    @SerialName("lanvira:solana-wallet:create")
    @Serializable
    data class CreateSolanaWalletResponse(
        @SerialName("id") override val requestId: String,
        val data: CreateSolanaWalletResponseData
    ) : LanviraIFrameSuccessResponse

    /** `lanvira:wallets:add` event */
    @SerialName("lanvira:wallets:add")
    @Serializable
    data class CreateAdditionalWalletResponse(
        @SerialName("id") override val requestId: String,
        val data: CreateAdditionalWalletResponseData
    ) : LanviraIFrameSuccessResponse

    /** `lanvira:wallets:connect` event */
    @SerialName("lanvira:wallets:connect")
    @Serializable
    data class ConnectWalletResponse(
        @SerialName("id") override val requestId: String,
        val data: ConnectWalletResponseData
    ) : LanviraIFrameSuccessResponse

    /** `lanvira:wallets:recover` event */
    @SerialName("lanvira:wallets:recover")
    @Serializable
    data class RecoverWalletResponse(
        @SerialName("id") override val requestId: String,
        val data: RecoverWalletResponseData
    ) : LanviraIFrameSuccessResponse

    /** `lanvira:wallets:rpc` event */
    @SerialName("lanvira:wallets:rpc")
    @Serializable
    data class WalletRpcResponse<T : Any>(
        @SerialName("id") override val requestId: String,
        val data: WalletRpcResponseData<T>
    ) : LanviraIFrameSuccessResponse

    /** `lanvira:wallets:delegate` event */
    @SerialName("lanvira:wallets:delegate")
    @Serializable
    data class DelegateWalletsResponse(
        @SerialName("id") override val requestId: String
    ) : LanviraIFrameSuccessResponse
}
