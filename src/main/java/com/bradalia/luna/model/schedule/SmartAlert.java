/*
 * Models a smart alert rule for a device: who or what triggers it, plus an optional weekly time
 * window. fromJson turns a server object into an instance, parsing any iCalendar "schedule" text
 * with biweekly; toJson and getSchedule build the outgoing request bodies. The create factories
 * share one base that fills the device fields, and the schedule setters keep the hasSchedule flag
 * in step with the times and days. Parcel writing and CREATOR must stay in the same field order so
 * an alert can travel between Android components.
 */
package com.bradalia.luna.model.schedule;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.annotation.VisibleForTesting;

import biweekly.Biweekly;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.TimezoneAssignment;
import biweekly.property.DateStart;
import biweekly.util.ByDay;
import biweekly.util.DayOfWeek;
import biweekly.util.Recurrence;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.User;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

import unnamed.AppComponent;
import unnamed.DateFormatter;
import unnamed.DateTimeUtils;
import com.google.gson.JsonObject;
import unnamed.Logger4;
import unnamed.LoggerProvider;

public class SmartAlert extends AbstractSchedule implements Parcelable {

    /**
     * Sentinel stored in userID meaning the alert fires for any user; getAlertText and
     * toHumanString check for it before looking a user up in the database.
     */
    public static final String ANY_USER_ID = "anyuser";
    public static final String EXTRAS_KEY = "com.bradalia.luna.extras_smart_alert";

    private static final Logger4 LOG = LoggerProvider.k(SmartAlert.class);

    /**
     * Null until a schedule is given or a day-editing method calls initDays, so readers other than
     * those methods must handle null.
     */
    private EnumSet<DayOfWeek> recurrenceDays;

    @AlertType
    private String alertType;

    /**
     * Only meaningful when alertType is USER; setAlertType(String) and fromJson set it to null for
     * every other type.
     */
    @Nullable
    @VisibleForTesting
    String userID;

    private DateTime startDateTime;
    private DateTime endDateTime;

    private String ruleID;
    private String deviceID;
    private AugDeviceType deviceType;

    /**
     * Zone that schedule text is written in, and the zone restored for start and end times when
     * unparcelling.
     */
    private DateTimeZone lockTimeZone;

    /**
     * Cached result of the schedule check; it is recomputed by handleSchedule after each change to
     * times or days, and it decides whether toJson and getSchedule include the schedule text.
     */
    private boolean hasSchedule;

    /**
     * Base factory used by every other factory: no schedule, no days, and start and end both set
     * to the current instant in lockTimeZone, so the LocalTime setters have a date to adjust.
     */
    public static SmartAlert create(String ruleID, @AlertType String alertType, String deviceID, AugDeviceType deviceType, DateTimeZone lockTimeZone) {
        SmartAlert sa = new SmartAlert();
        sa.ruleID = ruleID;
        sa.deviceID = deviceID;
        sa.deviceType = deviceType;
        sa.lockTimeZone = lockTimeZone;
        sa.alertType = alertType;
        sa.hasSchedule = false;
        sa.startDateTime = new DateTime(lockTimeZone);
        sa.endDateTime = new DateTime(lockTimeZone);
        sa.recurrenceDays = null;
        return sa;
    }

    /**
     * A schedule counts only when both times are present and at least one day is given; null or
     * empty days leave hasSchedule false even if the times are set.
     */
    public static SmartAlert create(String ruleID, @AlertType String alertType, String deviceID, AugDeviceType deviceType, DateTimeZone lockTimeZone, DateTime startDateTime, DateTime endDateTime, Collection<DayOfWeek> recurrenceDays) {
        SmartAlert sa = create(ruleID, alertType, deviceID, deviceType, lockTimeZone);
        // Computed from the arguments before they are stored, using the same check as
        // handleSchedule.
        sa.hasSchedule = startDateTime != null && endDateTime != null && recurrenceDays != null && !recurrenceDays.isEmpty();
        sa.startDateTime = startDateTime;
        sa.endDateTime = endDateTime;
        if (recurrenceDays != null) {
            // Copied so later add or remove calls do not change the caller's collection.
            sa.recurrenceDays = EnumSet.copyOf(recurrenceDays);
        }
        return sa;
    }

