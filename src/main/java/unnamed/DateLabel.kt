/*
 * Turns an epoch-millisecond timestamp into a day label. It gives the localized "today" or
 * "yesterday" string when the timestamp falls on that calendar day, and otherwise a weekday name
 * with a short date.
 */
package unnamed

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

private val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("EEEE, MM/dd/yy")

fun formatDateLabel(timeStep: Long, context: Context): String {
    val todayDateLabel = formatDate(System.currentTimeMillis())
    // Yesterday is now minus exactly 24 hours, reduced to its day string.
    val yesterdayDateLabel = formatDate(System.currentTimeMillis() - 24 * 60 * 60 * 1000)
    val labelDate = formatDate(timeStep)

    // Day strings are compared, not instants, so any time on the same calendar day matches. For
    // example, 23:59 yesterday yields the yesterday label.
    return when (labelDate) {
        todayDateLabel -> context.getString(R.string.today_calendar_label)
        yesterdayDateLabel -> context.getString(R.string.yesterday_calendar_label)
        else -> dateFormatter.print(timeStep)
    }
}

private fun formatDate(timeStep: Long?): String {
    val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.US)
    return if (timeStep == null) "" else dateFormat.format(Date(timeStep))
}
