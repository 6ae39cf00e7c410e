package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * A kotlinx.serialization serializer for the Quantity class.
 */
object QuantitySerializer : KSerializer<Quantity> {
    /**
     * Declared as STRING because serialize always writes the hex string, even though JSON input
     * may also be an integer.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Quantity", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Quantity) {
        encoder.encodeString(value.hexString)
    }

    override fun deserialize(decoder: Decoder): Quantity {
        when (decoder) {
            is JsonDecoder -> {
                // When deserializing back from a JSON element, we receive the value as
                // either an Int or a String.
                //  - If the value is an integer, we treat it as a decimal integer and convert to its hex encoding.
                //  - If the value is a string, we check if it is hex encoded and treat it as such if so.
                val jsonPrimitive = decoder.decodeJsonElement().jsonPrimitive
                // Quoted strings skip the integer read, and intOrNull is null for numbers outside
                // Int range, so a large JSON number falls through to the string check and is
                // rejected, since it lacks "0x".
                val int: Int? = if (jsonPrimitive.isString) null else jsonPrimitive.intOrNull
                if (int != null) {
                    return Quantity.fromNumber(int)
                } else {
                    val stringValue = jsonPrimitive.content
                    return if (isHexEncoded(stringValue)) {
                        Quantity(stringValue)
                    } else {
                        throw IllegalArgumentException("Unable to decode as a Quantity")
                    }
                }
            }
            else -> {
                // When deserializing anything else, we assume it is a hex-encoded string.
                val value = decoder.decodeString()
                // Non-JSON formats get no hex check; the string is passed to Quantity as-is.
                return Quantity(value)
            }
        }
    }

    private fun isHexEncoded(value: String): Boolean {
        // A bare "0x" passes, because all() on the empty remainder is true; uppercase and
        // mixed-case digits are also accepted.
        return value.startsWith("0x") && value.substring(2).all {
            it.isDigit() || it in 'a'..'f' || it in 'A'..'F'
        }
    }
}
