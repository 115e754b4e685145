/*
 * Runs one auto-unlock of a lock as a foreground IntentService. startOperationForeground builds a
 * shared ongoing notification with a Cancel action and starts the service with the lock id.
 * onCreate starts a worker thread, injects dependencies, sets operationActive, enables Bluetooth,
 * takes a wake lock and registers the cancel receiver. onHandleIntent goes foreground, loads the
 * lock, connects over BLE, checks the door when auto-open is supported, then unlocks through a
 * bridge remote operation or the BLE timeout helper. Whichever of success, failure or user cancel
 * first claims unlockHandled reports the result, and each of those paths clears operationActive,
 * closes the connection and posts OperationFinishedEvent.
 */
package com.bradalia.luna.autounlock;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.LockPeripheralInfo;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.system.notifications.NotificationChannels;
import com.bradalia.luna.utils.KtExtensionsKt;
import com.tallevo.device.core.model.DeviceId;
import com.google.android.gms.location.GeofencingRequest;

import org.greenrobot.eventbus.EventBus;
import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.AutoUnlockConnectUseCase;
import unnamed.AutoUnlockEvent;
import unnamed.AutoUnlockEventBuilder;
import unnamed.AutoUnlockModel;
import unnamed.AutoUnlockNotifications;
import unnamed.AutoUnlockOperationUseCase;
import unnamed.AutoUnlockTracker;
import unnamed.ConnectionLifecycle;
import unnamed.DeviceLocation;
import unnamed.DoorState;
import unnamed.FavoriteHouseStore;
import com.google.android.gms.location.Geofence;
import unnamed.LocationAlert;
import com.google.android.gms.location.LocationServices;
import unnamed.LockRepository;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LunaEvent;
import unnamed.OperationFinishedEvent;
import unnamed.RemoteOpFacade;
import com.google.android.gms.tasks.Task;

/**
 * Does the actual lock operation of unlocking the door.
 * <p>
 * Works by triggering Bluetooth connection via the Lock class
 * When the unlock command fails or times out, the user receives a notification.
 */
public class LockOperationService extends IntentService {

    public static final Logger4 LOG = LoggerProvider.getLogger(LockOperationService.class);
    /**
     * This bus carries OperationFinishedEvent. It is separate from unnamed.EventBus, which
     * receives the AutoUnlockUnlockAttemptCompleted events.
     */
    public static final EventBus eventBus = EventBus.getDefault();
    /**
     * Incremented for each built notification, so every Cancel PendingIntent gets its own request
     * code.
     */
    public static int pendingIntentRequestCode = 9421;

    /**
     * Sends the BLE unlock and blocks, polling isUnlockHandledTimeout so it can stop waiting once
     * another path has handled the result.
     */
    public AutoUnlockOperationUseCase timeoutHelper;
    public Lock lock;
    /**
     * Static, because startOperationForeground builds it before the service instance exists.
     * startForegroundNotification then uses it, so startOperationForeground must run first.
     */
    public static Notification notification = null;
    public PowerManager.WakeLock wakeLock = null;
    public BroadcastReceiver cancelReceiver;
    /**
     * Read by the blocking helpers' predicates and by the cancel receiver on the worker thread.
     * Every claim goes through the synchronized markUnlockHandled.
     */
    public volatile boolean unlockHandled;
    public AutoUnlockConnectUseCase connectionHelper;
    public LockRepository lockRepository;


    /**
     * Guards against overlapping operations. It is set in onCreate and cleared on completion,
     * cancel, skip and onDestroy, and startOperationForeground does nothing while it is true.
     */
    public static boolean operationActive = false;

    /**
     * The worker looper receives cancel broadcasts and posted event-bus calls, so these run off
     * the thread doing the blocking unlock.
     */
    public Looper workerLooper;
    public Handler handler;

    /**
     * Static accessors that let the anonymous cancel receiver and lifecycle callbacks reach
     * instance state.
     */
    public static Lock getLock(LockOperationService lockOperationService) {
        return lockOperationService.lock;
    }

    public static void setUnlockHandled(LockOperationService lockOperationService, boolean a) {
        lockOperationService.unlockHandled = a;
    }