    public static SmartAlert create(String ruleID, @AlertType String alertType, @NonNull String userID, String deviceID, AugDeviceType deviceType, DateTimeZone lockTimeZone) {
        SmartAlert sa = create(ruleID, alertType, deviceID, deviceType, lockTimeZone);
        sa.userID = userID;
        return sa;
    }

    public static SmartAlert create(String ruleID, @AlertType String alertType, @NonNull String userID, String deviceID, AugDeviceType deviceType, DateTimeZone lockTimeZone, DateTime startDateTime, DateTime endDateTime, Collection<DayOfWeek> recurrenceDays) {
        SmartAlert sa = create(ruleID, alertType, deviceID, deviceType, lockTimeZone, startDateTime, endDateTime, recurrenceDays);
        sa.userID = userID;
        return sa;
    }

    /**
     * Builds an alert from a server object; missing keys become null fields rather than errors.
     */
    public static SmartAlert fromJson(JsonObject smartAlertJson) {
        LOG.b("JsonObject received from server");
        String ruleID = smartAlertJson.has("ruleID") ? smartAlertJson.get("ruleID").getAsString() : null;
        AugDeviceType deviceType = smartAlertJson.has("deviceType") ? AugDeviceType.fromString(smartAlertJson.get("deviceType").getAsString()) : null;
        String deviceID = smartAlertJson.has("deviceID") ? smartAlertJson.get("deviceID").getAsString() : null;
        String userID = smartAlertJson.has("OtherUserID") ? smartAlertJson.get("OtherUserID").getAsString() : null;
        // The server sends either a user ID or the name of a non-user alert type in "OtherUserID"
        @SmartAlert.AlertType String alertType;
        // Null is switched as "" so it falls to the default branch; for example "autorelock" gives
        // alertType AUTO_LOCK, while "abc123" or a missing key gives USER.
        switch (userID != null ? userID : "") {
            case AlertType.LINKED_OPERATION:
            case AlertType.MANUAL_OPERATION:
            case AlertType.DOOR_AJAR:
            case AlertType.ONE_TOUCH_LOCK:
            case AlertType.AUTO_LOCK:
                alertType = userID;
                break;
            default:
                alertType = AlertType.USER;
                break;
        }
        // Keeps the value as a user ID only for USER alerts; for type names it was never a user
        // ID.
        userID = alertType.equals(AlertType.USER) ? userID : null;

        String schedule = smartAlertJson.has("schedule") ? smartAlertJson.get("schedule").getAsString() : null;


        if (schedule != null) {
            // Only the first calendar and its first event are read.
            ICalendar iCalendar = Biweekly.parse(schedule).first();
            VEvent vEvent = iCalendar.getEvents().get(0);
            DateStart dateStart = vEvent.getDateStart();
            // Looks up the zone assigned to DTSTART so the times keep their local wall-clock
            // value; without an assignment the device default zone is used.
            TimezoneAssignment timezoneAssignment = iCalendar.getTimezoneInfo().getTimezone(dateStart);

            TimeZone timeZone = timezoneAssignment == null ? TimeZone.getDefault() : timezoneAssignment.getTimeZone();
            DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(timeZone);

            DateTime startTime = new DateTime(vEvent.getDateStart().getValue(), dateTimeZone);
            DateTime endTime = new DateTime(vEvent.getDateEnd().getValue(), dateTimeZone);
            // Only the weekdays of the BYDAY rule are kept; any ordinal prefix on a ByDay entry is
            // dropped because getDay returns the bare day.
            List<ByDay> byDayList = vEvent.getRecurrenceRule().getValue().getByDay();
            EnumSet<DayOfWeek> byDaySet = EnumSet.noneOf(DayOfWeek.class);

            for (ByDay byDay : byDayList) {
                byDaySet.add(byDay.getDay());

            }

            // The parsed zone becomes lockTimeZone, so a later toJson writes the schedule back in
            // the same zone it arrived in.
            return create(ruleID, alertType, userID, deviceID, deviceType, dateTimeZone, startTime, endTime, byDaySet);

        }
        LOG.m("Smart Alert details ; ruleID:{}, type:{}, userID:{}, deviceID:{}, deviceType:{}", ruleID, alertType, userID, deviceID, deviceType);
        // Without a schedule the alert gets the device default zone and the base factory's
        // no-schedule state.
        return create(ruleID, alertType, userID, deviceID, deviceType, DateTimeZone.getDefault());
    }

