package com.bradalia.luna.utils.gson.adapters

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.BridgeStatus
import com.bradalia.luna.model.BridgeStatusImpl
import java.lang.reflect.Type
import unnamed.GsonProvider
import unnamed.ba9
import unnamed.ca9
import unnamed.y99

@StabilityInferred(parameters = 1)
class BridgeStatusJsonDeserializer : ba9<BridgeStatus> {
    override fun deserialize(
        json: ca9?,
        typeOfT: Type,
        context: y99
    ): BridgeStatus? {
        // The context is ignored and the shared GsonProvider.gson does the work, so its settings
        // apply. The element is read as the concrete BridgeStatusImpl class.
        return json?.let {
            val gson = GsonProvider.gson

            gson.fromJson(json, BridgeStatusImpl::class.java)
        }
    }
}
