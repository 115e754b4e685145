package unnamed

import android.content.Context
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Will format a ZonedDateTime based on a pattern
 * @param pattern The pattern used to format the ZonedDateTime
 * @return The string output of the pattern on the ZonedDateTime
 */
fun ZonedDateTime.formatWithPattern(pattern: String): String =
    DateTimeFormatter.ofPattern(pattern, Locale.getDefault()).format(this)

/**
 * If the date is less than a minute old, the less-than-a-minute string is used
 * If the date is less than an hour old, "minute(s) ago" is used
 * If the date is less than a day old, Time is used e.g. 3:42 PM
 * If the date is one day old, "Yesterday" is used
 * If the date is less than a year old, Month, Day is used e.g. May, 07
 * Otherwise Month Day, Full-Year is used e.g. May 07, 2019
 */
fun formatRelative(date: ZonedDateTime, context: Context): String {
    val now = ZonedDateTime.now()
    // Each count is truncated to whole units, so 59 seconds gives 0 minutes and 23 hours 59
    // minutes gives 0 days.
    val minutes = ChronoUnit.MINUTES.between(date, now).toInt()
    val hours = ChronoUnit.HOURS.between(date, now).toInt()
    val days = ChronoUnit.DAYS.between(date, now).toInt()
    val years = ChronoUnit.YEARS.between(date, now).toInt()
    return when {
        // A future date gives negative counts and also lands in this branch.
        minutes < 1 -> context.getString(R.string.given_string_less_thane_minute)
        hours < 1 -> context.resources.getQuantityString(R.plurals.minute_ago_plural, minutes, minutes)
        // days == 0 means under 24 hours, not the same calendar day, so last evening shows as a
        // time.
        days == 0 -> DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(date)
        days == 1 -> context.getString(R.string.given_string_yesterday)
        // Years is truncated too, so a date 364 days old still uses the month-day form.
        days >= 2 && years < 1 -> date.formatWithPattern("MMM, dd")
        years < 1 -> throw IllegalArgumentException("This shouldn't happen but well, for some reason it has!")
        else -> date.formatWithPattern("MMM dd, yyyy")
    }
}
