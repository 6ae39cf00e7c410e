/*
 * A sealed, serializable parent lets kotlinx.serialization encode its subtypes polymorphically.
 */
package io.lanvira.wallet.rpc

import kotlinx.serialization.Serializable

@Serializable
sealed interface RpcRequestInfo {
}
