/*
 * Maps an operating-mode byte to an enum for Gson, with codes 0 to 2 and Normal passed to the
 * deserializer beside the code map.
 */
package com.tallevo.device.communication.model

import com.tallevo.foundation.gson.ByteValueDeserializer

import unnamed.JsonAdapter

@JsonAdapter(UnityOperatingMode.Deserializer::class)
enum class UnityOperatingMode(internal val code: Byte) {
    Normal(0),
    Vacation(1),
    Privacy(2),
    ;

    object Deserializer : ByteValueDeserializer<UnityOperatingMode>(
        values().associateBy { it.code },
        Normal,
    )
}
