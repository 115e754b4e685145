/*
 * Models when an entry code grants access: always, daily within a time window on chosen weekdays
 * (recurring), or between two instants (temporary), with UNKNOWN for unrecognised type strings. A
 * schedule is built from JSON fields through the nested Gson adapter, from a Rule, or from an
 * explicit type, times and RRULE string, and toRule converts it back to a Rule. The adapter writes
 * a lowercase accessType plus either an iCalendar schedule or a DTSTART/DTEND access-time string,
 * and reads fields back through the string-based constructor. equals and hashCode use type, start,
 * end, recurrence rule and weekday set; compareTo orders by type, then times, then weekdays.
 */
package com.bradalia.luna.model.schedule;

import java.io.StringWriter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import biweekly.Biweekly;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.TimezoneInfo;
import biweekly.property.RecurrenceRule;
import biweekly.util.ByDay;
import biweekly.util.DayOfWeek;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import unnamed.GsonProvider;
import unnamed.Logger4;
import unnamed.LoggerProvider;

public class EntryCodeSchedule extends AbstractSchedule implements Comparable<EntryCodeSchedule> {

    public static final String EXTRAS_KEY = "com.bradalia.entrycodeschedule_extras_key";
    private static final Logger4 LOG = LoggerProvider.getLogger(EntryCodeSchedule.class);
    /**
     * Set only by the Rule constructor, from the rule's timezone; left null otherwise and not part
     * of equals, hashCode or the JSON the adapter writes.
     */
    @Nullable
    private DateTimeZone homeBaseTimeZone;
    /**
     * Prefixes of the access-time string: temporary schedules carry ISO instants, recurring ones
     * carry seconds after midnight, e.g. "STARTSEC=3600;ENDSEC=7200".
     */
    static final String TEMPORARY_START = "DTSTART=";
    static final String TEMPORARY_END = "DTEND=";
    static final String RECURRING_START = "STARTSEC=";
    static final String RECURRING_END = "ENDSEC=";
    /**
     * Fills prefix, start, prefix, end, so parsing splits the two halves on the first ';'.
     */
    static final String FORMAT_ACCESS_TIME = "%s%s;%s%s";
    private ScheduleType type;
    /**
     * For RECURRING only the time of day matters, since constructors place it on today's date; for
     * TEMPORARY these are absolute instants; ALWAYS and UNKNOWN leave both null.
     */
    private DateTime startDateTime;
    private DateTime endDateTime;
    /**
     * Weekdays taken from the rule's BYDAY parts; stays null for non-recurring schedules, which
     * getRecurrenceDays hides behind an empty set.
     */
    private Set<DayOfWeek> recurrenceDays;
    private RecurrenceRule rrule;

    /**
     * Returned by compareTo whenever no ordering key decides.
     */
    public static final int COMPARE_RESULT_EQUAL = 0;

    public DateTime getEndDateTime() {
        return endDateTime;
    }

    public static DateTime endDateTimeOf(EntryCodeSchedule schedule) {
        return schedule.endDateTime;
    }

    @Nullable
    public DateTimeZone getHomeBaseTimezone() {
        return homeBaseTimeZone;
    }

    @Override
    public DateTime getEndTime() {
        return endDateTime;
    }

    public ScheduleType getType() {
        return type;
    }

    @Override
    public Logger4 getLogger() {
        return LOG;
    }

    @Override
    public DateTime getStartTime() {
        return startDateTime;
    }

    public DateTime getStartDateTime() {
        return startDateTime;
    }

    public static DateTime startDateTimeOf(EntryCodeSchedule schedule) {
        return schedule.startDateTime;
    }

    @Override
    public Set<DayOfWeek> getRecurrenceDays() {
        // Non-recurring schedules report no days even if the field holds some; the empty set
        // returned cannot be modified.
        if (type == ScheduleType.RECURRING) {
            return recurrenceDays;
        }
        return Collections.emptySet();
    }

    public static ScheduleType typeOf(EntryCodeSchedule schedule) {
        return schedule.type;
    }

