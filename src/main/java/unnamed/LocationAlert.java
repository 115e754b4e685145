package unnamed;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import android.content.Context;
import android.location.Location;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Represents a single location alert for a device.
 */
public class LocationAlert extends ModelBase {
    public String deviceId;
    /**
     * Creation time in epoch milliseconds, used for ordering and age checks.
     */
    public long timestamp = System.currentTimeMillis();
    /**
     * Holds the longitude, as the Location constructor shows; lat holds the latitude.
     */
    public double log;
    public double lat;
    public Alert alert;

    /**
     * Deletes all location alerts older than a week.
     */
    public static void deleteOlderThanWeek() {
        // Cutoff is exactly seven days before now. Only rows strictly older than that are deleted.
        final DateTime weekAgo = DateTime.now().minusDays(7);
        SQLite.delete(LocationAlert.class).where(LocationAlertTable.timestamp.lessThan(weekAgo.getMillis())).execute();
    }

    /**
     * Returns the locationAlerts, with the newest first, for the given device.
     */
    public static List<LocationAlert> findAllByDeviceId(String deviceId) {
        // Sorted by timestamp, descending, so index 0 is the newest alert.
        List<LocationAlert> res = SQLite.select().from(LocationAlert.class).where(LocationAlertTable.deviceId.eq(deviceId))
                .orderBy(LocationAlertTable.timestamp, false).queryList();
        return res;
    }

    /**
     * Returns the most recent locationAlert for the given device.
     */
    public static LocationAlert findLatestByDeviceId(String deviceId) {
        // The descending order makes the single row returned the newest one for this device.
        return SQLite.select().from(LocationAlert.class).where(LocationAlertTable.deviceId.eq(deviceId)).orderBy(LocationAlertTable.timestamp, false)
                .querySingle();
    }

    /**
     * Creates a new LocationAlert to indicate that location services were disabled, but only if there
     * was no such alert created within the last day.
     */
    public static void recordLocationServicesDisabled() {
        // Matches on the whole Alert value, kind plus a null argument, not on the kind alone. The
        // search also covers all devices, not one.
        LocationAlert previous = SQLite.select().from(LocationAlert.class).where(
                LocationAlertTable.alert.eq(new Alert(Alert.AlertKind.LOCATION_SERVICES_DISABLED)))
                .orderBy(LocationAlertTable.timestamp, false).querySingle();
        if (null != previous) {
            DateTime dayAgo = DateTime.now().minusDays(1);
            // For example, an alert from 23 hours ago suppresses a new one, while one from 25
            // hours ago lets it through.
            if (previous.timestamp > dayAgo.getMillis()) {
                // A previous alert was recent enough, no need for another one
                return;
            }
        }

        List<DeviceLocation> dls = DeviceLocation.getAll();
        // With no device location there is no device to attach the alert to, so nothing is saved.
        if (dls.isEmpty()) {
            return;
        }

        // The new alert has no coordinates, so lat and log stay 0.
        LocationAlert la = new LocationAlert();
        la.alert = new Alert(Alert.AlertKind.LOCATION_SERVICES_DISABLED);
        // Always attributed to the first device location returned.
        la.deviceId = dls.get(0).deviceId;
        la.save();
    }

    /**
     * Creates a new LocationAlert to indicate that wifi was disabled, but only if there was no such
     * alert created within the last day.
     */
    public static void recordWifiDisabled() {
        // Same rules as recordLocationServicesDisabled: one alert per day at most, across all
        // devices.
        LocationAlert previous = SQLite.select().from(LocationAlert.class).where(
                LocationAlertTable.alert.eq(new Alert(Alert.AlertKind.WIFI_DISABLED)))
                .orderBy(LocationAlertTable.timestamp, false).querySingle();
        if (null != previous) {
            DateTime dayAgo = DateTime.now().minusDays(1);
            if (previous.timestamp > dayAgo.getMillis()) {
                // A previous alert was recent enough, no need for another one
                return;
            }
        }

        List<DeviceLocation> dls = DeviceLocation.getAll();
        if (dls.isEmpty()) {
            return;
        }

        LocationAlert la = new LocationAlert();
        la.alert = new Alert(Alert.AlertKind.WIFI_DISABLED);
        la.deviceId = dls.get(0).deviceId;
        la.save();
    }

    /**
     * The kind of a location alert together with an optional message argument; stored as JSON.
     */
    public static class Alert {
        /**
         * The kind of the alert.
         */
        public AlertKind kind;

        /**
         * Optional argument to the alert message.
         */
        public String argument;