    public static void postNotificationFor(LockOperationService lockOperationService, String title, String message, boolean playAlert) {
        lockOperationService.postNotification(title, message, playAlert);
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    public static void setOperationActive(boolean a) {
        operationActive = a;
    }

    public static boolean isOperationActive() {
        return operationActive;
    }

    public LockOperationService() {
        super("LockOperationService");
    }

    /**
     * Builds the ongoing progress notification and asks the system to start this service in the
     * foreground for the given lock.
     */
    public static void startOperationForeground(Context context, Lock lock) {

        // A second trigger while one operation runs is dropped, not queued.
        if (operationActive) return;
        Luna.getInstance().initToLevel(1, "LockOperationService.operateLock");
        String message = context.getString(R.string.au_debug_operate_lock_pass_detail_message, lock.getHouseName());
        // A house named with the default first-house string gets the alternate message text.
        if (lock.getHouseName().trim().equalsIgnoreCase(context.getString(R.string.house_name_default_first))) {
            message = context.getString(R.string.au_debug_operate_lock_pass_detail_message_first, lock.getHouseName());
        }
        AutoUnlockNotifications.createNotificationChannels(context);
        // The Cancel action broadcasts "com.bradalia.luna.LockOperation.Cancel", which reaches
        // cancelReceiver registered in onCreate.
        notification = new NotificationCompat.Builder(context, NotificationChannels.getChannelId(NotificationChannels.NotificationType.AU_OPERATION))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setSmallIcon(R.drawable.august_laddr_lock_jammed_active_ic_stat_lu_25)
                .setContentTitle(context.getString(2132017873, lock.getName()))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .addAction(R.drawable.august_laddr_cancel_auto24, context.getString(R.string.action_cancel),
                        PendingIntent.getBroadcast(context, pendingIntentRequestCode++,
                                new Intent("com.bradalia.luna.LockOperation.Cancel"), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setProgress(0, 0, true)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();

        Intent intent = new Intent(context, LockOperationService.class);
        intent.putExtra("com.bradalia.lock_extras_key", lock.getID());
        // startForegroundService requires a prompt startForeground call, which onHandleIntent
        // makes before any other work.
        context.startForegroundService(intent);
    }

    /**
     * Saves an AUTOUNLOCKED location alert at the stored coordinates with the lock name and id,
     * then refreshes the favorite-house data for that lock.
     */
    public final void recordAutoUnlock(DeviceLocation location) {
        LocationAlert newAlert = new LocationAlert();
        newAlert.lat = location.getLatitude();
        newAlert.log = location.getLongitude();
        newAlert.alert = new LocationAlert.Alert(LocationAlert.Alert.AlertKind.AUTOUNLOCKED, lock.getName());
        newAlert.deviceId = lock.getID();
        newAlert.save();

        FavoriteHouseStore.refreshForLock(this, lock.getID());
    }

    public final void startTimeout() {
        // The helper receives the lock's DeviceId, the value 5 and the handled-flag predicate.
        timeoutHelper.sendUnlockOperationBlocking(DeviceId.forLock(lock.getID()), 5L, this::isUnlockHandledTimeout);
    }

    public final void acquireWakeLock() {
        // The wake lock is created lazily, and later calls reuse the same instance.
        if (wakeLock == null) {
            PowerManager powerManager = getSystemService(PowerManager.class);
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AutoUnlockForegroundService.class.getSimpleName());
            } else {
                new LunaEvent("Auto-Unlock").put("Wake_Lock", "Failure to get wake lock").send();
            }
        }

        if (!wakeLock.isHeld()) {
            // 20 * 60 * 1000 = 1,200,000 ms, so the lock releases itself after 20 minutes if
            // releaseWakeLock never runs. It is made non-reference-counted, so one release drops
            // it whatever the acquire count.
            wakeLock.acquire(20 * 60 * 1000L);
            wakeLock.setReferenceCounted(false);
        } else {
            new LunaEvent("Auto-Unlock").put("Wake_Lock", "Wake lock not held").send();
        }
    }

    /**
     * Registers a 200 m exit-only geofence around the lock's saved location so that leaving home
     * later re-arms auto-unlock through GeofenceBroadcastReceiver.
     */
    public final void addExitGeofence(DeviceLocation location) {
        Geofence geofence = new Geofence.Builder()
                .setRequestId("com.bradalia.luna.AutoUnlock.Geofence.Exit_device_" + location.getDeviceId())
                .setCircularRegion(location.getLatitude(), location.getLongitude(), 200.0F)
                .setExpirationDuration(-1L)
                .setTransitionTypes(2)
                .build();

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // An initial trigger of 0 means the phone, which is inside the fence right after
        // unlocking, does not fire at once. Only a later exit fires.
        builder.setInitialTrigger(0);

        GeofencingRequest geofenceRequest = builder.addGeofence(geofence).build();

        // The broadcast goes to GeofenceBroadcastReceiver under a fixed request code, so a repeat
        // registration reuses the same PendingIntent.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                11679,
                new Intent(this, GeofenceBroadcastReceiver.class),
                AutoUnlockForegroundService.pendingIntentFlags());
        try {
            LocationServices.getGeofencingClient(this)
                    .addGeofences(geofenceRequest, pendingIntent)
                    .addOnCompleteListener(this::onGeofenceAdded);
        } catch (SecurityException e) {
            // addGeofences throws SecurityException when location permission is not granted, and
            // that case is reported here instead of crashing the worker.
            new LunaEvent("Auto-Unlock").put("Error", "Failed setting Exit Geo - job").send();
            LOG.error("Location Permission not granted", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A dedicated HandlerThread keeps cancel handling responsive while onHandleIntent blocks
        // on BLE calls.
        HandlerThread workerThread = new HandlerThread("LockOperationService-worker");

        workerThread.start();

        this.workerLooper = workerThread.getLooper();
        this.handler = new Handler(workerLooper);

        // Injection fills lockRepository, connectionHelper and timeoutHelper, which onHandleIntent
        // needs.
        AppComponent.get().inject(this);
        operationActive = true;

        AutoUnlockNotifications.enableBluetooth(this);
        acquireWakeLock();

        cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Cancel acts only if it claims the flag first. If the unlock already finished, or
                // a failure was already reported, the tap is ignored.
                if (!markUnlockHandled()) return;

                setOperationActive(false);
                AutoUnlockEventBuilder eventBuilder = AutoUnlockEventBuilder.forEvent("AutoUnlockUnlockAttemptCompleted").setSuccess(false);
                if (getLock(LockOperationService.this) != null) {
                    LockPeripheralInfo.LockKeys type = getLock(LockOperationService.this).getType();
                    if (type != null) eventBuilder.setLockType(type.name());
                }
                unnamed.EventBus.post(eventBuilder.build());
                new LunaEvent("Auto-Unlock").put("Lock Operation", "User Cancelled").send();
                if (getLock(LockOperationService.this) != null) {
                    // Closing the connection makes any blocking connect or unlock wait end, and
                    // its predicate then sees unlockHandled as true.
                    getLock(LockOperationService.this).closeBLConnection(0);
                }
                LockOperationService.getEventBus().post(new OperationFinishedEvent(null));
                LockOperationService.this.stopSelf();
            }
        };

        // Registered non-exported with the worker handler, so only in-app broadcasts reach it and
        // onReceive runs on the worker thread.
        KtExtensionsKt.registerReceiverCompat(this, cancelReceiver, new IntentFilter("com.bradalia.luna.LockOperation.Cancel"), null, this.handler, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        operationActive = false;
        // quitSafely lets already-posted event-bus calls run before the worker thread stops.
        this.workerLooper.quitSafely();
        releaseWakeLock();
        if (cancelReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException if the receiver is not
                // registered, and that case is only logged.
                unregisterReceiver(cancelReceiver);
            } catch (IllegalArgumentException e) {
                LOG.error("Unregister BroadcastReceiver", e);
            }
        }
        super.onDestroy();
    }

