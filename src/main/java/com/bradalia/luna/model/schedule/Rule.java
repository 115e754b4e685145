package com.bradalia.luna.model.schedule;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biweekly.Biweekly;
import biweekly.ICalVersion;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.ParseContext;
import biweekly.io.TimezoneInfo;
import biweekly.io.scribe.property.ICalPropertyScribe;
import biweekly.io.scribe.property.RecurrenceRuleScribe;
import biweekly.parameter.ICalParameters;
import biweekly.property.RecurrenceRule;
import biweekly.util.ByDay;
import biweekly.util.DayOfWeek;
import biweekly.util.Frequency;
import biweekly.util.Recurrence;
import biweekly.util.com.google.ical.compat.javautil.DateIterable;
import biweekly.util.com.google.ical.compat.javautil.DateIterator;
import biweekly.util.com.google.ical.compat.javautil.DateIteratorFactory;
import biweekly.util.com.google.ical.iter.RecurrenceIteratorFactory;
import biweekly.util.com.google.ical.values.DateTimeValueImpl;

import com.bradalia.luna.alarms.data.dto.AlarmAccessSchedule;
import com.bradalia.luna.model.intermediary.RuleData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import com.google.gson.JsonObject;
import unnamed.Logger4;
import io.reactivex.Single;
import unnamed.LoggerProvider;

/**
 * Encapsulates iCal RRULE data.
 */
public class Rule extends AbstractSchedule implements Comparable<Rule> {

    private static final Logger4 LOG = LoggerProvider.k(Rule.class);
    private static final ParseContext SCRIBE_PARSE_CONTEXT = new ParseContext();
    static {
        SCRIBE_PARSE_CONTEXT.setVersion(ICalVersion.V2_0);
    }

    /**
     * Rule type, permanent, recurring, or temporary.
     */
    public enum Type {
        ALWAYS, RECURRING, TEMPORARY
    }

    private DateTime startDate;

    private DateTime endDate;

    private String identifier;

    /**
     * For recurring rules, the timezone relevant for determining 24 hour access windows.
     */
    private DateTimeZone originalTimeZone;

    @NonNull
    private final Type type;

    private EnumSet<DayOfWeek> recurrenceDays;

    private RecurrenceRule rrule;

    /**
     * Only recurring rules set this; it stays null for temporary rules.
     */
    private DateTimeAccessIterable accessIterator;

    public Rule(DateTime startDate,
                DateTime endDate,
                String identifier) {
        // Temporary rules have no rrule and no access iterator, and may have no zone.
        this.type = Type.TEMPORARY;
        this.startDate = startDate;
        this.endDate = endDate;
        this.identifier = identifier;
    }

    public Rule(DateTime startDate,
                DateTime endDate,
                DateTimeZone originalTimeZone,
                String identifier) {
        this(startDate, endDate, identifier);
        this.originalTimeZone = originalTimeZone;
    }

    public Rule(DateTime startDate,
                DateTime endDate,
                RecurrenceRule rrule,
                DateTimeZone originalTimeZone,
                String identifier) {
        this.type = Type.RECURRING;
        this.rrule = rrule;
        this.originalTimeZone = originalTimeZone;
        // Recurring rules keep their bounds in UTC. The access zone lives separately in
        // originalTimeZone.
        this.startDate = startDate.withZone(DateTimeZone.UTC);
        this.endDate = endDate.withZone(DateTimeZone.UTC);
        this.identifier = identifier;
        // Access times are iterated from one day before the start.
        this.accessIterator = new DateTimeAccessIterable(startDate.minusDays(1), rrule, originalTimeZone);
    }

