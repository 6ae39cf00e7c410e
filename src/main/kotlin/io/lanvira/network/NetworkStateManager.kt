package io.lanvira.network

import io.lanvira.di.KmpAppScope
import me.tatarka.inject.annotations.Inject

/**
 * Unknown is the start state and does not block requests.
 */
enum class NetworkState { Unknown, Connected, Disconnected }

/**
 * Only a platform's own report of no connection counts; an unknown state still lets requests go.
 */
fun NetworkState.isConfirmedDisconnected(): Boolean = this == NetworkState.Disconnected

/**
 * Holds the latest network state the platform reported; with no report it stays Unknown.
 */
@KmpAppScope
@Inject
class NetworkStateManager {
    /**
     * Read before each request in apiResult; only Disconnected stops requests.
     */
    var current: NetworkState = NetworkState.Unknown
}
