/*
 * Decodes enum constants from JSON or plain strings without throwing, logging failures and
 * substituting a fallback. A Gson enum adapter, built once per instance, does the conversion, and
 * deserializeOrNull wraps it so that a null result or an exception becomes the caller's fallback.
 * The decode methods and deserialize all go through it and differ only in whether that fallback is
 * the default or null.
 */
package com.tallevo.foundation.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.internal.bind.TypeAdapters

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import unnamed.GsonHolder
import unnamed.LoggerRegistry

/**
 * Deserializes enum values without throwing. Values that can't be decoded are logged
 * and replaced by the given default.
 */
open class SafeEnumDeserializer<T : Enum<T>>(private val default: T) : JsonDeserializer<T> {
    /**
     * Built from the default constant's class, so every call decodes against that type whatever
     * typeOfT says.
     */
    private val typeAdapter = TypeAdapters.ENUM_FACTORY.create(GsonHolder.gson, TypeToken.get(this.default.javaClass))

    companion object {
        private val log by lazy { LoggerRegistry.getLogger("SafeEnumDeserializer") }
    }

    private fun deserializeOrNull(json: JsonElement, typeOfT: Type? = default.javaClass, defaultResult: T?): T? {
        return try {
            val result = typeAdapter.fromJsonTree(json)
            // Gson's enum adapter returns null for an unknown name instead of throwing, so that
            // case is logged here.
            if (result == null) {
                log.error("Can't decode $json to $typeOfT. Default value $defaultResult will be used instead.")
                return defaultResult
            }
            result
        } catch (e: Exception) {
            log.infoWithThrowable(
                e,
                "Can't deserialize $typeOfT to ${this.default.javaClass}. Default value $defaultResult will be used instead."
            )
            defaultResult
        }
    }

    fun decode(value: String): T {
        return deserializeOrNull(JsonPrimitive(value), defaultResult = default) ?: default
    }

    fun decodeNullable(value: String?): T {
        return value?.let { decode(it) } ?: default
    }

    /**
     * Passes null as the fallback, so callers can tell an unknown name apart from a real match on
     * the default.
     */
    fun decodeOrNull(value: String): T? =
        deserializeOrNull(JsonPrimitive(value), defaultResult = null)

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): T {
        return deserializeOrNull(json, typeOfT, default) ?: default
    }
}
