// Stand-in for Lanvira's API server (Lanvira's backend cannot be had here): a small HTTP server on
// a loopback port that keeps the users, their wallets and the wallets' backups in memory. It serves
// the app config, creates server wallets, signs with them after checking the bearer token and the
// user's authorization signature, and answers Solana's sendTransaction by verifying the
// transaction's signature. Not part of the library.
package io.lanvira.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.lanvira.appconfig.EmbeddedWalletMode
import io.lanvira.auth.internal.InternalLinkedAccount
import io.lanvira.wallet.ChainType
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.web3j.crypto.Hash
import org.web3j.utils.Numeric

/** A user of the app, with the authorization key that signs the user's Wallet API requests. */
class StandInUser(val id: String, val accessToken: String) {
    val authorizationKey: KeyPair =
        KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    val linkedAccounts = CopyOnWriteArrayList<InternalLinkedAccount.EmbeddedWalletAccount>()

    fun signWithAuthorizationKey(message: ByteArray): ByteArray =
        Signature.getInstance("SHA256withECDSA").run {
            initSign(authorizationKey.private)
            update(message)
            sign()
        }
}

class LanviraApiStandIn(private val appId: String) : AutoCloseable {
    @Volatile var embeddedWalletMode = EmbeddedWalletMode.LegacyEmbeddedWalletsOnly
    private val users = ConcurrentHashMap<String, StandInUser>()

    /** Entropy backups, by entropy id, from which the iframe recovers a wallet on a new device. */
    val entropyBackups = ConcurrentHashMap<String, ByteArray>()
    private val serverWallets = ConcurrentHashMap<String, WalletKey>()

