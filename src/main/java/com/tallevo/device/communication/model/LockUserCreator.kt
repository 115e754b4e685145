/*
 * Identifies which system created a lock user, using codes that double as ordinals so that
 * fromCode can index entries directly. CodeSerializer converts to and from the numeric code rather
 * than the SerializedName string.
 */
package com.tallevo.device.communication.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement
import unnamed.JsonPrimitive
import unnamed.JsonSerializationContext
import unnamed.JsonSerializer
import unnamed.SerializedName
import java.lang.reflect.Type

@Suppress("EnumEntryName")
public enum class LockUserCreator(internal val code: Int) {
    @SerializedName("Yale")
    Yale(0x00),
    @SerializedName("Matter")
    Matter(0x01),
    @SerializedName("ZWave")
    ZWave(0x02),
    @SerializedName("YaleLegacy")
    YaleLegacy(0x03),

    @SerializedName("Unknown")
    Unknown(-1),
    ;

    init {
        // Every non-negative code must equal its position, or the enum fails to load. Unknown's -1
        // is exempt, and it stays last.
        check(code < 0 || code == ordinal)
    }

    companion object {
        /**
         * fromCode(2) returns ZWave. fromCode(4) reaches Unknown at index 4, and -1 or 9 fall back
         * to Unknown.
         */
        fun fromCode(code: Int): LockUserCreator = entries.getOrNull(code) ?: Unknown
    }

    class CodeSerializer : JsonSerializer<LockUserCreator>, JsonDeserializer<LockUserCreator> {
        override fun serialize(
            src: LockUserCreator,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement = JsonPrimitive(src.code)

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LockUserCreator =
            fromCode(json.asInt)
    }
}
