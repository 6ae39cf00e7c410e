// Stand-in for Lanvira's wallet iframe running in a platform WebView (no WebView or iframe page can
// be had here). It fills the library's WalletIFrameChannel seam: it answers each event the library
// posts, on its own event thread, in the iframe's reply shapes. The entropy of the wallets made or
// recovered on this "device" is kept in memory; backups and delegated keys go to Lanvira's API
// server stand-in. Transactions are populated from, and sent to, the Ethereum node it is given, if
// any. Not part of the library.
package io.lanvira.stubs

import io.lanvira.wallet.EmbeddedWalletDetails
import io.lanvira.wallet.webview.WalletIFrameChannel
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.web3j.utils.Numeric

class WalletIFrameStandIn(private val api: LanviraApiStandIn, private val ethereumNodeUrl: String? = null) : WalletIFrameChannel {
    /** The entropy on this device, by entropy id. */
    private val entropies = ConcurrentHashMap<String, ByteArray>()
    private val eventThread = Executors.newSingleThreadExecutor { Thread(it, "wallet-iframe").apply { isDaemon = true } }
    private val nodeClient by lazy { HttpClient.newHttpClient() }

    @Volatile private var listener: (String) -> Unit = {}

    /** The events the library has sent to this iframe, in order. */
    val receivedEvents = CopyOnWriteArrayList<String>()

    override fun setMessageListener(listener: (String) -> Unit) {
        this.listener = listener
        eventThread.execute { listener("""{"id":"ready","event":"lanvira:iframe:ready"}""") }
    }

    override fun postMessage(message: String) {
        val request = Json.parseToJsonElement(message).jsonObject
        receivedEvents += request["event"]!!.jsonPrimitive.content
        eventThread.execute { listener(reply(request).toString()) }
    }

    /** Puts an imported wallet's key on this device; with [backedUp] false it is lost anywhere else. */
    fun importWallet(user: StandInUser, backedUp: Boolean = true): String =
        keepWallet(user, SecureRandom().generateSeed(32), "ethereum", imported = true, backedUp = backedUp)

    private fun reply(request: JsonObject): JsonObject {
        val event = request["event"]!!.jsonPrimitive.content
        return buildJsonObject {
            put("id", request["id"]!!)
            put("event", event)
            try {
                handle(event, request["data"]!!.jsonObject)?.let { put("data", it) }
            } catch (e: StandInError) {
                putJsonObject("error") {
                    put("type", e.type)
                    put("message", e.message)
                }
            }
        }
    }

    private fun handle(event: String, data: JsonObject): JsonElement? {
        val user = api.user(data["accessToken"]!!.jsonPrimitive.content)
        fun wallet(name: String) = Json.decodeFromJsonElement(EmbeddedWalletDetails.serializer(), data[name]!!)
        return when (event) {
            "lanvira:wallet:create" -> buildJsonObject { put("address", createWallet(user, "ethereum", data)) }
            "lanvira:solana-wallet:create" -> buildJsonObject { put("publicKey", createWallet(user, "solana", data)) }
            "lanvira:wallets:add" -> {
                val index = data["hdWalletIndex"]!!.jsonPrimitive.content.toInt()
                val key = StandInKeys.derive(entropy(data["entropyId"]!!.jsonPrimitive.content), data["chainType"]!!.jsonPrimitive.content, index)
                api.addWallet(user, key, index)
                buildJsonObject { put("address", key.address) }
            }
            "lanvira:wallets:connect" -> buildJsonObject { put("entropyId", wallet("wallet").entropyWalletDetails.entropyId.also(::entropy)) }
            "lanvira:wallets:recover" -> {
                val entropyId = wallet("wallet").entropyWalletDetails.entropyId
                entropies[entropyId] = api.entropyBackups[entropyId] ?: throw StandInError("recovery_failed", "No backup of this wallet")
                buildJsonObject { put("entropyId", entropyId) }
            }
            "lanvira:wallets:rpc" -> rpc(wallet("wallet"), data["request"]!!.jsonObject)
            "lanvira:user-signer:sign" -> {
                val signature = user.signWithAuthorizationKey(Base64.getDecoder().decode(data["message"]!!.jsonPrimitive.content))
                buildJsonObject { put("signature", JsonArray(signature.map { JsonPrimitive(it.toInt()) })) }
            }
            "lanvira:wallets:delegate" -> {
                Json.decodeFromJsonElement(ListSerializer(EmbeddedWalletDetails.serializer()), data["delegatedWallets"]!!)
                    .forEach { api.delegate(user, key(it)) }
                null
            }
            else -> throw StandInError("unsupported_event", "Unsupported event $event")
        }
    }

    /** A wallet at HD index 0: of the entropy of the user's wallet on the other chain, or of new entropy. */
    private fun createWallet(user: StandInUser, chainType: String, data: JsonObject): String {
        val existing = (data["existingWalletAddress"] as? JsonPrimitive)?.contentOrNull
        return keepWallet(user, existing?.let(::entropy) ?: SecureRandom().generateSeed(32), chainType, imported = false, backedUp = true)
    }

