package com.tallevo.foundation.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

import unnamed.LoggerRegistry

/**
 * A deserializer that returns a specific value based on the `Byte` value of the
 * JSON primitive it receives.
 *
 * If the map in this class can't find a value for the given json element, it will either
 * return the default value specified in the constructor or will call the default function
 * provided to the constructor to determine the default value dynamically.
 *
 * @param map Maps JSON primitive `Byte` values to values.
 * @param default The value or function to determine the value should we not be
 *  able to convert the JSON primitive to a value found in our map.
 */
open class ByteValueDeserializer<T> constructor(
    private val map: Map<Byte, T?>,
    private val default: (Byte) -> T?
) : JsonDeserializer<T> {

    /**
     * Wraps the fixed value in a function that ignores the byte, so every miss yields the same
     * result.
     */
    constructor(map: Map<Byte, T>, defaultValue: T) : this(map, { _: Byte -> defaultValue })

    companion object {
        // Created on first use and shared by every instance.
        private val log by lazy { LoggerRegistry.getLogger("ByteValueDeserializer") }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T? {
        val byteValue = json.asByte
        // A key mapped to null also counts as a miss, so it reaches the default and, for
        // non-negative values, the error log.
        return lookup(byteValue) ?: default(byteValue).also { result ->
            // Negative values fall back to the default without being logged.
            if (byteValue >= 0) {
                log.error("Can't deserialize $json to $typeOfT. Default value $result will be used instead.")
            }
        }
    }

    fun lookup(value: Byte): T? {
        return map[value]
    }
}
