/*
 * Runs a location-driven foreground service that decides when the phone has come home to an
 * auto-unlock lock and, if so, starts an unlock through LockOperationService. startIfPossible
 * validates preconditions and starts the service; onStartCommand posts the foreground
 * notification, grabs a wake lock and either checks a trigger device for a stale arrival over
 * Wi-Fi and BLE or begins high-accuracy location updates. Each accurate fix goes to
 * handleLocation, which picks the nearest enabled device and compares the distance against 80,
 * 160, 200, 500, 800 and 1600 metre thresholds. From there it marks arrival or exit, confirms
 * presence with Wi-Fi or BLE, and registers exit, inner or wake geofences that hand control to
 * GeofenceBroadcastReceiver before the service stops. nearestDevice, nearestLock, triggerDeviceId
 * and serviceMessage are shared by these paths, and arrival states are saved as "cameHome" or
 * "wentOut".
 */
package com.bradalia.luna.autounlock;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.AugustBluetoothManager2;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.system.WiFiStateReceiver;
import com.bradalia.luna.system.notifications.NotificationChannels;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;

import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AppSchedulers;
import unnamed.DeviceLocation;
import unnamed.AutoUnlockNotifications;
import unnamed.LockScanResult;
import unnamed.BluetoothPermissionHelper;
import unnamed.CallerLocator;
import unnamed.DeviceNetworkModel;
import unnamed.EventBuilder;
import unnamed.EventBus;
import com.google.android.gms.location.Geofence;
import unnamed.LocationAlert;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import unnamed.LocationUtils;
import unnamed.LockRepository;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LunaEvent;
import unnamed.PreferenceKeys;
import io.reactivex.Single;
import unnamed.WifiRecord;
import unnamed.WifiRxUtils;
import unnamed.AugustUtils;

/**
 * A service to receive location updates to unlock the lock.
 */

public class AutoUnlockForegroundService extends Service {
    public static final Logger4 logger = LoggerProvider.k(AutoUnlockForegroundService.class);
    /**
     * Current update interval; handleLocation sets it to 5000 ms inside 800 m and 10000 ms farther
     * out, and requestLocationUpdates passes it to the LocationRequest.
     */
    public long locationIntervalMs = 5000L;
    /**
     * Interval used by the last request. Both fields start at 5000 ms, so a first fix inside 800 m
     * does not restart the updates.
     */
    public long lastIntervalMs = 5000L;
    /**
     * Enabled device the service is tracking, taken from triggerDeviceId in onStartCommand or
     * chosen as the closest entry in handleLocation.
     */
    public DeviceLocation nearestDevice = null;
    public Lock nearestLock = null;

    /**
     * Scratch output for Location.distanceBetween, which writes the distance in metres to index 0
     * and the bearings to indexes 1 and 2; handleLocation reuses it on the main looper.
     */
    public float[] distanceResults = new float[3];
    /**
     * Enabled entries, reloaded on every requestLocationUpdates call so handleLocation and
     * refreshGeofences see the current set.
     */
    public List<DeviceLocation> devices;
    public boolean supportsAutoOpen;
    /**
     * Set by showNotification so handleLocation posts the in-area notification and records IN_AREA
     * once per service instance.
     */
    public boolean notificationShown;
    /**
     * Mode extra from the start intent, compared against the NO_LOCK_OP and SUSPENDABLE action
     * strings.
     */
    public String serviceMessage;
    /**
     * Device id from the start intent; used for BLE arrival matching, suspension lookups and
     * arrival records.
     */
    public String triggerDeviceId;

    @Inject
    public LockRepository lockRepository;

    public FusedLocationProviderClient locationClient;
    public Notification notification;
    public Location lastLocation;
    public PowerManager.WakeLock wakeLock;
    public final BluetoothPermissionHelper blePermissionChecker = new BluetoothPermissionHelper();
    /**
     * Guards addInnerGeofence for the nearest device so it runs once per service instance however
     * many far fixes arrive.
     */
    public boolean innerGeofenceSet;
    /**
     * Set before the receivers are registered; handleExit and handleLocation use it to decide
     * whether to re-register and promote the service, and unregisterReceivers checks it.
     */
    public boolean receiversRegistered;
    /**
     * Set by scheduleScan so the other devices' geofences are refreshed once per service instance.
     */
    public boolean scanRequested;

    /**
     * Returns the shared BLE manager; checkArrival still checks the result for null before
     * scanning.
     */
    public final AugustBluetoothManager2 getBleClient() {
        return AugustBluetoothManager.getManager();
    }

    /**
     * Stops the BLE scan.
     */
    public final void disconnectBle() {
        getBleClient().cancelScan2();
    }

