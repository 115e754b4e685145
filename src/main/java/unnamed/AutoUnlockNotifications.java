/*
 * Manages the auto-unlock notification channels and notifications, plus helpers that turn Wi-Fi
 * and Bluetooth on, map status codes and stored disable reasons to strings, and decide whether the
 * battery-optimisation or background-location warnings apply. createNotificationChannels builds a
 * channel group and three or four channels, and the posting methods use those channel ids. Debug
 * notifications from showNotification appear only while the auto-unlock debug setting is true.
 * enableBluetooth and ensureBatteryWhitelisted route their messages through it, with ids taken
 * from notificationIdCounter. Several methods share one private SharedPreferences file holding the
 * auto-enabled-Wi-Fi flag, the background-location-warning flag and the auto-disabled reason.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bradalia.luna.autounlock.AutoUnlockForegroundService;
import com.bradalia.luna.autounlock.LockOperationService;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.system.notifications.NotificationChannels;

public class AutoUnlockNotifications {

    public static final Logger4 LOGGER = LoggerProvider.k(AutoUnlockNotifications.class);
    /**
     * Starting value for debug notification ids; callers pre-increment it, so successive calls get
     * 7323, 7324 and so on within the process.
     */
    public static int notificationIdCounter = 7322;

    /**
     * The group is created first so the channels set up below can be placed in it. Calling this
     * again re-registers the same ids, which Android treats as an update of the existing channels
     * rather than as new ones.
     */
    public static void createNotificationChannels(Context context) {
        // set up notification group
        NotificationChannels.createChannelGroup(context, NotificationChannels.ChannelType.AU_CHANNEL);
        createNotificationChannel(context);
        createOperationChannel(context);
        createServiceChannel(context);
        if(AugustUtils.getAppSettings().isTrue(PreferenceKeys.getAutoUnlockDebug())){
            // the debug channel only exists while the debug flag is set
            createDevDebugChannel(context);
        }
    }

    /**
     * Silent, default-importance channel that showNotification posts to; its description repeats
     * the channel name.
     */
    public static void createDevDebugChannel(Context context) {
        NotificationChannels.NotificationType notificationType = NotificationChannels.NotificationType.AU_DEV_DEBUG;
        NotificationChannel channel = new NotificationChannel(NotificationChannels.getChannelId(notificationType),
                NotificationChannels.getChannelName(context, notificationType), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(NotificationChannels.getChannelName(context, notificationType));
        channel.setGroup(NotificationChannels.getChannelGroupId(notificationType));
        channel.setSound(null, null);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * High-importance alert channel with vibration on but an empty pattern, and a custom sound
     * with sonification attributes. Sound and vibration take effect only when the channel is first
     * created, because later createNotificationChannel calls for an existing id do not change
     * them.
     */
    public static void createNotificationChannel(Context context) {
        NotificationChannels.NotificationType notificationType = NotificationChannels.NotificationType.AU_NOTIFICATION;
        NotificationChannel channel = new NotificationChannel(NotificationChannels.getChannelId(notificationType),
                NotificationChannels.getChannelName(context, notificationType), NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(NotificationChannels.getChannelName(context, notificationType));
        channel.setGroup(NotificationChannels.getChannelGroupId(notificationType));
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{});
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        // The URI addresses a resource of the app package by its numeric id, and the channel keeps
        // it as its sound.
        Uri sound = Uri.parse("android.resource://com.bradalia.luna/2131952125");
        channel.setSound(sound, audioAttributes);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Silent, high-importance channel for the AU_OPERATION type; unlike the alert channel it sets
     * no vibration.
     */
    public static void createOperationChannel(Context context) {
        NotificationChannels.NotificationType notificationType = NotificationChannels.NotificationType.AU_OPERATION;
        NotificationChannel channel = new NotificationChannel(NotificationChannels.getChannelId(notificationType),
                NotificationChannels.getChannelName(context, notificationType), NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(NotificationChannels.getChannelName(context, notificationType));
        channel.setGroup(NotificationChannels.getChannelGroupId(notificationType));
        channel.setSound(null, null);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Silent, default-importance channel for the AU_SERVICE type.
     */
    public static void createServiceChannel(Context context) {
        NotificationChannels.NotificationType notificationType = NotificationChannels.NotificationType.AU_SERVICE;
        NotificationChannel channel = new NotificationChannel(NotificationChannels.getChannelId(notificationType),
                NotificationChannels.getChannelName(context, notificationType), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(NotificationChannels.getChannelName(context, notificationType));
        channel.setGroup(NotificationChannels.getChannelGroupId(notificationType));
        channel.setSound(null, null);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Posts a notification whose action opens the system list of battery-optimisation exemptions.
     * It re-registers the AU_NOTIFICATION channel with only a name and importance; if that channel
     * already exists, its sound and vibration stay as createNotificationChannel set them.
     */
    public static void showBatteryOptimizationNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannels.NotificationType notificationType = NotificationChannels.NotificationType.AU_NOTIFICATION;
        NotificationChannel channel = new NotificationChannel(NotificationChannels.getChannelId(notificationType),
                NotificationChannels.getChannelName(context, notificationType), NotificationManager.IMPORTANCE_HIGH);

        notificationManager.createNotificationChannel(channel);

        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // FLAG_IMMUTABLE is needed for PendingIntents on API 31 and higher unless FLAG_MUTABLE is
        // given.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(context, NotificationChannels.getChannelId(notificationType))
                .setSmallIcon(2131755008)
                .setContentTitle(context.getString(2132017748))
                .setContentText(context.getText(2132017746))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getString(2132017747)))
                .addAction(2131755008, context.getString(2132017745), pendingIntent)
                .build();

        // With a constant id, repeated calls replace the one notification instead of stacking
        // copies.
        int mNotificationId = 3880;
        notificationManager.notify(mNotificationId, notification);
    }

    /**
     * Returns at once when the debug setting is off. Channels are created on every call, so the
     * debug channel exists even if the setting was switched on after createNotificationChannels
     * last ran.
     */
    public static void showNotification(Context context, String msg, int id) {
        if(!AugustUtils.getAppSettings().isTrue(PreferenceKeys.getAutoUnlockDebug())){
            return;
        }
        AutoUnlockNotifications.createNotificationChannels(context);
        // PRIORITY_MAX only matters below Android 8, which has no channels; on newer versions the
        // channel importance decides how the notification is shown.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NotificationChannels.getChannelId(NotificationChannels.NotificationType.AU_DEV_DEBUG))
                .setAutoCancel(false)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setContentTitle(context.getString(2132017695))
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setSmallIcon(2131231221)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        // id allows the notification to be updated later on.
        NotificationManagerCompat.from(context).notify(id, mBuilder.build());
    }

    /**
     * When the phone joins the Wi-Fi network stored on a location entry whose status is
     * "cameHome", saves that network's BSSID and SSID against the entry's device id. Entries with
     * no stored SSID are ignored.
     */
    public static void onWifiConnected(DeviceLocation entry, WifiInfo wifi) {
        if (!TextUtils.isEmpty(entry.getWifiSsid())) {
            // The reported SSID goes through QUOTE_PATTERN before the exact, case-sensitive
            // comparison with the stored name.
            String SSID = AugustUtils.QUOTE_PATTERN.matcher(wifi.getSSID()).replaceAll("");
            if (entry.getWifiSsid().equals(SSID)) {
                if (entry.getStatus().equals("cameHome")) {
                    DeviceNetworkModel deviceNetworkModel = new DeviceNetworkModel();
                    deviceNetworkModel.set(wifi.getBSSID(), SSID, entry.getDeviceId());
                    deviceNetworkModel.save();
                    // Clearing the SSID after saving the network makes later calls stop at the
                    // isEmpty check for this entry, so the network is recorded once.
                    entry.setWifiSsid("");
                    entry.save();
                }
            }
        }
    }

    /**
     * Does nothing if WifiManager is unavailable or Wi-Fi is already on. Otherwise it tries to
     * enable Wi-Fi, then records the event and sets KEY_AUTO_ENABLED_WIFI whether or not
     * setWifiEnabled reported success.
     */
    public static void enableWifi(Context context) {
        WifiManager wifiMgr = context.getSystemService(WifiManager.class);
        if (wifiMgr != null && !wifiMgr.isWifiEnabled()) {
            if (wifiMgr.setWifiEnabled(true)) {
                LOGGER.b("Success in turning the wifi on");
            } else {
                LOGGER.b("Failure in turning the wifi on");
            }
            LocationAlert.recordWifiDisabled();
            SharedPreferences sharedPrefs = context.getSharedPreferences("com.bradalia.luna.autounlock.SHARED_PREFERENCES", Context.MODE_PRIVATE);
            if (sharedPrefs != null) {
                sharedPrefs
                        .edit()
                        .putBoolean("KEY_AUTO_ENABLED_WIFI", true)
                        .apply();
            }
        }
    }

    /**
     * Enables Bluetooth only when an adapter exists, it is off and remote-operation auto-unlock is
     * disabled; it then sends an event and a debug notification.
     */
    public static void enableBluetooth(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                if (!AppFeaturesModel.isAutoUnlockWithRemoteOpEnabled()) {
                    bluetoothAdapter.enable();
                    new LunaEvent("Auto-Unlock")
                            .put("Bluetooth", "Auto-Enabled")
                            .send();
                    // The counter is incremented before showNotification checks the debug setting,
                    // so an id is used up even when nothing is shown.
                    showNotification(context.getApplicationContext(), "BLE auto-enabled", ++AutoUnlockNotifications.notificationIdCounter);
                }
            }
        }
    }


    /**
     * Statuses 1000, 1001 and 1002 each get their own string; any other value, such as 999 or
     * 1003, gets the fallback string.
     */
    public static String getStatusMessage(Context context, int status) {
        String msg;
        Resources resources = context.getResources();
        switch (status) {
            case 1000:
                msg = resources.getString(2132017663);
                break;
            case 1001:
                msg = resources.getString(2132017664);
                break;
            case 1002:
                msg = resources.getString(2132017665);
                break;
            default:
                msg = resources.getString(2132017749);
                break;
        }
        return msg;
    }


    /**
     * Maps the stored reason in two steps, text to index 0–2 and then index to string. For
     * example, "LOCATION_SERVICES_DISABLED" gives 1 and then its message. Returns null when no
     * reason is stored, and also for any other text, because index stays -1 and the second switch
     * leaves the message null.
     */
    public static String getAutoDisabledMessage(Context context) {
        String autoDisabledMessage = null;
        SharedPreferences sharedPrefs = context.getSharedPreferences("com.bradalia.luna.autounlock.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        int index = -1;
        String disabledReason = sharedPrefs.getString("AU_AUTO_DISABLED_REASON", null);
        if (disabledReason == null) {
            return null;
        }
        switch (disabledReason) {
            case "BLE_SERVICES_PERMISSIONS_NOT_GRANTED":
                index = 0;
                break;
            case "LOCATION_SERVICES_DISABLED":
                index = 1;
                break;
            case "LOCATION_PERMISSION_REVOKED":
                index = 2;
                break;
            default:
                //unknown disabled reason
        }

        switch (index) {
            case 0:
                autoDisabledMessage = context.getString(2132017646);
                break;
            case 1:
                autoDisabledMessage = context.getString(2132017681);
                break;
            case 2:
                autoDisabledMessage = context.getString(2132017680);
                break;
            default:
                // use default auto disabled message
        }
        return autoDisabledMessage;
    }

    /**
     * True only on API 28 or higher, and only when the battery-optimisation feature is enabled.
     */
    public static boolean isBatteryOptimizationRelevant() {
        return AppFeaturesModel.isBatteryOptimizationEnabled() && Build.VERSION.SDK_INT >= 28;
    }

    /**
     * Returns true, after posting a debug notification, only when the check is relevant,
     * PowerManager is available and the package is not yet exempt from battery optimisations;
     * otherwise it returns false.
     */
    public static boolean ensureBatteryWhitelisted(Context context) {
        if (AutoUnlockNotifications.isBatteryOptimizationRelevant()) {
            PowerManager powerManager = context.getSystemService(PowerManager.class);
            if (powerManager != null) {
                boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
                if (!isIgnoringBatteryOptimizations) {
                    AutoUnlockNotifications.showNotification(context, "MUST whitelist against battery optimizations", ++AutoUnlockNotifications.notificationIdCounter);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks run in order: below API 29 there is no background-location permission to ask for, a
     * granted permission or an already-set shown flag means no warning, and with no DeviceLocation
     * entries the flag is set so the warning stays off until something resets the flag.
     */
    public static boolean shouldShowBackgroundLocationWarning(Context context) {
        if(Build.VERSION.SDK_INT <= 28){
            return false;
        }

        boolean alwaysEnabled = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (alwaysEnabled) {
            return false;
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences("com.bradalia.luna.autounlock.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        if (sharedPrefs != null && sharedPrefs.getBoolean("KEY_ANDROID10_PERMISSION_WARNING_SHOWN", false)) {
            return false;
        }

        if (DeviceLocation.getAll().isEmpty()) {
            // no entries yet: mark the warning as shown
            setBackgroundLocationWarningShown(context,true);
            return false;
        }

        // Either branch yields true unless the flag was set after the check above.
        if (sharedPrefs == null) {
            return true;
        } else {
            return !sharedPrefs.getBoolean("KEY_ANDROID10_PERMISSION_WARNING_SHOWN", false);
        }
    }

    /**
     * Auto-unlock counts as running if a lock operation is active or the foreground service is
     * running.
     */
    public static boolean isAutoUnlockRunning(){
        boolean isRunning = LockOperationService.isOperationActive() || AutoUnlockForegroundService.isRunning();
        return isRunning;
    }

    public static void stopAutoUnlockIfNeeded(Context context) {
        boolean isLocationEnabled = LocationUtils.isLocationEnabled(context);
        if(isLocationEnabled){
            LocationAlert.recordLocationServicesDisabled();
        }
    }


    /**
     * apply() writes to disk in the background, but reads in the same process already see the new
     * value.
     */
    public static void setBackgroundLocationWarningShown(Context context, boolean seen) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("com.bradalia.luna.autounlock.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            sharedPrefs
                    .edit()
                    .putBoolean("KEY_ANDROID10_PERMISSION_WARNING_SHOWN", seen)
                    .apply();
        }
    }


    /**
     * A null reason removes the key, after which getAutoDisabledMessage returns null. A non-null
     * reason is stored as given, and only the three values listed there map to a message.
     */
    public static void setAutoDisabledReason(Context context, @Nullable String reason) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("com.bradalia.luna.autounlock.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            if (reason != null) {
                sharedPrefs
                        .edit()
                        .putString("AU_AUTO_DISABLED_REASON", reason)
                        .apply();
            } else {
                sharedPrefs
                        .edit()
                        .remove("AU_AUTO_DISABLED_REASON")
                        .apply();
            }
        }
    }
}
