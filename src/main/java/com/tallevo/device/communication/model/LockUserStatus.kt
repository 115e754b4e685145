/*
 * Maps a lock user's status to and from the numeric code sent as JSON, where each code equals its
 * entry's ordinal. Unlike the creator and type enums, there is no Unknown fallback.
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

public enum class LockUserStatus(internal val code: Int) {
    @SerializedName("NoUser")
    NoUser(0x00),
    @SerializedName("Enabled")
    Enabled(0x01),
    @SerializedName("Disabled")
    Disabled(0x02),
    ;

    init {
        // Has no exemption for negative codes, so every entry must keep code equal to ordinal.
        check(code == ordinal)
    }

    companion object {
        fun fromCode(code: Int): LockUserStatus {
            // Throws IllegalStateException for any code outside the range 0 to 2, for example 3 or
            // -1, so malformed JSON fails to deserialize.
            return checkNotNull(entries.getOrNull(code)) { "Unknown UserStatus code: $code" }
        }
    }

    class CodeSerializer : JsonSerializer<LockUserStatus>, JsonDeserializer<LockUserStatus> {
        override fun serialize(
            src: LockUserStatus,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement = JsonPrimitive(src.code)

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): LockUserStatus = fromCode(json.asInt)
    }
}
