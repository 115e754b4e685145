package unnamed

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import javax.inject.Inject
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter as JodaFormatter

/**
 * Formats dates and times for display in a given zone, in the default locale. Where a call takes
 * `showTimeZone`, the zone's short name at that instant follows the text.
 */
class DateFormatter @Inject constructor() {
    fun formatTime(dateTime: DateTime, zone: DateTimeZone, showTimeZone: Boolean): String =
        print(DateTimeFormat.shortTime(), dateTime, zone, showTimeZone)

    fun getShortTime(dateTime: DateTime, zone: DateTimeZone, showTimeZone: Boolean): String =
        formatTime(dateTime, zone, showTimeZone)

    fun formatDate(dateTime: DateTime, zone: DateTimeZone, showTimeZone: Boolean): String =
        print(DateTimeFormat.mediumDate(), dateTime, zone, showTimeZone)

    fun getShortDate(dateTime: DateTime, zone: DateTimeZone, showTimeZone: Boolean): String =
        print(DateTimeFormat.shortDate(), dateTime, zone, showTimeZone)

    fun formatDay(dateTime: DateTime, zone: DateTimeZone, showTimeZone: Boolean): String =
        print(DateTimeFormat.forPattern("EEEE"), dateTime, zone, showTimeZone)

    fun format(dateTime: DateTime, zone: DateTimeZone, showTimeZone: Boolean): String =
        print(DateTimeFormat.mediumDateTime(), dateTime, zone, showTimeZone)

    fun formatDateTime(dateTime: DateTime, zone: DateTimeZone, showTimeZone: Boolean): String =
        print(DateTimeFormat.shortDateTime(), dateTime, zone, showTimeZone)

    fun formatShort(dateTime: DateTime, zone: DateTimeZone, showTimeZone: Boolean): String =
        print(DateTimeFormat.shortDateTime(), dateTime, zone, showTimeZone)

    fun formatLong(dateTime: DateTime, zone: DateTimeZone, showTimeZone: Boolean): String =
        print(DateTimeFormat.longDateTime(), dateTime, zone, showTimeZone)

    /** A recurring rule's start or end: the time of day, its dates don't apply. */
    fun formatRecurring(dateTime: DateTime, zone: DateTimeZone, showTimeZone: Boolean): String =
        formatTime(dateTime, zone, showTimeZone)

    /** "start - end"; the zone name, when shown, follows the end only. */
    fun formatTimeRange(start: DateTime, end: DateTime, zone: DateTimeZone, showTimeZone: Boolean): String =
        formatTime(start, zone, false) + " - " + formatTime(end, zone, showTimeZone)

    fun format(time: LocalTime): String =
        time.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(defaultLocale()))

    fun fileNameFor(dateTime: DateTime): String = formatTimestamp(dateTime)

    private fun print(formatter: JodaFormatter, dateTime: DateTime, zone: DateTimeZone, showTimeZone: Boolean): String {
        val text = formatter.withZone(zone).withLocale(defaultLocale()).print(dateTime)
        return if (showTimeZone) text + " " + getTimeZoneName(dateTime, zone) else text
    }

    companion object {
        @JvmStatic
        fun defaultLocale(): Locale = Locale.getDefault()

        @JvmStatic
        fun getTimeZoneName(dateTime: DateTime, zone: DateTimeZone): String =
            zone.getShortName(dateTime.millis, defaultLocale())

        /** A stamp for file names, e.g. 20240131_235959. */
        @JvmStatic
        fun formatTimestamp(dateTime: DateTime): String =
            DateTimeFormat.forPattern("yyyyMMdd_HHmmss").print(dateTime)

        @JvmStatic
        fun format(dateTime: DateTime): String = formatTimestamp(dateTime)

        /** [date], or [earliest] when [date] lies before it: a date picker's start within its range. */
        @JvmStatic
        fun formatRange(date: DateTime, earliest: DateTime): DateTime =
            if (date.isBefore(earliest)) earliest else date
    }
}