    /**
     * Initialize service.
     *
     * @param serviceMessage service mode passed to the started service
     * @param lockId         device to monitor auto-unlock for
     * @return true if the service was started
     */
    public static boolean startIfPossible(Context context, String serviceMessage, String lockId) {
        // Each guard below logs a reason and sends a LunaEvent, then returns false without
        // building an intent.
        if (LocationUtils.isLocationEnabled(context)) {
            logger.D("Location services are disabled. Service not started.");
            new LunaEvent("Auto-Unlock").put("Error", "Location Services OFF - service").send();
            return false;
        } else if (!canRun()) {
            logger.D("AutoUnlock is not enabled for any associated device. Service not started.");
            new LunaEvent("Auto-Unlock").put("Error", "AU undetected - service")
                    .putBoolean("isUserLoggedIn", AugustUtils.getAppSettings().get(PreferenceKeys.getCurrentUserId()) != null).putBoolean("enabledDevices", !DeviceLocation.getEnabledEntries().isEmpty()).send();
            return false;
        } else if (new BluetoothPermissionHelper().hasMissingBlePermissions(context)) {
            logger.D("Required BLE permission missing. Service not started.");
            new LunaEvent("Auto-Unlock").put("Error", "Ble permission disabled - service").send();
            return false;
        } else {
            // Looks up the caller at stack depth 0 so the log records the class, method and line
            // that asked for the start.
            CallerLocator.Builder.CallerInfo data = new CallerLocator.Builder().locate(0);
            logger.b(String.format("Init from: class=%s, method=%s, line=%s", data.getClassName(), data.getMethodName(), data.getLineNumber()));

            DeviceLocation device = DeviceLocation.findByDeviceId(lockId);
            // Verify the device is enabled
            if (device == null || !device.isEnabled()) {
                logger.D("Ignoring device location because it is not auto-unlock enabled. Service not started.");
                return false;
            } else if (isRunning || LockOperationService.isOperationActive()) {
                logger.f("Service not created or lock operation service is already running. Service not started.");
                return false;
            } else {
                Intent serviceIntent = new Intent(context, AutoUnlockForegroundService.class);
                // Extras are added only when non-null; onStartCommand reads them with hasExtra, so
                // a missing one leaves the field unchanged.
                if (serviceMessage != null) {
                    serviceIntent.putExtra("com.bradalia.luna.au.SERVICE_MESSAGE", serviceMessage);
                }
                if (lockId != null) {
                    serviceIntent.putExtra("com.bradalia.luna.au.TRIGGER_DEVICE_ID", lockId);
                }
                // From Android 12 a background app may be refused a foreground-service start; that
                // case is caught so the caller gets false instead of a crash.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try {
                        logger.y("Start auto unlock service, build version is {}", Build.VERSION.SDK_INT);
                        context.startForegroundService(serviceIntent);
                    } catch (ForegroundServiceStartNotAllowedException e) {
                        // Records whether the app is still under battery optimisation, which is
                        // logged to help explain the refused start.
                        boolean result = !context.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(context.getPackageName());
                        logger.y("The app isn't ignoring BatteryOptimizations when is running in the background: {}", result);
                        logger.f("If the app is running in the background, unable to start auto unlock service because of ForegroundServiceStartNotAllowedException");
                        return false;
                    }
                } else {
                    logger.y("Start auto unlock service, build version is {}", Build.VERSION.SDK_INT);
                    context.startForegroundService(serviceIntent);
                }
                return true;
            }
        }
    }

    /**
     * Answers whether devices are enabled for AutoUnlock, and hence whether the service can run
     *
     * @return true if a device has auto-unlock enabled and a user is signed in
     */
    public static boolean canRun() {
        // Needs at least one enabled device entry and a signed-in user; any exception from these
        // lookups counts as not runnable.
        try {
            return !DeviceLocation.getEnabledEntries().isEmpty() && User.currentUser() != null;
        } catch (Exception e) {
            logger.a("Devices Check exception", e);
            return false;
        }
    }

    /**
     * Check BLE, and Wi-Fi for if the lock device is already nearby.
     */
    public final void checkArrival() {
        // Without a known device, or when the device is already marked home, there is no stale
        // arrival to look for, so it goes straight to location tracking.
        if (nearestDevice == null) {
            requestLocationUpdates();
        } else if (nearestDevice.getArrivalState().equals("cameHome")) {
            requestLocationUpdates();
        } else {
            // Quick Wi-Fi check for arrival
            boolean wifiMatched = false;
            try {
                // Blocks on the connected-network check first; the scan runs only when that
                // returns false. An error from either is logged and treated as no match.
                wifiMatched = checkConnectedWifi(nearestDevice).blockingGet() || scanForDeviceWifi(nearestDevice).blockingGet();
            } catch (Exception e) {
                logger.f("Failed to check WiFi");
            }
            if (wifiMatched) {
                // Marks the arrival, records it and sets a 200 m exit fence without stopping,
                // because the BLE scan below still runs and ends in handleScanResults.
                AutoUnlockNotifications.showNotification(this, "Service: WiFi - Stale Arrival", ++AutoUnlockNotifications.notificationIdCounter);
                new LunaEvent("Auto-Unlock").put("Service", "WiFi - Stale Arrival").send();
                nearestDevice.setArrivalState("cameHome");
                nearestDevice.save();
                notifyArrival(nearestLock, triggerDeviceId);
                addExitGeofence(nearestDevice, false);
            }

            // The BLE scan runs whether or not Wi-Fi matched; handleScanResults skips devices
            // already marked "cameHome" and then starts location updates in every case.
            AugustBluetoothManager2 manager = getBleClient();
            if (manager == null) {
                requestLocationUpdates();
            } else { // Quick BT check for arrival
                manager.scanForDevices2(new AugustBluetoothManager.ScanOptions.ScanAllLocks(this::handleScanResults));
            }
        }
    }

    /**
     * Sets the flag before the async work so handleLocation does not queue another refresh while
     * this one is pending.
     */
    public final void scheduleScan(Location location) {
        scanRequested = true;
        // Runs refreshGeofences on the I/O scheduler so geofence requests for the other devices
        // stay off the main looper that delivers fixes.
        AppSchedulers.io().scheduleDirect(() -> {
            refreshGeofences(location);
        });
    }

    /**
     * Sends an error event when Wi-Fi is off or the manager is unavailable, then asks to switch
     * Wi-Fi on if a manager exists.
     */
    public final void enableWifi() {
        WifiManager wm = getApplicationContext().getSystemService(WifiManager.class);
        if ((wm == null) || !wm.isWifiEnabled()) {
            new LunaEvent("Auto-Unlock").put("Error", "WiFi Disabled - service").send();
            if (wm != null) {
                wm.setWifiEnabled(true);
            }
        }
    }

    /**
     * Wi-Fi record loaded in onStartCommand; handleLocation saves the matched SSID and a connected
     * flag to it while the user is home.
     */
    public WifiRecord unlockState;

    /**
     * The stop and keep-alive receivers serve the notification action broadcasts;
     * RECEIVER_NOT_EXPORTED limits them to broadcasts from this app.
     */
    public final void registerReceivers() {
        receiversRegistered = true;
        registerReceiver(stopReceiver, new IntentFilter("com.bradalia.luna.AutoUnlock.stop"), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(keepAliveReceiver, new IntentFilter("com.bradalia.luna.AutoUnlock.keepAlive"), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Intent extra carrying why the user extended the service; showNotification fills it and
     * keepAliveReceiver reports it.
     */
    private static final String TAG_CONTINUE_REASON = "com.bradalia.luna.AutoUnlock.CONTINUE_REASON";
    /**
     * Intent extra carrying why the user stopped the service; stopReceiver reports it.
     */
    private static final String TAG_SUSPEND_REASON = "com.bradalia.luna.AutoUnlock.SUSPEND_REASON";
    /**
     * Set in onCreate and onStartCommand and cleared in onDestroy; startIfPossible reads it to
     * refuse a second start.
     */
    public static boolean isRunning = false;

    /**
     * Whether the foreground service is currently running.
     *
     * @return true while the service is running
     */
    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Fixed id, so each startForeground call replaces the same ongoing notification instead of
     * adding one.
     */
    private static final int LOCATION_NOTIFICATION_ID = 3881;

    /**
     * Explicitly start foreground notification.
     */
    public final void startForegroundNotification() {
        // API 34 and above need the location service type passed explicitly; earlier versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT > 33) {
            startForeground(LOCATION_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(LOCATION_NOTIFICATION_ID, notification);
        }
    }

    /**
     * Reads the current Wi-Fi connection and matches it with matchWifiInfo, which also stores
     * matchedSsid. Any error becomes false, so callers only see match or no match.
     */
    public final Single<Boolean> checkConnectedWifi(DeviceLocation nearestDevice) {
        return WifiRxUtils.getWifiInfo(this)
                .map(info -> matchWifiInfo(nearestDevice, info))
                .onErrorResumeNext(Single.just(false));
    }
    /**
     * SSID of the last connection that matchWifiInfo matched, without quotes; handleLocation
     * copies it into unlockState.
     */
    public String matchedSsid;


    public final Single<Boolean> scanForDeviceWifi(DeviceLocation nearestDevice) {
        // Matches scan results against every saved network of the device and emits true on the
        // first hit.
        return WifiRxUtils.scanWifiNetworks(getApplicationContext())
                .timeout(5, TimeUnit.SECONDS) // Time out so the blocking wait cannot hang.
                .map(scanResults -> {
                    for (DeviceNetworkModel netModel : DeviceNetworkModel.findAllForDevice(nearestDevice.getDeviceId())) {
                        for (ScanResult result : scanResults) {
                            // For the two shared SSIDs the name alone is not enough; the saved
                            // BSSID must equal the access point's BSSID.
                            if ((result.SSID.equals("xfinitywifi")
                                    || result.SSID.equals("TWCWiFi"))
                                    && netModel.getBssid().equals(result.BSSID)) {
                                return true; // Shared public SSIDs must also match the BSSID
                            } else if (!(result.SSID.equals("xfinitywifi") || result.SSID.equals("TWCWiFi"))
                                    && AugustUtils.QUOTE_PATTERN.matcher(result.SSID).replaceAll("").equals(netModel.getSsid())) {
                                return true;
                            }
                        }
                    }
                    return false;
                })
                .onErrorResumeNext(Single.just(false));
    }

    /**
     * Marks the device as gone out and saves it, so a later fix within 160 m counts as an arrival
     * in handleLocation.
     */
    public final void handleExit(DeviceLocation autoUnlockEntry, Lock l, Location location) {
        autoUnlockEntry.setArrivalState("wentOut");
        autoUnlockEntry.save();

        // Promotes the service to the foreground with its receivers if that has not happened yet.
        if (!receiversRegistered && shouldMonitor(autoUnlockEntry)) {
            registerReceivers();

            startForegroundNotification();
        }

        // The exit-style notification (type 1) and new location updates are used only when the
        // receivers are live, because the notification's buttons depend on them.
        if (receiversRegistered) {
            showNotification(l.getHouseName(), 1);
            requestLocationUpdates();
        }

        recordTransition(location, new LocationAlert.Alert(LocationAlert.Alert.AlertKind.LEFT_HOME, l.getHouseName()), l.getID());

        (new LunaEvent("Auto-Unlock")).put("Transition", "Exited - Location").send();
        (new LunaEvent("Auto-Unlock")).put("Process", "Left Home").send();
    }

    /**
     * Confirms a suspected exit over BLE before trusting it: seeing the lock's id means the phone
     * is still near, so tracking resumes.
     */
    public final void checkBleExitThenUnlock(DeviceLocation autoUnlockEntry, Lock l, Location location) {
        getBleClient().scanForDevices2(new AugustBluetoothManager.ScanOptions.ScanAllLocks(btDevs -> {
            if (btDevs != null) {
                boolean found = false;
                for (LockScanResult btDev : btDevs) {
                    if (btDev.getLockId() != null && btDev.getLockId().equals(autoUnlockEntry.getDeviceId())) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    (new LunaEvent("Auto-Unlock")).put("Bluetooth", "Prevented False Exit").send();
                    requestLocationUpdates();
                } else {
                    handleExit(autoUnlockEntry, l, location);
                }
            } else {
                // A null scan result is treated as not finding the lock, so the exit goes through.
                handleExit(autoUnlockEntry, l, location);
            }
        }));
    }

    /**
     * Confirms the phone is still home: seeing the lock adds a 200 m exit fence and stops the
     * service once it is added, and anything else resumes location updates.
     */
    public final void checkBleArrival(DeviceLocation autoUnlockEntry) {
        getBleClient().scanForDevices2(new AugustBluetoothManager.ScanOptions.ScanAllLocks(btDevs -> {
            if (btDevs != null) {
                boolean found = false;
                for (LockScanResult btDev : btDevs) {
                    if (btDev.getLockId() != null && btDev.getLockId().equals(autoUnlockEntry.getDeviceId())) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    (new LunaEvent("Auto-Unlock")).put("Bluetooth", "Confirmed Inside").send();
                    addExitGeofence(autoUnlockEntry, true);
                } else {
                    requestLocationUpdates();
                }
            } else {
                requestLocationUpdates();
            }
        }));
    }

    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Reason comes from the notification's stop action; the plain stop action posted by
            // onStartCommand carries none, which logs "Default".
            String reason = intent.getStringExtra(TAG_SUSPEND_REASON);
            if (reason != null) {
                new LunaEvent("Auto-Unlock").put("Service", "User Stopped: " + reason).send();
            } else {
                new LunaEvent("Auto-Unlock").put("Service", "User Stopped: Default").send();
            }
            // Log the event
            AutoUnlockForegroundService.this.recordTransition(lastLocation, new LocationAlert.Alert(LocationAlert.Alert.AlertKind.SUSPENDED), triggerDeviceId);

            AutoUnlockForegroundService.this.removeLocationUpdates();
            AutoUnlockForegroundService.this.stopSelf();
        }
    };

    /**
     * Handles the extend button: re-posts the notification as type 2 with new button texts and
     * reasons.
     */
    public final BroadcastReceiver keepAliveReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String lockName = intent.getStringExtra("com.bradalia.luna.AutoUnlock.HOUSE_NAME");
            String reason = intent.getStringExtra(TAG_CONTINUE_REASON);

            if (lockName != null) {
                // Below Android 12 the broadcast collapses the notification shade after the button
                // is tapped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } else {
                    logger.C("On Android 12 and higher don't need to make notification area auto-dismiss when click the notification button");
                }
                showNotification(lockName, 2);
            }

            if (reason != null) {
                new LunaEvent("Auto-Unlock").put("Service", "User Extended: " + reason).send();
            }
        }
    };


    /**
     * Created in onCreate and registered for Wi-Fi network state changes in registerReceivers.
     */
    public WiFiStateReceiver wifiStateReceiver;

    /**
     * The results are a raw SortedSet from the scan callback, cast to LockScanResult elements. Only
     * triggerDeviceId counts as an arrival here, not every enabled device.
     */
    public final void handleScanResults(SortedSet btDevs) {
        if (btDevs != null) {
            // After the first match the device is marked "cameHome", so the state check makes
            // later entries with the same id skip the arrival steps.
            for (LockScanResult btDev : (SortedSet<LockScanResult>) btDevs) {
                if (btDev.getLockId() != null && btDev.getLockId().equals(triggerDeviceId)
                        && !nearestDevice.getArrivalState().equals("cameHome")) {
                    AutoUnlockNotifications.showNotification(this, "Service: BLE - Stale Arrival", ++AutoUnlockNotifications.notificationIdCounter);
                    new LunaEvent("Auto-Unlock").put("Service", "BLE - Stale Arrival").send();
                    nearestDevice.setArrivalState("cameHome");
                    nearestDevice.save();
                    notifyArrival(nearestLock, triggerDeviceId);
                    addExitGeofence(nearestDevice, false);
                }
            }
        } else {
            logger.D("Scan results are null.  Could we already be connected with a device?");
        }
        // Location tracking resumes in every case once the scan has been processed.
        requestLocationUpdates();
    }

    public final void refreshGeofences(Location location) {
        // Uses a local array because this runs on the I/O thread while handleLocation writes the
        // shared field on the main looper.
        float[] distanceResults = new float[3];
        for (DeviceLocation device : devices) {
            // Skips the trigger device and the nearest lock, whose geofences handleLocation
            // manages.
            if (!device.getDeviceId().equals(triggerDeviceId) && !device.getDeviceId().equals(nearestLock.getID())) {
                // Don't reload the same device
                Location.distanceBetween(device.getLatitude(), device.getLongitude(), location.getLatitude(), location.getLongitude(), distanceResults);
                // Example: a device 2000 m away gets both the 500 m inner fence and the 1600 m
                // wake fence; one 700 m away gets only the inner fence; one 300 m away gets
                // neither.
                if (distanceResults[0] > 500) {
                    addInnerGeofence(device);
                }
                if (distanceResults[0] > 1600) {
                    addWakeGeofence(device, false);
                }
            }
        }
    }

    /**
     * Checks whether the connected Wi-Fi network belongs to the device and remembers the matched SSID.
     *
     * @param wifiInfo current Wi-Fi connection
     * @return true if the connection matches one of the device's networks
     * @throws Exception
     */
    public final Boolean matchWifiInfo(DeviceLocation device, WifiInfo wifiInfo) throws Exception {
        // Wi-Fi is turned on, but no connections have been created
        // Or the supplicant state doesn't match, indicating bogus match
        if (!(wifiInfo.getNetworkId() == -1) && wifiInfo.getSupplicantState().equals(SupplicantState.COMPLETED)) {
            // A network id of -1 means no network is joined, and a supplicant state other than
            // COMPLETED means the link is not fully set up; either gives false.
            AutoUnlockNotifications.onWifiConnected(device, wifiInfo);
            for (DeviceNetworkModel netModel : DeviceNetworkModel.findAllForDevice(device.getDeviceId())) {
                // WifiInfo reports the SSID in double quotes, so QUOTE_PATTERN matches are
                // stripped before comparing with saved names.
                String ssid = AugustUtils.QUOTE_PATTERN.matcher(wifiInfo.getSSID()).replaceAll("");
                boolean sharedSsid = ssid.equals("xfinitywifi") || ssid.equals("TWCWiFi");
                // As in scanForDeviceWifi, the two shared SSIDs also need a BSSID match; other
                // names match on the SSID alone.
                if (sharedSsid && netModel.getBssid().equals(wifiInfo.getBSSID())) {
                    matchedSsid = AugustUtils.QUOTE_PATTERN.matcher(wifiInfo.getSSID()).replaceAll("");
                    return true; // Shared public SSIDs must also match the BSSID
                } else if (!sharedSsid && AugustUtils.QUOTE_PATTERN.matcher(wifiInfo.getSSID()).replaceAll("").equals(netModel.getSsid())) {
                    matchedSsid = AugustUtils.QUOTE_PATTERN.matcher(wifiInfo.getSSID()).replaceAll("");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Records an arrival transition for the lock, loading the lock by id if none is given.
     */
    public final void notifyArrival(@Nullable Lock l, String lockId) {
        // Uses the given lock when present, or loads it from the repository by id; nothing is
        // recorded if neither yields a lock.
        Lock lock;
        if (l == null) {
            lock = lockRepository.loadLockById(lockId);
        } else {
            lock = l;
        }

        if (lock != null) {
            // A house name of "Home", ignoring case and surrounding spaces, records ARRIVED_HOME;
            // any other name records ARRIVED. The record carries no location.
            LocationAlert.Alert alert = (lock.getHouseName().trim().equalsIgnoreCase("Home")) ? new LocationAlert.Alert(LocationAlert.Alert.AlertKind.ARRIVED_HOME, lock.getHouseName())
                    : new LocationAlert.Alert(LocationAlert.Alert.AlertKind.ARRIVED, lock.getHouseName());
            recordTransition(null, alert, lock.getID());
        }
    }

    /**
     * Handles a location update received while monitoring.
     *
     * @param location latest accurate location
     */
    public final void handleLocation(Location location) {
        // Kept for isSuspended and for the SUSPENDED record written by stopReceiver.
        lastLocation = location;
        // Picks the enabled entry with the smallest straight-line distance only when the device or
        // lock is still unknown; once both are set, the choice is fixed for this instance.
        if ((nearestDevice == null || nearestLock == null)) {
            float distance = Float.MAX_VALUE;
            for (DeviceLocation each : devices) {
                Location.distanceBetween(each.getLatitude(), each.getLongitude(), location.getLatitude(), location.getLongitude(), distanceResults);
                if (distanceResults[0] < distance) {
                    distance = distanceResults[0];
                    nearestDevice = each;
                }
            }
        }
        if ((nearestLock == null) && (nearestDevice != null)) {
            nearestLock = lockRepository.loadLockById(nearestDevice.getDeviceId());
        }

        // With no device or lock to measure against the service cannot go on, so it reports and
        // stops.
        if (nearestDevice == null || nearestLock == null) {
            new LunaEvent("Auto-Unlock").put("Error", "Failed to fetch nearest device and/or lock").send();
            AutoUnlockNotifications.showNotification(this, "Nearest device or lock is null", ++AutoUnlockNotifications.notificationIdCounter);
            stopSelf();
        } else {
            supportsAutoOpen = nearestLock.isSupportsAutoOpen();

            Location.distanceBetween(nearestDevice.getLatitude(), nearestDevice.getLongitude(), location.getLatitude(), location.getLongitude(), distanceResults);
            float distance = distanceResults[0];

            // An arrival is an entry marked "wentOut" that is now under 160 m away. Updates and
            // BLE scanning stop before the unlock flow starts.
            if (nearestDevice.getArrivalState().equals("wentOut") && distance < 160) {
                // Ensure Bluetooth is disconnected
                removeLocationUpdates();
                disconnectBle();

                nearestDevice.setArrivalState("cameHome");
                nearestDevice.save();
                notifyArrival(nearestLock, triggerDeviceId);

                (new LunaEvent("Auto-Unlock")).put("Transition", "Entered - Location").send();
                // In NO_LOCK_OP mode the arrival is recorded but no unlock starts, and the service
                // stops.
                if (!"com.bradalia.luna.au.service.NO_LOCK_OP".equals(serviceMessage)) {
                    EventBus.post(EventBuilder.create("AutoUnlockInitiateUnlockAttempt").setSource("Location").build());
                    // Remote-op capable locks wait for a network before unlocking.
                    if (nearestLock.hasBridge() && AppFeaturesModel.isAutoUnlockWithRemoteOpEnabled()) {
                        AutoUnlockNotifications.enableWifi(this.getApplicationContext());
                        if (!networkCallbackRegistered) {
                            connectivityManager.registerDefaultNetworkCallback(networkCallback);
                            networkCallbackRegistered = true;
                        }
                        return;
                    } else {
                        LockOperationService.startOperationForeground(this, nearestLock);
                    }
                }
                stopSelf();
                return;
            }

            // A device marked home and now over 200 m away may have been left; Wi-Fi is checked
            // first to rule that out.
            if (nearestDevice.getArrivalState().equals("cameHome") && distance > 200) {
                boolean wifiReadFailed = false;
                try {
                    if (checkConnectedWifi(nearestDevice).blockingGet() || scanForDeviceWifi(nearestDevice).blockingGet()) {
                        // The flag is true when neither check matched or a check threw, not only
                        // on read errors.
                        wifiReadFailed = false;
                    } else {
                        wifiReadFailed = true;
                    }
                } catch (Exception e) {
                    wifiReadFailed = true;
                    new LunaEvent("Auto-Unlock").put("Error", "WiFi Scan Failed - service").send();
                }

                // With no Wi-Fi match and no open BLE connection to the lock, tracking stops and a
                // BLE scan decides whether this is a real exit.
                if (wifiReadFailed && !(nearestLock.hasOpenBLConnection())) {
                    removeLocationUpdates();

                    disconnectBle();
                    checkBleExitThenUnlock(nearestDevice, nearestLock, location);
                    return;
                }
            }

            // With more than one enabled device, the others' geofences are refreshed once, off the
            // main thread.
            if (devices.size() > 1 && !scanRequested) {
                scheduleScan(location);
            }
            // Past 500 m the nearest device gets a 500 m enter fence, added at most once per
            // instance thanks to innerGeofenceSet.
            if (distance > 500 && !innerGeofenceSet) {
                addInnerGeofence(nearestDevice);
                innerGeofenceSet = true;
            }
            // Past 1600 m the user has left the area: LEFT_AREA is recorded and a 1600 m wake
            // fence is added, after which the service stops.
            if (distance > 1600) {
                // Log the event
                AutoUnlockForegroundService.this.recordTransition(location, new LocationAlert.Alert(LocationAlert.Alert.AlertKind.LEFT_AREA, nearestLock.getHouseName()), nearestLock.getID());
                addWakeGeofence(nearestDevice, true); // Set the fence
            } else if (nearestDevice.getArrivalState().equals("cameHome")) {
                // Test if device remains connected to Wi-Fi
                boolean wifiMatched = false;
                try {
                    // The connected result is saved to unlockState before the scan fallback, so
                    // the record reflects only a real connection.
                    boolean connected = checkConnectedWifi(nearestDevice).blockingGet();
                    wifiMatched = connected;
                    if (connected) {
                        unlockState.setSsid(matchedSsid);
                        unlockState.setConnected(true);
                        unlockState.save();
                    }
                    wifiMatched = connected || scanForDeviceWifi(nearestDevice).blockingGet();
                } catch (Exception ex) {
                    AutoUnlockNotifications.showNotification(getApplicationContext(), "Failed to check WiFi", ++AutoUnlockNotifications.notificationIdCounter);
                    logger.f("Failed to check WiFi");
                }

                // Still home when Wi-Fi matches
                if (wifiMatched) {
                    // Wi-Fi, an open BLE connection or a distance under 80 m each count as still
                    // home; the service sets a 200 m exit fence and stops once it is added.
                    addExitGeofence(nearestDevice, true);
                } else if (nearestLock.hasOpenBLConnection()) {
                    addExitGeofence(nearestDevice, true);
                } else if (distance < 80) {
                    addExitGeofence(nearestDevice, true);
                } else {
                    // Otherwise confirm presence over BLE
                    removeLocationUpdates();
                    disconnectBle();

                    checkBleArrival(nearestDevice);
                }
            } else if (isSuspended()) {
                AutoUnlockNotifications.showNotification(getApplicationContext(), "Suspended Service. Exiting", ++AutoUnlockNotifications.notificationIdCounter);
                new LunaEvent("Auto-Unlock").put("Service", "Suspended").send();
                removeLocationUpdates();
                stopSelf();
            } else {
                // Only until the notification has been shown
                if (!notificationShown) {
                    // shouldMonitor returns true, so the receivers and foreground promotion happen
                    // here if they are not yet set up.
                    if (!receiversRegistered && shouldMonitor(nearestDevice)) {
                        registerReceivers();

                        startForegroundNotification();
                    }
                    if (receiversRegistered) {
                        showNotification(nearestLock.getHouseName(), 0);
                    }
                    recordTransition(location, new LocationAlert.Alert(LocationAlert.Alert.AlertKind.IN_AREA, nearestLock.getHouseName()), nearestLock.getID());
                }

                // Adjust the interval to update more frequently as we approach.
                if (distance < 800) {
                    locationIntervalMs = 5000L;
                } else {
                    locationIntervalMs = 10000L;
                }
                boolean restart = !(locationIntervalMs == lastIntervalMs);
                lastIntervalMs = locationIntervalMs;
                if (restart) {
                    requestLocationUpdates();
                }
            }
        }
    }

    public final boolean shouldMonitor(DeviceLocation nearestDevice) {
        return true;
    }

    /**
     * Releases only when held; the lock is not reference counted, so one release frees it.
     */
    public final void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    public final void requestLocationUpdates() {
        // Removes the previous callback first so at most one location subscription is active.
        removeLocationUpdates();

        devices = DeviceLocation.getEnabledEntries();
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(locationIntervalMs);
        // Fastest interval equals the interval so fixes do not arrive faster than the chosen pace.
        locationRequest.setFastestInterval(locationIntervalMs);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest).setAlwaysShow(true).setNeedBle(true);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        // Asks the settings client to check that the device settings allow high-accuracy updates
        // with BLE.
        LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest);

        try {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            // A new callback replaces the field each time, so removeLocationUpdates always targets
            // the latest one.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Fixes with an accuracy radius over 40 m are dropped, so the distance
                    // thresholds act only on reasonably precise positions.
                    if (locationResult != null && locationResult.getLastLocation().getAccuracy() <= 40) {
                        handleLocation(locationResult.getLastLocation());
                    }
                }
            };
            // Callbacks arrive on the main looper, so handleLocation runs on the main thread.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());

        } catch (SecurityException se) {
            new LunaEvent("Auto-Unlock").put("Error", "Location Permissions missing - service").send();
            logger.a("Location Permissions not granted", se);
        }
    }

    public LocationCallback locationCallback;

    /**
     * Persists a LocationAlert for the device; isSuspended reads the latest one back by device id.
     */
    public final void recordTransition(Location location, LocationAlert.Alert alert, String deviceId) {
        LocationAlert lTrans = new LocationAlert(location);
        lTrans.alert = alert;
        lTrans.deviceId = deviceId;
        lTrans.save();
    }

    /**
     * @return true if the user suspended the service within 100 m of here in the last 4 hours
     */
    public final boolean isSuspended() {
        // Suspension applies only to services started with the SUSPENDABLE message; any other mode
        // returns false.
        if (!"com.bradalia.luna.au.service.SUSPENDABLE".equals(serviceMessage)) {
            return false;
        } else {
            LocationAlert lTrans = LocationAlert.findLatestByDeviceId(triggerDeviceId);
            if (lTrans != null) {
                // Only a latest record of kind SUSPENDED counts, so any later transition for the
                // device cancels the suspension.
                if (lTrans.alert.getKind() == LocationAlert.Alert.AlertKind.SUSPENDED) {
                    float[] distanceResults = new float[3];
                    Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), lTrans.lat, lTrans.log, distanceResults);
                    // Example: a suspension saved 80 m away and 3 hours ago returns true; at 120
                    // m, or after 14400000 ms (4 hours), it returns false.
                    if ((distanceResults[0] <= 100.0F)) {
                        if ((System.currentTimeMillis() - lTrans.timestamp < 14400000L)) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    // not already suspended
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public final void removeLocationUpdates() {
        // Does nothing before the first requestLocationUpdates call has set both the client and
        // callback.
        if (locationClient != null && locationCallback != null) {
            // Clean up current subscriptions as a precautionary.
            locationClient.removeLocationUpdates(locationCallback);
        }
    }


    /**
     * Fetched in onCreate; used to register and unregister networkCallback.
     */
    public ConnectivityManager connectivityManager;
    /**
     * Keeps the default-network callback from being registered twice and lets stopNetworkCallback
     * skip unregistering when none is active.
     */
    public boolean networkCallbackRegistered = false;

    /**
     * Used on the remote-op arrival path: each capability change re-checks the home Wi-Fi, and
     * once it matches on an unmetered network the unlock starts, the callback is removed and the
     * service stops.
     */
    public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
        }
        @Override
        public void onCapabilitiesChanged(@NonNull Network network,
                                          @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // An unmetered link is required before the lock operation is started.
            boolean unmetered = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);

            if (checkConnectedWifi(nearestDevice).blockingGet() || scanForDeviceWifi(nearestDevice).blockingGet()) {
                if (unmetered) {
                    LockOperationService.startOperationForeground(AutoUnlockForegroundService.this, nearestLock);
                    stopNetworkCallback();
                    AutoUnlockForegroundService.this.stopSelf();
                }
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
        }
    };

    /**
     * Unregisters only while registered, and clears the flag so a repeat call does nothing.
     */
    public final void stopNetworkCallback() {
        if (networkCallbackRegistered) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallbackRegistered = false;
        }
    }

    public final void unregisterReceivers() {
        // IllegalArgumentException from a receiver that is not registered is logged and swallowed
        // so teardown continues.
        try {
            if (receiversRegistered) {
                unregisterReceiver(stopReceiver);
                unregisterReceiver(keepAliveReceiver);
                unregisterReceiver(wifiStateReceiver);
            }
        } catch (IllegalArgumentException iae) {
            logger.a("Unregister BroadcastReceiver", iae);
        }
    }

    /**
     * Builds the in-area notification (type 0), replaced by the exit texts for type 1 or the
     * extended texts for type 2, and re-posts it as the foreground notification.
     */
    public final void showNotification(String lockName, int notificationType) {
        notificationShown = true;
        // The lock name is HTML-escaped before it is inserted into the HTML string resources, and
        // fromHtml turns the result back into plain text.
        String htmlName = TextUtils.htmlEncode(lockName);
        String notificationText = Html.fromHtml(getString(R.string.autounlock_notification_location_exit_contents, htmlName)).toString();
        String bigBodyText = Html.fromHtml(getString(R.string.autounlock_notification_location_enter_instructions, htmlName, htmlName)).toString();

        Intent keepAliveIntent = new Intent("com.bradalia.luna.AutoUnlock.keepAlive");
        keepAliveIntent.putExtra("com.bradalia.luna.AutoUnlock.HOUSE_NAME", lockName);
        keepAliveIntent.putExtra(TAG_CONTINUE_REASON, "Approaching");

        Intent stopIntent = new Intent("com.bradalia.luna.AutoUnlock.stop");
        stopIntent.putExtra(TAG_SUSPEND_REASON, "Passing Through");
        // Fixed request codes with FLAG_CANCEL_CURRENT make each rebuild replace the previous
        // PendingIntent, so the buttons carry the newest reason extras.
        NotificationCompat.Action notificationExtensionAction = new NotificationCompat.Action.Builder(R.drawable.ic_alarm,
                getString(R.string.autounlock_notification_location_action_extend_service),
                PendingIntent.getBroadcast(this, 9423, keepAliveIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        NotificationCompat.Action notificationCloseAction = new NotificationCompat.Action.Builder(R.drawable.ic_clear_all,
                getString(R.string.autounlock_notification_location_action_suspend_service),
                PendingIntent.getBroadcast(this, 9422, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();

        if (notificationType == 1) {
            notificationText = Html.fromHtml(getString(R.string.autounlock_notification_location_exit_contents_2, htmlName)).toString();
            bigBodyText = Html.fromHtml(getString(R.string.autounlock_notification_location_exit_instructions, htmlName, htmlName)).toString();
            if (lockName.trim().equalsIgnoreCase("Home")) {
                bigBodyText = Html.fromHtml(getString(R.string.autounlock_notification_location_exit_home_instructions, htmlName, htmlName)).toString();
            }

            // The reasons change to "Returning Soon" and "Not Returning Soon", and the actions are
            // rebuilt because the earlier PendingIntents captured the old extras.
            keepAliveIntent.removeExtra(TAG_CONTINUE_REASON);
            keepAliveIntent.putExtra(TAG_CONTINUE_REASON, "Returning Soon");
            stopIntent.removeExtra(TAG_SUSPEND_REASON);
            stopIntent.putExtra(TAG_SUSPEND_REASON, "Not Returning Soon");
            notificationExtensionAction = new NotificationCompat.Action.Builder(R.drawable.ic_alarm,
                    getString(R.string.autounlock_notification_location_action_extend_service),
                    PendingIntent.getBroadcast(this, 9423, keepAliveIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build();
            notificationCloseAction = new NotificationCompat.Action.Builder(R.drawable.ic_clear_all,
                    getString(R.string.autounlock_notification_location_action_suspend_service),
                    PendingIntent.getBroadcast(this, 9422, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build();
        } else if (notificationType == 2) {
            notificationText = Html.fromHtml(getString(R.string.autounlock_notification_location_exit_extend_1, htmlName)).toString();
            bigBodyText = notificationText;

            // Extended mode reuses the short text as the expanded body and switches to the second
            // set of button labels.
            keepAliveIntent.removeExtra(TAG_CONTINUE_REASON);
            keepAliveIntent.putExtra(TAG_CONTINUE_REASON, "Stay Active");
            stopIntent.removeExtra(TAG_SUSPEND_REASON);
            stopIntent.putExtra(TAG_SUSPEND_REASON, "After Extending");
            notificationExtensionAction = new NotificationCompat.Action.Builder(R.drawable.ic_alarm,
                    getString(R.string.autounlock_notification_location_action_extend_service_2),
                    PendingIntent.getBroadcast(this, 9423, keepAliveIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build();
            notificationCloseAction = new NotificationCompat.Action.Builder(R.drawable.ic_clear_all,
                    getString(R.string.autounlock_notification_location_action_suspend_service_2),
                    PendingIntent.getBroadcast(this, 9422, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build();
        }

        // The title depends on supportsAutoOpen, which handleLocation copies from the nearest
        // lock.
        notification = new NotificationCompat.Builder(this, NotificationChannels.getChannelId(NotificationChannels.NotificationType.AU_SERVICE))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setSmallIcon(R.drawable.ic_luna_monochrome_logo)
                .addAction(notificationExtensionAction)
                .addAction(notificationCloseAction)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigBodyText))
                .setOngoing(true)
                .setContentTitle(supportsAutoOpen ? getString(R.string.autounlock_notification_location_title_on)
                        : getString(R.string.autounlock_notification_location_title))
                .setContentText(notificationText)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();
        // Posting through startForeground with the same id updates the ongoing notification in
        // place.
        startForegroundNotification();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here as well as in onStartCommand so startIfPossible sees the service as running as
        // soon as it is created.
        isRunning = true;
        // Initialises the app to level 1 and injects lockRepository before any start command uses
        // them.
        Luna.getInstance().initToLevel(1, "AutoUnlockForegroundService.onCreate");
        AppComponent.get().inject(this);

        connectivityManager = getSystemService(ConnectivityManager.class);
        AutoUnlockNotifications.createNotificationChannels(this);
        wifiStateReceiver = new WiFiStateReceiver();
    }

    @Override
    public void onDestroy() {
        // Tears down BLE scanning, location updates, the wake lock, receivers and the network
        // callback, in that order, before the base class finishes.
        logger.b("onDestroy");
        isRunning = false;

        disconnectBle();
        removeLocationUpdates();
        releaseWakeLock();
        unregisterReceivers();
        stopNetworkCallback();

        super.onDestroy();
    }

    // onStartCommand called upon every Intent delivered
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.b("onStartCommand - started");
        // The same checks as startIfPossible are repeated here; failing them throws, which crashes
        // the start.
        if (LocationUtils.isLocationEnabled(this) || !canRun() || blePermissionChecker.hasMissingBlePermissions(this)) {
            logger.f("Cannot start service");
            throw new IllegalArgumentException("The service has to be started through the init method.");
        }
        // Generic monitoring notification with only the stop action. startForeground must follow
        // soon after startForegroundService, so it is posted before any other work.
        notification = new NotificationCompat.Builder(this, NotificationChannels.getChannelId(NotificationChannels.NotificationType.AU_SERVICE))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setSmallIcon(R.drawable.ic_luna_monochrome_logo)
                .addAction(R.drawable.ic_clear_all, getString(R.string.autounlock_notification_location_action_suspend_service_2),
                        PendingIntent.getBroadcast(this, 9422, new Intent("com.bradalia.luna.AutoUnlock.stop"), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(supportsAutoOpen ? R.string.autounlock_monitoring_location_instructions_on : R.string.autounlock_monitoring_location_instructions)))
                .setContentTitle(supportsAutoOpen ? getString(R.string.autounlock_monitoring_location_title_on) : getString(R.string.autounlock_monitoring_location_title))
                .setContentText(getString(supportsAutoOpen ? R.string.autounlock_monitoring_location_instructions_on : R.string.autounlock_monitoring_location_instructions))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();

        // Start the service Notification
        startForegroundNotification();

        isRunning = true;
        enableWifi();
        // Cancels any BLE scan still running before new scans are started in checkArrival.
        disconnectBle();
        AutoUnlockNotifications.enableBluetooth(this);
        unlockState = WifiRecord.load();

        acquireWakeLock();
        // The intent can be null when the system restarts the service; START_REDELIVER_INTENT
        // normally redelivers the last start intent.
        if (intent != null) {
            if (intent.hasExtra("com.bradalia.luna.au.SERVICE_MESSAGE")) {
                serviceMessage = intent.getStringExtra("com.bradalia.luna.au.SERVICE_MESSAGE");
            }
            if (intent.hasExtra("com.bradalia.luna.au.TRIGGER_DEVICE_ID")) {
                triggerDeviceId = intent.getStringExtra("com.bradalia.luna.au.TRIGGER_DEVICE_ID");
            }
        }

        // With a trigger device the nearest device and lock are fixed up front and a stale arrival
        // is checked; otherwise the nearest device is found from location fixes.
        if (!TextUtils.isEmpty(triggerDeviceId)) {
            nearestDevice = DeviceLocation.findByDeviceId(triggerDeviceId);
            nearestLock = lockRepository.loadLockById(triggerDeviceId);
            if (nearestLock != null) {
                supportsAutoOpen = nearestLock.isSupportsAutoOpen();
            }
            checkArrival();
        } else {
            // No trigger device: the nearest device is found from location updates
            requestLocationUpdates();
        }

        // Registered after tracking is set up, so notification buttons work for the rest of the
        // service's life.
        registerReceivers();
        logger.b("onStartCommand - complete");

        // If the process is killed, the system restarts the service with the last start intent, so
        // serviceMessage and triggerDeviceId come back.
        return START_REDELIVER_INTENT;
    }

    /**
     * Creates the partial wake lock once and reuses it across start commands.
     */
    public final void acquireWakeLock() {
        if (wakeLock == null) { // Create the WakeLock only once.
            PowerManager pm = getSystemService(PowerManager.class);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationManagerService");
            } else {
                new LunaEvent("Auto-Unlock").put("Wake_Lock", "Failure to get wake lock").send();
            }
        }
        if (!wakeLock.isHeld()) {
            // Held for at most one hour (60 * 60 * 1000 = 3600000 ms). Turning off reference
            // counting lets one release free it.
            wakeLock.acquire(60 * 60 * 1000);
            wakeLock.setReferenceCounted(false);
        } else {
            new LunaEvent("Auto-Unlock").put("Wake_Lock", "Wake lock not held").send();
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 200 m exit fence around the device. When removeUpdates is true, location tracking and the
     * service stop only after the fence is added, so the geofence receiver takes over.
     */
    public final void addExitGeofence(DeviceLocation entry, boolean removeUpdates) {
        // An expiration of -1 keeps the fence until it is removed, and the request id includes the
        // device id so each device has its own fence.
        Geofence exitGeofence = new Geofence.Builder().setRequestId("com.bradalia.luna.AutoUnlock.Geofence.Exit_device_" + entry.getDeviceId()).setCircularRegion(entry.getLatitude(), entry.getLongitude(), (float) 200).setExpirationDuration(-1).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT).build();

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // An initial trigger of 0 keeps the fence from firing just because the phone is already
        // inside or outside it.
        builder.setInitialTrigger(0);
        builder.addGeofence(exitGeofence);
        GeofencingRequest geofencingRequest = builder.build();

        Intent i = new Intent(this, GeofenceBroadcastReceiver.class);
        // Each fence type uses its own request code (11679, 22674, 22673), so their PendingIntents
        // to GeofenceBroadcastReceiver stay separate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 11679, i, pendingIntentFlags());

        try {
            LocationServices.getGeofencingClient(this).addGeofences(geofencingRequest, pendingIntent).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    new LunaEvent("Auto-Unlock").put("GEO_TAG", "Success setting Exit Geo - 200M").send();
                    AutoUnlockNotifications.showNotification(getApplicationContext(), "Service: Added Exit Geo", ++AutoUnlockNotifications.notificationIdCounter);
                    if (removeUpdates) {
                        removeLocationUpdates();
                        stopSelf();
                    }
                } else {
                    new LunaEvent("Auto-Unlock").put("GEO_TAG", "Failed setting Exit Geo - 200M").send();
                    AutoUnlockNotifications.showNotification(getApplicationContext(), "Service: Failed to Add Exit Geo", ++AutoUnlockNotifications.notificationIdCounter);
                }
            });
        } catch (SecurityException se) {
            new LunaEvent("Auto-Unlock").put("GEO_TAG", "Location Permission Exception").send();
            logger.a("Location Permission not granted", se);
        }
    }

    /**
     * 500 m enter fence that wakes the flow as the user gets close; it never stops the service.
     */
    public final void addInnerGeofence(DeviceLocation entry) {
        Geofence enterInnerGeofence = new Geofence.Builder().setRequestId("com.bradalia.luna.AutoUnlock.Geofence.Enter.WakeUp.Inner_device_" + entry.getDeviceId()).setCircularRegion(entry.getLatitude(), entry.getLongitude(), (float) 500).setExpirationDuration(-1).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();

        GeofencingRequest.Builder builderO = new GeofencingRequest.Builder();
        builderO.setInitialTrigger(0);
        builderO.addGeofence(enterInnerGeofence);
        GeofencingRequest geofencingRequestO = builderO.build();

        Intent i = new Intent(this, GeofenceBroadcastReceiver.class);

        PendingIntent pendingIntentI = PendingIntent.getBroadcast(this, 22674, i, pendingIntentFlags());

        try {
            LocationServices.getGeofencingClient(this).addGeofences(geofencingRequestO, pendingIntentI).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    new LunaEvent("Auto-Unlock").put("GEO_TAG", "Success setting Inner Wake Up Geo - 500M").send();
                    AutoUnlockNotifications.showNotification(getApplicationContext(), "Service: Added Inner Wakeup Geo", ++AutoUnlockNotifications.notificationIdCounter);
                } else {
                    new LunaEvent("Auto-Unlock").put("GEO_TAG", "Failed setting Wake Up Geo - 500M").send();
                    AutoUnlockNotifications.showNotification(getApplicationContext(), "Service: Failed to Add Inner Wakeup Geo", ++AutoUnlockNotifications.notificationIdCounter);
                }
            });
        } catch (SecurityException se) {
            logGeoPermissionError();
            logger.a("Location Permission not granted", se);
        }
    }

    public final void logGeoPermissionError() {
        new LunaEvent("Auto-Unlock").put("GEO_TAG", "Location Permission Exception").send();
    }

    /**
     * 1600 m enter fence that wakes auto-unlock on return; with removeUpdates true, the service
     * stops once the fence is added.
     */
    public final void addWakeGeofence(DeviceLocation entry, boolean removeUpdates) {
        Geofence enterGeofence = new Geofence.Builder().setRequestId("com.bradalia.luna.AutoUnlock.Geofence.Enter.WakeUp_device_" + entry.getDeviceId()).setCircularRegion(entry.getLatitude(), entry.getLongitude(), (float) 1600).setExpirationDuration(-1).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();

        GeofencingRequest.Builder builderI = new GeofencingRequest.Builder();
        builderI.setInitialTrigger(0);
        builderI.addGeofence(enterGeofence);
        GeofencingRequest geofencingRequestI = builderI.build();

        Intent i = new Intent(this, GeofenceBroadcastReceiver.class);

        PendingIntent pendingIntentI = PendingIntent.getBroadcast(this, 22673, i, pendingIntentFlags());

        try {
            LocationServices.getGeofencingClient(this).addGeofences(geofencingRequestI, pendingIntentI).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    new LunaEvent("Auto-Unlock").put("GEO_TAG", "Success setting Wake Up Geo - 1600M").send();
                    AutoUnlockNotifications.showNotification(getApplicationContext(), "Service: Added Wakeup Geo", ++AutoUnlockNotifications.notificationIdCounter);
                    if (removeUpdates) {
                        removeLocationUpdates();

                        stopSelf();
                    }
                } else {
                    new LunaEvent("Auto-Unlock").put("GEO_TAG", "Failed setting Wake Up Geo - 1600M").send();
                    AutoUnlockNotifications.showNotification(getApplicationContext(), "Service: Failed to Add Wakeup Geo", ++AutoUnlockNotifications.notificationIdCounter);
                }
            });
        } catch (SecurityException se) {
            logGeoPermissionError();
            logger.a("Location Permission not granted", se);
        }
    }

    /**
     * From Android 12 the PendingIntent must be mutable so the geofencing client can add
     * transition data; FLAG_UPDATE_CURRENT refreshes an existing intent with the same request
     * code.
     */
    public static int pendingIntentFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            return PendingIntent.FLAG_UPDATE_CURRENT;
        }
    }
}
