package com.bradalia.luna.utils.gson.adapters

import androidx.compose.runtime.internal.StabilityInferred
import java.lang.reflect.Type
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import unnamed.ba9
import unnamed.ca9
import unnamed.y99

@StabilityInferred(parameters = 1)
class DateTimeJsonDeserializer : ba9<DateTime> {
    override fun deserialize(
        json: ca9?,
        typeOfT: Type,
        context: y99
    ): DateTime? {
        // A null element gives null. A string without an offset is read in the default time zone,
        // and text Joda cannot parse throws IllegalArgumentException.
        return json?.let {
            ISODateTimeFormat.dateTimeParser().parseDateTime(it.asString)
        }
    }
}