    public static String getJsonObjectString(EntryCodeSchedule schedule) throws IOException {
        StringWriter buffer = new StringWriter();
        JsonWriter sw = new JsonWriter(buffer);
        // The adapter's write adds only name/value pairs, so beginObject and endObject here supply
        // the enclosing braces that read later expects.
        sw.beginObject();
        GsonProvider.getGson().getAdapter(EntryCodeSchedule.class).write(sw, schedule);
        sw.endObject();
        String json = buffer.toString();
        sw.close();
        return json;
    }

    public static EntryCodeSchedule getSchedule(String scheduleJson) throws IOException {
        return GsonProvider.getGson().<EntryCodeSchedule>getAdapter(EntryCodeSchedule.class).fromJson(scheduleJson);
    }

    public static class EntryCodeScheduleTypeAdapter extends TypeAdapter<EntryCodeSchedule> {

        @Override
        public void write(JsonWriter out, EntryCodeSchedule value) throws IOException {
            // The type name is lowercased, e.g. TEMPORARY becomes "temporary"; valueOf matches it
            // back case-insensitively.
            out.name("accessType").value(typeOf(value).name().toLowerCase());
            switch (typeOf(value)) {
                // ALWAYS and UNKNOWN carry no times, so only accessType is written for them.
                case ALWAYS:
                    break;
                case RECURRING:
                    // The recurring window is exported as an iCalendar string rendered for the
                    // device's default zone.
                    String scheduleString = value.getRFC5545String(DateTimeZone.getDefault());
                    out.name("schedule").value(scheduleString);
                    break;
                case TEMPORARY:
                    String timeString = createAccessTimeString(startDateTimeOf(value), endDateTimeOf(value));
                    out.name("accessTimes").value(timeString);
                    break;
                case UNKNOWN:
                    break;
            }
        }

        /**
         * Both instants are shifted to UTC before printing, so a start of 10:00+02:00 prints as
         * 08:00:00.000Z and the string does not depend on the caller's zone.
         */
        public static String createAccessTimeString(DateTime start, DateTime end) {
            DateTime startInUtc = new DateTime(start, DateTimeZone.UTC);
            DateTime endInUtc = new DateTime(end, DateTimeZone.UTC);
            DateTimeFormatter dateTimeFormatter = ISODateTimeFormat.dateTime();
            return String.format(FORMAT_ACCESS_TIME, TEMPORARY_START,
                    dateTimeFormatter.print(startInUtc), TEMPORARY_END,
                    dateTimeFormatter.print(endInUtc));
        }

        @Override
        public EntryCodeSchedule read(JsonReader in) throws IOException {
            String scheduleRaw = null;
            String accessTimes = null;
            String accessRecurrence = null;
            String accessType = null;

            in.beginObject();
            // Unknown names are skipped so extra fields do not stop parsing; if a name repeats,
            // its last value wins.
            while (in.hasNext()) {
                String name = in.nextName();
                switch (name) {
                    case "accessTimes":
                        accessTimes = in.nextString();
                        break;
                    case "accessRecurrence":
                        accessRecurrence = in.nextString();
                        break;
                    case "accessType":
                        accessType = in.nextString();
                        break;
                    case "schedule":
                        scheduleRaw = in.nextString();
                        break;
                    default:
                        in.skipValue();
                        break;
                }
            }
            in.endObject();

            // An object holding none of the three fields, even if it has schedule, becomes ALWAYS;
            // otherwise a null accessType still reaches the constructor, where valueOf turns it
            // into UNKNOWN because equalsIgnoreCase(null) is false.
            if (accessTimes == null && accessRecurrence == null && accessType == null) {
                return new EntryCodeSchedule();
            } else return new EntryCodeSchedule(accessType, accessTimes, accessRecurrence, scheduleRaw);
        }
    }

    public enum ScheduleType {ALWAYS, RECURRING, TEMPORARY, UNKNOWN}

    /**
     * Default schedule with no times, rule or days.
     */
    public EntryCodeSchedule() {
        this.type = ScheduleType.ALWAYS;
    }

