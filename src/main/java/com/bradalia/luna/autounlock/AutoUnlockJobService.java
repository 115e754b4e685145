/*
 * Runs an hourly, or on-demand, background check that reconciles each saved DeviceLocation's
 * auto-unlock state with where the phone actually is. onStartJob hands the work to a single worker
 * thread. That thread checks permissions, then 5 seconds later looks for the device's Wi-Fi
 * network and a BLE lock advertisement, and finally asks for a high-accuracy location fix. The fix
 * callback runs on the main looper and passes handleLocation back to the worker. Depending on
 * which evidence matches, the run re-registers exit and wake-up geofences or starts
 * AutoUnlockForegroundService. The stages share the stopped flag, timeoutTask and the location
 * callback, and the terminal paths end in finishAutoUnlockJob.
 */
package com.bradalia.luna.autounlock;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Handler;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.AugustBluetoothManager2;
import com.bradalia.luna.Luna;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;

import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppSchedulers;
import unnamed.AugustUtils;
import unnamed.DeviceLocation;
import unnamed.AutoUnlockNotifications;
import unnamed.LockScanResult;
import unnamed.BluetoothPermissionHelper;
import io.reactivex.Completable;
import unnamed.DeviceNetworkModel;
import io.reactivex.disposables.Disposable;
import com.google.android.gms.location.Geofence;
import unnamed.LocationAlert;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationCallback;
import unnamed.LocationUtils;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LunaEvent;
import unnamed.NamedThreadFactory;
import io.reactivex.Single;
import com.google.android.gms.tasks.Task;
import unnamed.WifiRecord;
import unnamed.WifiRxUtils;

public class AutoUnlockJobService extends JobService {
    public static final Logger4 LOG = LoggerProvider.getLogger(AutoUnlockJobService.class);
    /**
     * Opened in checkAuConditions and only used there, to read and clear the LAUNCHER_OVERRIDE
     * flag.
     */
    public SharedPreferences preferences;
    /**
     * One-shot flag read in checkAuConditions and cleared in the preferences at once, so only the
     * current run sees true. launchWakeUpService uses it to pick the notification text and to pass
     * a null action instead of the SUSPENDABLE one.
     */
    public boolean launcherOverride;
    /**
     * Unquoted SSID written by checkWifiConnection on a match. handleLocation copies it into
     * WifiRecord right after a matching isConnectedToDeviceNetwork call.
     */
    public String connectedSsid;
    /**
     * Set by onStopJob and cleared by onStartJob. Each stage checks it before doing more work, and
     * finishAutoUnlockJob passes it as the reschedule flag.
     */
    public AtomicBoolean stopped = new AtomicBoolean();
    /**
     * Created afresh by each scanForLocation call. finishAutoUnlockJob removes it only when both
     * it and locationProvider are set.
     */
    public LocationCallback locationCallback;
    public final BluetoothPermissionHelper blePermissions = new BluetoothPermissionHelper();
    /**
     * Single worker thread created in onCreate and shut down in onDestroy. checkAuConditions,
     * scanForSignals and handleLocation run on it, so they never overlap each other.
     */
    public ExecutorService executor;
    /**
     * Count of non-null fixes delivered since the last scanForLocation call. It is reset there and
     * capped at 25 by the callback.
     */
    public int retryCount;
    /**
     * Pending 10-minute location timeout. It is disposed before a new one is set and on each
     * finishAutoUnlockJob, so an old timer does not fire later.
     */
    public Disposable timeoutTask;
    /**
     * Fused provider obtained in scanForLocation; it stays null until the first location request.
     */
    public FusedLocationProviderClient locationProvider;
    /**
     * Registers the periodic check with JobScheduler unless AutoUnlockNotifications reports
     * auto-unlock as already running. The job id is fixed at 9791, so calling this again replaces
     * the existing periodic job rather than adding another.
     */
    public static void schedule(Context context) {
        LOG.debug("#AU-CHECK AutoUnlockJobService schedule method called");
        if(!AutoUnlockNotifications.isAutoUnlockRunning()){
            ComponentName componentName = new ComponentName(context, AutoUnlockJobService.class);
            // 1000*60*60 ms is 3,600,000 ms, one run per hour. setPersisted keeps the job
            // registered across device reboots.
            JobInfo.Builder jobInfo = new JobInfo.Builder(9791, componentName)
                    .setPeriodic(1000*60*60)
                    .setPersisted(true);

            JobScheduler scheduler = context.getSystemService(JobScheduler.class);
            // getSystemService can return null; in that case nothing is scheduled and no error is
            // reported.
            if(scheduler != null)
                scheduler.schedule(jobInfo.build());
        }

    }