    public final void startForegroundNotification() {
        // Above API 33 the location foreground-service type is passed. Both branches use
        // notification id 3883, so the ongoing notification is replaced in place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            startForeground(3883, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(3883, notification);
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The service goes foreground first to satisfy the startForegroundService deadline before
        // any blocking work.
        startForegroundNotification();

        LOG.trace("AutoLock onHandleIntent started");
        LOG.debug("Lock Operation Intent received. {}", intent);

        if (!intent.hasExtra("com.bradalia.lock_extras_key")) {
            LOG.error("Intent did not contain a LockID, this is a fatal error!");
            stopSelf();
            return;
        }

        // The lock id extra put in by startOperationForeground selects the lock.
        lock = this.lockRepository.loadLockById(intent.getStringExtra("com.bradalia.lock_extras_key"));

        if (lock == null) {
            LOG.warn("The lock {} does not exist in our database, cannot unlock", AugustUtils.asIdentity(intent.getStringExtra("com.bradalia.lock_extras_key")));
            stopSelf();
            return;
        }

        // connectToLock returns false if the connect fails or a cancel claimed the flag during the
        // wait.
        if (!connectToLock()) {
            LOG.error("Failed to connect to Lock");
            return;
        }

        // check status of AutoOpen - if enabled then check door_state - auto open only executes if closed and secure
        DoorState lockDoorState;
        boolean autoOpen = lock.isSupportsAutoOpen();
        try {
            // Blocks on the door-status read. With auto-open supported and the door anything but
            // CLOSED, the operation ends without unlocking. If the read throws, the error is only
            // logged and the unlock goes ahead.
            lockDoorState = lock.sendGetDoorStatusRx().blockingGet();
            LOG.trace("AutoLock trigger status: AutoOpenEnabled=" + autoOpen + " DoorState=" + lockDoorState.name());
            if (autoOpen && lockDoorState != DoorState.CLOSED) {
                LOG.trace("AutoOpen cannot be triggered because status is not closed");
                setOperationActive(false);
                lock.closeBLConnection(0);
                eventBus.post(new OperationFinishedEvent(null));
                return;
            }
            LOG.trace("AutoLock/AutoOpen can be triggered");

        } catch (Exception e) {
            LOG.error("Error Fetching Door State due to " + e.getMessage());
        }


        // The same model is passed to every tracking call below, for both success and failure.
        final AutoUnlockModel model = new AutoUnlockModel(lock.getID(), lock.getModuleSerialNumber(), lock.getSku(), lock.getBattery());
        try {
            // The bridge path runs only when the lock has a bridge and the remote-op feature flag
            // is on. Its lifecycle callbacks post the success or failure notification themselves.
            if (lock.hasBridge() && AppFeaturesModel.isAutoUnlockWithRemoteOpEnabled()) {
                final RemoteOpFacade remoteOpFacade = new RemoteOpFacade(new ConnectionLifecycle() {
                    @Override
                    public void start() {

                        String message = getString(R.string.au_debug_operate_lock_pass_detail_message, lock.getHouseName());
                        if (lock.getHouseName().trim().equalsIgnoreCase(getString(R.string.house_name_default_first))) {
                            message = getString(R.string.au_debug_operate_lock_pass_detail_message_first, lock.getHouseName());
                        }
                        postNotificationFor(LockOperationService.this, getString(2132017874, lock.getName()), message, true);
                        AutoUnlockTracker.trackAutoUnlockEvent(AutoUnlockEvent.AG_REMOTE_AUTO_UNLOCK_OPERATION_SUCCESS, model);
                    }

                    @Override
                    public void stop() {
                        postNotification(getString(R.string.au_debug_operate_lock_fail_notification), getString(R.string.au_debug_operate_lock_fail_detail_message, lock.getName()), false);
                        AutoUnlockTracker.trackAutoUnlockEvent(AutoUnlockEvent.AG_REMOTE_AUTO_UNLOCK_OPERATION_FAILURE, model);
                    }
                });
                AutoUnlockTracker.trackAutoUnlockEvent(AutoUnlockEvent.AG_REMOTE_AUTO_UNLOCK_SEND_UNLOCK_COMMAND_TO_LOCK, model);
                remoteOpFacade.sendRemoteUnlockOp(lock);
            } else {
                AutoUnlockTracker.trackAutoUnlockEvent(AutoUnlockEvent.AG_AUTO_UNLOCK_SEND_UNLOCK_COMMAND_TO_LOCK, model);
                // Blocks until the BLE unlock completes, times out or is cancelled, and throws to
                // the catch below on failure.
                startTimeout();
            }


            // Reached after either path returns normally. If cancel already claimed the flag,
            // nothing is reported here.
            if (markUnlockHandled()) {

                startOperationResult();

                AutoUnlockEventBuilder eventBuilder = AutoUnlockEventBuilder.forEvent("AutoUnlockUnlockAttemptCompleted")
                        .setSuccess(true);
                LockPeripheralInfo.LockKeys type = lock.getType();
                if (type != null) {
                    eventBuilder.setLockType(type.name());
                    new LunaEvent("Auto-Unlock").put("Lock Operation", "Success - LockType: " + type.name()).send();
                }

                // Posted to the worker handler so the attempt-completed event is delivered off
                // this blocking thread.
                handler.post(() -> unnamed.EventBus.post(eventBuilder.build()));
                new LunaEvent("Auto-Unlock").put("Process", "AutoUnlocked").send();
                new LunaEvent("Auto-Unlock").put("Lock Operation", "Success").send();
                AutoUnlockTracker.trackAutoUnlockEvent(AutoUnlockEvent.AG_AUTO_UNLOCK_OPERATION_SUCCESS, model);
                // The alert and exit geofence are added only when a saved DeviceLocation exists
                // for the lock.
                DeviceLocation deviceLocation = DeviceLocation.findByDeviceId(lock.getID());
                if (deviceLocation != null) {
                    recordAutoUnlock(deviceLocation);
                    addExitGeofence(deviceLocation);
                }
                //Close AU Operation Connection
                setOperationActive(false);
                lock.closeBLConnection(0);
                eventBus.post(new OperationFinishedEvent(lock.getID()));
                stopSelf();
            }
        } catch (Exception e) {
            LOG.error("AU BLE lock operation error", e);
            AutoUnlockNotifications.showNotification(this, "LockOp Exception: " + e.getMessage(), ++AutoUnlockNotifications.notificationIdCounter);

            // Any exception from the unlock path is reported as a failure with reason "TimedOut",
            // but only if cancel or success has not already claimed the flag.
            if (markUnlockHandled()) {
                //Timeout is ignored if has already been handled.
                postNotification(getString(R.string.au_debug_operate_lock_fail_notification), getString(R.string.au_debug_operate_lock_fail_detail_message, lock.getName()), false);

                AutoUnlockEventBuilder eventBuilder = AutoUnlockEventBuilder.forEvent("AutoUnlockUnlockAttemptCompleted")
                        .setSuccess(false);
                LockPeripheralInfo.LockKeys type = lock.getType();
                if (type != null) {
                    eventBuilder.setLockType(type.name());
                    new LunaEvent("Auto-Unlock").put("Lock Operation", "Failed - LockType: " + type.name()).send();
                }
                eventBuilder.setReason("TimedOut");
                handler.post(() -> unnamed.EventBus.post(eventBuilder.build()));
                new LunaEvent("Auto-Unlock").put("Lock Operation", "Failed").send();
                AutoUnlockTracker.trackAutoUnlockEvent(AutoUnlockEvent.AG_AUTO_UNLOCK_OPERATION_FAILURE, model);
                setOperationActive(false);
                lock.closeBLConnection(0);
                eventBus.post(new OperationFinishedEvent(null));
            }
        }
    }

