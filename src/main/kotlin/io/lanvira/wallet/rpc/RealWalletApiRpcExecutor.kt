/*
 * Turns wallet signing requests into Wallet API RPC calls and maps the replies back. Ethereum
 * requests arrive as a method name plus string params, and performEthRpc checks and converts them
 * for each method. The three Solana methods take raw bytes and Base64-encode them. Each path
 * validates its input, requires the embedded wallet's ID, and sends one request through the
 * repository's rpc call with that ID and the access token. It then accepts only the reply variant
 * that matches the request; input problems and mismatched replies become failed Results with
 * EmbeddedWalletException, and repository failures pass through unchanged.
 */
package io.lanvira.wallet.rpc

import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.EmbeddedWalletException
import io.lanvira.wallet.ethereum.EthereumRpcRequest
import io.lanvira.wallet.ethereum.EthereumRpcResponse
import io.lanvira.wallet.solana.SendOptions
import io.lanvira.wallet.solana.SolanaCluster
import io.lanvira.wallet.solana.SolanaSignAndSendTransactionResponse
import io.lanvira.wallet.solana.SolanaSignMessageResponse
import io.lanvira.wallet.solana.SolanaSignTransactionResponse
import io.lanvira.wallet.walletApi.WalletApiRepository
import io.lanvira.wallet.walletApi.rpc.WalletApiRpcRequest
import io.lanvira.wallet.walletApi.rpc.WalletApiRpcResponse
import io.lanvira.wallet.walletApi.rpc.ethereum.EthereumTypedDataV4
import io.lanvira.wallet.walletApi.rpc.ethereum.UnsignedEthereumTransaction
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiCAIP2
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumPersonalSignRpcParams
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumSecp256k1SignRpcParams
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumSendTransactionRpcParams
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumSignTransactionRpcParams
import io.lanvira.wallet.walletApi.rpc.ethereum.WalletApiEthereumSignTypedDataV4RpcParams
import io.lanvira.wallet.walletApi.rpc.ethereum.toWalletApi
import io.lanvira.wallet.walletApi.rpc.solana.WalletApiSolanaSignAndSendTransactionRpcParams
import io.lanvira.wallet.walletApi.rpc.solana.WalletApiSolanaSignMessageRpcParams
import io.lanvira.wallet.walletApi.rpc.solana.WalletApiSolanaSignTransactionRpcParams

import kotlin.io.encoding.Base64
import kotlinx.serialization.json.Json

import me.tatarka.inject.annotations.Inject

/**
 * API implementation of [WalletRpcExecutor] that performs actual RPC calls via the Wallet API.
 *
 * Each call executes a single RPC operation through the Wallet API.
 */
