package io.lanvira.wallet.walletApi

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import me.tatarka.inject.annotations.Inject

/**
 * JsonCanonicalizer implementation producing deterministic JSON serialization.
 * 
 * Canonical serialization:
 * - Lexicographically sorted object keys
 * - Compact representation (no extra whitespace)
 * - Non-finite numbers (NaN/Infinity) are rejected
 */
@Inject
internal class RealJsonCanonicalizer : JsonCanonicalizer {

    private val json = Json {
        // Configuration for canonical serialization
        prettyPrint = false          // No extra whitespace (compact)
        // Strict mode keeps parsing and encoding from accepting malformed or unquoted input.
        isLenient = false
        // Properties left at their default values are omitted, so two values that differ only in
        // such defaults produce the same bytes.
        encodeDefaults = false        // Don't encode default values
        allowSpecialFloatingPointValues = false  // Disallow NaN and Infinity
    }

    /**
     * Encodes the given [value] to a canonical JSON byte array
     *
     * @param serializer The kotlinx.serialization serializer for type [T]
     * @param value The value to serialize canonically
     * @return Result containing the canonical JSON bytes or serialization exception
     */
    override fun <T> encode(serializer: KSerializer<T>, value: T): Result<ByteArray> {
        // Any serialization or validation exception is captured here, and the caller always
        // receives a Result.
        return runCatching {
            // Step 1: Serialize to JsonElement tree for manipulation using kotlinx serializer
            val element = json.encodeToJsonElement(serializer, value)

            // Step 2: Apply canonical transformations
            val canonicalElement = canonicalizeElement(element)

            // Step 3: Serialize to compact JSON string
            val canonicalJson = json.encodeToString(JsonElement.serializer(), canonicalElement)

            // Step 4: Convert to byte array
            canonicalJson.encodeToByteArray()
        }
    }

    /**
     * Applies canonical transformations to a JsonElement:
     * - Sorts object keys lexicographically
     * - Recursively processes nested objects and arrays
     * - Preserves primitive values as-is, rejecting non-finite numbers
     */
    private fun canonicalizeElement(element: JsonElement): JsonElement {
        return when (element) {
            is JsonObject -> {
                val originalMap = element.toMap()
                // Keys are ordered by String.compareTo, which compares UTF-16 code units, so the
                // order depends only on key text and not on map insertion order.
                val sortedKeys = originalMap.keys.sorted()
                val sortedContent = LinkedHashMap<String, JsonElement>(sortedKeys.size)  // Preserves insertion order
                for (key in sortedKeys) {
                    // The non-null assertion cannot fail because every key comes from originalMap
                    // itself.
                    sortedContent[key] = canonicalizeElement(originalMap[key]!!)
                }
                JsonObject(sortedContent)
            }

            is JsonArray -> {
                // Recursively canonicalize array elements, preserve order
                JsonArray(element.map { canonicalizeElement(it) })
            }

            is JsonPrimitive -> {
                // Primitive elements are kept as-is,
                // but NaN and Infinity are rejected as they are not valid JSON values
                if (!element.isString && element != JsonNull) {
                    // Numeric primitives that fail to parse as a double yield null and pass
                    // through unchanged.
                    val doubleVal = element.doubleOrNull
                    if (doubleVal != null) {
                        if (doubleVal.isInfinite() || doubleVal.isNaN()) {
                            // Thrown inside runCatching, so encode returns a failure Result
                            // instead of throwing.
                            throw IllegalArgumentException(
                                "Non-finite numbers (NaN/Infinity) disallowed: $doubleVal in $element"
                            )
                        }
                    }
                }
                element
            }
        }
    }
}
