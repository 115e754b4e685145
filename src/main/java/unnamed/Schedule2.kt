/*
 * Models an access schedule in one of the ScheduleMode kinds: always, temporary with absolute
 * start and end instants, or recurring with a daily time window on chosen weekdays. The secondary
 * constructor fills the fields from a mode string plus either access-time and recurrence texts or
 * an iCalendar schedule, using parseAccessTime and toDaysOfWeek to decode them. The companion
 * turns a schedule into a pair of second values or a bit mask, and keeps one shared default
 * instance.
 */
package unnamed

import android.text.TextUtils

import androidx.core.util.Pair

import biweekly.Biweekly
import biweekly.property.RecurrenceRule
import biweekly.util.DayOfWeek

import java.time.ZoneId
import java.util.EnumSet
import java.util.concurrent.TimeUnit

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

class Schedule2() : ScheduleBase() {
    var type: ScheduleMode = ScheduleMode.Always
        private set
    override var startDateTime: DateTime? = null
    override var endDateTime: DateTime? = null
    override var recurrenceDays: Set<DayOfWeek>? = null
    /**
     * Kept only to derive recurrenceDays and for toString.
     */
    private var rrule: RecurrenceRule? = null

    constructor(accessType: String, accessTime: String?, recurrence: String?, schedule: String?) : this() {
        // The mode must be set first because parseAccessTime picks its text layout by it.
        type = ScheduleMode.Factory.fromString(accessType)
        when(type) {
            // Always and Unknown leave start, end and days null.
            ScheduleMode.Always -> {}
            ScheduleMode.Recurring -> {
                // Without an iCalendar schedule the window comes from accessTime and the days from
                // the recurrence text; with one, both come from its first event.
                if (schedule == null) {
                    if (accessTime != null) {
                        parseAccessTime(accessTime)
                    }

                    rrule = ScheduleRule.FACTORY.parseRecurrenceRule(recurrence)
                    recurrenceDays = toDaysOfWeek(rrule)
                } else {
                    // Only the first calendar and its first event are read; an empty event list
                    // leaves start, end and days null.
                    val ics = Biweekly.parse(schedule).first()
                    val events = ics.events!!
                    if (events.isNotEmpty()) {
                        val event = events[0]
                        val tzInfo = ics.timezoneInfo
                        this.startDateTime = toDateTime(
                            event.dateStart,
                            tzInfo!!
                        )
                        this.endDateTime = toDateTime(
                            event.dateEnd,
                            tzInfo
                        )
                        rrule = event.recurrenceRule
                        recurrenceDays = toDaysOfWeek(rrule)
                    }
                }
            }
            // Temporary schedules read absolute DTSTART and DTEND instants; a null accessTime
            // leaves them unset.
            ScheduleMode.Temporary -> if (accessTime != null) {
                parseAccessTime(accessTime)
            }
            ScheduleMode.Unknown -> {}
        }
    }

    fun formatDtRange(start: DateTime, end: DateTime): String {
        val formatter = ISODateTimeFormat.dateTime()
        // Produces DTSTART=<start>;DTEND=<end> with full ISO timestamps, the layout the Temporary
        // branch of parseAccessTime reads back.
        return String.format("%s%s;%s%s", "DTSTART=", formatter.print(start), "DTEND=", formatter.print(end))
    }

    val dtString: String?
        get() {
            val start = this.startDateTime
            val end = this.endDateTime
            if (start != null && end != null) {
                return this.formatDtRange(start, end)
            } else {
                return null
            }
        }

    /**
     * A null rule or one without BYDAY parts gives an empty set; repeated days collapse into one
     * entry.
     */
    fun toDaysOfWeek(rrule: RecurrenceRule?): Set<DayOfWeek> {
        if (rrule == null) {
            return emptySet()
        } else {
            val recurrence = rrule.value
            val byDay = recurrence.byDay
            if (byDay != null && byDay.isNotEmpty()) {
                var daysOfWeek: EnumSet<DayOfWeek> = EnumSet.noneOf(
                    DayOfWeek::class.java
                )
                for (i in 0 until byDay.size) {
                    daysOfWeek.add(byDay[i].day)
                }

                return daysOfWeek
            } else {
                val daysOfWeek =
                    EnumSet.noneOf(DayOfWeek::class.java)
                return daysOfWeek
            }
        }
    }

