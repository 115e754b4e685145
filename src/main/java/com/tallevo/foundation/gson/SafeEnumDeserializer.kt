package com.tallevo.foundation.gson

import com.google.gson.internal.bind.TypeAdapters

import java.lang.reflect.Type

import unnamed.GsonHolder
import unnamed.LoggerRegistry
import unnamed.ba9
import unnamed.ca9
import unnamed.ckh
import unnamed.rb9
import unnamed.y99

/**
 * Deserializes enum values without throwing. Values that can't be decoded are logged
 * and replaced by the given default.
 */
open class SafeEnumDeserializer<T : Enum<T>>(private val default: T) : ba9<T> {
    /**
     * Built once per instance from the default's class, so every decode uses the same adapter.
     */
    private val typeAdapter = TypeAdapters.ENUM_FACTORY.create(GsonHolder.gson, ckh.get(this.default.javaClass))

    companion object {
        private val log by lazy { LoggerRegistry.getLogger("SafeEnumDeserializer") }
    }

    private fun deserializeOrNull(json: ca9, typeOfT: Type? = default.javaClass, defaultResult: T?): T? {
        return try {
            val result = typeAdapter.fromJsonTree(json)
            // A null result is logged at error level and replaced by defaultResult, which may
            // itself be null.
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
        // With default passed as defaultResult, the elvis only narrows the type to non-null.
        return deserializeOrNull(rb9(value), defaultResult = default) ?: default
    }

    /**
     * A null string yields the default directly, without logging.
     */
    fun decodeNullable(value: String?): T {
        return value?.let { decode(it) } ?: default
    }

    fun decodeOrNull(value: String): T? =
        deserializeOrNull(rb9(value), defaultResult = null)

    override fun deserialize(
        json: ca9,
        typeOfT: Type,
        context: y99
    ): T {
        return deserializeOrNull(json, typeOfT, default) ?: default
    }
}