    /**
     * Runs the same auto-unlock check as the hourly job once, now (WiFiStateReceiver: the phone
     * left the home Wi-Fi it was waiting on). A one-off job beside the periodic one (its own id, so
     * the hourly schedule stays), started at once; nothing is started while auto-unlock is already
     * running, as schedule() does.
     */
    public static void startAutoUnlockCheck(Context context) {
        LOG.debug("#AU-CHECK AutoUnlockJobService startAutoUnlockCheck method called");
        if (AutoUnlockNotifications.isAutoUnlockRunning()) {
            return;
        }
        ComponentName componentName = new ComponentName(context, AutoUnlockJobService.class);
        // Scheduling id 9792 again replaces any one-off check still pending rather than queuing a
        // second one. setOverrideDeadline(0) lets it run without waiting on any constraint.
        JobInfo jobInfo = new JobInfo.Builder(9792, componentName)
                .setOverrideDeadline(0)
                .build();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        if (scheduler != null) {
            scheduler.schedule(jobInfo);
        }
    }

    /**
     * First stage, run on the worker thread. It ends early when there are no entries, disables
     * every entry on a missing location or BLE permission, and skips the run when stopped or when
     * auto-unlock is already running. Otherwise it prepares the radios and schedules
     * scanForSignals.
     */
    public final void checkAuConditions(final JobParameters params) {
        LOG.debug("#AU-CHECK AutoUnlockJobService checkAuConditions method called");
        final List<DeviceLocation> entries = DeviceLocation.getAll();
        // With no saved entries there is nothing to check, so the job ends at once.
        if (entries.isEmpty()) {
            finishAutoUnlockJob(params);
            return;
        }

        // The battery notice is shown only when the feature flag is on and
        // ensureBatteryWhitelisted returns true. Either way the run continues.
        if (AppFeaturesModel.isBatteryOptNotificationEnabled() && AutoUnlockNotifications.ensureBatteryWhitelisted(this)) {
            AutoUnlockNotifications.showBatteryOptimizationNotification(this);
        }
        // The permission checks come before the stopped test, so a revoked permission disables
        // auto-unlock even on a run that would otherwise end early.
        if (!LocationUtils.hasLocationPermissions(this)) {
            disableAutoUnlock("LOCATION_PERMISSION_REVOKED", entries, params);
            return;
        }
        if (blePermissions.hasMissingBlePermissions(this)) {
            disableAutoUnlock("BLE_SERVICES_PERMISSIONS_NOT_GRANTED", entries, params);
            return;
        }

        if (stopped.get() || AutoUnlockNotifications.isAutoUnlockRunning()) {
            finishAutoUnlockJob(params);
            return;
        }
        Luna.getInstance().initToLevel(1, "AutoUnlockJobService.checkAUConditions");


        AutoUnlockNotifications.stopAutoUnlockIfNeeded(this);
        AutoUnlockNotifications.enableWifi(this);
        preferences = getSharedPreferences("com.bradalia.luna.autounlock.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        AutoUnlockNotifications.enableBluetooth(this);
        launcherOverride = preferences.getBoolean("LAUNCHER_OVERRIDE", false);
        if(launcherOverride){
            preferences.edit().putBoolean("LAUNCHER_OVERRIDE",false).apply();
        }
        // Runs scanForSignalsLater on the same worker thread 5 seconds later, after the Wi-Fi and
        // Bluetooth enable requests above. The job stays open meanwhile because onStartJob
        // returned true.
        AppSchedulers.from(executor).scheduleDirect(() -> scanForSignalsLater(entries, params), 5, TimeUnit.SECONDS);
    }
    /**
     * Delayed entry point posted by checkAuConditions; it runs on the worker thread.
     */
    public final void scanForSignalsLater(List<DeviceLocation> entries,  final JobParameters params){
        scanForSignals(entries,  params);

    }
    /**
     * Turns auto-unlock off for all given entries. Each one is disabled and saved, and an
     * AUTO_DISABLED LocationAlert is stored for its device id. Then the reason is recorded and the
     * job ends. The error text is sent with a " - job" suffix.
     */
    public final void disableAutoUnlock(String error, List<DeviceLocation> entries,  final JobParameters params) {
        LOG.debug("#AU-CHECK AutoUnlockJobService disableAutoUnlock method called");
        new LunaEvent("Auto-Unlock").put("Error", error + " - job").send();
        for (DeviceLocation entry : entries) {
            entry.setEnabled(false);
            entry.save();
            saveUserLocation(new LocationAlert.Alert(LocationAlert.Alert.AlertKind.AUTO_DISABLED), entry.getDeviceId());
        }
        AutoUnlockNotifications.setAutoDisabledReason(this, error);
        finishAutoUnlockJob(params);
    }

    /**
     * Ends the current job: cancels the location timeout, stops location updates if a request was
     * made, and reports completion. It is reached from the worker thread, the main-looper location
     * callback, the Rx timer and onStopJob, and synchronized keeps these calls from interleaving.
     * The reschedule argument is stopped, so only a run cut short by onStopJob asks JobScheduler
     * to retry.
     */
    public final synchronized void finishAutoUnlockJob(JobParameters params) {
        LOG.info("Finishing auto unlock job");
        AugustUtils.disposeQuietly(timeoutTask);
        if (locationProvider != null && locationCallback != null) {
            locationProvider.removeLocationUpdates(locationCallback);
        }

        jobFinished(params, stopped.get());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.debug("#AU-CHECK AutoUnlockJobService onCreate method called");
        // With one thread, the delayed scanForSignals, handleLocation and checkAuConditions run
        // strictly in turn.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("AuService-Wroker"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.debug("#AU-CHECK AutoUnlockJobService onDestroy method called");
        // shutdown lets queued tasks finish but rejects new ones. That is why the location
        // callback checks isShutdown and catches RejectedExecutionException.
        executor.shutdown();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        LOG.debug("#AU-CHECK AutoUnlockJobService onStartJob method called");
        // The flag lives on the service instance, so a stop from an earlier job would otherwise
        // make this run end at once.
        stopped.set(false);
        this.executor.execute(() -> runCheckAuConditions(params));
        // Returning true tells JobScheduler the work continues on another thread. The job stays
        // open until jobFinished is called.
        return true;
    }

    public final void runCheckAuConditions(JobParameters params) {
        checkAuConditions(params);
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        // Set first, so work still running on the worker thread or in callbacks sees the stop
        // before the job is finished.
        stopped.set(true);
        LOG.debug("#AU-CHECK AutoUnlockJobService onStopJob method called");
        new LunaEvent("Auto-Unlock").put("Scheduled Job", "Abrupt stop").send();
        finishAutoUnlockJob(params);
        // Returning true asks JobScheduler to reschedule the stopped job.
        return true;
    }

    /**
     * Registers a never-expiring 200 m geofence around the entry that fires on exit (transition
     * type 2), delivered to GeofenceBroadcastReceiver. The request id carries the device id, so
     * re-adding it for the same device replaces the earlier geofence.
     */
    public final void addExitGeofence(DeviceLocation model) {
        LOG.debug("#AU-CHECK AutoUnlockJobService addExitGeofence method called");
        Geofence geofence = new Geofence.Builder()
                .setRequestId("com.bradalia.luna.AutoUnlock.Geofence.Exit_device_" + model.getDeviceId())
                .setCircularRegion(model.getLatitude(), model.getLongitude(), 200)
                .setExpirationDuration(-1L)
                .setTransitionTypes(2)
                .build();

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // An initial trigger of 0 means no event fires just because the phone is already inside or
        // outside when the geofence is added.
        builder.setInitialTrigger(0);
        builder.addGeofence(geofence);

        GeofencingRequest request = builder.build();

        // Request code 11679 differs from the wake-up geofences' codes, so each kind gets its own
        // PendingIntent and FLAG_UPDATE_CURRENT on one does not overwrite another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 11679, new Intent(this, GeofenceBroadcastReceiver.class), getPendingIntentFlags());

        try {
            LocationServices.getGeofencingClient(this)
                    .addGeofences(request, pendingIntent)
                    .addOnCompleteListener(this::onExitGeofenceAdded);
        } catch (SecurityException e) {
            new LunaEvent("Auto-Unlock").put("Error", "Failed setting Exit Geo - job").send();
            LOG.error("Location Permission not granted", e);
        }
    }

    /**
     * Shows a debug notification with the outcome. Incrementing the shared notificationIdCounter
     * gives each notice a new id, so earlier notices are not replaced.
     */
    public final void onExitGeofenceAdded(Task task) {
        if (task.isSuccessful()) {
            AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: Added Exit Geofence", ++AutoUnlockNotifications.notificationIdCounter);

        } else {
            AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: Failed to Add Exit Geofence", ++AutoUnlockNotifications.notificationIdCounter);

        }
    }

    /**
     * Same pattern as addExitGeofence, with a 1600 m radius, transition type 1 (enter), request
     * code 22673 and its own id prefix.
     */
    public final void addWakeUpGeofence(DeviceLocation model) {
        LOG.debug("#AU-CHECK AutoUnlockJobService addWakeUpGeofence method called");
        Geofence geofence = new Geofence.Builder()
                .setRequestId("com.bradalia.luna.AutoUnlock.Geofence.Enter.WakeUp_device_" + model.getDeviceId())
                .setCircularRegion(model.getLatitude(), model.getLongitude(), 1600) // 1 mile
                .setExpirationDuration(-1L)
                .setTransitionTypes(1)
                .build();

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(0);
        builder.addGeofence(geofence);

        GeofencingRequest request = builder.build();

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 22673, new Intent(this, GeofenceBroadcastReceiver.class), getPendingIntentFlags());

        try {
            LocationServices.getGeofencingClient(this)
                    .addGeofences(request, pendingIntent)
                    .addOnCompleteListener(this::onWakeUpGeofenceAdded);
        } catch (SecurityException e) {
            new LunaEvent("Auto-Unlock").put("Error", "Failed setting wakeUp Geo - job").send();
            LOG.error("Location Permission not granted", e);
        }
    }

