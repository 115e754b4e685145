/*
 * Converts a Set of DayOfWeek to a JSON array of two-letter codes and back. Each element is handed
 * to DayOfWeekJsonAdapter rather than going through the Gson context.
 */
package com.tallevo.util.gson

import java.lang.reflect.Type
import java.time.DayOfWeek
import java.util.EnumSet

import unnamed.JsonArray
import unnamed.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement
import unnamed.JsonSerializationContext
import unnamed.JsonSerializer

internal class DayOfWeekSetJsonAdapter: JsonSerializer<Set<DayOfWeek>>, JsonDeserializer<Set<DayOfWeek>> {
    override fun serialize(src: Set<DayOfWeek>, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonArray().apply {
            for (day in src) {
                // Elements are written in the iteration order of the given set, so the array order
                // depends on which Set implementation is passed in.
                add(DayOfWeekJsonAdapter.serialize(day, DayOfWeek::class.java, context))
            }
        }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Set<DayOfWeek> {
        // An EnumSet collapses duplicates and keeps Monday-to-Sunday order, so ["SU","MO","MO"]
        // yields {MONDAY, SUNDAY}, and an empty array gives an empty set.
        return EnumSet.noneOf(DayOfWeek::class.java).apply {
            // asJsonArray throws if the element is not a JSON array, and an unknown code throws
            // from DayOfWeekJsonAdapter.
            for (day in json.asJsonArray) {
                add(DayOfWeekJsonAdapter.deserialize(day, DayOfWeek::class.java, context))
            }
        }
    }
}
