/*
 * Routes Ethereum JSON-RPC requests by method name. Signing and transaction methods go to the
 * wallet manager together with this wallet's details. Every other method is sent as plain JSON-RPC
 * with only the request. The manager's result is returned unchanged on both paths, and chain
 * switching is delegated to the manager as well.
 */
package io.lanvira.wallet.ethereum

import io.lanvira.logging.LanviraLogger
import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.EmbeddedWalletManager
import me.tatarka.inject.annotations.Assisted
import me.tatarka.inject.annotations.Inject

@Inject
internal class RealEmbeddedEthereumWalletProvider(
    @Assisted private val embeddedWalletDetails: EmbeddedWalletDetails,
    private val embeddedWalletManager: EmbeddedWalletManager,
    private val lanviraLogger: LanviraLogger
) : EmbeddedEthereumWalletProvider {

    // Methods that need the embedded wallet; everything else goes to plain JSON-RPC
    private val walletRpcMethods =
        listOf(
            "eth_sign",
            "personal_sign",
            "secp256k1_sign",
            "eth_populateTransactionRequest",
            "eth_signTypedData_v4",
            "eth_signTransaction",
            "eth_sendTransaction",
        )

    override suspend fun request(request: EthereumRpcRequest): Result<EthereumRpcResponse> {
        lanviraLogger.internal("Received RPC request! method: ${request.method}")

        val requestMethod = request.method

        // The method string must match exactly and is case-sensitive. For example, personal_sign
        // goes to the wallet path and eth_blockNumber to plain RPC.
        return if (walletRpcMethods.contains(requestMethod)) {
            embeddedWalletManager.ethereumRpc(
                embeddedWalletDetails,
                request,
            )
        } else {
            // Only the request is passed here, so this wallet's details are not part of the call.
            embeddedWalletManager.performJsonRpc(request)
        }
    }

    /**
     * The switch is made through the shared manager and leaves embeddedWalletDetails untouched.
     */
    override fun switchChain(chain: EthereumChain) {
        embeddedWalletManager.switchChain(chain)
    }
}