    /**
     * Outcome notice for the wake-up geofence, numbered from the same shared counter.
     */
    public final void onWakeUpGeofenceAdded(Task task) {
        if (task.isSuccessful()) {
            AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: Added WakeUp Geofence", ++AutoUnlockNotifications.notificationIdCounter);

        } else {
            AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: Failed to Add WakeUp Geofence", ++AutoUnlockNotifications.notificationIdCounter);

        }
    }

    /**
     * 500 m geofence with transition type 3, enter and exit together, under request code 22674.
     */
    public final void addInnerWakeUpGeofence(DeviceLocation model) {
        LOG.debug("#AU-CHECK AutoUnlockJobService addInnerWakeUpGeofence method called");
        Geofence geofence = new Geofence.Builder()
                .setRequestId("com.bradalia.luna.AutoUnlock.Geofence.Enter.WakeUp.Inner_device_" + model.getDeviceId())
                .setCircularRegion(model.getLatitude(), model.getLongitude(), 500) // 500m
                .setExpirationDuration(-1L)
                .setTransitionTypes(3)
                .build();

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(0);
        builder.addGeofence(geofence);

        GeofencingRequest request = builder.build();

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 22674, new Intent(this, GeofenceBroadcastReceiver.class), getPendingIntentFlags());

        try {
            LocationServices.getGeofencingClient(this)
                    .addGeofences(request, pendingIntent)
                    .addOnCompleteListener(this::onInnerWakeUpGeofenceAdded);
        } catch (SecurityException e) {
            new LunaEvent("Auto-Unlock").put("Error", "Failed setting Inner Wakeup Geo - job").send();
            LOG.error("Location Permission not granted", e);
        }
    }

    /**
     * Outcome notice for the inner wake-up geofence.
     */
    public final void onInnerWakeUpGeofenceAdded(Task task) {
        if (task.isSuccessful()) {
            AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: Added Inner Wakeup Geo", ++AutoUnlockNotifications.notificationIdCounter);

        } else {
            AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: Failed to Add Inner Wakeup Geo", ++AutoUnlockNotifications.notificationIdCounter);

        }
    }
    /**
     * Flags shared by all three geofence PendingIntents.
     */
    public final int getPendingIntentFlags() {
        // From Android 12 (S), a PendingIntent must state its mutability. Location Services add the
        // geofence event to the intent, so it is mutable (as AutoUnlockForegroundService's).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            return PendingIntent.FLAG_UPDATE_CURRENT;
        }
    }

    /**
     * Final stage. It asks the fused provider for high-accuracy fixes every 5 s (as often as every
     * 1 s) and waits up to 10 minutes for one with accuracy under 40 m, which it passes to
     * handleLocation on the worker thread. The callback and timer end the job after too many
     * fixes, on lost availability, or on timeout.
     */
    public final void scanForLocation(List<DeviceLocation> entries, JobParameters params) {
        LOG.debug("#AU-CHECK AutoUnlockJobService scanForLocation method called");
        if (stopped.get()) {
            return;
        }
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(5 * 1000); // 5 seconds
        request.setFastestInterval(1 * 1000); // 1 second
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(request);

        LocationSettingsRequest settingsRequest = builder.build();

        // The settings check result is not awaited; the request below goes ahead either way.
        LocationServices.getSettingsClient(getApplicationContext()).checkLocationSettings(settingsRequest);
        // Reset before the new callback, so the 25-fix limit counts only this request.
        retryCount = 0;
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(final LocationResult locationResult) {
                // Here this is the anonymous callback, not the service, so this lock does not
                // exclude finishAutoUnlockJob's lock on the service.
                synchronized (this){
                    if (locationResult == null ) {
                        return;
                    }

                    if (!stopped.get() && locationResult.getLastLocation() != null) {
                        // Every non-null fix counts toward the limit, accurate or not.
                        retryCount++;
                        // Accuracy is in meters. A fix of 35 m is used; one of 60 m only raises a
                        // notice and waits for the next delivery.
                        if (locationResult.getLastLocation().getAccuracy() < 40) {
                            AugustUtils.disposeQuietly(timeoutTask);
                            if(!executor.isShutdown()){
                                try {
                                    // handleLocation blocks on Wi-Fi lookups, so it is moved off
                                    // the main looper onto the worker. Once onDestroy has shut the
                                    // executor down, the fix is dropped.
                                    executor.execute(() -> processResult(locationResult, entries, params));
                                }catch (RejectedExecutionException e){
                                    LOG.warn(e.getMessage(),e);
                                }

                            }
                            // Stops further deliveries once a usable fix has been handed off.
                            locationProvider.removeLocationUpdates(locationCallback);
                        } else {
                            AutoUnlockNotifications.showNotification(getApplicationContext(), "Job Inaccurate Location", ++AutoUnlockNotifications.notificationIdCounter);

                        }
                    }

                    // The 26th counted fix ends the request here. At the 5-second interval that is
                    // roughly 130 seconds, well inside the 10-minute timeout.
                    if (retryCount > 25) {
                        new LunaEvent("Auto-Unlock").put("Scheduled Job", "Max Location Retries").send();
                        AutoUnlockNotifications.showNotification(getApplicationContext(), "Job Max Location Retries", ++AutoUnlockNotifications.notificationIdCounter);
                        AugustUtils.disposeQuietly(timeoutTask);
                        locationProvider.removeLocationUpdates(locationCallback);
                        finishAutoUnlockJob(params);
                    }
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                // A null or unavailable report ends the run at once instead of waiting for the
                // timeout.
                if (locationAvailability != null && locationAvailability.isLocationAvailable()) {
                    return;
                }
                AugustUtils.disposeQuietly(timeoutTask);
                locationProvider.removeLocationUpdates(locationCallback);
                new LunaEvent("Auto-Unlock").put("Scheduled Job", "No Location Available").send();
                AutoUnlockNotifications.showNotification(getApplicationContext(), "Job No Location Available", ++AutoUnlockNotifications.notificationIdCounter);

                finishAutoUnlockJob(params);
            }

            // Runs on the worker thread with the fix that passed the accuracy test.
            public final void processResult(LocationResult locationResult, List<DeviceLocation> entries, JobParameters params) {
                handleLocation(locationResult.getLastLocation(), entries, params);
            }
        };
        try {
             locationProvider = LocationServices.getFusedLocationProviderClient(this);
             // Callbacks are delivered on the main looper, so they never run on the worker thread.
             locationProvider.requestLocationUpdates(request, locationCallback, getMainLooper());
            // Any earlier timer is disposed before the 10-minute one replaces it.
            AugustUtils.disposeQuietly(timeoutTask);
            // Completable.timer fires on RxJava's computation scheduler, so onLocationTimeout runs
            // on neither the main thread nor the worker thread.
            timeoutTask = Completable.timer(10, TimeUnit.MINUTES)
                    .subscribe(() -> onLocationTimeout(params));

        } catch (SecurityException e) {
            new LunaEvent("Auto-Unlock").put("Error", "Location Exception - job").send();
            finishAutoUnlockJob(params);
        }
    }

    /**
     * Timer action. It declares Exception only to match the Rx Action signature.
     */
    public final void onLocationTimeout(JobParameters params) throws Exception {
        timeoutJob(params);
    }

    /**
     * Ends the job after 10 minutes pass with no usable fix.
     */
    public final void timeoutJob(JobParameters params) {
        LOG.debug("#AU-CHECK AutoUnlockJobService timeoutJob method called");
        AutoUnlockNotifications.showNotification(getApplicationContext(), "Job Location Timeout", ++AutoUnlockNotifications.notificationIdCounter);

        new LunaEvent("Auto-Unlock").put("Scheduled Job", "Location Timeout").send();
        finishAutoUnlockJob(params);
    }

    /**
     * Compares the fix with each entry and acts on the first entry whose distance calls for it,
     * ending the job there; entries after it are not examined. distanceBetween writes the distance
     * in meters into results[0].
     */
    public final void handleLocation(final Location location, List<DeviceLocation> entries, JobParameters params) {
        LOG.debug("#AU-CHECK AutoUnlockJobService handleLocation method called");
        float distanceFromEntity[] = new float[3];
        for (DeviceLocation entry : entries) {
            Location.distanceBetween(entry.getLatitude(), entry.getLongitude(), location.getLatitude(), location.getLongitude(), distanceFromEntity);
            float distance = distanceFromEntity[0];
            // A stop ends the loop, but the job is still finished after it.
            if (stopped.get()) {
                // already stopped
                break;
            }
            // A distance over 200 m and up to 1600 m, e.g. 800 m, is inside the wake-up ring but
            // outside the exit geofence. The wake-up service is started on the main looper
            // whatever previousAction is.
            if (distance > 200 && distance <= 1600) {
                new LunaEvent("Auto-Unlock").put("Scheduled Job", "Stale Geofence - Location").send();
                new Handler(getMainLooper())
                        .post(() -> launchWakeUpService(entry));
                finishAutoUnlockJob(params);
                return;
            }

            // Beyond 1600 m, e.g. 2500 m, the wake-up geofence is re-registered. If the entry
            // still says cameHome, the left service is started with NO_LOCK_OP; any other
            // previousAction moves on to the next entry.
            if(distance > 1600){
                addWakeUpGeofence(entry);
                if (entry.getPreviousAction().equals("cameHome")) {
                    new LunaEvent("Auto-Unlock").put("Scheduled Job", "Stale Left - Location").send();
                    new Handler(getMainLooper())
                            .post(() -> launchLeftService(entry));
                    finishAutoUnlockJob(params);
                    return;

                }
            }

            // Within 160 m, e.g. 100 m, the exit geofence is re-armed and a matching Wi-Fi
            // connection is recorded. A distance between 160 m and 200 m, e.g. 180 m, matches none
            // of the three branches and the loop moves on.
            if (distance <= 160) {
                addExitGeofence(entry);
                try {
                    // blockingGet is usable here because this runs on the worker thread. The
                    // Single already maps errors to false, and the catch covers anything thrown
                    // while saving the record.
                    if (isConnectedToDeviceNetwork(entry).blockingGet()) {
                        WifiRecord wifiRecord = WifiRecord.load();
                        // connectedSsid was set by the checkWifiConnection call just made.
                        wifiRecord.setSsid(this.connectedSsid);
                        wifiRecord.setConnected(true);
                        wifiRecord.save();
                    }
                } catch (Exception e) {
                    LOG.error("Failed to check WiFi");
                }
                // wentOut at home distance means the entry missed an arrival, so the arrival
                // service is started.
                if (entry.getPreviousAction().equals("wentOut")) {
                    LOG.debug("#AU-CHECK AutoUnlockJobService ACTION_LEFT");
                    new LunaEvent("Auto-Unlock").put("Scheduled Job", "Stale Arrival - Location").send();
                    new Handler(getMainLooper())
                            .post(() -> launchArrivalService(entry));
                    finishAutoUnlockJob(params);
                    return;
                }
            }
        }
        // No entry triggered a launch, so the run ends here.
        finishAutoUnlockJob(params);
    }

    /**
     * Posted to the main looper from handleLocation. With the launcher override the service gets a
     * null action; otherwise it gets the SUSPENDABLE action.
     */
    public final void launchWakeUpService(DeviceLocation entry) {
        AutoUnlockNotifications.showNotification(this, launcherOverride ? "Job: Manual WakeUp" : "Job: Location - Stale WakeUp", ++AutoUnlockNotifications.notificationIdCounter);
        AutoUnlockForegroundService.startIfPossible(this,launcherOverride?null: "com.bradalia.luna.au.service.SUSPENDABLE",entry.getDeviceId());
    }

    /**
     * This and launchArrivalService both start the service with the NO_LOCK_OP action and differ
     * only in their notification text.
     */
    public final void launchLeftService(DeviceLocation entry) {
        AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: Location - Stale Left", ++AutoUnlockNotifications.notificationIdCounter);

        AutoUnlockForegroundService.startIfPossible(getApplicationContext(),"com.bradalia.luna.au.service.NO_LOCK_OP",entry.getDeviceId());
    }

    public final void launchArrivalService(DeviceLocation entry) {
        AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: Location - Stale Arrival", ++AutoUnlockNotifications.notificationIdCounter);
        AutoUnlockForegroundService.startIfPossible(getApplicationContext(),"com.bradalia.luna.au.service.NO_LOCK_OP",entry.getDeviceId());
    }

    /**
     * Reads the current Wi-Fi connection and tests it against the entry's saved networks. Any
     * error in reading or testing yields false rather than an error.
     */
    public final Single<Boolean> isConnectedToDeviceNetwork(DeviceLocation entry) {
        LOG.debug("#AU-CHECK AutoUnlockJobService isConnectedToDeviceNetwork method called");
            return WifiRxUtils.getWifiInfo(getApplicationContext())
                .map(wifiInfo -> checkWifiConnection(entry, wifiInfo))
                .onErrorResumeNext(Single.just(false));
    }

    /**
     * Returns true when the phone has an established connection (networkId not -1 and supplicant
     * state COMPLETED) to one of the device's saved networks, storing the unquoted SSID in
     * connectedSsid. The two listed public hotspot SSIDs count only when the BSSID also matches;
     * other SSIDs are matched by name. An empty saved list returns false.
     */
    public final Boolean checkWifiConnection(DeviceLocation entry, WifiInfo wifiInfo) throws Exception {
        if(wifiInfo.getNetworkId() != -1  && wifiInfo.getSupplicantState().equals(SupplicantState.COMPLETED)) {

            // Called for any established connection, before the saved-network match and regardless
            // of its result.
            AutoUnlockNotifications.onWifiConnected(entry, wifiInfo);
            List<DeviceNetworkModel> deviceNetworkModels = DeviceNetworkModel.findAllForDevice(entry.getDeviceId());
            for (DeviceNetworkModel deviceNetworkModel : deviceNetworkModels) {
                LOG.debug("#AU-CHECK AutoUnlockJobService isConnectedToDeviceNetwork method called newtwork name:- "+deviceNetworkModel.getSsid());
                // WifiInfo.getSSID returns a UTF-8 name in double quotes, so the quotes are
                // stripped before comparing; for example, "Home" with quotes becomes Home.
                String plainSsid = AugustUtils.QUOTE_PATTERN.matcher(wifiInfo.getSSID()).replaceAll("");
                boolean publicHotspot = plainSsid.equals("xfinitywifi") || plainSsid.equals("TWCWiFi");
                if (publicHotspot
                        && deviceNetworkModel.getBssid().equals(wifiInfo.getBSSID())) {
                    this.connectedSsid = AugustUtils.QUOTE_PATTERN.matcher(wifiInfo.getSSID()).replaceAll("");
                    return true;
                } else if (!publicHotspot && plainSsid.equals(deviceNetworkModel.getSsid())) {
                    this.connectedSsid = AugustUtils.QUOTE_PATTERN.matcher(wifiInfo.getSSID()).replaceAll("");
                    LOG.debug("#AU-CHECK AutoUnlockJobService isConnectedToDeviceNetwork method called and network id matches");
                    return true;
                }
            }
            LOG.debug("#AU-CHECK AutoUnlockJobService isConnectedToDeviceNetwork method called and network id doesnot match");
            return false;
        } else {
            LOG.debug("#AU-CHECK AutoUnlockJobService isConnectedToDeviceNetwork method called and returned false");
            return false;
        }
    }

    /**
     * Scans nearby networks and looks for any of the entry's saved networks, using the same rules
     * as checkWifiConnection. A scan taking over 5 seconds raises a timeout error, which
     * onErrorResumeNext turns into false, as it does any other scan error.
     */
    public final Single<Boolean> isDeviceNetworkVisible(DeviceLocation entry) {
        LOG.debug("#AU-CHECK AutoUnlockJobService isDeviceNetworkVisible method called");
            return WifiRxUtils.scanWifiNetworks(this)
                .timeout(5, TimeUnit.SECONDS)
                .map(networks -> {
                    List<DeviceNetworkModel> deviceNetworkModels = DeviceNetworkModel.findAllForDevice(entry.getDeviceId());
                    for (DeviceNetworkModel deviceNetworkModel : deviceNetworkModels) {
                        for (ScanResult scanResult : networks) {
                            // Hotspot names need a BSSID match. The raw ScanResult.SSID is
                            // compared here, without the quote stripping used for other names.
                            if ((scanResult.SSID.equals("xfinitywifi") || scanResult.SSID.equals("TWCWiFi"))  && deviceNetworkModel.getBssid().equals(scanResult.BSSID)) {
                                LOG.debug("#AU-CHECK AutoUnlockJobService isDeviceNetworkVisible method called returned value istrue");
                                return true;
                            } else if (!(scanResult.SSID.equals("xfinitywifi") || scanResult.SSID.equals("TWCWiFi"))
                                    && AugustUtils.QUOTE_PATTERN.matcher(scanResult.SSID).replaceAll("").equals(deviceNetworkModel.getSsid())) {
                                LOG.debug("#AU-CHECK AutoUnlockJobService isDeviceNetworkVisible method called returned value istrue");
                                return true;
                            }
                        }
                    }
                    LOG.debug("#AU-CHECK AutoUnlockJobService isDeviceNetworkVisible method called returned value isfalse");
                    return false;
                })
                .onErrorResumeNext(Single.just(false));
    }

    /**
     * Second stage, on the worker thread. For each entry, Wi-Fi evidence either re-arms the exit
     * geofence (entry says cameHome) or starts a stale-arrival service and ends the job. Remaining
     * entries get both wake-up geofences. Then a BLE scan continues the run, or a location request
     * when no BLE manager exists.
     */
    public final void scanForSignals(List<DeviceLocation> entries,  final JobParameters params) {
        LOG.debug("#AU-CHECK AutoUnlockJobService scanForSignals method called");
        if (stopped.get()) {
            return;
        }
        for (DeviceLocation entry : entries) {
            boolean isWiFiScanned = false;
            try {
                // Because || short-circuits, the visibility scan runs only when the phone is not
                // already connected to a saved network.
                if(isConnectedToDeviceNetwork(entry).blockingGet() || isDeviceNetworkVisible(entry).blockingGet())
                    isWiFiScanned = true;
                LOG.info("isWiFiScanned = " + isWiFiScanned);
            } catch (Exception e) {
                LOG.error("Failed isConnectedToDeviceNetwork call", e);
                new LunaEvent("Auto-Unlock").put("Error", "WiFi Scan Failed - job").send();
            }
            if (isWiFiScanned) {
                String previousAction = entry.getPreviousAction();
                LOG.info("previousAction = " + previousAction);
                // cameHome together with home Wi-Fi is consistent, so only the exit geofence is
                // re-armed.
                if (previousAction.equals("cameHome")) {
                    AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: WiFi Detected", ++AutoUnlockNotifications.notificationIdCounter);
                    LOG.info("Adding Exit Geofence");
                    addExitGeofence(entry);
                } else {
                    LOG.warn("User already arrived; Found to already be on the same network as the device is in the incorrect state.");
                    new LunaEvent("Auto-Unlock").put("Scheduled Job", "Stale Arrival - Network").send();
                    AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: WiFi - Stale Arrival", ++AutoUnlockNotifications.notificationIdCounter);
                    AutoUnlockForegroundService.startIfPossible(getApplicationContext(),"com.bradalia.luna.au.service.NO_LOCK_OP",entry.getDeviceId());

                    finishAutoUnlockJob(params);
                    return;
                }
            }
            // Reached for every entry not ended above, including cameHome entries on home Wi-Fi.
            addInnerWakeUpGeofence(entry);
            addWakeUpGeofence(entry);
        }
        AugustBluetoothManager2 manager2 = getBleManager();
        // Without a BLE manager the BLE step is skipped and the run goes straight to the location
        // check.
        if (manager2 == null) {
            new LunaEvent("Auto-Unlock").put("Error", "BLE Manager not initialized - job").send();
            scanForLocation(entries, params);
            return;
        }
        try {
            // The scan result arrives through the callback, which continues the run in
            // handleBleResults.
            manager2.scanForDevices2(new AugustBluetoothManager.ScanOptions.ScanAllLocks(devices -> handleBleResults(entries, params, devices)));
        } catch (SecurityException e) {
            new LunaEvent("Auto-Unlock").put("Error", "Bluetooth Exception - job").send();
            finishAutoUnlockJob(params);
        }
    }

    /**
     * Matches scanned locks to entries by lock id. A match on a cameHome entry re-arms its exit
     * geofence; a match on any other entry starts the stale-arrival service and ends the job.
     * Otherwise, and when devices is null, the run goes on to scanForLocation.
     */
    public final void handleBleResults(List<DeviceLocation> entries, JobParameters params, SortedSet<LockScanResult> devices) {
        if (devices != null) {
            for (DeviceLocation entry : entries) {
                for (LockScanResult device : devices) {
                    if (device.getLockId() != null && device.getLockId().equals(entry.getDeviceId())) {
                        if (entry.getPreviousAction().equals("cameHome")) {
                            AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: BLE Detected", ++AutoUnlockNotifications.notificationIdCounter);

                            addExitGeofence(entry);
                        } else {
                            new LunaEvent("Auto-Unlock").put("Scheduled Job", "Stale Arrival - BLE").send();
                            AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: BLE - Stale Arrival", ++AutoUnlockNotifications.notificationIdCounter);

                            AutoUnlockForegroundService.startIfPossible(getApplicationContext(),"com.bradalia.luna.au.service.NO_LOCK_OP",entry.getDeviceId());
                            finishAutoUnlockJob(params);
                            return;
                        }
                    }
                }
            }
        }
        scanForLocation(entries, params);
    }

    /**
     * Can return null, which scanForSignals handles by skipping the BLE scan.
     */
    public final AugustBluetoothManager2 getBleManager() {
        return AugustBluetoothManager.getManager();
    }


    /**
     * Builds and saves a LocationAlert row for the given device. disableAutoUnlock calls it once
     * per disabled entry.
     */
    public final void saveUserLocation(LocationAlert.Alert alert, String deviceId) {
        LOG.debug("#AU-CHECK AutoUnlockJobService saveUserLocation method called");
        LocationAlert locationAlert = new LocationAlert();
        locationAlert.alert = alert;
        locationAlert.deviceId = deviceId;
        locationAlert.save();
    }


}
