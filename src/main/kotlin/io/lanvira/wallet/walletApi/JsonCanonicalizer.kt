/*
 * Declares how a value is turned into encoded bytes using its serializer, with any failure
 * returned as a Result.
 */
package io.lanvira.wallet.walletApi

import kotlinx.serialization.KSerializer

internal interface JsonCanonicalizer {
    fun <T> encode(
        serializer: KSerializer<T>,
        value: T,
    ): Result<ByteArray>
}
