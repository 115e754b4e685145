/*
 * Extension helpers: a check that every list in a map is empty, a non-null throwable fallback, UTC
 * parsing of ISO-8601 text into a Joda DateTime, and a Number-to-Long conversion.
 */
package unnamed

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

fun <T, U> Map<T, List<U>>.isAllEmpty(): Boolean {
    val iterator = this.entries.iterator()
    // Stops at the first non-empty list, so an empty map yields true.
    do {
        if (!iterator.hasNext()) {
            return true
        }
    } while (iterator.next().value.isEmpty())

    return false
}

fun Throwable?.orDefault(message: String): Throwable {
    return this ?: RuntimeException(message)
}

fun CharSequence.parseIsoDateTime(): DateTime {
    return ISODateTimeFormat.dateTimeParser().withZoneUTC().parseDateTime(toString())
}

fun Number.toEpochSeconds(): Long {
    return this.toLong().toULong().toLong()
}
