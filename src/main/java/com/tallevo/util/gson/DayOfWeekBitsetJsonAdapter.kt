package com.tallevo.util.gson

import java.lang.reflect.Type
import java.time.DayOfWeek
import java.util.EnumSet

import unnamed.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement
import unnamed.JsonPrimitive
import unnamed.JsonSerializationContext
import unnamed.JsonSerializer

/**
 * A set of days as one int bitmask, with the tree's day bits (ScheduleDto.dayMask): Monday is bit
 * 0 up to Sunday at bit 6. The array form is DayOfWeekSetJsonAdapter.
 */
internal class DayOfWeekBitsetJsonAdapter : JsonSerializer<Set<DayOfWeek>>, JsonDeserializer<Set<DayOfWeek>> {
    override fun serialize(src: Set<DayOfWeek>, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.fold(0) { mask, day -> mask or (1 shl (day.value - 1)) })

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Set<DayOfWeek> {
        val mask = json.asInt
        return EnumSet.noneOf(DayOfWeek::class.java).apply {
            for (day in DayOfWeek.values()) {
                if (mask and (1 shl (day.value - 1)) != 0) add(day)
            }
        }
    }
}
