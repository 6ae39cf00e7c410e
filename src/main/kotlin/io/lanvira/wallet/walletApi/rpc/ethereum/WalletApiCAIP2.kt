/*
 * Wraps a CAIP-2 chain identifier of the form namespace:reference, compares and hashes by that
 * string, and serializes as that plain string through WalletApiCAIP2Serializer.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.Serializable

@Serializable(with = WalletApiCAIP2Serializer::class)
class WalletApiCAIP2(private val caip2String: String) {
    private constructor(namespace: String, reference: String) : this("$namespace:$reference")

    companion object {
        // Returns null rather than throwing when the pattern fails: "eip155:1" passes, while
        // "eip155" without a colon fails.
        fun fromString(string: String) = if (CAIP2_REGEX.matches(string)) WalletApiCAIP2(string) else null

        fun forEip155Chain(chainId: Int): WalletApiCAIP2 = WalletApiCAIP2("eip155", "$chainId")

        private val CAIP2_REGEX = "^[-a-z0-9]{3,8}:[-_a-zA-Z0-9]{1,32}$".toRegex()
    }

    val namespace: String
        get() = caip2String.split(":")[0]

    val reference: String
        get() = caip2String.split(":")[1]

    override fun toString(): String = caip2String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WalletApiCAIP2) return false

        return caip2String == other.caip2String
    }

    override fun hashCode(): Int {
        return caip2String.hashCode()
    }
}