    /**
     * Must run after every change to startDateTime, endDateTime or recurrenceDays so hasSchedule
     * matches them.
     */
    private void handleSchedule() {
        hasSchedule = (startDateTime != null
                && endDateTime != null
                && recurrenceDays != null
                && !recurrenceDays.isEmpty());
    }

    /**
     * Lazily creates an empty set so the day methods work on alerts built without a schedule.
     */
    private void initDays() {
        if (recurrenceDays == null) {
            recurrenceDays = EnumSet.noneOf(DayOfWeek.class);
        }
    }

    /**
     * Returns false when the day was already present; adding the first day can switch hasSchedule
     * on if both times are set.
     */
    public boolean addRecurrenceDay(@NonNull DayOfWeek day) {
        initDays();
        boolean result = recurrenceDays.add(day);
        handleSchedule();
        return result;
    }

    public boolean containsDay(DayOfWeek dayOfWeek) {
        initDays();
        return recurrenceDays.contains(dayOfWeek);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SmartAlert that = (SmartAlert) o;

        if (recurrenceDays != null ? !recurrenceDays.equals(that.recurrenceDays) : that.recurrenceDays != null) {
            return false;
        }
        if (alertType != null ? !alertType.equals(that.alertType) : that.alertType != null) {
            return false;
        }
        if (userID != null ? !userID.equals(that.userID) : that.userID != null) {
            return false;
        }
        if (startDateTime != null ? !startDateTime.equals(that.startDateTime) : that.startDateTime != null) {
            return false;
        }
        return endDateTime != null ? endDateTime.equals(that.endDateTime) : that.endDateTime == null;
    }

    @DrawableRes
    public int getAlertDrawable() {
        // USER and any unmatched type keep the profile icon.
        int resId = R.drawable.vic_profile;

        switch (alertType) {
            case AlertType.MANUAL_OPERATION:
                resId = R.drawable.vic_shortcuts_icon;
                break;
            case AlertType.LINKED_OPERATION:
                resId = R.drawable.vic_mode_link;
                break;
            case AlertType.AUTO_LOCK:
                resId = R.drawable.vic_mode_auto_lock;
                break;
            case AlertType.ONE_TOUCH_LOCK:
                resId = R.drawable.vic_one_touch_lock_no_time;
                break;
            case AlertType.DOOR_AJAR:
                resId = R.drawable.vic_webhooks;
                break;
        }
        return resId;
    }

    /**
     * @return alert info based on alertType
     */
    public String getAlertText(Context context) {
        // Stays empty for a USER alert whose user ID is null or not found in the local database,
        // and for unknown types.
        String text = "";
        switch (alertType) {
            case AlertType.USER:
                if (userID != null) {
                    if (userID.equals(ANY_USER_ID)) {
                        text = context.getString(2132021095);
                    } else {
                        User user = User.getFromDB(userID);
                        if (user != null) {
                            text = context.getString(R.string.auto_unlock_on_text, user.fullName());
                        }
                    }
                }
                break;
            case AlertType.MANUAL_OPERATION:
                text = context.getString(R.string.manual_operation);
                break;
            case AlertType.LINKED_OPERATION:
                text = context.getString(R.string.linked_operation);
                break;
            case AlertType.AUTO_LOCK:
                text = context.getString(R.string.auto_relock);
                break;
            case AlertType.ONE_TOUCH_LOCK:
                text = context.getString(R.string.one_touch_lock_no_time);
                break;
            case AlertType.DOOR_AJAR:
                text = context.getString(R.string.door_ajar);
                break;
            default:
                break;
        }
        return text;
    }

