package unnamed

import biweekly.io.TimezoneInfo
import biweekly.property.DateOrDateTimeProperty
import biweekly.util.DayOfWeek
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * A credential's or rule's access schedule: when it starts and ends, and on which days a
 * recurring one repeats.
 */
abstract class ScheduleBase {
    abstract var startDateTime: DateTime?
    abstract var endDateTime: DateTime?
    abstract var recurrenceDays: Set<DayOfWeek>?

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
