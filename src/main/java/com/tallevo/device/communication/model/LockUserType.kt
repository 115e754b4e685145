/*
 * Lists lock user kinds, each with a numeric code that must match its ordinal, so that fromCode
 * can look entries up by position. Unknown sits last with -1 and serves as the fallback.
 * CodeSerializer writes and reads that code, so JSON carries numbers, not the SerializedName
 * strings.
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

public enum class LockUserType(internal val code: Int) {
    @SerializedName("Unrestricted")
    Unrestricted(0x00),
    @SerializedName("YearDaySchedule")
    YearDaySchedule(0x01),
    @SerializedName("WeekDaySchedule")
    WeekDaySchedule(0x02),
    @SerializedName("Programming")
    Programming(0x03),
    @SerializedName("NonAccess")
    NonAccess(0x04),
    @SerializedName("Forced")
    Forced(0x05),
    @SerializedName("Disposable")
    Disposable(0x06),
    @SerializedName("Expiring")
    Expiring(0x07),
    @SerializedName("ScheduleRestricted")
    ScheduleRestricted(0x08),
    @SerializedName("RemoteOnly")
    RemoteOnly(0x09),

    @SerializedName("Unknown")
    Unknown(-1),
    ;

    init {
        // Adding an entry before Unknown requires giving it the next code in sequence, or class
        // loading fails this check.
        check(code < 0 || code == ordinal)
    }

    companion object {
        /**
         * fromCode(9) returns RemoteOnly. fromCode(10) lands on Unknown itself at index 10, and 11
         * or -1 fall back to Unknown.
         */
        fun fromCode(code: Int): LockUserType = entries.getOrNull(code) ?: Unknown
    }

    class CodeSerializer : JsonSerializer<LockUserType>, JsonDeserializer<LockUserType> {
        override fun serialize(
            src: LockUserType,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement = JsonPrimitive(src.code)

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LockUserType =
            fromCode(json.asInt)
    }
}
