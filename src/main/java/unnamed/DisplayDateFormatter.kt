package unnamed

import android.content.Context
import android.text.format.DateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale

/**
 * Formats names, dates, times and days for display in the given locale. Times follow the device's
 * 12/24-hour setting; days are ordered from the locale's first day of the week.
 */
class DisplayDateFormatter(
    val locale: Locale,
    private val context: Context,
) {
    private val dateFormat: DateTimeFormatter =
        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)

    private fun timeFormat(): DateTimeFormatter =
        DateTimeFormatter.ofPattern(if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a", locale)

    /**
     * The phone number as "+", the country code and the national number (AugustUtils.formatPhoneNumber
     * with this formatter's country); the number as given when it does not parse or is not valid.
     */
    fun formatPhoneNumber(phone: String): String =
        try {
            AugustUtils.formatPhoneNumber(phone, locale.country)
        } catch (e: Exception) {
            phone
        }

    /** The initials of a name, one letter per word for its first two words: "Ada Lovelace" gives "AL". */
    fun initials(name: String?): String =
        name.orEmpty().split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase(locale) }

    /** First and last name joined by a space, leaving out a missing or blank part. */
    fun formatName(firstName: String?, lastName: String?): String =
        listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    /** A typed full name as it is sent and checked: without leading and trailing blanks. */
    fun formatName(name: String): String = name.trim()

    fun formatDate(date: LocalDate): String = date.format(dateFormat)

    fun formatDate(dateTime: LocalDateTime): String = formatDate(dateTime.toLocalDate())

    fun formatTime(time: LocalTime): String = time.format(timeFormat())

    fun formatTime(dateTime: LocalDateTime): String = formatTime(dateTime.toLocalTime())

    fun formatTimeOfDay(time: LocalTime): String = formatTime(time)

    fun formatDayOfWeek(day: DayOfWeek): String = day.getDisplayName(TextStyle.SHORT, locale)

    /** The days in week order, starting from the locale's first day of the week. */
    fun sortDaysOfWeek(days: Collection<DayOfWeek>): List<DayOfWeek> {
        val firstDay = WeekFields.of(locale).firstDayOfWeek
        return days.sortedBy { (it.value - firstDay.value + 7) % 7 }
    }

    fun sortDays(days: Collection<DayOfWeek>): List<DayOfWeek> = sortDaysOfWeek(days)

    /** The days in week order as short names, e.g. "Mon, Wed, Fri". */
    fun formatDays(days: Collection<DayOfWeek>): String =
        sortDaysOfWeek(days).joinToString(", ") { formatDayOfWeek(it) }
}

// The same formatter, and the composition local that provides it, under the other names its
// callers use.

val LocalDisplayDateFormatter = LocalFormatters
