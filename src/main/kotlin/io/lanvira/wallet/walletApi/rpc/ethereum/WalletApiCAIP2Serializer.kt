/*
 * Reads and writes WalletApiCAIP2 as a single string, using toString on output and the pattern
 * check in fromString on input.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object WalletApiCAIP2Serializer : KSerializer<WalletApiCAIP2> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("WalletApiCAIP2", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: WalletApiCAIP2) {
        encoder.encodeString(value.toString())
    }

    override fun deserialize(decoder: Decoder): WalletApiCAIP2 {
        val string = decoder.decodeString()
        // A string that fails the pattern, such as "eip155" with no reference, throws
        // IllegalArgumentException instead of producing null.
        return WalletApiCAIP2.fromString(string)
            ?: throw IllegalArgumentException("Chain ID must be a valid CAIP-2 chain ID, e.g. 'eip155:1'")
    }
}
