/*
 * Base for schedules whose subclasses supply start time, end time, recurrence days and a logger.
 * From these it builds a readable access string of weekdays plus time, and an RFC 5545 iCalendar
 * text with a weekly recurrence. Static helpers work the other way: one pulls the last RRULE line
 * out of iCal text, and one turns a biweekly date property into a Joda DateTime in its resolved
 * zone.
 */
package com.bradalia.luna.model.schedule;

import androidx.annotation.Nullable;

import biweekly.ICalVersion;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.TimezoneAssignment;
import biweekly.io.TimezoneInfo;
import biweekly.io.text.ICalWriter;
import biweekly.property.DateEnd;
import biweekly.property.DateOrDateTimeProperty;
import biweekly.property.DateStart;
import biweekly.property.RecurrenceRule;
import biweekly.util.DayOfWeek;
import biweekly.util.Frequency;
import biweekly.util.Recurrence;

import java.io.StringWriter;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import org.slf4j.Logger;

public abstract class AbstractSchedule {
    /**
     * Since . does not match line terminators, each match runs from "RRULE:" to the end of that
     * line.
     */
    protected static final Pattern PATTERN_RRULE = Pattern.compile("(RRULE:.*)");

    /**
     * Appends each selected day's label and separator in enum order, but inserts Sunday at the
     * front. Example: days {MONDAY, SUNDAY}, labels "Mo" and "Su", separator ',' give "Su,Mo,",
     * then "Su,Mo". recurrenceDays must be non-empty, or deleting at index -1 throws.
     */
    private static StringBuilder createCustomDayAccessString(Map<DayOfWeek, String> dayStringMap, Set<DayOfWeek> recurrenceDays, char separator) {
        StringBuilder stringBuilder = new StringBuilder(recurrenceDays.size() * 2);
        for (DayOfWeek day : DayOfWeek.values()) {
            if (recurrenceDays.contains(day)) {
                // Sunday is listed first
                if (day == DayOfWeek.SUNDAY) {
                    stringBuilder.insert(0, dayStringMap.get(day) + separator);
                } else {
                    stringBuilder.append(dayStringMap.get(day));
                    stringBuilder.append(separator);
                }
            }
        }
        // Drop the trailing separator
        return stringBuilder.deleteCharAt(stringBuilder.length() - 1);
    }

    public static String extractRRuleFromRFC5545String(String iCalString) {
        int startPosition = -1;
        int endPosition = -1;
        Matcher matcher = PATTERN_RRULE.matcher(iCalString);
        // The last RRULE line wins
        while (matcher.find()) {
            startPosition = matcher.start();
            endPosition = matcher.end();
        }
        // Both positions stay -1 only when nothing matched; any match gives start ≥ 0 and end >
        // start, so a negative sum means no RRULE. Example: a match at 10 ending at 27 returns
        // that 17-character slice.
        if (startPosition + endPosition < 0) {
            throw new RuntimeException("Error - no RRule in the ICal String!");
        }
        return iCalString.substring(startPosition, endPosition);
    }

    /**
     * Zone resolution prefers the property's own timezone, then the calendar's default, then UTC;
     * a null property returns DateTime.now() instead of a converted value.
     */
    public static DateTime getDateTime(DateOrDateTimeProperty dateTime, TimezoneInfo timezone) {
        TimezoneAssignment dateTimeAssignment = timezone.getTimezone(dateTime);
        TimezoneAssignment schedulerAssignment = timezone.getDefaultTimezone();

        DateTimeZone timeZone;
        if (dateTimeAssignment == null && schedulerAssignment == null) {
            timeZone = DateTimeZone.UTC;
        } else {
            TimezoneAssignment timezoneAssignment = dateTimeAssignment != null
                    ? dateTimeAssignment
                    : schedulerAssignment;
            timeZone = DateTimeZone.forTimeZone(timezoneAssignment.getTimeZone());
        }

        return dateTime == null ?
                DateTime.now() :
                new DateTime(dateTime.getValue(), timeZone);
    }

    /**
     * Non-recurring schedules return timeString unchanged, possibly null. No days gives "", all
     * seven give the every-day suffix, and otherwise the days are listed Sunday-first with
     * timeString appended after a space when it is non-null.
     */
    public String getAccessString(@Nullable Map<DayOfWeek, String> dayStringMap,
                                  @Nullable String everyDaySuffix,
                                  @Nullable Character daySeparator,
                                  @Nullable String timeString,
                                  boolean isRecurring) {
        if (!isRecurring) {
            return timeString;
        }
        Set<DayOfWeek> recurrenceDays = getRecurrenceDays();
        if (recurrenceDays.size() == 0) {
            return "";
        } else if (recurrenceDays.size() == 7) {
            return everyDaySuffix + " " + timeString;
        } else {
            StringBuilder schedulableString;
            if (dayStringMap != null) {
                // Only an empty map is rejected; a map with fewer than seven entries still passes.
                if (dayStringMap.isEmpty()) {
                    throw new IllegalArgumentException("Error - DayStringMap does not have 7 elements - only " + dayStringMap.size());
                }
                schedulableString = createCustomDayAccessString(dayStringMap, recurrenceDays, daySeparator);
            } else {
                schedulableString = new StringBuilder(recurrenceDays.size() * 3);
                for (DayOfWeek day : DayOfWeek.values()) {
                    if (recurrenceDays.contains(day)) {
                        if (day == DayOfWeek.SUNDAY) {
                            schedulableString.insert(0, day.getAbbr() + daySeparator);
                        } else {
                            schedulableString.append(day.getAbbr());
                            schedulableString.append(daySeparator);
                        }
                    }
                }
                // The set is known to be non-empty here, so dropping the trailing separator cannot
                // underflow.
                schedulableString.deleteCharAt(schedulableString.length() - 1);
            }
            if (timeString != null) {
                schedulableString.append(' ').append(timeString);
            }
            return schedulableString.toString();
        }
    }

    public abstract DateTime getEndTime();

    public abstract Logger getLogger();

    public abstract Set<DayOfWeek> getRecurrenceDays();

    /**
     * Start and end are shifted into timeZone and a weekly, interval 1 rule on the recurrence days
     * is added. Any write failure is logged and yields "" instead of an exception.
     */
    public String getRFC5545String(DateTimeZone timeZone) {
        VEvent event = new VEvent();
        event.setDateStart(new DateStart(getStartTime().withZone(timeZone).toDate()));
        event.setDateEnd(new DateEnd(getEndTime().withZone(timeZone).toDate()));
        event.setRecurrenceRule(new RecurrenceRule(new Recurrence.Builder(Frequency.WEEKLY).interval(1).byDay(getRecurrenceDays()).build()));
        ICalendar ical = new ICalendar();
        ical.setProductId("//Example Corp//Android//26.12.0");
        ical.addEvent(event);
        // As the default timezone, this makes the writer express the event times in timeZone under
        // its ID.
        TimezoneAssignment assignment = new TimezoneAssignment(timeZone.toTimeZone(), timeZone.getID());
        ical.getTimezoneInfo().setDefaultTimezone(assignment);
        try (StringWriter writer = new StringWriter();
             ICalWriter iCalWriter = new ICalWriter(writer, ICalVersion.V2_0);) {
            iCalWriter.write(ical);
            return writer.toString();
        } catch (Exception error) {
            // The two placeholders take ical and toString(); SLF4J treats the trailing error as
            // the throwable and logs its stack trace.
            getLogger().error("Error while writing ical {} to string --{},", ical, toString(), error);
            return "";
        }
    }

    public abstract DateTime getStartTime();
}