    @AlertType
    public String getAlertType() {
        return alertType;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public AugDeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public DateTime getEndTime() {
        return endDateTime;
    }

    @NonNull
    public DateTimeZone getLockTimeZone() {
        return lockTimeZone;
    }

    @Override
    public Logger4 getLogger() {
        return LOG;
    }

    @Override
    public Set<DayOfWeek> getRecurrenceDays() {
        LOG.y("Recurrence Days : day of week {}", recurrenceDays);
        return recurrenceDays;
    }

    public String getRuleID() {
        return ruleID;
    }

    /**
     * Unlike toJson, always includes the "schedule" key, sending an empty string when there is no
     * schedule.
     */
    public JsonObject getSchedule() {
        JsonObject jsonObject = new JsonObject();
        if (hasSchedule) {
            jsonObject.addProperty("schedule", getRFC5545String(lockTimeZone));
        } else {
            jsonObject.addProperty("schedule", "");
        }

        return jsonObject;
    }

    @Override
    public DateTime getStartTime() {
        return startDateTime;
    }

    @Nullable
    public String getUserID() {
        return userID;
    }

    public boolean hasSchedule() {
        return hasSchedule;
    }

    @Override
    public int hashCode() {
        int result = recurrenceDays != null ? recurrenceDays.hashCode() : 0;
        result = 31 * result + (alertType != null ? alertType.hashCode() : 0);
        result = 31 * result + (userID != null ? userID.hashCode() : 0);
        result = 31 * result + (startDateTime != null ? startDateTime.hashCode() : 0);
        result = 31 * result + (endDateTime != null ? endDateTime.hashCode() : 0);
        return result;
    }

    /**
     * Clearing the days always turns hasSchedule off.
     */
    public void removeAllRecurrenceDay() {
        initDays();
        recurrenceDays.clear();
        handleSchedule();
    }

    /**
     * Returns false when the day was not present; removing the last day turns hasSchedule off.
     */
    public boolean removeRecurrenceDay(@NonNull DayOfWeek day) {
        initDays();
        boolean result = recurrenceDays.remove(day);
        handleSchedule();
        return result;
    }

    /**
     * Switching to any non-USER type drops the user ID; switching to USER leaves the current user
     * ID as it is.
     */
    public void setAlertType(@AlertType String type) {
        this.alertType = type;
        if (!Objects.equals(type, AlertType.USER)) {
            userID = null;
        }
    }

    /**
     * Replaces only the time of day and keeps the date and zone, so an end at 09:30 given 18:00
     * ends at 18:00 on the same day; endDateTime must already be non-null.
     */
    public void setEndTime(LocalTime time) {
        endDateTime = endDateTime.withTime(time);
        handleSchedule();
    }

    /**
     * Same rule as the end-time setter: date and zone are kept, only the time of day changes.
     */
    public void setStartTime(LocalTime time) {
        startDateTime = startDateTime.withTime(time);
        handleSchedule();
    }

    public String toHumanString(Context context) {
        StringBuilder stringBuilder = new StringBuilder();

        String alertTypeText = "";
        String detailText = "";
        // With no type set, a default label is used and no user lookup happens.
        if (TextUtils.isEmpty(alertType)) {
            alertTypeText = context.getString(R.string.smartalert_type_default);
        } else {
            LOG.d("Alert type in human readable string :{} with user ID :{}", alertType, userID);
            // A user ID present means a user-triggered alert; an ID that is not in the database
            // falls back to the any-tenant text instead of an empty label.
            if (userID != null) {
                if (userID.equals(ANY_USER_ID)) {
                    detailText = context.getString(R.string.any_tenant);
                } else {
                    User user = User.getFromDB(userID);
                    if (user != null) {
                        detailText = context.getString(R.string.by_tenant, user.fullName());
                    } else {
                        detailText = context.getString(R.string.any_tenant);
                    }
                }
                alertTypeText = detailText;
            } else {
                alertTypeText = context.getString(R.string.fmt_user_triggered, getAlertText(context));
            }
        }
        stringBuilder.append(alertTypeText);
        // The time range and days are appended whenever days exist, whether or not hasSchedule is
        // true; startDateTime and endDateTime must then be non-null.
        if (recurrenceDays != null && !recurrenceDays.isEmpty()) {
            DateFormatter dateFormatter = AppComponent.get().dateFormatter();
            String start = dateFormatter.formatTime(startDateTime, startDateTime.getZone(), DateTimeUtils.shouldShowTimeZone(startDateTime.getZone()));
            String end = dateFormatter.formatTime(endDateTime, endDateTime.getZone(), DateTimeUtils.shouldShowTimeZone(endDateTime.getZone()));
            stringBuilder.append(" ");

            StringBuilder daysOfWeekBuilder = new StringBuilder();
            // EnumSet iterates in enum declaration order, so days are listed in a fixed weekly
            // order regardless of the order they were added.
            for (DayOfWeek dayOfWeek : recurrenceDays) {
                String dayString = DateTimeUtils.getDayOfWeek(dayOfWeek);
                daysOfWeekBuilder.append(dayString);

                //Non-breaking space to be used as a space character
                daysOfWeekBuilder.append((char) 0x00A0);
            }
            stringBuilder.append(context.getString(R.string.smartalert_schedule, start, end, daysOfWeekBuilder.toString()));
        }
        return stringBuilder.toString();
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        // Mirrors fromJson: the one "otherUserID" field carries the user ID for USER alerts and
        // the type name otherwise.
        if (alertType.equals(SmartAlert.AlertType.USER)) {
            jsonObject.addProperty("otherUserID", userID);
        } else {
            jsonObject.addProperty("otherUserID", alertType);
        }
        jsonObject.addProperty("deviceID", deviceID);
        // deviceType must be non-null here; its string form is sent lower-cased.
        jsonObject.addProperty("deviceType", deviceType.toString().toLowerCase());
        // The key is left out entirely when there is no schedule.
        if (hasSchedule) {
            jsonObject.addProperty("schedule", getRFC5545String(lockTimeZone));
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        return "SmartAlert{" +
                "recurrenceDays=" + recurrenceDays +
                ", alertType='" + alertType + '\'' +
                ", userID='" + userID + '\'' +
                ", startDateTime=" + startDateTime +
                ", endDateTime=" + endDateTime +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in CREATOR exactly, since Parcel values have no
        // names.
        dest.writeString(ruleID);
        dest.writeString(alertType);
        dest.writeString(userID);

        dest.writeString(deviceID);
        dest.writeParcelable(deviceType, flags);
        // lockTimeZone must be non-null; only its ID is written and DateTimeZone.forID rebuilds it
        // on read.
        dest.writeString(lockTimeZone.getID());

        // A null time is written as 0, and CREATOR turns any value that is not positive back into
        // null.
        dest.writeLong(startDateTime != null ? startDateTime.getMillis() : 0);
        dest.writeLong(endDateTime != null ? endDateTime.getMillis() : 0);

        // Days are stored as enum ordinals; a null or empty set is written as an empty array and
        // read back as a null set.
        int[] weekdays = new int[recurrenceDays != null ? recurrenceDays.size() : 0];
        if (weekdays.length > 0) {
            int i = 0;
            for (DayOfWeek day : recurrenceDays) {
                weekdays[i] = day.ordinal();
                i++;
            }
        }
        dest.writeIntArray(weekdays);
    }

    /**
     * Accepts null, which turns hasSchedule off.
     */
    public void setEndTime(DateTime endTime) {
        endDateTime = endTime;
        handleSchedule();
    }

    /**
     * Accepts null, which turns hasSchedule off.
     */
    public void setStartTime(DateTime startTime) {
        startDateTime = startTime;
        handleSchedule();
    }

    /**
     * Only allowed for USER; any other type throws, because a user ID applies only to user alerts.
     */
    public void setAlertType(@AlertType String alertType, String userID) {
        if (!AlertType.USER.equals(alertType)) {
            throw new IllegalArgumentException("type must be USER");
        }

        this.alertType = alertType;
        this.userID = userID;
    }

    /**
     * Allowed values of alertType; the strings are also the server's values in the user ID field,
     * which is what fromJson's switch matches against.
     */
    @StringDef({AlertType.USER, AlertType.MANUAL_OPERATION, AlertType.LINKED_OPERATION, AlertType.ONE_TOUCH_LOCK, AlertType.AUTO_LOCK, AlertType.DOOR_AJAR})
    public @interface AlertType {
        String USER = "user";
        String MANUAL_OPERATION = "manuallock";
        String LINKED_OPERATION = "linkedoperate";
        String ONE_TOUCH_LOCK = "onetouchlock";
        String AUTO_LOCK = "autorelock";
        String DOOR_AJAR = "door_open";
    }

    public static final Creator<SmartAlert> CREATOR = new Creator<SmartAlert>() {
        @Override
        public SmartAlert createFromParcel(Parcel in) {
            String ruleID = in.readString();
            String alertType = in.readString();

            String userID = in.readString();
            String deviceID = in.readString();
            AugDeviceType deviceType = in.readParcelable(AugDeviceType.class.getClassLoader());

            DateTimeZone timeZone = DateTimeZone.forID(in.readString());
            long startDateTimeMillis = in.readLong();
            // Millis are converted back to the written zone; for example a stored 0 gives null,
            // not the epoch.
            DateTime startDateTime = startDateTimeMillis > 0 ? new DateTime(startDateTimeMillis).withZone(timeZone) : null;
            long endDateTimeMillis = in.readLong();
            DateTime endDateTime = endDateTimeMillis > 0 ? new DateTime(endDateTimeMillis).withZone(timeZone) : null;

            int[] daysOfWeek = in.createIntArray();
            // An empty array gives a null set, which sends the alert down the no-schedule branch
            // below.
            EnumSet<DayOfWeek> daysOfWeekSet = daysOfWeek != null && daysOfWeek.length != 0 ? EnumSet.noneOf(DayOfWeek.class) : null;
            if (daysOfWeekSet != null) {
                DayOfWeek[] possibleDaysOfWeek = DayOfWeek.values();
                for (int dayOfWeek : daysOfWeek) {
                    // Each int is an ordinal written by writeToParcel and indexes
                    // DayOfWeek.values() back to the same day.
                    daysOfWeekSet.add(possibleDaysOfWeek[dayOfWeek]);
                }
            }

            SmartAlert smartAlert;
            // The full schedule factory is used only when both times and at least one day were
            // restored; otherwise times and days are dropped and the base factory sets the times
            // to the current instant.
            if (startDateTime != null && endDateTime != null && daysOfWeekSet != null) {
                // The userID overload is picked only when a user ID was stored, so non-user alerts
                // keep a null userID.
                smartAlert = userID == null ?
                        SmartAlert.create(ruleID, alertType, deviceID, deviceType, timeZone, startDateTime, endDateTime, daysOfWeekSet) :
                        SmartAlert.create(ruleID, alertType, userID, deviceID, deviceType, timeZone, startDateTime, endDateTime, daysOfWeekSet);
            } else {
                smartAlert = userID == null ?
                        SmartAlert.create(ruleID, alertType, deviceID, deviceType, timeZone) :
                        SmartAlert.create(ruleID, alertType, userID, deviceID, deviceType, timeZone);
            }

            return smartAlert;
        }

        @Override
        public SmartAlert[] newArray(int size) {
            return new SmartAlert[size];
        }
    };
}