    override fun toString(): String {
        val mode = this.type
        val start = this.startDateTime
        val end = this.endDateTime
        val days = this.recurrenceDays
        val rule = this.rrule
        return "Schedule{type=" + mode + ", startDateTime=" + start + ", endDateTime=" + end + ", recurrenceDays=" + days + ", rrule=" + rule + "}"
    }

    /**
     * Empty text is ignored. Both layouts split at the first semicolon, so the start value must
     * not contain one.
     */
    fun parseAccessTime(accessTime: String) {
        if (!TextUtils.isEmpty(accessTime as CharSequence?)) {
            if (this.type == ScheduleMode.Recurring) {
                // The start number begins 9 characters after STARTSEC= begins and the end number 8
                // characters after the semicolon; both are seconds since midnight.
                var startSecIx = accessTime.indexOf("STARTSEC=")
                val endSecIx = accessTime.indexOf(';')
                if (startSecIx > -1) {
                    val startTime = Integer.parseInt(
                        accessTime.substring(startSecIx + 9, endSecIx)
                    )
                    // Seconds are added to today's midnight in the default zone, so only the time
                    // of day matters; 3600 gives 01:00 today.
                    this.startDateTime = DateTime.now().withTimeAtStartOfDay().plusSeconds(startTime)
                    val endTime = Integer.parseInt(accessTime.substring(endSecIx + 8, accessTime.length))
                    this.endDateTime = DateTime.now().withTimeAtStartOfDay().plusSeconds(endTime)
                }
            } else {
                // Here 8 characters skip DTSTART= and 7 skip the semicolon plus DTEND=; both
                // instants are parsed in UTC.
                val dateTimeParser = ISODateTimeFormat.dateTimeParser().withZoneUTC()
                val startSecIx = accessTime.indexOf("DTSTART=")
                val endSecIx = accessTime.indexOf(';')
                if (startSecIx > -1) {
                    this.startDateTime =
                        dateTimeParser.parseDateTime(accessTime.substring(startSecIx + 8, endSecIx))
                    this.endDateTime =
                        dateTimeParser.parseDateTime(accessTime.substring(endSecIx + 7, accessTime.length))
                }
            }
        }
    }

    companion object {
        /**
         * Default instance in Always mode with no times or days; every getInstance call returns
         * this same object.
         */
        private val instance = Schedule2()

        fun getInstance(): Schedule2 {
            return instance
        }

        /**
         * Pair meaning depends on mode: zeros for Always and any other unlisted mode, epoch
         * seconds for Temporary, and seconds past midnight in zoneId for Recurring.
         */
        fun computeTimeRange(schedule: Schedule2, zoneId: ZoneId? = ZoneId.systemDefault()): Pair<Long, Long> {
            return when (schedule.type) {
                ScheduleMode.Always -> {
                    Pair.create(0L, 0L)
                }
                ScheduleMode.Temporary -> {
                    // Milliseconds are truncated to whole seconds, so 1500 ms becomes 1; start and
                    // end must be set or the non-null assertion throws.
                    Pair.create(
                        TimeUnit.MILLISECONDS.toSeconds(schedule.startDateTime!!.withZone(DateTimeZone.UTC).millis),
                        TimeUnit.MILLISECONDS.toSeconds(schedule.endDateTime!!.withZone(DateTimeZone.UTC).millis),
                    )
                }
                ScheduleMode.Recurring -> {
                    // Each time is reduced to its second of day in the target zone, so 09:30 there
                    // gives 34200.
                    val timeZone = DateTimeZone.forID(zoneId?.id)
                    Pair.create(
                        schedule.startDateTime!!.withZone(timeZone).secondOfDay.toLong(),
                        schedule.endDateTime!!.withZone(timeZone).secondOfDay.toLong(),
                    )
                }
                else -> {
                    Pair.create(0L, 0L)
                }
            }
        }

        /**
         * Always maps to 0x80 (128), Temporary to 0x81 (129), Recurring to a weekday mask, and
         * anything else to 0.
         */
        fun getScheduleBits(schedule: Schedule2): Int {
            return if (schedule.type == ScheduleMode.Always) {
                0x80
            } else if (schedule.type == ScheduleMode.Temporary) {
                0x80 or 1
            } else if (schedule.type != ScheduleMode.Recurring) {
                0
            } else {
                // One bit per recurrence day, at the day's ordinal
                var bits = 0
                // Days at ordinals 1 and 3 give 2 or 8 = 10; null or empty days give 0.
                schedule.recurrenceDays?.forEach { day -> bits = bits or (1 shl day.ordinal) }
                bits
            }
        }
    }
}
