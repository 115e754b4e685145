/*
 * Formats Joda date-times for display, taking the 12- or 24-hour choice and zone labels from
 * device settings, and adds small day and comparison helpers. The zone-aware methods convert to a
 * resolved zone and delegate to DateFormatter; the rest print with fixed or locale-default Joda
 * patterns.
 */
package unnamed

import android.content.Context
import android.text.format.DateFormat
import biweekly.util.DayOfWeek
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

object DateTimeUtils {
    @JvmField
    val timeFormat12 = DateTimeFormat.forPattern("h:mm aa")
    @JvmField
    val timeFormat24 = DateTimeFormat.forPattern("HH:mm")
    private val allDays = setOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY, DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY)

    fun getAllDays(): Set<DayOfWeek> {
        return DateTimeUtils.allDays
    }

    @JvmStatic
    fun later(source: DateTime, target: DateTime): DateTime {
        // Ties go to target, since isAfter is strict.
        return if (source.isAfter(target)) source else target
    }

    @JvmStatic
    fun formatTime(context: Context, dateTime: DateTime): String {
        // 14:05 prints as "14:05" under the 24-hour setting, else as "2:05 PM" in an English
        // locale.
        return if (DateFormat.is24HourFormat(context)) timeFormat24.print(dateTime) else timeFormat12.print(dateTime)
    }

    @JvmStatic
    fun formatShortDate(dateTime: DateTime): String {
        // Prints in the date-time's own zone, unlike the zone-taking variants.
        return DateTimeFormat.shortDate().withLocale(Locale.getDefault()).print(dateTime)
    }

    fun formatShortDateWithZone(dateTime: DateTime, resolvedTZ: DateTimeZone): String {
        return DateFormatter().getShortDate(dateTime, resolvedTZ, false)
    }

    /** The day's short name in the default locale, as alert texts and day pickers show it. */
    @JvmStatic
    fun getDayOfWeek(day: DayOfWeek): String =
        java.text.DateFormatSymbols.getInstance(Locale.getDefault()).shortWeekdays[day.calendarConstant]

    /** A time is labelled with its zone only when that zone isn't the phone's own. */
    @JvmStatic
    fun shouldShowTimeZone(zone: DateTimeZone): Boolean = zone != DateTimeZone.getDefault()

    /**
     * Converts to resolvedTZ before printing; the second element is the zone name when showTZ
     * holds, otherwise null.
     */
    @JvmStatic
    fun formatTimeWithZone(dateTime: DateTime, resolvedTZ: DateTimeZone, showTZ: Boolean = shouldShowTimeZone(resolvedTZ)): Pair<String, String?> {
        val timeString = DateTimeFormat.shortTime()
                .withZone(resolvedTZ)
                .withLocale(DateFormatter.defaultLocale())
                .print(dateTime)

        return if (showTZ) {
            val timeString2 = DateFormatter.getTimeZoneName(dateTime, resolvedTZ)
            Pair(timeString, timeString2)
        } else Pair(timeString, null)
    }
}