    /** The bodies of the wallet RPC requests this server has accepted, in order. */
    val receivedRpcs = CopyOnWriteArrayList<JsonObject>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.start()
    }

    override fun close() = server.stop(0)

    fun newUser(): StandInUser = StandInUser(UUID.randomUUID().toString(), UUID.randomUUID().toString()).also { users[it.accessToken] = it }

    fun user(accessToken: String): StandInUser = users[accessToken] ?: throw StandInError("invalid_token", "Invalid access token")

    fun addWallet(user: StandInUser, key: WalletKey, hdWalletIndex: Int, imported: Boolean = false, walletId: String? = null) {
        val chainType = if (key is WalletKey.Ethereum) ChainType.Ethereum else ChainType.Solana
        val recoveryMethod = if (walletId != null) "lanvira-v2" else "lanvira"
        user.linkedAccounts += InternalLinkedAccount.EmbeddedWalletAccount(key.address, chainType, null, recoveryMethod, hdWalletIndex, imported, walletId)
        if (walletId != null) serverWallets[walletId] = key
    }

    /** Takes a wallet's key into the TEE: the wallet gets an id and is kept here from now on. */
    fun delegate(user: StandInUser, key: WalletKey) {
        val account = user.linkedAccounts.first { it.address == key.address }
        val walletId = UUID.randomUUID().toString()
        serverWallets[walletId] = key
        user.linkedAccounts[user.linkedAccounts.indexOf(account)] = account.copy(recoveryMethod = "lanvira-v2", walletId = walletId)
    }

    private fun handle(exchange: HttpExchange) {
        val (status, reply) =
            try {
                200 to route(exchange)
            } catch (e: StandInError) {
                val status = when (e.type) { "invalid_token", "invalid_signature" -> 401; "not_found" -> 404; else -> 400 }
                status to buildJsonObject { put("error", e.message) }
            }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): JsonElement {
        val path = exchange.requestURI.path.trim('/').split('/')
        val body = exchange.requestBody.readBytes().decodeToString()
        if (path == listOf("solana")) return solanaJsonRpc(Json.parseToJsonElement(body).jsonObject)
        if (exchange.requestHeaders.getFirst("lanvira-app-id") != appId) throw StandInError("not_found", "Unknown app")
        if (exchange.requestMethod == "GET" && path == listOf("apps", appId)) {
            return buildJsonObject { putJsonObject("embedded_wallet_config") { put("mode", Json.encodeToJsonElement(EmbeddedWalletMode.serializer(), embeddedWalletMode)) } }
        }
        val user = user(exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") ?: "")
        val request = Json.parseToJsonElement(body).jsonObject
        return when {
            path == listOf("wallets") -> createWallet(user, request["chain_type"]!!.jsonPrimitive.content)
            path.size == 3 && path[0] == "wallets" && path[2] == "rpc" -> {
                verifyAuthorizationSignature(user, exchange, path[1], request)
                receivedRpcs += request
                walletRpc(user, path[1], request)
            }
            else -> throw StandInError("not_found", "No route for ${exchange.requestURI.path}")
        }
    }

    private fun createWallet(user: StandInUser, chainType: String): JsonElement {
        val key = StandInKeys.newKey(chainType)
        val walletId = UUID.randomUUID().toString()
        addWallet(user, key, user.linkedAccounts.count { it.chainType.name.lowercase() == chainType && !it.imported }, walletId = walletId)
        return buildJsonObject {
            put("id", walletId)
            put("address", key.address)
            put("chain_type", chainType)
        }
    }

    /** The signature must be the user's, over the canonical JSON of the request as this server sees it. */
    private fun verifyAuthorizationSignature(user: StandInUser, exchange: HttpExchange, walletId: String, body: JsonObject) {
        val payload = buildJsonObject {
            put("version", 1)
            put("url", "${url}wallets/$walletId/rpc")
            put("method", "POST")
            putJsonObject("headers") { put("lanvira-app-id", appId) }
            put("body", body)
        }
        val signature = exchange.requestHeaders.getFirst("lanvira-authorization-signature") ?: ""
        val verifies =
            runCatching {
                Signature.getInstance("SHA256withECDSA").run {
                    initVerify(user.authorizationKey.public)
                    update(canonical(payload).toString().toByteArray())
                    verify(Base64.getDecoder().decode(signature))
                }
            }.getOrDefault(false)
        if (!verifies) throw StandInError("invalid_signature", "Invalid authorization signature")
    }

    private fun canonical(element: JsonElement): JsonElement =
        when (element) {
            is JsonObject -> JsonObject(element.toSortedMap().mapValues { canonical(it.value) })
            is JsonArray -> JsonArray(element.map(::canonical))
            else -> element
        }

    private fun walletRpc(user: StandInUser, walletId: String, request: JsonObject): JsonElement {
        if (user.linkedAccounts.none { it.walletId == walletId }) throw StandInError("not_found", "Wallet not found")
        val key = serverWallets.getValue(walletId)
        val method = request["method"]!!.jsonPrimitive.content
        val params = request["params"]!!.jsonObject
        fun param(name: String) = params[name]!!.jsonPrimitive.content
        val data: JsonElement =
            when {
                key is WalletKey.Ethereum && method == "personal_sign" -> {
                    val message = if (param("encoding") == "hex") Numeric.hexStringToByteArray(param("message")) else param("message").toByteArray()
                    buildJsonObject { put("signature", StandInKeys.personalSign(key, message)) }
                }
                key is WalletKey.Ethereum && method == "secp256k1_sign" -> buildJsonObject { put("signature", StandInKeys.signHash(key, param("hash"))) }
                key is WalletKey.Ethereum && method == "eth_signTypedData_v4" ->
                    buildJsonObject { put("signature", StandInKeys.signTypedData(key, params["typed_data"]!!.jsonObject)) }
                key is WalletKey.Ethereum && method == "eth_signTransaction" ->
                    buildJsonObject { put("signed_transaction", StandInKeys.signTransaction(key, params["transaction"]!!.jsonObject)) }
                key is WalletKey.Ethereum && method == "eth_sendTransaction" -> {
                    // No chain is reached from here: the reply names the hash the transaction is sent
                    // under, on the chain that the CAIP-2 id names when the transaction names none.
                    val chainId = request["caip2"]!!.jsonPrimitive.content.substringAfter(':').toLong()
                    val transaction = params["transaction"]!!.jsonObject
                    val signed = StandInKeys.signTransaction(key, JsonObject(mapOf("chain_id" to JsonPrimitive(chainId)) + transaction))
                    buildJsonObject {
                        put("transaction_id", UUID.randomUUID().toString())
                        put("hash", Hash.sha3(signed))
                        put("caip2", request["caip2"]!!.jsonPrimitive.content)
                    }
                }
                key is WalletKey.Solana && method == "signMessage" -> {
                    val signature = StandInKeys.signSolana(key, Base64.getDecoder().decode(param("message")))
                    buildJsonObject { put("signature", Base64.getEncoder().encodeToString(signature)) }
                }
                key is WalletKey.Solana && method == "signTransaction" -> {
                    val signed = StandInKeys.signSolanaTransaction(key, Base64.getDecoder().decode(param("transaction")))
                    buildJsonObject {
                        put("signed_transaction", Base64.getEncoder().encodeToString(signed))
                        put("encoding", "base64")
                    }
                }
                key is WalletKey.Solana && method == "signAndSendTransaction" -> {
                    val signed = StandInKeys.signSolanaTransaction(key, Base64.getDecoder().decode(param("transaction")))
                    buildJsonObject {
                        put("hash", sendSolanaTransaction(signed))
                        put("caip2", request["caip2"]!!.jsonPrimitive.content)
                    }
                }
                else -> throw StandInError("unsupported_method", "Unsupported method $method for this wallet")
            }
        return buildJsonObject {
            put("method", method)
            put("data", data)
        }
    }

    /** Solana's sendTransaction: the fee payer's signature must verify over the message. */
    private fun solanaJsonRpc(request: JsonObject): JsonElement {
        val id = request["id"]!!
        val transaction = Base64.getDecoder().decode((request["params"] as JsonArray)[0].jsonPrimitive.content)
        return buildJsonObject {
            put("jsonrpc", "2.0")
            put("id", id)
            runCatching { sendSolanaTransaction(transaction) }.fold(
                onSuccess = { put("result", it) },
                onFailure = { putJsonObject("error") { put("code", -32003); put("message", it.message) } },
            )
        }
    }

    private fun sendSolanaTransaction(transaction: ByteArray): String {
        val message = StandInKeys.solanaMessage(transaction)
        val signature = transaction.copyOfRange(1, 65)
        val verifies =
            Ed25519Signer().run {
                // Only the first signature is checked, against the account key read at byte 4 of
                // the message, which fits only a legacy message with a one-byte account count.
                // Nothing is executed or submitted, unlike Solana's sendTransaction, which also
                // simulates the transaction by default and forwards it to the cluster.
                init(false, Ed25519PublicKeyParameters(message, 4))
                update(message, 0, message.size)
                verifySignature(signature)
            }
        if (!verifies) throw StandInError("invalid_transaction", "Transaction signature verification failure")
        return base58(signature)
    }
}
