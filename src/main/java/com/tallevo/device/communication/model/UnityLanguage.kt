/*
 * Maps a language byte to an enum for Gson, with codes 0 to 3 and None passed to the deserializer
 * beside the code map.
 */
package com.tallevo.device.communication.model

import com.tallevo.foundation.gson.ByteValueDeserializer

import unnamed.JsonAdapter

@JsonAdapter(UnityLanguage.Deserializer::class)
enum class UnityLanguage(
    internal val code: Byte,
) {
    None(0),
    English(1),
    Spanish(2),
    French(3),
    ;

    object Deserializer : ByteValueDeserializer<UnityLanguage>(
        values().associateBy { it.code },
        None,
    )
}
