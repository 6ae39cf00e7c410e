/*
 * Serializable body that holds only a chain type, written under the snake_case key chain_type.
 */
package io.lanvira.wallet.walletApi.create

import io.lanvira.wallet.ChainType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class WalletApiCreateRequest(
    @SerialName("chain_type")
    val chainType: ChainType,
)