    /**
     * Posts the unlock success notification. If the BLE connection is still open, the auto-lock
     * countdown is appended through showAutoLockTimeMessage.
     */
    public final void startOperationResult() {
        String message = getString(R.string.au_debug_operate_lock_pass_detail_message, lock.getHouseName());
        if (lock.getHouseName().trim().equalsIgnoreCase(getString(R.string.house_name_default_first))) {
            message = getString(R.string.au_debug_operate_lock_pass_detail_message_first, lock.getHouseName());
        }

        // With no open connection the auto-lock duration cannot be read, so the plain message is
        // posted.
        if (!lock.hasOpenBLConnection()) {
            postNotification(getString(2132017874, lock.getName()), message, true);
            return;
        }

        try {
            String finalMessage = message;
            lock.getAutoLockDurationRx()
                    .map(a -> a.second)
                    .doOnSuccess(a -> {
                        showAutoLockTimeMessage(finalMessage, a);
                    })
                    .doOnError(e -> {
                        LOG.error("Error getting AutoLock data", e);
                    })
                    .blockingGet();

        } catch (Exception e) {
            LOG.error("Error determining DoorSense and AutoLock state", e);
            postNotification(getString(2132017874, lock.getName()), message, true);
        }
    }

    /**
     * Connect to lock, returns true on success and false on failure.
     * <p>
     * It may throw an exception!
     */
    public final boolean connectToLock() {
        // Scanning is cancelled before the blocking connect, which gets the value 15 and the
        // handled predicate so a cancel can end the wait.
        AugustBluetoothManager.getManager().cancelScan2();
        return connectionHelper.connectToLockBlocking(DeviceId.forLock(lock.getID()), 15L, this::isUnlockHandled).isSuccess();
    }

