/*
 * Holds a quantity as hexadecimal text and converts it to and from Int.
 */
package io.lanvira.wallet.walletApi.rpc.ethereum

import kotlinx.serialization.Serializable

@Serializable(with = QuantitySerializer::class)
class Quantity(val hexString: String) {
    companion object {
        fun fromNumber(number: Int): Quantity {
            // For example, 255 becomes "0xFF".
            return Quantity("0x${number.toString(16).uppercase()}")
        }
    }

    /**
     * Null for invalid hex or values beyond Int range; "ff" and "0xff" both give 255.
     */
    val number: Int?
        get() =
            if (hexString.startsWith("0x")) {
                hexString.substring(2).toIntOrNull(16)
            } else {
                hexString.toIntOrNull(16)
            }
}
