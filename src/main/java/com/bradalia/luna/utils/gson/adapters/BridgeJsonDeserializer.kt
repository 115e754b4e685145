package com.bradalia.luna.utils.gson.adapters

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.Bridge
import java.lang.reflect.Type
import unnamed.ba9
import unnamed.ca9
import unnamed.y99

@StabilityInferred(parameters = 1)
class BridgeJsonDeserializer : ba9<Bridge> {
    override fun deserialize(
        json: ca9?,
        typeOfT: Type,
        context: y99
    ): Bridge? {
        // A null element gives a null Bridge. Otherwise the Bridge is built only from the value
        // asJsonObject returns.
        return json?.let {
            val id = it.asJsonObject

            Bridge(id)
        }
    }
}
