/*
 * Turns a JSON element into a BridgeStatus. A null element gives null. Any other element goes to
 * the shared Gson from GsonProvider, which reads it as the concrete BridgeStatusImpl class and
 * returns that as the BridgeStatus.
 */
package com.bradalia.luna.utils.gson.adapters

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.BridgeStatus
import com.bradalia.luna.model.BridgeStatusImpl
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import unnamed.GsonProvider

@StabilityInferred(parameters = 1)
class BridgeStatusJsonDeserializer : JsonDeserializer<BridgeStatus> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BridgeStatus? {
        return json?.let {
            val gson = GsonProvider.gson

            // Asking for BridgeStatusImpl rather than BridgeStatus gives the shared Gson a
            // concrete class to build.
            gson.fromJson(json, BridgeStatusImpl::class.java)
        }
    }
}