@Inject
internal class RealWalletApiRpcExecutor(
    private val walletApi: WalletApiRepository,
) : WalletRpcExecutor {

    companion object {
        /**
         * Declared as a compile-time constant, which lets the name appear in annotation arguments.
         */
        const val diQualifierName = "RealWalletApiRPCExecutor"
    }

    /**
     * Shared decoder for transaction and typed-data JSON; ignoreUnknownKeys lets the input carry
     * fields the target classes do not declare without failing the decode.
     */
    private val jsonParser = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Dispatches on the method string, and any name outside the six handled ones returns a failure
     * naming the method. Each branch returns early on its first problem, so parameter errors are
     * always reported before a missing wallet ID is noticed.
     */
    override suspend fun performEthRpc(
        request: EthereumRpcRequest,
        embeddedWalletDetails: EmbeddedWalletDetails,
        accessToken: String,
    ): Result<EthereumRpcResponse> {
        // Captured once so every successful response echoes the same method string back in
        // EthereumRpcResponse.
        val method = request.method

        return when (method) {
            "eth_sign" -> {
                // Exactly two params are required, so a request with only the message, or with
                // extra params, fails here. The address at index 0 is neither checked nor used.
                if (request.params.size != 2) {
                    return Result.failure(
                        EmbeddedWalletException("eth_sign requires 2 parameters: [address, message]")
                    )
                }
                // Params: [address, message] - we only need the message (hex-encoded) for the RPC
                val message = request.params[1]
                // The hex check runs before the length check, so a 66-character string with a
                // non-hex character fails with the hex message. A bare "0x" passes this check but
                // then fails the length rule.
                if (!isHexEncoded(message)) {
                    return Result.failure(
                        EmbeddedWalletException("eth_sign requires a hex-encoded message parameter, got: $message")
                    )
                }
                // Validate it's exactly 32 bytes (64 hex characters + 0x prefix = 66 characters)
                if (message.length != 66) {
                    return Result.failure(
                        EmbeddedWalletException("eth_sign message parameter must be a 32-byte hex string (66 chars with 0x prefix), got length ${message.length}")
                    )
                }
                // The 32-byte value goes out as a raw secp256k1 hash with its prefix kept, the
                // same request type the secp256k1_sign branch builds; the signature is reported
                // under method eth_sign.
                val params = WalletApiEthereumSecp256k1SignRpcParams(hash = message)

                val walletId = embeddedWalletDetails.id ?: return Result.failure(
                    EmbeddedWalletException("Wallet ID is required for eth_sign")
                )

                // fold turns the repository Result into this method's Result: a success counts
                // only if its variant is EthereumSecp256k1Sign, while a repository failure is
                // passed on with its original throwable.
                walletApi.rpc(
                    WalletApiRpcRequest.EthereumSecp256k1Sign(params),
                    walletId,
                    accessToken
                ).fold(
                    onSuccess = { rpcResponse ->
                        when (rpcResponse) {
                            is WalletApiRpcResponse.EthereumSecp256k1Sign -> {
                                Result.success(
                                    EthereumRpcResponse(
                                        method = method,
                                        data = rpcResponse.data.signature,
                                    )
                                )
                            }

                            else -> Result.failure(
                                EmbeddedWalletException("Unexpected response type for eth_sign")
                            )
                        }
                    },
                    onFailure = { throwable ->
                        Result.failure(throwable)
                    }
                )
            }

            "eth_signTransaction" -> {
                // Only the first param is read and any further params are ignored; an empty params
                // list fails here.
                val txJsonString = request.params.firstOrNull()
                    ?: return Result.failure(
                        EmbeddedWalletException("eth_signTransaction requires the transaction JSON string as its first parameter")
                    )

                val transaction = jsonParser.decodeFromString<UnsignedEthereumTransaction>(txJsonString)
                // toWalletApi converts the decoded transaction into the Wallet API's transaction
                // shape, which the params wrapper below carries.
                val walletApiTransaction = transaction.toWalletApi()

                // Unlike eth_sendTransaction, this request carries no CAIP-2 chain identifier, so
                // no chain ID is required in this branch.
                val apiTransactionParams = WalletApiRpcRequest.EthereumSignTransaction(
                    WalletApiEthereumSignTransactionRpcParams(walletApiTransaction)
                )

                val walletId = embeddedWalletDetails.id ?: return Result.failure(
                    EmbeddedWalletException("Wallet ID is required for eth_signTransaction")
                )

                // Only an EthereumSignTransaction reply is accepted; a repository failure is
                // returned with its original throwable.
                walletApi.rpc(
                    apiTransactionParams,
                    walletId,
                    accessToken
                ).fold(
                    onSuccess = { rpcResponse ->
                        when (rpcResponse) {
                            is WalletApiRpcResponse.EthereumSignTransaction -> {
                                // The signed transaction string from the Wallet API becomes the
                                // response data.
                                Result.success(
                                    EthereumRpcResponse(
                                        method = method,
                                        data = rpcResponse.data.signedTransaction,
                                    )
                                )
                            }

                            else -> Result.failure(
                                EmbeddedWalletException("Unexpected response type for eth_signTransaction")
                            )
                        }
                    },
                    onFailure = { throwable ->
                        Result.failure(throwable)
                    }
                )
            }

            "eth_sendTransaction" -> {
                val txJsonString = request.params.firstOrNull()
                    ?: return Result.failure(
                        EmbeddedWalletException("eth_sendTransaction requires the transaction JSON string as its first parameter")
                    )

                // Decoded the same way as in eth_signTransaction; the decoded object is also read
                // below for its chain ID.
                val transaction = jsonParser.decodeFromString<UnsignedEthereumTransaction>(txJsonString)
                val walletApiTransaction = transaction.toWalletApi()

                // Determine CAIP-2 from transaction chainId or embedded wallet details
                val chainIdNumber = transaction.chainId?.number ?: embeddedWalletDetails.chainId?.toIntOrNull()
                    ?: return Result.failure(
                        EmbeddedWalletException("Chain ID is required for eth_sendTransaction")
                    )
                // The transaction's own chainId wins, then the wallet details' chainId parsed as a
                // decimal Int. For example, a transaction without chainId and a wallet chainId of
                // "137" yield 137, while "0x89" gives null from toIntOrNull and the call fails
                // with the chain-ID error. The number is then turned into the CAIP-2 identifier
                // sent with the request.
                val caip2 = WalletApiCAIP2.forEip155Chain(chainIdNumber)

                // The CAIP-2 value travels beside the transaction params rather than inside them.
                val apiTransactionParams = WalletApiRpcRequest.EthereumSendTransaction(
                    WalletApiEthereumSendTransactionRpcParams(walletApiTransaction),
                    caip2
                )

                val walletId = embeddedWalletDetails.id ?: return Result.failure(
                    EmbeddedWalletException("Wallet ID is required for eth_sendTransaction")
                )

                walletApi.rpc(
                    apiTransactionParams,
                    walletId,
                    accessToken
                ).fold(
                    onSuccess = { rpcResponse ->
                        when (rpcResponse) {
                            is WalletApiRpcResponse.EthereumSendTransaction -> {
                                // Success here yields the transaction hash, not a signature.
                                Result.success(
                                    EthereumRpcResponse(
                                        method = method,
                                        data = rpcResponse.data.hash
                                    )
                                )
                            }

                            else -> Result.failure(
                                EmbeddedWalletException("Unexpected response type for eth_sendTransaction")
                            )
                        }
                    },
                    onFailure = { throwable ->
                        Result.failure(throwable)
                    }
                )
            }

            "personal_sign" -> {
                // First param is the message to sign (may be hex-encoded or UTF-8)
                val message = request.params.firstOrNull()
                    ?: return Result.failure(
                        EmbeddedWalletException("personal_sign requires a message parameter")
                    )

                // Hex detection decides both fields together: "0xdeadbeef" is sent as "deadbeef"
                // with HEX encoding, while "Hello" is sent unchanged with UTF8. A string like
                // "0xzz" fails the hex check and is sent whole, prefix included, as UTF-8 text.
                val params = WalletApiEthereumPersonalSignRpcParams(
                    // Strip 0x prefix if hex-encoded, otherwise use as-is
                    message = if (isHexEncoded(message)) message.removePrefix("0x") else message,
                    encoding = if (isHexEncoded(message)) {
                        WalletApiEthereumPersonalSignRpcParams.MessageEncoding.HEX
                    } else {
                        WalletApiEthereumPersonalSignRpcParams.MessageEncoding.UTF8
                    },
                )

                // The wallet ID is required here as in every other branch, with a generic message.
                val walletId = embeddedWalletDetails.id ?: return Result.failure(
                    EmbeddedWalletException("Wallet ID is required")
                )

                walletApi.rpc(
                    WalletApiRpcRequest.EthereumPersonalSign(params),
                    walletId,
                    accessToken,
                ).fold(
                    onSuccess = { rpcResponse ->
                        when (rpcResponse) {
                            is WalletApiRpcResponse.EthereumPersonalSign -> Result.success(
                                EthereumRpcResponse(
                                    method = method,
                                    data = rpcResponse.data.signature,
                                )
                            )

                            else -> Result.failure(
                                EmbeddedWalletException("Unexpected response type for personal_sign")
                            )
                        }
                    },
                    onFailure = { throwable -> Result.failure(throwable) },
                )
            }

            "secp256k1_sign" -> {
                // First param is the hash to sign (hex-encoded)
                val hash = request.params.firstOrNull()
                    ?: return Result.failure(
                        EmbeddedWalletException("secp256k1_sign requires a hash parameter")
                    )

                // Unlike eth_sign, any length is accepted as long as the string is "0x" followed
                // only by hex characters; the prefix is kept in the hash sent on.
                if (!isHexEncoded(hash)) {
                    return Result.failure(
                        EmbeddedWalletException("secp256k1_sign requires a hex-encoded hash parameter, got: $hash")
                    )
                }

                val params = WalletApiEthereumSecp256k1SignRpcParams(hash = hash)

                val walletId = embeddedWalletDetails.id ?: return Result.failure(
                    EmbeddedWalletException("Wallet ID is required")
                )

                // Reply handling matches eth_sign: only an EthereumSecp256k1Sign variant succeeds,
                // and its signature is returned under this branch's method name.
                walletApi.rpc(
                    WalletApiRpcRequest.EthereumSecp256k1Sign(params),
                    walletId,
                    accessToken,
                ).fold(
                    onSuccess = { rpcResponse ->
                        when (rpcResponse) {
                            is WalletApiRpcResponse.EthereumSecp256k1Sign -> Result.success(
                                EthereumRpcResponse(
                                    method = method,
                                    data = rpcResponse.data.signature,
                                )
                            )

                            else -> Result.failure(
                                EmbeddedWalletException("Unexpected response type for secp256k1_sign")
                            )
                        }
                    },
                    onFailure = { throwable -> Result.failure(throwable) },
                )
            }

            "eth_signTypedData_v4" -> {
                // As with eth_sign, exactly two params are required with the address first, and
                // the address is not used.
                if (request.params.size != 2) {
                    return Result.failure(
                        EmbeddedWalletException("eth_signTypedData_v4 requires only address and typedData JSON string parameters")
                    )
                }

                // Params: [address, typedData] - we only need the typedData JSON string for the RPC
                val typedDataJsonString = request.params[1]

                // Parsing is wrapped so any decoding exception becomes a failed Result whose
                // message includes the parser's error text, instead of escaping this method.
                val typedData = try {
                    jsonParser.decodeFromString<EthereumTypedDataV4>(typedDataJsonString)
                } catch (e: Exception) {
                    return Result.failure(
                        EmbeddedWalletException("Failed to parse typedData JSON for eth_signTypedData_v4: ${e.message}")
                    )
                }

                // The decoded typed-data object is sent as structured data, not as the original
                // JSON string.
                val params = WalletApiEthereumSignTypedDataV4RpcParams(
                    typedData = typedData,
                )

                val walletId = embeddedWalletDetails.id ?: return Result.failure(
                    EmbeddedWalletException("Wallet ID is required for eth_signTypedData_v4")
                )

                walletApi.rpc(
                    WalletApiRpcRequest.EthereumSignTypedDataV4(params),
                    walletId,
                    accessToken,
                ).fold(
                    onSuccess = { rpcResponse ->
                        when (rpcResponse) {
                            is WalletApiRpcResponse.EthereumSignTypedDataV4 -> Result.success(
                                EthereumRpcResponse(
                                    method = method,
                                    data = rpcResponse.data.signature,
                                )
                            )

                            else -> Result.failure(
                                EmbeddedWalletException("Unexpected response type for eth_signTypedData_v4")
                            )
                        }
                    },
                    onFailure = { throwable -> Result.failure(throwable) },
                )
            }

            else -> Result.failure(EmbeddedWalletException("Unsupported Ethereum RPC method: $method"))
        }
    }

    /**
     * Rejects an empty message, Base64-encodes the bytes, and asks the Wallet API to sign them
     * with BASE64 declared as the encoding; the returned signature is passed through as-is.
     */
    override suspend fun performSolanaSignMessageRpc(
        message: ByteArray,
        embeddedWalletDetails: EmbeddedWalletDetails,
        accessToken: String,
    ): Result<SolanaSignMessageResponse> {
        // Empty input is refused before any encoding or wallet lookup.
        if (message.isEmpty()) {
            return Result.failure(
                EmbeddedWalletException("Solana signMessage requires a non-empty message")
            )
        }

        // kotlin.io.encoding Base64 uses the standard RFC 4648 alphabet with padding, so a 3-byte
        // message becomes 4 characters and a 4-byte one becomes 8 ending in "==".
        val messageBase64 = Base64.encode(message)
        val apiParams = WalletApiSolanaSignMessageRpcParams(
            message = messageBase64,
            encoding = WalletApiSolanaSignMessageRpcParams.MessageEncoding.BASE64
        )

        // The wallet ID check follows encoding, so a missing ID is only reported for non-empty
        // messages.
        val walletId = embeddedWalletDetails.id
            ?: return Result.failure(EmbeddedWalletException("Wallet ID is required"))

        // Only a SolanaSignMessage reply counts as success; any other variant becomes a failure,
        // and repository failures pass through.
        return walletApi.rpc(
            WalletApiRpcRequest.SolanaSignMessage(apiParams),
            walletId,
            accessToken
        ).fold(
            onSuccess = { rpcResponse ->
                when (rpcResponse) {
                    is WalletApiRpcResponse.SolanaSignMessage -> {
                        Result.success(
                            SolanaSignMessageResponse(signature = rpcResponse.data.signature)
                        )
                    }
                    else -> Result.failure(
                        EmbeddedWalletException("Unexpected response type for signMessage")
                    )
                }
            },
            onFailure = { throwable ->
                Result.failure(throwable)
            }
        )
    }

    /**
     * Same flow as message signing: non-empty bytes are Base64-encoded and sent, and the signed
     * transaction string from the reply is returned. No encoding field is sent with these params.
     */
    override suspend fun performSolanaSignTransactionRpc(
        transaction: ByteArray,
        embeddedWalletDetails: EmbeddedWalletDetails,
        accessToken: String,
    ): Result<SolanaSignTransactionResponse> {
        if (transaction.isEmpty()) {
            return Result.failure(
                EmbeddedWalletException("Solana signTransaction requires a non-empty transaction")
            )
        }

        val transactionBase64 = Base64.encode(transaction)
        val apiParams = WalletApiSolanaSignTransactionRpcParams(transaction = transactionBase64)

        val walletId = embeddedWalletDetails.id
            ?: return Result.failure(EmbeddedWalletException("Wallet ID is required"))

        return walletApi.rpc(
            WalletApiRpcRequest.SolanaSignTransaction(apiParams),
            walletId,
            accessToken
        ).fold(
            onSuccess = { rpcResponse ->
                when (rpcResponse) {
                    is WalletApiRpcResponse.SolanaSignTransaction -> {
                        // The reply's signedTransaction is returned as the string received,
                        // without decoding it back to bytes.
                        Result.success(
                            SolanaSignTransactionResponse(signedTransaction = rpcResponse.data.signedTransaction)
                        )
                    }
                    else -> Result.failure(
                        EmbeddedWalletException("Unexpected response type for signTransaction")
                    )
                }
            },
            onFailure = { throwable ->
                Result.failure(throwable)
            }
        )
    }

    /**
     * Signs and submits in one Wallet API call aimed at the given cluster, and returns the hash
     * and CAIP-2 value taken from the reply.
     */
    override suspend fun performSolanaSignAndSendTransactionRpc(
        transaction: ByteArray,
        cluster: SolanaCluster,
        embeddedWalletDetails: EmbeddedWalletDetails,
        accessToken: String,
        rpcUrl: String?,
        sendOptions: SendOptions?
    ): Result<SolanaSignAndSendTransactionResponse> {
        // An empty transaction fails before the cluster is mapped or anything is encoded.
        if (transaction.isEmpty()) {
            return Result.failure(
                EmbeddedWalletException("Solana signAndSendTransaction requires a non-empty transaction")
            )
        }

        // The cluster is mapped to a CAIP-2 identifier before the wallet check and is sent
        // alongside the params, as in eth_sendTransaction.
        val caip2 = SolanaCluster.caip2(cluster)
        val transactionBase64 = Base64.encode(transaction)
        val apiParams = WalletApiSolanaSignAndSendTransactionRpcParams(transaction = transactionBase64)

        val walletId = embeddedWalletDetails.id
            ?: return Result.failure(EmbeddedWalletException("Wallet ID is required"))

        return walletApi.rpc(
            WalletApiRpcRequest.SolanaSignAndSendTransaction(apiParams, caip2),
            walletId,
            accessToken
        ).fold(
            onSuccess = { rpcResponse ->
                when (rpcResponse) {
                    is WalletApiRpcResponse.SolanaSignAndSendTransaction -> {
                        // caip2 here comes from the Wallet API reply, not from the value computed
                        // above, so the caller sees the network the service reports.
                        Result.success(
                            SolanaSignAndSendTransactionResponse(
                                hash = rpcResponse.data.hash,
                                caip2 = rpcResponse.data.caip2
                            )
                        )
                    }
                    else -> Result.failure(
                        EmbeddedWalletException("Unexpected response type for signAndSendTransaction")
                    )
                }
            },
            onFailure = { throwable ->
                Result.failure(throwable)
            }
        )
    }

    /**
     * Checks if a string is hex-encoded (starts with 0x and contains only hex characters).
     */
    private fun isHexEncoded(value: String): Boolean {
        // Requires a lowercase "0x" prefix, so "0X12" is rejected. After the prefix every
        // character must be a digit or a letter a-f in either case, and an empty remainder passes,
        // so "0x" alone counts as hex.
        return value.startsWith("0x") && value.drop(2).all { it.isDigit() || it in 'a'..'f' || it in 'A'..'F' }
    }
}
