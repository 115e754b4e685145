/*
 * Holds one schedule rule in flat, storable form: a string ID, a type constant, ISO-formatted
 * start and end strings, a duration in milliseconds, a weekly recurrence string and a time-zone
 * ID. The Rule constructor chooses which fields to fill by the rule's type, and a DBFlow adapter
 * reads and writes these package-private fields directly. fromDB loads a row by ID and save writes
 * asynchronously.
 */
package com.bradalia.luna.model.intermediary;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import biweekly.util.DayOfWeek;

import com.bradalia.luna.model.schedule.Rule;

import java.util.Collection;

import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Entity(tableName = "rules")
public class RuleData extends BaseModel {

    public RuleData() {
    }

    /**
     * Values stored in the type column: 1 for temporary and 2 for recurring rules.
     */
    public @interface RULE_TYPE {
        int TEMPORARY = 1;
        int RECURRING = 2;
    }

    @Nullable
    public static RuleData fromDB(String ruleID) {
        // querySingle yields null when no row has this ruleID.
        return SQLite.select()
                .from(RuleData.class)
                .where(RuleData_Table.ruleID.is(ruleID))
                .querySingle();
    }

    @PrimaryKey
    @NonNull
    String ruleID;
    /**
     * See {@link RULE_TYPE}:
     * RECURRING : Rule specifies a repeating pattern between a specific date/time frame (every Tuesday from 4pm to 7pm)
     * TEMPORARY : Rule specifies an actual date/time start and End.
     *
     * Rules of this type have a separation between a "Start" date, and a "Duration" field.
     */
    @ColumnInfo
    @RULE_TYPE
    int type;
    @ColumnInfo
    String startDate;

    @ColumnInfo
    String endDate;
    /**
     * Milliseconds; set only for temporary rules and left 0 for recurring ones.
     */
    @ColumnInfo
    long duration;
    @ColumnInfo
    String recurrence;

    /**
     * Returns null for a null or empty collection; otherwise the days' abbreviations follow BYDAY
     * separated by commas, e.g. two days give one comma.
     */
    public static String RRuleToString(Collection<DayOfWeek> recurrenceDays) {
        if (recurrenceDays != null && !recurrenceDays.isEmpty()) {
            return "FREQ=WEEKLY;INTERVAL=1;BYDAY=" + join(recurrenceDays);
        }
        return null;
    }

    private static String join(Collection<DayOfWeek> days) {
        // Initial capacity is 3 per day minus one, e.g. 3 days give 8; it requires a non-empty
        // collection, which RRuleToString ensures, since 0 days would give a negative capacity.
        final StringBuilder sb = new StringBuilder(days.size() * 3 - 1);
        boolean first = true;
        for (DayOfWeek day : days) {
            // A comma goes before every day except the first.
            if (first) {
                first = false;
            } else {
                sb.append(',');
            }
            sb.append(day.getAbbr());
        }
        return sb.toString();
    }

    @ColumnInfo
    String timezone;

    public DateTimeZone getTimezoneDateTime() {
        // Null or empty falls back to the device's default zone; an ID Joda does not know makes
        // forID throw.
        if (!TextUtils.isEmpty(timezone)) {
            return DateTimeZone.forID(timezone);
        }
        return DateTimeZone.getDefault();
    }

    @Override
    public boolean save() {
        // The write runs as a background transaction, so the row may not be stored yet when this
        // returns.
        return async().save();
    }

    public long getDuration() {
        return duration;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public String getRuleID() {
        return ruleID;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTimezone() {
        return timezone;
    }

    @RULE_TYPE
    public int getType() {
        return type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    public void setRuleID(@NonNull String ruleID) {
        this.ruleID = ruleID;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Rule: " + ruleID;
    }

    public RuleData(Rule rule) {
        ruleID = rule.getIdentifier();
        final DateTimeFormatter dateFormat = ISODateTimeFormat.dateTime();
        if (rule.getType() == Rule.Type.RECURRING) {
            // Recurring rules print start and end in the rule's own zone and keep that zone's ID,
            // so getTimezoneDateTime can rebuild it.
            timezone = rule.getTimezone().getID();
            recurrence = RRuleToString(rule.getRecurrenceDays());
            startDate = dateFormat.print(rule.getStartTime().withZone(rule.getTimezone()));
            setType(RULE_TYPE.RECURRING);
            endDate = dateFormat.print(rule.getEndTime().withZone(rule.getTimezone()));
        } else if (rule.getType() == Rule.Type.TEMPORARY) {
            setType(RULE_TYPE.TEMPORARY);
            // Temporary rules store no end or timezone; the end is kept as a span from the start,
            // e.g. 10:00 to 12:30 gives 9000000 ms.
            startDate = dateFormat.print(rule.getStartTime());
            final Duration duration = new Duration(rule.getStartTime(), rule.getEndTime());
            setDuration(duration.getMillis());
        } else {
            // Any type other than the two handled is rejected.
            throw new IllegalArgumentException("Rule did not specify a Type!");
        }
    }
}
