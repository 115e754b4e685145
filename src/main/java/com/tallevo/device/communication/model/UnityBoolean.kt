/*
 * Maps a one-byte flag to a two-valued enum for Gson, with False coded as 0 and True as -1; both
 * values print as lowercase false or true.
 */
package com.tallevo.device.communication.model

import com.tallevo.foundation.gson.ByteValueDeserializer

import unnamed.JsonAdapter

@JsonAdapter(UnityBoolean.Deserializer::class)
enum class UnityBoolean(internal val code: Byte) {
    False(0) {
        override fun toString(): String = "false"
    },
    True(-1) {
        override fun toString(): String = "true"
    },
    ;

    object Deserializer : ByteValueDeserializer<UnityBoolean>(
        values().associateBy { it.code },
        { Deserializer.fromByte(it) },
    ) {
        @JvmStatic
        fun fromByte(b: Byte?): UnityBoolean {
            return if (b != null && b.toInt() == 0x01) True else False
        }
    }

    companion object {
        fun fromBoolean(value: Boolean): UnityBoolean {
            return if (value) True else False
        }
    }
}
