package com.bradalia.luna.utils.gson.adapters

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.Bridge
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
class BridgeJsonDeserializer : JsonDeserializer<Bridge> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Bridge? {
        // A null element gives a null Bridge. Otherwise the Bridge is built only from the value
        // asJsonObject returns.
        return json?.let {
            val id = it.asJsonObject

            Bridge(id)
        }
    }
}