    /**
     * Builds a schedule from raw JSON fields. For RECURRING a non-null rawSchedule takes
     * precedence and accessTimes and accessRecurrence are then ignored; TEMPORARY reads only
     * accessTimes; other types set nothing beyond the type.
     */
    public EntryCodeSchedule(@NonNull String accessType, @Nullable String accessTimes, @Nullable String accessRecurrence, @Nullable String rawSchedule) {
        this.type = valueOf(accessType);
        switch (type) {
            case RECURRING:
                if (rawSchedule != null) {
                    // Only the first calendar and its first event are used; with no events, start,
                    // end and days stay null.
                    ICalendar ical = Biweekly.parse(rawSchedule).first();
                    List<VEvent> events = ical.getEvents();
                    if (!events.isEmpty()) {
                        VEvent event = events.get(0);
                        TimezoneInfo tz = ical.getTimezoneInfo();
                        startDateTime = AbstractSchedule.getDateTime(event.getDateStart(), tz);
                        endDateTime = AbstractSchedule.getDateTime(event.getDateEnd(), tz);
                        this.rrule = event.getRecurrenceRule();
                        // A missing RRULE yields an empty day list, so the weekday set ends up
                        // empty.
                        List<ByDay> days = (rrule == null) ? new ArrayList<>(0) : rrule.getValue().getByDay();
                        if (days == null || days.isEmpty()) {
                            this.recurrenceDays = EnumSet.noneOf(DayOfWeek.class);
                        }
                        // Each BYDAY entry contributes its weekday; repeated days collapse in the
                        // EnumSet.
                        EnumSet<DayOfWeek> recurrenceDaysOfWeek = EnumSet.noneOf(DayOfWeek.class);
                        for (int i = 0, daysSize = days.size(); i < daysSize; i++) {
                            ByDay day = days.get(i);
                            recurrenceDaysOfWeek.add(day.getDay());
                        }
                        this.recurrenceDays = recurrenceDaysOfWeek;
                        break;
                    }
                    break;
                }
                // no iCalendar schedule: parse access times and recurrence rule separately
                parseAccessTimeString(accessTimes);
                this.rrule = Rule.parseRRuleFromString(accessRecurrence);
                this.recurrenceDays = EnumSet.noneOf(DayOfWeek.class);
                // Days come from the BYDAY parts of the rule parsed from accessRecurrence.
                for (ByDay day : rrule.getValue().getByDay()) {
                    recurrenceDays.add(day.getDay());
                }
                // Unlike the iCalendar path, a rule without weekdays here falls back to Monday
                // only.
                if (recurrenceDays.isEmpty()) {
                    recurrenceDays.add(DayOfWeek.MONDAY);
                }
                break;
            case TEMPORARY:
                parseAccessTimeString(accessTimes);
                break;
            case ALWAYS:
            case UNKNOWN:
                break;
            default:
                break;
        }
    }

    /**
     * Converts a Rule into a schedule. A null rule yields ALWAYS and returns early, leaving
     * homeBaseTimeZone null; a rule of any non-recurring type becomes TEMPORARY.
     */
    public EntryCodeSchedule(@Nullable Rule rule) {
        if (rule == null) {
            this.type = ScheduleType.ALWAYS;
            return;
        } else {
            if (rule.getType() == Rule.Type.RECURRING) {
                this.type = ScheduleType.RECURRING;
            } else {
                this.type = ScheduleType.TEMPORARY;
            }

            // Both ends are moved to UTC first so the time-of-day arithmetic below counts from UTC
            // midnight.
            DateTime startTime = rule.getStartTime().withZone(DateTimeZone.UTC);
            DateTime endTime = rule.getEndTime().withZone(DateTimeZone.UTC);

            if (type == ScheduleType.RECURRING) {
                DateTime startOfDay = startTime.withTimeAtStartOfDay();
                DateTime relativeDate = DateTime.now()
                        .withZone(DateTimeZone.UTC)
                        .withTimeAtStartOfDay();
                // Keeps only the offset from the start's UTC midnight and places it on today's UTC
                // date. The end is measured from that same midnight, so a window from 22:00 to
                // 02:00 next day gives offsets of 79200 and 93600 seconds and the end lands on
                // tomorrow at 02:00.
                startDateTime = relativeDate.plus(Seconds.secondsBetween(startOfDay, startTime));
                endDateTime = relativeDate.plus(Seconds.secondsBetween(startOfDay, endTime));
                recurrenceDays = rule.getRecurrenceDays();
                rrule = rule.getRrule();
            } else {
                // Temporary rules keep their instants, now expressed in UTC.
                startDateTime = startTime;
                endDateTime = endTime;
            }
        }
        homeBaseTimeZone = rule.getTimezone();
    }

