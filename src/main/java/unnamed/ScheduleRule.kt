/*
 * Builds ScheduleRule objects from two kinds of server data. Credential schedules carry either an
 * iCalendar document or a compact seconds string plus RRULE text. Rule data carries a start time,
 * a duration and a time zone id. Both factories fill start and end times, parse an RRULE with
 * biweekly into a RecurrenceRule and copy its BYDAY weekdays into recurrenceDays. The companion's
 * shared ParseContext is set to iCalendar 2.0 once, when the companion is first loaded, before any
 * parse.
 */
package unnamed

import biweekly.Biweekly
import biweekly.ICalVersion
import biweekly.ICalendar
import biweekly.component.VEvent
import biweekly.io.ParseContext
import biweekly.io.scribe.property.RecurrenceRuleScribe
import biweekly.parameter.ICalParameters
import biweekly.property.RecurrenceRule
import biweekly.util.DayOfWeek
import biweekly.util.Frequency
import biweekly.util.Recurrence
import com.tallevo.model.credentials.Credential
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class ScheduleRule : ScheduleBase(), Comparable<ScheduleRule> {
  override var startDateTime: DateTime? = null
  override var endDateTime: DateTime? = null
  var id: String? = null
  override var recurrenceDays: Set<DayOfWeek>? = null
  var recurrenceRule: RecurrenceRule? = null
  var credential: Credential.CredentialState? = null
  var ruleType: ScheduleMode? = null
  var recurrenceSource: AccessType? = null
  var timeZone: DateTimeZone? = null

  override fun compareTo(other: ScheduleRule): Int {
    return 0
  }

  override fun toString(): String {
    return "Rule[" + ruleType + "::" + id + "]"
  }

  companion object FACTORY {
    private val PARSE_CONTEXT = ParseContext()

    init {
      PARSE_CONTEXT.version = ICalVersion.V2_0
    }

    /**
     * Only accessType "recurring" or "temporary" fills times and recurrence; any other or null
     * value leaves them null but still sets credential, ruleType and recurrenceSource.
     */
    fun fromCredentialSchedules(ruleData: LockPinCredentialSchedules): ScheduleRule {
      val scheduleRule = ScheduleRule()

      when (ruleData.accessType) {
        "recurring" -> {
          if (ruleData.iCalSchedule != null) {
            // Only the first calendar parsed from the text and its first event are used; later
            // events are ignored.
            val ical: ICalendar = Biweekly.parse(ruleData.iCalSchedule).first()
            val veventList = ical.events!!
            if (veventList.isNotEmpty()) {
              val event: VEvent = veventList[0]
              val timezoneInfo = ical.timezoneInfo
              scheduleRule.startDateTime = ScheduleBase.toDateTime(event.dateStart, timezoneInfo!!)
              scheduleRule.endDateTime = ScheduleBase.toDateTime(event.dateEnd, timezoneInfo)
              scheduleRule.recurrenceRule = event.recurrenceRule
              // The time zone is the one assigned to the start date; it stays null if the timezone
              // info has none for it.
              scheduleRule.timeZone =
                  timezoneInfo.getTimezone(event.dateStart)?.let { DateTimeZone.forTimeZone(it.timeZone) }
            }
          } else {
            val schedule = ruleData.schedule
            if (schedule != null && schedule.isNotEmpty()) {
              // Reads a string shaped like "STARTSEC=3600;ENDSEC=7200": start is the text between
              // the tag and ';' (3600), end is the text from ';' + 8 onward (7200).
              val startTag = "STARTSEC="
              var startTagIndex: Int = schedule.indexOf(startTag)
              val startTagLen = startTag.length
              val endTagIndex = schedule.indexOf(';')
              if (startTagIndex > -1) {
                startTagIndex += startTagLen
                val startSeconds: String = schedule.substring(startTagIndex, endTagIndex)
                val s: Int = startSeconds.toInt()
                // Seconds count from today's midnight in Joda's default zone, so 3600 gives 01:00
                // on the day this runs, not on a stored date.
                scheduleRule.startDateTime = DateTime.now()
                    .withTimeAtStartOfDay()
                    .plusSeconds(s)
              }
              // The end seconds begin 8 characters after the ';'
              startTagIndex = endTagIndex + 8
              val endSeconds: String = schedule.substring(startTagIndex, schedule.length)
              val s: Int = endSeconds.toInt()
              scheduleRule.endDateTime = DateTime.now()
                  .withTimeAtStartOfDay()
                  .plusSeconds(s)
            }

            // On this path a null recurrence gets the weekly Monday default from
            // parseRecurrenceRule.
            scheduleRule.recurrenceRule = parseRecurrenceRule(ruleData.recurrence)
          }
          val recurrenceRule = scheduleRule.recurrenceRule
          if (recurrenceRule != null) {
            // A fresh set is built and only the weekday of each BYDAY entry is kept, so repeated
            // days collapse into one.
            scheduleRule.recurrenceDays = HashSet()
            for (bd in recurrenceRule.value.byDay) {
              (scheduleRule.recurrenceDays as HashSet<DayOfWeek>).add(bd.day)
            }
          }
        }
        "temporary" -> {
          val startTime = ruleData.startTime
          scheduleRule.startDateTime =
              if (startTime != null) DateTime(startTime) else null
          val duration = ruleData.duration
          // The duration is in milliseconds (DateTime.plus(long)), e.g. 3600000 puts the end one
          // hour after the start; a null start leaves the end null.
          scheduleRule.endDateTime = if (duration == null) null else scheduleRule.startDateTime?.plus(duration.toLong())
        }
      }

      ruleData.state?.let { scheduleRule.credential = it }

      ruleData.accessType?.let { scheduleRule.ruleType = ScheduleMode.Factory.fromString(it) }

      scheduleRule.recurrenceSource = AccessType.fromString(ruleData.type)
      return scheduleRule
    }

    /**
     * Unlike fromCredentialSchedules, a null recurrence leaves recurrenceRule and recurrenceDays null rather than
     * using the Monday default.
     */
    fun fromRuleData(ruleData: RuleData): ScheduleRule {
      val scheduleRule = ScheduleRule()
      scheduleRule.startDateTime =
          if (ruleData.startTime != null) DateTime(ruleData.startTime) else null
      val duration = ruleData.duration
      scheduleRule.endDateTime = if (duration == null) null else scheduleRule.startDateTime?.plus(duration.toLong())
      // Joda's forID throws for an id it does not recognise.
      scheduleRule.timeZone = if (ruleData.timeZoneId != null) DateTimeZone.forID(ruleData.timeZoneId) else null

      scheduleRule.recurrenceRule = ruleData.recurrence?.let { parseRecurrenceRule(it) }
      val recurrenceRule = scheduleRule.recurrenceRule
      if (recurrenceRule != null) {
        scheduleRule.recurrenceDays = HashSet()
        for (bd in recurrenceRule.value.byDay) {
          (scheduleRule.recurrenceDays as HashSet<DayOfWeek>).add(bd.day)
        }
      }
      // An empty or null accessType is inferred: any recurrence text means Recurring, even if it
      // failed to parse and left recurrenceRule null; otherwise Temporary.
      if (!ruleData.accessType.isNullOrEmpty()) {
        scheduleRule.ruleType = ScheduleMode.Factory.fromString(ruleData.accessType)
      } else {
        scheduleRule.ruleType = if (ruleData.recurrence != null) ScheduleMode.Recurring else ScheduleMode.Temporary
      }
      return scheduleRule
    }

    /**
     * Null input yields a weekly-on-Monday rule. Otherwise any text up to and including the first
     * "RRULE:" is dropped, e.g. "DTSTART:x\nRRULE:FREQ=DAILY" is parsed as "FREQ=DAILY". Any parse
     * exception returns null.
     */
    fun parseRecurrenceRule(recurrenceRuleString: String?): RecurrenceRule? {
      if (recurrenceRuleString == null) {
        return RecurrenceRule(Recurrence.Builder(Frequency.WEEKLY).byDay(DayOfWeek.MONDAY).build())
      }
      val startAt = "RRULE:"
      var recurrence = recurrenceRuleString
      var startAtIndex = recurrenceRuleString.indexOf(startAt)
      if (startAtIndex >= 0) {
        startAtIndex += startAt.length
        recurrence = recurrenceRuleString.substring(startAtIndex)
      }
      val scribe = RecurrenceRuleScribe()
      return try {
        // Parses with the shared iCalendar 2.0 context, no data type and empty parameters.
        scribe.parseText(recurrence, null, ICalParameters(), PARSE_CONTEXT)
      } catch (e: Exception) {
        null
      }
    }
  }
}
