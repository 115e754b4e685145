/*
 * Door position sensor modes read from integer codes by IntValueDeserializer, which is built from
 * each entry's code and given Unknown (-1) as the fallback.
 */
package com.tallevo.device.communication.model

import com.tallevo.foundation.gson.IntValueDeserializer
import unnamed.JsonAdapter

@JsonAdapter(DoorPositionSensorMode.Deserializer::class)
enum class DoorPositionSensorMode(internal val code: Int) {
    None(0),
    Magnet(1),
    Tilt(2),
    Unknown(-1),
    ;

    internal object Deserializer : IntValueDeserializer<DoorPositionSensorMode>(entries.associateBy { it.code }, Unknown)
}