    /**
     * Reports the result of the exit geofence registration as an event and a notification.
     */
    public final void onGeofenceAdded(Task<Void> task) {
        if (task.isSuccessful()) {
            new LunaEvent("Auto-Unlock").put("GEO_TAG", "Success setting Exit Geo - 200M").send();
            AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: Added Exit Geofence", ++AutoUnlockNotifications.notificationIdCounter);
        } else {
            new LunaEvent("Auto-Unlock").put("GEO_TAG", "Failure setting Exit Geo - 200M").send();
            AutoUnlockNotifications.showNotification(getApplicationContext(), "Job: Failed to Add Exit Geofence", ++AutoUnlockNotifications.notificationIdCounter);
        }
    }

    /**
     * Appends an auto-lock countdown only when timeLeft is nonzero and the door state is INIT or
     * UNKNOWN. timeLeft is in seconds, for example 45 gives "45 seconds", 60 gives "1 minute", 90
     * gives one minute plus 30 seconds, and 150 gives minLeft 2 plus 30 seconds.
     */
    public final void showAutoLockTimeMessage(String message, Integer timeLeft) throws Exception {
        StringBuilder notifyMessage = new StringBuilder(message);
        if (timeLeft != 0 && (lock.getDoorState() == DoorState.INIT || lock.getDoorState() == DoorState.UNKNOWN)) {
            if (timeLeft < 60) {
                notifyMessage.append(getString(2132017870,
                        lock.getName(),
                        getResources().getQuantityString(R.plurals.numberOfSeconds, timeLeft, timeLeft)));
            } else {
                // Exactly one whole minute is handled separately so the minute plural is formatted
                // with the count 1.
                if ((timeLeft / 60) == 1) {
                    if ((timeLeft % 60) == 0) {
                        notifyMessage.append(getString(2132017870,
                                lock.getName(),
                                getResources().getQuantityString(R.plurals.numberOfMinutes, 1, 1)));
                    } else {
                        notifyMessage.append(getString(2132017870,
                                lock.getName(),
                                getResources().getQuantityString(R.plurals.numberOfMinutes, 1, 1) + getResources().getQuantityString(R.plurals.numberOfSeconds, (timeLeft % 60), (timeLeft % 60))));
                    }
                } else {
                    int minLeft = timeLeft / 60;
                    if ((timeLeft % 60) == 0) {
                        notifyMessage.append(getString(2132017870,
                                lock.getName(),
                                getResources().getQuantityString(R.plurals.numberOfMinutes, minLeft, minLeft)));
                    } else {
                        notifyMessage.append(getString(2132017870,
                                lock.getName(),
                                getResources().getQuantityString(R.plurals.numberOfMinutes, minLeft, minLeft) + getResources().getQuantityString(R.plurals.numberOfSeconds, (timeLeft % 60), (timeLeft % 60))));
                    }
                }
            }
        }
        postNotification(getString(2132017874, lock.getName()), notifyMessage.toString(), true);
    }

