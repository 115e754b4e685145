/*
 * Reads a JSON string into a Joda DateTime with the ISO date-time parser. A null element gives
 * null.
 */
package com.bradalia.luna.utils.gson.adapters

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

@StabilityInferred(parameters = 1)
class DateTimeJsonDeserializer : JsonDeserializer<DateTime> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): DateTime? {
        return json?.let {
            // A malformed string makes parseDateTime throw IllegalArgumentException. An element
            // that is not a primitive makes asString throw before parsing starts.
            ISODateTimeFormat.dateTimeParser().parseDateTime(it.asString)
        }
    }
}
