package com.tallevo.foundation.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

import unnamed.LoggerRegistry

/**
 * Used to deserialize a boolean field from JSON. Booleans are taken as they are, numbers
 * whose integer value is greater than zero become true and other numbers false. Any other
 * primitive is logged and deserialized to false.
 */
class SafeBooleanDeserializer : JsonDeserializer<Boolean> {
    companion object {
        private val log by lazy { LoggerRegistry.getLogger("SafeBooleanDeserializer") }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Boolean {
        val jsonPrimitive = json.asJsonPrimitive

        return if (jsonPrimitive.isBoolean) {
            jsonPrimitive.asBoolean
        } else if (jsonPrimitive.isNumber) {
            // Only a strictly positive comparison gives true; zero and negative numbers give
            // false.
            jsonPrimitive.asInt > 0
        } else {
            // Any primitive that is neither case ends here as false rather than failing.
            log.error("Can't deserialize $json to $typeOfT. Default value `false` will be used instead.")
            false
        }
    }
}