    /**
     * Builds a schedule from explicit values. RECURRING rebases the times onto today's UTC date as
     * the Rule constructor does and takes weekdays from rruleString; TEMPORARY stores the times
     * unchanged; other types leave times, rule and days null.
     */
    public EntryCodeSchedule(ScheduleType type, DateTime startTime, DateTime endTime, String rruleString) {
        this.type = type;
        if (type == ScheduleType.RECURRING) {
            startTime = startTime.withZone(DateTimeZone.UTC);
            endTime = endTime.withZone(DateTimeZone.UTC);
            DateTime startOfDay = startTime.withTimeAtStartOfDay();
            DateTime relativeDate = DateTime.now()
                    .withZone(DateTimeZone.UTC)
                    .withTimeAtStartOfDay();
            this.startDateTime = relativeDate.plus(Seconds.secondsBetween(startOfDay, startTime));
            this.endDateTime = relativeDate.plus(Seconds.secondsBetween(startOfDay, endTime));

            rrule = Rule.parseRRuleFromString(rruleString);
            this.recurrenceDays = EnumSet.noneOf(DayOfWeek.class);

            // No Monday fallback here: an RRULE without BYDAY leaves the set empty.
            for (ByDay day : rrule.getValue().getByDay()) {
                recurrenceDays.add(day.getDay());
            }
        } else if (type == ScheduleType.TEMPORARY) {
            this.startDateTime = startTime;
            this.endDateTime = endTime;
        }
    }


    @VisibleForTesting
    public static ScheduleType valueOf(final String accessType) {
        for (ScheduleType scheduleType : ScheduleType.values()) {
            if (scheduleType.name().equalsIgnoreCase(accessType)) {
                return scheduleType;
            }
        }
        return ScheduleType.UNKNOWN;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EntryCodeSchedule schedule = (EntryCodeSchedule) o;

        if (type != schedule.type) return false;
        if (!Objects.equals(startDateTime, schedule.startDateTime)) return false;
        if (!Objects.equals(endDateTime, schedule.endDateTime)) return false;
        if (!Objects.equals(rrule, schedule.rrule)) return false;
        return Objects.equals(recurrenceDays, schedule.recurrenceDays);
    }

    /**
     * Fills start and end from the access-time string; a null or empty string, or one without the
     * start prefix, leaves them untouched. The start value runs from its prefix to the first ';'
     * and the end value from after ';' and the end prefix to the end of the string, so the start
     * part must come first.
     */
    private void parseAccessTimeString(String accessTimes) {
        if (!TextUtils.isEmpty(accessTimes)) {
            if (type == ScheduleType.RECURRING) {
                int start = accessTimes.indexOf(RECURRING_START);
                int end = accessTimes.indexOf(";");
                if (start > -1) {
                    // For "STARTSEC=3600;ENDSEC=7200" start is 0 and end is 13, so the start chunk
                    // spans characters 9 to 13, "3600", and the end chunk begins at 13 + 1 + 7 =
                    // 21, "7200".
                    String startChunk = accessTimes.substring(start + RECURRING_START.length(), end);
                    int s = Integer.parseInt(startChunk);
                    // Offsets count from today's midnight in the default zone, so 3600 means 01:00
                    // local time; the other constructors count from UTC midnight instead.
                    startDateTime = DateTime.now().withTimeAtStartOfDay().plusSeconds(s);

                    // skip the ';' separator and the end prefix
                    String endChunk = accessTimes.substring(end + 1 + RECURRING_END.length(), accessTimes.length());
                    int e = Integer.parseInt(endChunk);
                    endDateTime = DateTime.now().withTimeAtStartOfDay().plusSeconds(e);
                }
            } else {
                int start = accessTimes.indexOf(TEMPORARY_START);
                int end = accessTimes.indexOf(";");
                // The lenient ISO parser accepts the offset written by createAccessTimeString; the
                // resulting DateTime is in the default zone but denotes the same instant.
                DateTimeFormatter dateTimeFormatter = ISODateTimeFormat.dateTimeParser();
                if (start > -1) {
                    startDateTime = dateTimeFormatter.parseDateTime(accessTimes.substring(start + TEMPORARY_START.length(), end));
                    endDateTime = dateTimeFormatter.parseDateTime(accessTimes.substring(end + 1 + TEMPORARY_END.length(), accessTimes.length()));
                }
            }
        }
    }

