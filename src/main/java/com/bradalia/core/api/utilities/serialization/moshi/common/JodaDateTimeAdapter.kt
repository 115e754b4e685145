package com.bradalia.core.api.utilities.serialization.moshi.common

import org.joda.time.DateTime
import unnamed.DateTimeHelper
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Converts an instance of {@link DateTime} as a String value in JSON.
 */
class JodaDateTimeAdapter {

    /**
     * Reading and writing both go through DateTimeHelper's ISO helpers, so the two must stay
     * compatible for values to round-trip.
     */
    @FromJson
    fun fromJson(dateTimeStr: String): DateTime = with(DateTimeHelper) { dateTimeStr.parseIsoDateTime() }

    @ToJson
    fun toJson(dateTime: DateTime): String = with(DateTimeHelper) { dateTime.formatIsoUtc() }
}