    /** The wallet at HD index 0 of [seed]: its entropy is kept on this device and, if [backedUp], backed up. */
    private fun keepWallet(user: StandInUser, seed: ByteArray, chainType: String, imported: Boolean, backedUp: Boolean): String {
        val key = StandInKeys.derive(seed, chainType, 0)
        entropies[key.address] = seed
        if (backedUp) api.entropyBackups[key.address] = seed
        api.addWallet(user, key, hdWalletIndex = 0, imported = imported)
        return key.address
    }

    private fun entropy(entropyId: String): ByteArray =
        entropies[entropyId] ?: throw StandInError("wallet_not_on_device", "The wallet is not on this device")

    private fun key(wallet: EmbeddedWalletDetails): WalletKey =
        StandInKeys.derive(entropy(wallet.entropyWalletDetails.entropyId), wallet.chainType, wallet.hdWalletIndex)
            .takeIf { it.address == wallet.address } ?: throw StandInError("wallet_not_found", "No such wallet in this entropy")

    private fun rpc(wallet: EmbeddedWalletDetails, request: JsonObject): JsonElement {
        val method = request["method"]!!.jsonPrimitive.content
        val result: JsonElement =
            when (val key = key(wallet)) {
                is WalletKey.Ethereum ->
                    JsonPrimitive(ethereumRpc(key, method, request["params"]!!.jsonArray.map { it.jsonPrimitive.content }))
                is WalletKey.Solana -> {
                    if (method != "signMessage") throw StandInError("unsupported_method", "Unsupported method $method")
                    val message = Base64.getDecoder().decode(request["params"]!!.jsonObject["message"]!!.jsonPrimitive.content)
                    buildJsonObject { put("signature", Base64.getEncoder().encodeToString(StandInKeys.signSolana(key, message))) }
                }
            }
        return buildJsonObject {
            put("address", wallet.address)
            putJsonObject("response") {
                put("method", method)
                put("data", result)
            }
        }
    }

    /** The two methods that need the node; the others are signed by [StandInKeys.signEthereumRpc]. */
    private fun ethereumRpc(key: WalletKey.Ethereum, method: String, params: List<String>): String {
        fun transaction() = Json.parseToJsonElement(params.firstOrNull() ?: throw StandInError("invalid_params", "$method needs a transaction")).jsonObject
        return when (method) {
            "eth_populateTransactionRequest" -> populate(key, transaction()).toString()
            "eth_sendTransaction" -> node("eth_sendRawTransaction", JsonPrimitive(StandInKeys.signTransaction(key, populate(key, transaction())))).jsonPrimitive.content
            else -> StandInKeys.signEthereumRpc(key, method, params)
        }
    }

    /** The transaction with what it lacks filled in from the node: from, nonce, gas limit, gas price and chain id. */
    private fun populate(key: WalletKey.Ethereum, transaction: JsonObject): JsonObject {
        fun lacks(vararg names: String) = names.none { it in transaction }
        val from = JsonPrimitive(key.address)
        return buildJsonObject {
            transaction.forEach { (name, value) -> put(name, value) }
            if (lacks("from")) put("from", from)
            if (lacks("nonce")) put("nonce", node("eth_getTransactionCount", from, JsonPrimitive("pending")))
            if (lacks("gasLimit", "gas_limit")) {
                val call = buildJsonObject {
                    put("from", from)
                    transaction["to"]?.let { put("to", it) }
                    StandInKeys.quantity(transaction, "value")?.let { put("value", Numeric.toHexStringWithPrefix(it)) }
                    transaction["data"]?.let { put("data", it) }
                }
                put("gasLimit", node("eth_estimateGas", call))
            }
            if (lacks("gasPrice", "gas_price", "maxFeePerGas", "max_fee_per_gas")) put("gasPrice", node("eth_gasPrice"))
            if (lacks("chainId", "chain_id")) put("chainId", Numeric.toBigInt(node("eth_chainId").jsonPrimitive.content).toLong())
        }
    }

    /** One JSON-RPC call to the Ethereum node; the node's error is the iframe's error. */
    private fun node(method: String, vararg params: JsonElement): JsonElement {
        val url = ethereumNodeUrl ?: throw StandInError("no_ethereum_node", "No Ethereum node for $method")
        val body = buildJsonObject {
            put("jsonrpc", "2.0")
            put("id", 1)
            put("method", method)
            put("params", JsonArray(params.toList()))
        }
        val request = HttpRequest.newBuilder(URI(url)).header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body.toString())).build()
        val reply = Json.parseToJsonElement(nodeClient.send(request, HttpResponse.BodyHandlers.ofString()).body()).jsonObject
        reply["error"]?.let { throw StandInError("rpc_error", it.jsonObject["message"]!!.jsonPrimitive.content) }
        return reply["result"]!!
    }
}