        /**
         * Alerts of this kind carry no message argument.
         */
        public Alert(AlertKind kind) {
            this(kind, null);
        }

        public Alert(AlertKind kind, String argument) {
            this.kind = kind;
            this.argument = argument;
        }

        public AlertKind getKind() {
            return kind;
        }

        /**
         * forFamily only matters for kinds that have both a family and a member wording. Kinds
         * whose strings take no argument ignore it. A null kind makes the switch throw
         * NullPointerException.
         */
        public String describe(Context context, boolean forFamily) {
            switch (kind) {
                case LEFT_HOME:
                    return context.getString(R.string.alert_left_home, argument);
                case ARRIVED:
                    return context.getString(R.string.alert_arrived, argument);
                case ARRIVED_HOME:
                    return context.getString(R.string.alert_arrived_home, argument);
                case AUTOUNLOCKED:
                    return context.getString(forFamily ? R.string.alert_autounlocked_for_family
                            : R.string.alert_autounlocked_for_member, argument);
                case IN_AREA:
                    return context.getString(R.string.alert_in_area, argument);
                case LEFT_AREA:
                    return context.getString(R.string.alert_left_area, argument);
                case SUSPENDED:
                    return context.getString(forFamily ? R.string.alert_suspended_for_family
                            : R.string.alert_suspended_for_member);
                case REPORTED_PROBLEM:
                    return context.getString(R.string.alert_reported_problem);
                case MANUAL_HOME:
                    return context.getString(R.string.alert_manual_home);
                case MANUAL_AWAY:
                    return context.getString(R.string.alert_manual_away);
                case ENABLED_AUTOUNLOCK:
                    return context
                            .getString(forFamily ? R.string.alert_autounlocked_enabled_for_family
                                    : R.string.alert_autounlocked_enabled_for_member, argument);
                case DISABLED_AUTOUNLOCK:
                    return context
                            .getString(forFamily ? R.string.alert_autounlocked_disabled_for_family
                                    : R.string.alert_autounlocked_disabled_for_member, argument);
                case AUTO_DISABLED:
                    return context
                            .getString(forFamily ? R.string.alert_disabled_for_family :
                                    R.string.alert_disabled_for_member);
                // Both disabled kinds share one family string and differ only in the member
                // wording.
                case WIFI_DISABLED:
                    return context.getString(
                            forFamily ? R.string.family_tab_services_disabled :
                                    R.string.device_tab_wifi_disabled);
                case LOCATION_SERVICES_DISABLED:
                    return context.getString(
                            forFamily ? R.string.family_tab_services_disabled :
                                    R.string.device_tab_locationservices_disabled);
            }

            // Reached only by a kind with no case above; every current kind has one.
            return "";
        }

        public enum AlertKind {
            /**
             * The device has gone away from the home area to somewhere else.
             */
            LEFT_HOME,

            /**
             * The device has recently arrived at a particular place.
             */
            ARRIVED,

            /**
             * The device has recently came back home.
             */
            ARRIVED_HOME,

            AUTOUNLOCKED,

            SUSPENDED,

            /**
             * Notification that the device has entered a certain area of interest.
             */
            IN_AREA,

            /**
             * Notification that the device has left a certain area of interest.
             */
            LEFT_AREA,

            /**
             * The user has reported a problem with this device.
             */
            REPORTED_PROBLEM,

            MANUAL_HOME,

            MANUAL_AWAY,

            /**
             * Notification that the device has enabled auto-unlock functionality.
             */
            ENABLED_AUTOUNLOCK,

            /**
             * Notification that the device has disabled auto-unlock functionality.
             */
            DISABLED_AUTOUNLOCK,

            AUTO_DISABLED,

            /**
             * Notification that the device has disabled wifi.
             */
            WIFI_DISABLED,

            /**
             * Notification that the location services have been disabled.
             */
            LOCATION_SERVICES_DISABLED
        }
    }

    /**
     * Stores the whole Alert, kind and argument, as a JSON string in a single column.
     */
    public final static class AlertKindConverter extends TypeConverter<String, Alert> {
        @Override
        public String getDBValue(Alert alert) {
            return GsonProvider2.getGson().toJson(alert);
        }

        @Override
        public Alert getModelValue(String s) {
            return GsonProvider2.getGson().fromJson(s, Alert.class);
        }
    }

    public LocationAlert() {
    }

    /**
     * A null location leaves both coordinates at 0.
     */
    public LocationAlert(Location location) {
        this();
        if (null != location) {
            this.log = location.getLongitude();
            this.lat = location.getLatitude();
        }
    }
}
