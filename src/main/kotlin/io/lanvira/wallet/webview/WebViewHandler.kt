/*
 * Declares the suspend operations for creating, connecting, recovering and signing with embedded
 * wallets. Every call takes an access token. All but one return an IFrameResponse typed to a
 * matching LanviraIFrameSuccessResponse subtype, so callers know the exact success shape per
 * operation.
 */
package io.lanvira.wallet.webview

import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.solana.SolanaSignMessageResponse

internal interface WebViewHandler {
    /**
     * Passing null for the Solana address is allowed, since the parameter is nullable.
     */
    suspend fun createEthereumWallet(
        accessToken: String,
        existingSolanaWalletAddress: String?
    ): IFrameResponse<LanviraIFrameSuccessResponse.CreateEthereumWalletResponse>

    /**
     * Takes the chain as a free string plus entropy identifiers and an HD index, instead of
     * another wallet's address.
     */
    suspend fun createAdditionalWallet(
        accessToken: String,
        chainType: String,
        entropyId: String,
        entropyIdVerifier: String,
        hdWalletIndex: Int
    ): IFrameResponse<LanviraIFrameSuccessResponse.CreateAdditionalWalletResponse>

    suspend fun createSolanaWallet(
        accessToken: String,
        existingEthereumWalletAddress: String?
    ): IFrameResponse<LanviraIFrameSuccessResponse.CreateSolanaWalletResponse>

    suspend fun connectWallet(
        accessToken: String,
        embeddedWalletDetails: EmbeddedWalletDetails
    ): IFrameResponse<LanviraIFrameSuccessResponse.ConnectWalletResponse>

    suspend fun recoverWallet(
        accessToken: String,
        embeddedWalletDetails: EmbeddedWalletDetails
    ): IFrameResponse<LanviraIFrameSuccessResponse.RecoverWalletResponse>

    /**
     * Only method here returning a Kotlin Result rather than an IFrameResponse; the message goes
     * in as raw bytes.
     */
    suspend fun solanaSignMessageRpc(
        accessToken: String,
        embeddedWalletDetails: EmbeddedWalletDetails,
        message: ByteArray
    ): Result<SolanaSignMessageResponse>

    /**
     * The RPC result payload is typed as String whatever the request method.
     */
    suspend fun ethereumRpc(
        accessToken: String,
        embeddedWalletDetails: EmbeddedWalletDetails,
        request: EthereumRpcRequest
    ): IFrameResponse<LanviraIFrameSuccessResponse.WalletRpcResponse<String>>

    /**
     * Takes no wallet details, only the token and the message bytes.
     */
    suspend fun signWithUserSigner(
        accessToken: String,
        message: ByteArray
    ): IFrameResponse<LanviraIFrameSuccessResponse.UserSignerSignResponse>

    /**
     * Hands the keys of the delegated wallets, all of the root wallet's entropy, to the TEE stack.
     */
    suspend fun delegateWallets(
        accessToken: String,
        rootWallet: EmbeddedWalletDetails,
        delegatedWallets: List<EmbeddedWalletDetails>
    ): IFrameResponse<LanviraIFrameSuccessResponse.DelegateWalletsResponse>
}
