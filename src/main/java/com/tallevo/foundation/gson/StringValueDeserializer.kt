package com.tallevo.foundation.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

import unnamed.LoggerRegistry

/**
 * A deserializer that returns a specific value based on the `String` value of the
 * JSON primitive it receives.
 *
 * If the map in this class can't find a value for the given json element, it will either
 * return the default value specified in the constructor or will call the default function
 * provided to the constructor to determine the default value dynamically.
 *
 * @param map Maps JSON primitive `String` values to values.
 * @param default The value or function to determine the value should we not be
 *  able to convert the JSON primitive to a value found in our map.
 * @param logUnknownValues Whether a value missing from the map is logged.
 */
open class StringValueDeserializer<T> constructor(
    private val map: Map<String, T?>,
    private val default: (String) -> T?,
    private val logUnknownValues: Boolean = true,
) : JsonDeserializer<T> {

    /**
     * Keeps logUnknownValues at its default of true.
     */
    constructor(map: Map<String, T>, defaultValue: T) : this(map, { _: String -> defaultValue })

    companion object {
        private val log by lazy { LoggerRegistry.getLogger("StringValueDeserializer") }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T? {
        val s = json.asString
        // Unlike the numeric variants, every miss is logged, including keys mapped to null, unless
        // logUnknownValues is false.
        return lookup(s) ?: default(s).also { result ->
            if (logUnknownValues) {
                log.error("Can't deserialize $json to $typeOfT. Default value $result will be used instead.")
            }
        }
    }

    /**
     * Open so subclasses can change matching; deserialize and getOrDefault both go through it.
     */
    open fun lookup(value: String): T? {
        return map[value]
    }

    /**
     * Applies the same fallback as deserialize but never logs, regardless of logUnknownValues.
     */
    fun getOrDefault(value: String): T? = lookup(value) ?: default(value)
}