    /**
     * Both predicates return the same flag, one for the connect helper and one for the unlock
     * helper.
     */
    public final Boolean isUnlockHandled() {
        return unlockHandled;
    }

    public final Boolean isUnlockHandledTimeout() {
        return unlockHandled;
    }

    /**
     * A synchronized test-and-set, so only the first of the success, failure and cancel paths gets
     * true and reports the result.
     */
    private synchronized boolean markUnlockHandled() {
        if (unlockHandled) return false;
        unlockHandled = true;
        return true;
    }

    public final void postNotification(String title, String message, boolean playAlert) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NotificationChannels.getChannelId(NotificationChannels.NotificationType.AU_NOTIFICATION))
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setSmallIcon(R.drawable.august_laddr_lock_jammed_active_ic_stat_lu_25)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        if (playAlert) {
            // The alert plays the bundled unlock sound and vibrates with the pattern: wait 15 ms,
            // vibrate 205, wait 32, vibrate 220.
            mBuilder.setSound(Uri.parse("android.resource://com.bradalia.luna/" + R.raw.unlock))
                    .setVibrate(new long[]{15, 205, 32, 220});
        }
        NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(getApplicationContext());
        // The fixed id 3884 means each result notification replaces the previous one, and it stays
        // apart from the ongoing 3883 notification.
        mNotifyMgr.notify(3884, mBuilder.build());
    }

    public final void releaseWakeLock() {
        // Checking isHeld first keeps release from throwing when the lock was never acquired or
        // has already timed out.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
