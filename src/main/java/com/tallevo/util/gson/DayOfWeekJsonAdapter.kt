/*
 * Maps DayOfWeek to and from two-letter JSON codes for Gson. As an object it is one shared
 * instance, and the set adapter calls it directly for each element.
 */
package com.tallevo.util.gson

import java.lang.reflect.Type
import java.time.DayOfWeek

import unnamed.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement
import unnamed.JsonPrimitive
import unnamed.JsonSerializationContext
import unnamed.JsonSerializer

object DayOfWeekJsonAdapter : JsonSerializer<DayOfWeek>, JsonDeserializer<DayOfWeek> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DayOfWeek {
        // Matching is exact and case-sensitive, so any other string, such as "mo" or "MON", throws
        // IllegalArgumentException instead of yielding null.
        return when (val code = json.asString) {
            "MO" -> DayOfWeek.MONDAY
            "TU" -> DayOfWeek.TUESDAY
            "WE" -> DayOfWeek.WEDNESDAY
            "TH" -> DayOfWeek.THURSDAY
            "FR" -> DayOfWeek.FRIDAY
            "SA" -> DayOfWeek.SATURDAY
            "SU" -> DayOfWeek.SUNDAY
            else -> { throw IllegalArgumentException("Unexpected DayOfWeek code: $code")}
        }
    }

    override fun serialize(src: DayOfWeek, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // The code is the first two letters of the enum name, so MONDAY becomes "MO", which is
        // exactly what deserialize accepts back.
        return JsonPrimitive("${src.name.slice(0..1)}")
    }
}
