/*
 * Typed-data payload: domain and message stay raw JSON, while types maps each struct name to its
 * ordered fields, and the JSON key is primary_type.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class EthereumTypedDataV4(
    val domain: JsonElement,
    val types: Map<String, List<DomainType>>,
    val message: JsonElement,
    @SerialName("primary_type")
    val primaryType: String,
) {

    @Serializable
    data class DomainType(val name: String, val type: String)
}
