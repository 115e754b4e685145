/*
 * Reads lock orientation from a JSON integer through IntValueDeserializer, with a code-to-entry
 * map and None passed as the second argument.
 */
package com.tallevo.device.communication.model

import com.tallevo.foundation.gson.IntValueDeserializer
import unnamed.JsonAdapter

@JsonAdapter(LockOrientation.Deserializer::class)
public enum class LockOrientation(internal val code: Int) {
    None(0),
    Clockwise(1),
    Counterclockwise(2),
    ;

    object Deserializer : IntValueDeserializer<LockOrientation>(entries.associateBy { it.code }, LockOrientation.None)
}
