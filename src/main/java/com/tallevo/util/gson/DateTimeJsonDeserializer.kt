/*
 * Reads an ISO-8601 date-time string from JSON into a Joda DateTime for Gson, or returns null when
 * no element is passed.
 */
package com.tallevo.util.gson

import java.lang.reflect.Type

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

import unnamed.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement

internal class DateTimeJsonDeserializer : JsonDeserializer<DateTime> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DateTime? {
        // Any offset in the text is honoured, but the result is set to UTC, so 10:00+02:00 yields
        // 08:00Z.
        return when (json) {
            null -> null
            else -> ISODateTimeFormat.dateTimeParser().withZoneUTC().parseDateTime(json.asString)
        }
    }
}
