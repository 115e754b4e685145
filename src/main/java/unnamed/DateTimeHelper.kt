/*
 * Extension helpers for Joda-Time ISO-8601 parsing and UTC formatting, a null-aware Boolean check
 * and copying OkHttp headers onto a request builder.
 */
package unnamed

import okhttp3.Headers
import okhttp3.Request
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

object DateTimeHelper {

    private val isoParser by lazy { ISODateTimeFormat.dateTimeParser() }

    /**
     * Built once on first use and shared; withZoneUTC converts any offset in the input, so results
     * are always in UTC.
     */
    val utcIsoParser
        by lazy {
            ISODateTimeFormat
                .dateTimeParser()
                .withZoneUTC()
        }

    /**
     * Null counts as not false.
     */
    fun Boolean?.isFalse() = this == false

    /**
     * Parse an iso date as UTC.
     */
    fun CharSequence.parseIsoDateTime(): DateTime = utcIsoParser.parseDateTime(this.toString())

    fun DateTime.formatIsoUtc(): String = withZone(DateTimeZone.UTC).toString()

    fun Request.Builder.addHeaders(headers: Headers) {
        // addHeader appends rather than replaces, so repeated names keep every value.
        headers.forEach { pair ->
            addHeader(pair.first, pair.second)
        }
    }
}