    @Nullable
    public Rule toRule(DateTimeZone timeZone) {
        Rule rrule = null;
        switch (type) {
            case RECURRING:
                rrule = Rule.create(startDateTime, endDateTime, recurrenceDays, timeZone);
                break;
            case TEMPORARY:
                rrule = Rule.create(startDateTime, endDateTime);
                break;
        }
        return rrule;
    }

    @Override
    public int hashCode() {
        int result = startDateTime != null ? startDateTime.hashCode() : 0;
        result = 31 * result + (endDateTime != null ? endDateTime.hashCode() : 0);
        result = 31 * result + type.hashCode();
        result = 31 * result + (rrule != null ? rrule.hashCode() : 0);
        result = 31 * result + (recurrenceDays != null ? recurrenceDays.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Schedule{" +
                "type=" + type +
                ", startDateTime=" + startDateTime +
                ", endDateTime=" + endDateTime +
                ", recurrenceDays=" + recurrenceDays +
                ", rrule=" + rrule +
                '}';
    }

    @Override
    public int compareTo(@NonNull EntryCodeSchedule that) {
        if (this == that)
            return COMPARE_RESULT_EQUAL;
        if (equals(that))
            return COMPARE_RESULT_EQUAL;
        if (this.type != that.type) {
            // Negating the ordinal difference sorts later-declared types first: UNKNOWN,
            // TEMPORARY, RECURRING, then ALWAYS. ALWAYS against TEMPORARY gives -(0 - 2) = 2,
            // placing ALWAYS after.
            return -this.type.compareTo(that.type);
        }
        if (this.type == ScheduleType.TEMPORARY) {
            //compare startTime then endTime
            if (this.startDateTime != null && that.startDateTime != null) {
                if (!this.startDateTime.equals(that.startDateTime)) {
                    return this.startDateTime.compareTo(that.startDateTime);
                }
            }
            if (this.endDateTime != null && that.endDateTime != null) {
                if (!this.endDateTime.equals(that.endDateTime)) {
                    return this.endDateTime.compareTo(that.endDateTime);
                }
            }
            // Temporary schedules whose times are equal or null compare as equal here.
            return COMPARE_RESULT_EQUAL;
        }
        // As in the TEMPORARY branch, null start times are tolerated. Two ALWAYS
        // schedules with null fields already returned through equals above.
        if (this.startDateTime != null && that.startDateTime != null) {
            if (!this.startDateTime.equals(that.startDateTime)) {
                return this.startDateTime.compareTo(that.startDateTime);
            }
        }
        //compare end
        if (this.endDateTime != null && that.endDateTime != null) {
            if (!this.endDateTime.equals(that.endDateTime)) {
                return this.endDateTime.compareTo(that.endDateTime);
            }
        }
        //compare recurrence
        Set<DayOfWeek> thisDays = this.getRecurrenceDays();
        Set<DayOfWeek> thatDays = that.getRecurrenceDays();
        if (Objects.equals(thisDays, thatDays)) {
            return COMPARE_RESULT_EQUAL;
        }
        // The first weekday, in DayOfWeek.values() order, held by exactly one side decides, and
        // the side holding it sorts first; {MONDAY} against {TUESDAY} returns -1 because Monday is
        // reached before Tuesday.
        for (DayOfWeek day : DayOfWeek.values()) {
            boolean containsThis = thisDays != null && thisDays.contains(day);
            boolean containsThat = thatDays != null && thatDays.contains(day);
            if (containsThis) {
                if (!containsThat) {
                    return -1;
                }
            } else {
                if (containsThat) {
                    return 1;
                }
            }
        }
        // Reached when the sets differ but hold the same weekdays, e.g. one null and the other
        // empty.
        return COMPARE_RESULT_EQUAL;
    }
}
