package unnamed

import biweekly.io.TimezoneInfo
import biweekly.property.DateOrDateTimeProperty
import biweekly.util.DayOfWeek
import com.bradalia.luna.model.schedule.AbstractSchedule
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A credential's or rule's access schedule: when it starts and ends, and on which days a
 * recurring one repeats.
 */
abstract class ScheduleBase {
    abstract var startDateTime: DateTime?
    abstract var endDateTime: DateTime?
    abstract var recurrenceDays: Set<DayOfWeek>?

    /**
     * The schedule as an iCal VEVENT in [timeZone]: the app's [AbstractSchedule] writer over this
     * schedule's start, end and days (its getters would clash with these properties' own).
     */
    fun getRFC5545String(timeZone: DateTimeZone): String = object : AbstractSchedule() {
        override fun getStartTime(): DateTime? = this@ScheduleBase.startDateTime
        override fun getEndTime(): DateTime? = this@ScheduleBase.endDateTime
        override fun getRecurrenceDays(): Set<DayOfWeek>? = this@ScheduleBase.recurrenceDays
        override fun getLogger(): Logger = LoggerFactory.getLogger(this@ScheduleBase.javaClass)
    }.getRFC5545String(timeZone)

    companion object {
        /**
         * The property's date in the zone the calendar assigns to it; a date the calendar gives
         * no zone is read as UTC.
         */
        @JvmStatic
        fun toDateTime(property: DateOrDateTimeProperty, timezoneInfo: TimezoneInfo): DateTime {
            val zone = timezoneInfo.getTimezone(property)?.timeZone
            return DateTime(property.value.time, if (zone != null) DateTimeZone.forTimeZone(zone) else DateTimeZone.UTC)
        }
    }
}
