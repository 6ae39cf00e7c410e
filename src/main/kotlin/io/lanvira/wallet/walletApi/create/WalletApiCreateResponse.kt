/*
 * Serializable record of id, address and chain type; only the chain type has a renamed key,
 * chain_type.
 */
package io.lanvira.wallet.walletApi.create

import io.lanvira.wallet.ChainType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class WalletApiCreateResponse(
    val id: String,
    val address: String,
    @SerialName("chain_type")
    val chainType: ChainType,
)