    public static Rule fromRuleData(RuleData rule) {
        // A stored type of 1 yields a temporary rule, parsed in the device's default zone. Other
        // stored rules are parsed in their saved zone.
        if (rule.getType() == 1) {
            DateTime startDate = DateTime.parse(rule.getStartDate(),
                ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()));
            Rule temp = new Rule(startDate, startDate.plus(rule.getDuration()), rule.getRuleID());
            temp.setIdentifier(rule.getRuleID());
            return temp;
        }
        DateTimeZone tz = rule.getTimezoneDateTime();
        DateTime startDate = DateTime.parse(rule.getStartDate(), ISODateTimeFormat.dateTimeParser().withZone(tz));
        DateTime endDate;
        // Without a stored end date, the end is derived from start plus duration.
        if (TextUtils.isEmpty(rule.getEndDate())) {
            endDate = startDate.plus(rule.getDuration());
        } else {
            endDate = ISODateTimeFormat.dateTimeParser().withZone(tz).parseDateTime(rule.getEndDate());
        }
        Rule builder = new Rule(startDate, endDate, parseRRuleFromString(rule.getRecurrence()), tz,
            rule.getRuleID());
        return builder;
    }

    public static Rule getFromDB(String ruleID) {
        RuleData ruleData = RuleData.fromDB(ruleID);
        if (ruleData != null) {
            return fromRuleData(ruleData);
        }
        return null;
    }

    public static void main(String... args) throws ParseException {}

    /**
     * Parses a rule from its JSON form.
     *
     * @param json The schedule to parse.
     * @param deviceTimeZone The timezone relevant for correctly parsing the value's schedule.
     * @param identifier The unique id of the rule returned by the server.
     * @return The corresponding rule.
     */
    public static Rule parse(JsonObject json, DateTimeZone deviceTimeZone, String identifier) {
        // A recurrence selects a recurring rule: the full calendar string is tried first, then the
        // bare RRULE. Exceptions other than IndexOutOfBoundsException propagate to the caller.
        if (json.has("recurrence")) {
            if (json.has("schedule")) {
                try {
                    return parseV2Rule(json.get("schedule").getAsString(), deviceTimeZone, identifier);
                } catch (IndexOutOfBoundsException e) {
                    LOG.a("Error while parsing Ical string json", e);
                }
            }
            return parseV1Rule(json, identifier);
        }
        // Without a recurrence the rule is temporary and duration is in milliseconds. For example,
        // 3600000 makes the end one hour after the start.
        long duration = json.get("duration").getAsLong();
        DateTime startDate = DateTime.parse(json.get("startTime").getAsString());
        DateTime endDate = startDate.plus(duration);
        return new Rule(startDate, endDate, identifier);
    }

    public static Rule parse(RuleResponse response, DateTimeZone deviceTimeZone, String identifier) {
        if (response.getRecurrence() == null) {
            long duration = response.getDuration();
            DateTime startDate = DateTime.parse(response.getStartTime());
            DateTime endDate = startDate.plus(duration);
            return new Rule(startDate, endDate, identifier);
        }
        if (response.getSchedule() == null) {
            return parseV1Rule(response, identifier);
        }
        try {
            return parseV2Rule(response.getSchedule(), deviceTimeZone, identifier);
        } catch (IndexOutOfBoundsException e) {
            LOG.a("Error while parsing Ical string", e);
            return parseV1Rule(response, identifier);
        }
    }

    /**
     * This source marks "no recurrence" and "no schedule" with empty strings rather than null.
     */
    public static Rule parse(AlarmAccessSchedule schedule, DateTimeZone deviceTimeZone, String identifier) {
        if (schedule.getAccessRecurrence().isEmpty()) {
            long duration = schedule.getDurationMillis();
            DateTime startDate = DateTime.parse(schedule.getAccessStartTime());
            DateTime endDate = startDate.plus(duration);
            return new Rule(startDate, endDate, identifier);
        }
        if (schedule.getSchedule().isEmpty()) {
            return parseV1Rule(schedule.toRuleResponse(), identifier);
        }
        try {
            return parseV2Rule(schedule.getSchedule(), deviceTimeZone, identifier);
        } catch (IndexOutOfBoundsException e) {
            LOG.a("Error while parsing Ical string", e);
            return parseV1Rule(schedule.toRuleResponse(), identifier);
        }
    }

    /**
     * Parses an RRULE string into an iCal property. Without a string, or with one that fails to
     * parse, a weekly rule on Mondays is returned.
     *
     * @param rruleString The RRULE string to parse.
     * @return The corresponding iCal property, or the weekly Monday rule if parsing fails.
     */
    @Nullable
    public static RecurrenceRule parseRRuleFromString(@Nullable String rruleString) {
        if (rruleString == null) {
            Recurrence defaultRecurrence = new Recurrence.Builder(Frequency.WEEKLY)
                .byDay(DayOfWeek.MONDAY).build();
            return new RecurrenceRule(defaultRecurrence);
        }

        // Trim any extraneous characters.
        int index = rruleString.indexOf("RRULE:");
        // A prefix at any position is cut, taking the 6 characters of "RRULE:" with it. For
        // example, "DTSTART:...\nRRULE:FREQ=WEEKLY" becomes "FREQ=WEEKLY", and so does a string
        // that begins with "RRULE:".
        if (index >= 0) {
            rruleString = rruleString.substring(index + 6);
        }

        ICalPropertyScribe<RecurrenceRule> scribe = new RecurrenceRuleScribe();
        try {
            return scribe.parseText(rruleString, null,
                new ICalParameters(),
                SCRIBE_PARSE_CONTEXT);
        } catch (Exception e) {
            // A string that fails to parse is logged and yields the default rule rather than an exception.
            LOG.x("Error while parsing RRULE {}", rruleString, e);
        }
        return parseRRuleFromString(null);
    }

    private static Rule parseV1Rule(JsonObject json, String ruleId) {
        RecurrenceRule rrule = parseRRuleFromString(json.get("recurrence").getAsString());
        String startDate = json.get("startTime").getAsString();
        long duration = json.get("duration").getAsLong();
        DateTime start = ISODateTimeFormat.dateTimeParser().parseDateTime(startDate);
        // RRULE-only rules carry no zone, so their occurrences and windows are computed in UTC.
        return new Rule(start, start.plus(duration), rrule, DateTimeZone.UTC, ruleId);
    }

    private static Rule parseV1Rule(RuleResponse rule, String ruleId) {
        RecurrenceRule rrule = parseRRuleFromString(rule.getRecurrence());
        String startDate = rule.getStartTime();
        long duration = rule.getDuration();
        DateTime start = ISODateTimeFormat.dateTimeParser().parseDateTime(startDate);
        return new Rule(start, start.plus(duration), rrule, DateTimeZone.UTC, ruleId);
    }

    private static Rule parseV2Rule(String scheduleString, DateTimeZone deviceTimeZone, String identifier) throws IndexOutOfBoundsException {
        ICalendar iCal = Biweekly.parse(scheduleString).first();
        TimezoneInfo tzInfo = iCal.getTimezoneInfo();
        // Only the first event is used. An empty event list throws IndexOutOfBoundsException,
        // which the parse methods catch before falling back to the RRULE-only form.
        VEvent event = iCal.getEvents().get(0);

        DateTime startDateTime = AbstractSchedule.getDateTime(event.getDateStart(), tzInfo);
        DateTime endDateTime = AbstractSchedule.getDateTime(event.getDateEnd(), tzInfo);
        return new Rule(
            startDateTime,
            endDateTime,
            event.getRecurrenceRule(),
            deviceTimeZone,
            identifier
        );
    }

    /**
     * Formats the schedule for use with the server.
     *
     * @param deviceName The name to send with the schedule.
     * @return The schedule as a JSON object.
     */
    public Single<JsonObject> toBody(@NonNull String deviceName) {
        JsonObject obj = new JsonObject();
        // Start and end are always sent as ISO-8601 text in UTC, whatever zone the rule holds.
        DateTimeFormatter fmt = ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC);
        obj.addProperty("startTime", fmt.print(startDate));
        obj.addProperty("endTime", fmt.print(endDate));
        obj.addProperty("Name", deviceName);

        // Recurring rules add both the bare RRULE and the full RFC 5545 text, generated in
        // originalTimeZone.
        if (type == Type.RECURRING) {
            return Single.fromCallable(() -> getRFC5545String(
                originalTimeZone
            )).map(rfcString -> {
                obj.addProperty("recurrence", extractRRuleFromRFC5545String(rfcString));
                obj.addProperty("schedule", rfcString);
                return obj;
            });
        } else {
            return Single.just(obj);
        }
    }

    /**
     * Two null rules count as equal; one null and one non-null do not.
     */
    public static boolean rulesEqual(@Nullable Rule rule1, @Nullable Rule rule2, boolean ignoreIdentifier) {
        if (rule1 == null) {
            return rule2 == null;
        }
        if (rule2 == null) {
            return false;
        }
        // Fills the lazy recurrence-day cache on both rules first.
        rule1.getRecurrenceDays();
        rule2.getRecurrenceDays();
        // The identifier of rule2 is replaced only for the equals call and then put back, so the
        // caller's rule2 ends with its own identifier either way.
        String originalId = rule2.getIdentifier();
        if (ignoreIdentifier) {
            rule2.setIdentifier(rule1.identifier);
        }
        boolean testSchedules = rule1.equals(rule2);
        if (ignoreIdentifier) {
            rule2.setIdentifier(originalId);
        }
        return testSchedules;
    }

    @Override
    public Set<DayOfWeek> getRecurrenceDays() {
        // Computed once and cached. rrule is only assigned in the constructor, so the cache cannot
        // go stale.
        if (recurrenceDays == null) {
            List<ByDay> values;
            if (rrule == null) {
                values = new ArrayList<>(0);
            } else {
                values = rrule.getValue().getByDay();
            }
            if (values == null || values.isEmpty()) {
                recurrenceDays = EnumSet.noneOf(DayOfWeek.class);
            } else {
                EnumSet<DayOfWeek> convertedValues = EnumSet.noneOf(DayOfWeek.class);
                for (int i = 0, len = values.size(); i < len; i++) {
                    convertedValues.add(values.get(i).getDay());
                }
                recurrenceDays = convertedValues;
            }
        }
        return recurrenceDays;
    }

    @Override
    public Logger4 getLogger() {
        return LOG;
    }

    /**
     * Unlike the instance method, a null rrule gives an immutable empty set here, while other
     * cases give a mutable EnumSet.
     */
    public static Set<DayOfWeek> getRecurrenceDays(RecurrenceRule rrule) {
        if (rrule == null) {
            return Collections.emptySet();
        }
        List<ByDay> values = rrule.getValue().getByDay();
        if (values == null || values.isEmpty()) {
            return EnumSet.noneOf(DayOfWeek.class);
        }
        EnumSet<DayOfWeek> convertedValues = EnumSet.noneOf(DayOfWeek.class);
        for (int i = 0, len = values.size(); i < len; i++) {
            convertedValues.add(values.get(i).getDay());
        }
        return convertedValues;
    }

    /**
     * Gets the next date/time when this value may be accessed.
     *
     * @return The next access date/time. Will return the current date/time if access is allowed
     *     now, and the start date/time if access is not yet allowed.
     */
    @Nullable
    public DateTime getNextAccessDate() {
        switch (type) {
            case TEMPORARY: {
                // Temporary rules return the start if it is still ahead, now if inside the window,
                // and null once the end has passed.
                DateTime now = DateTime.now(DateTimeZone.UTC);
                LOG.d("Checking temporary access next access. Checking if start {} is after now {}",
                        startDate, now);
                if (startDate.isAfter(now)) {
                    return startDate;
                }
                if (endDate.isAfter(now)) {
                    return now;
                } else {
                    return null;
                }
            }
            case RECURRING: {
                // For recurring rules this returns the first occurrence strictly after now, even
                // while a window is open. Occurrences are walked from a day before the start, so
                // an unbounded rule with a long-past start iterates through every past occurrence
                // first.
                DateTime timezoneTime = DateTime.now(originalTimeZone);
                for (DateTime accessTime : accessIterator) {
                    LOG.y("Checking access time {} against now", accessTime);
                    if (accessTime.isAfter(timezoneTime)) {
                        return accessTime;
                    }
                    LOG.y("{} already passed, checking next access time", accessTime);
                }
                LOG.C("Ran out of access times.");
                break;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Checks if access is allowed now.
     *
     * @return True if access is allowed; false otherwise.
     */
    public boolean hasAccessNow() {
        // For recurring rules startDate is the first window, so nothing before it grants access
        // whatever the occurrences say.
        if (startDate.isAfter(DateTime.now())) {
            LOG.C("This rule does not start until " + startDate + ".");
            return false;
        }
        if (type == Type.TEMPORARY) {
            LOG.r("checking temporary rule - startDate:{}; endDate:{}", startDate, endDate);
            Interval timeWindow = new Interval(startDate, endDate);
            // Joda intervals are half-open, so the instant equal to endDate is already outside the
            // window.
            return timeWindow.containsNow();
        } else if (type == Type.RECURRING) {
            for (DateTime accessDtm : accessIterator) {
                LOG.s("Checking access datetime {} versus now",accessDtm);
                // Every occurrence opens a window as long as the first one. For example, start
                // 09:00 and end 17:00 give an 8-hour window at each occurrence.
                Interval accessWindow = new Interval(
                    accessDtm,
                    accessDtm.plus(new Duration(startDate, endDate))
                );
                DateTime now = DateTime.now(originalTimeZone);
                LOG.s("Checking that now is between {}", accessWindow);
                if (accessWindow.contains(now)) {
                    return true;
                }
                // Occurrences come in ascending order, so once a window starts after now, no later
                // window can contain now and the loop stops early.
                if (accessWindow.isAfter(now)) {
                    LOG.D("Next access is after now");
                    return false;
                }
            }
            LOG.D("Ran out of access times.");
        }
        return false;
    }

    /**
     * Writes the rule to the database.
     */
    public void writeToDB() {
        LOG.y("Saving rule {} to the database", identifier);
        new RuleData(this).save();
    }

    /**
     * Outputs a description of the schedule.
     *
     * @return A human-friendly description of the schedule.
     */
    @Override
    public String toString() {
        switch (type) {
            case TEMPORARY:
                return "TEMP RRULE WITH START:" + startDate + " END:" + endDate;
            case RECURRING:
                return "RECURRING RRULE WITH:" + getRecurrenceDays() + " FROM:" + startDate +
                    " TO:" + endDate;
            default:
                return "INVALID RULE";
        }
    }

    public static class DateTimeAccessIterable implements Iterable<DateTime> {

        protected final DateTimeZone timezone;
        private DateIterable rruleIterable;

        public DateTimeAccessIterable(DateTime startDate, RecurrenceRule rule, DateTimeZone timeZone) {
            this.timezone = timeZone;
            // Occurrences are computed from wall-clock fields in the rule's zone, with seconds
            // dropped. For example, a start of 08:30:45 yields occurrences at 08:30:00 local time.
            startDate = startDate.withZone(timeZone);
            DateTimeValueImpl dtmStart = new DateTimeValueImpl(
                startDate.getYear(),
                startDate.getMonthOfYear(),
                startDate.getDayOfMonth(),
                startDate.getHourOfDay(),
                startDate.getMinuteOfHour(),
                0
            );
            rruleIterable = DateIteratorFactory.createDateIterable(RecurrenceIteratorFactory
               .createRecurrenceIterable(rule.getValue(), dtmStart, timeZone.toTimeZone()));
        }

        @NonNull
        @Override
        public Iterator<DateTime> iterator() {
            return new DateTimeIteratorWrapper(rruleIterable);
        }

        public final class DateTimeIteratorWrapper implements Iterator<DateTime> {

            private DateIterator original;

            public DateTimeIteratorWrapper(DateIterable original) {
                this.original = original.iterator();
            }

            @Override
            public boolean hasNext() {
                return original.hasNext();
            }

            @Override
            public void remove() {
                original.remove();
            }

            @Override
            public DateTime next() {
                // The underlying iterator yields instants; they are wrapped in UTC and then shown
                // in the rule's zone, so the instant itself is unchanged.
                DateTime nextTime = new DateTime(original.next(), DateTimeZone.UTC);
                return nextTime.withZone(timezone);
            }
        }

    }

    /**
     * Creates a temporary rule.
     *
     * @param startDate The date/time for the rule to be starting.
     * @param endDate The date/time for the rule to be ending.
     */
    public static Rule create(@NonNull DateTime startDate,
                              @NonNull DateTime endDate) {
        // The identifier stays null until setIdentifier is called.
        return new Rule(startDate, endDate, null);
    }

    /**
     * Creates a recurring rule that repeats weekly.
     *
     * @param startDate The time of day for the rule to start, on any applicable days.
     * @param dailyDuration The end of the first access window.
     * @param recurrenceDays The days of the week for which this rule applies.
     * @param originalTimeZone The timezone relevant for scheduling this rule.
     */
    public static Rule create(DateTime startDate, DateTime dailyDuration,
                              @Nullable Set<DayOfWeek> recurrenceDays,
                              DateTimeZone originalTimeZone) {
        // dailyDuration is stored as the end date, so the window length is dailyDuration minus
        // startDate. For example, 08:00 to 10:00 on the same day gives 2-hour windows.
        RecurrenceRule rrule = new RecurrenceRule(
            new Recurrence.Builder(Frequency.WEEKLY).byDay(recurrenceDays != null
                ? recurrenceDays : Collections.<DayOfWeek>emptySet()).interval(1).build()
        );
        return new Rule(startDate, dailyDuration, rrule, originalTimeZone, null);
    }

    /**
     * Creates a temporary rule.
     *
     * @param startDate The date/time for the rule to be starting.
     * @param endDate The date/time for the rule to be ending.
     * @param originalTimeZone The timezone relevant for scheduling this rule.
     */
    public static Rule create(@NonNull DateTime startDate,
                              @NonNull DateTime endDate,
                              DateTimeZone originalTimeZone) {
        return new Rule(startDate, endDate, originalTimeZone, null);
    }

    /**
     * Sets the identifier for the rule.
     *
     * @param identifier The identifier for the rule.
     */
    public void setIdentifier(@NonNull String identifier) {
        this.identifier = identifier;
    }

    /**
     * Gets the identifier for the rule.
     *
     * @return The identifier for the rule.
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Gets the rule's type.
     *
     * @return The rule's type, permanent, recurring, or temporary.
     */
    @NonNull
    public Type getType() {
        return type;
    }

    /**
     * Gets the start time for the rule.
     *
     * @return The start time for the rule.
     */
    @Override
    public DateTime getStartTime() {
        return startDate;
    }

    /**
     * Gets the end time for the rule.
     *
     * @return The end time for the rule.
     */
    @Override
    public DateTime getEndTime() {
        return endDate;
    }

    /**
     * Gets the timezone relevant for scheduling this rule.
     *
     * @return The timezone relevant for scheduling this rule.
     */
    public DateTimeZone getTimezone() {
        return originalTimeZone;
    }

    public RecurrenceRule getRrule() {
        return rrule;
    }

    /**
     * Tests the rule for equality against another rule.
     *
     * @param obj The other rule to compare.
     * @return True if the rules are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Rule rule = (Rule) obj;

        if (identifier != null ? !identifier.equals(rule.identifier) : rule.identifier != null) {
            return false;
        }
        if (type != rule.type) {
            return false;
        }
        if (startDate != null ? !startDate.isEqual(rule.startDate) : rule.startDate != null) {
            return false;
        }
        if (endDate != null ? !endDate.isEqual(rule.endDate) : rule.endDate != null) {
            return false;
        }
        if (rrule != null ? !rrule.equals(rule.rrule) : rule.rrule != null) {
            return false;
        }
        // The day set takes part in equality; it is filled on both rules before comparing.
        return getRecurrenceDays().equals(rule.getRecurrenceDays());
    }

    /**
     * Returns a hashcode for the rule.
     *
     * @return An integer hashcode representing the rule.
     */
    @Override
    public int hashCode() {
        int result = identifier != null ? identifier.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (rrule != null ? rrule.hashCode() : 0);
        result = 31 * result + getRecurrenceDays().hashCode();
        return result;
    }

    @Override
    public int compareTo(@NonNull Rule otherRule) {
        // The same reference or an equal rule compares as equal.
        if (this == otherRule || equals(otherRule)) {
            return 0;
        }

        // Smaller, more specific rule types are considered less than.
        if (type != otherRule.type) {
            // Enum compareTo is the ordinal difference, so negating it puts later constants first:
            // TEMPORARY (2) against RECURRING (1) gives -(2 - 1) = -1, so temporary rules sort
            // before recurring ones, and both before ALWAYS.
            return -type.compareTo(otherRule.type);
        }

        // For temporary rules just use the dates to figure out relatively who is less than.
        if (type == Type.TEMPORARY) {
            if (startDate != null && otherRule.startDate != null &&
                !startDate.equals(otherRule.startDate)) {
                return startDate.compareTo(otherRule.startDate);
            } else if (endDate != null && otherRule.endDate != null &&
                !endDate.equals(otherRule.endDate)) {
                return endDate.compareTo(otherRule.endDate);
            } else {
                // Temporary rules with equal dates are ordered by identifier, so both identifiers
                // must be set.
                return identifier.compareTo(otherRule.identifier);
            }
        }

        // For recurring rules compare the start and end times first, then the days of the week.
        if (!startDate.equals(otherRule.startDate)) {
            return startDate.compareTo(otherRule.startDate);
        } else if (endDate != null && otherRule.endDate != null &&
            !endDate.equals(otherRule.endDate)) {
            return endDate.compareTo(otherRule.endDate);
        }

        Set<DayOfWeek> recurDays = getRecurrenceDays();
        Set<DayOfWeek> otherDays = otherRule.getRecurrenceDays();
        if (recurDays.equals(otherDays)) {
            // Equal times and days fall back to identifier order.
            return identifier.compareTo(otherRule.identifier);
        }

        // Different day sets are ordered by the first day, in DayOfWeek.values() order, that is in
        // only one set; the set holding it sorts first. Since the sets differ, some day always
        // decides, so the loop returns.
        for (DayOfWeek dow : DayOfWeek.values()) {
            boolean rday = recurDays.contains(dow);
            boolean oday = otherDays.contains(dow);

            if (rday && !oday) {
                // Lesser.
                return -1;
            } else if (!rday && oday) {
                // Greater.
                return 1;
            }
        }

        return 0;
    }

}
