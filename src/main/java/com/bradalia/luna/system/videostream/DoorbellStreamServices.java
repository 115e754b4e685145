/*
 * Keeps one DoorbellStreamController per doorbell while the app process is in the foreground, and
 * turns ring-notification broadcasts into a delayed ring notification, an answered call or a
 * declined call. The constructor injects doorbellRepo, fetches TURN credentials, then registers a
 * broadcast receiver and a process lifecycle observer. The observer fills the controllers map on
 * start and stops and clears it 10 seconds after stop, while DoorbellData inserts and deletes and
 * getOrCreateController change the same map, so compound access to it is synchronized. Commands go
 * out through sendToBridge to the bridge given at construction.
 */
package com.bradalia.luna.system.videostream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradalia.luna.Luna;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.DoorbellData_Table;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.notifications.DoorbellNotifications;
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.DoorbellBridge;
import unnamed.DoorbellRepository;
import unnamed.LunaUtils;
import unnamed.TurnCredentials;
import unnamed.dg3;
import unnamed.g06;
import unnamed.g47;
import unnamed.ks;
import unnamed.ks0;
import unnamed.m02;
import unnamed.s5a;
import unnamed.w37;
import unnamed.x87;
import unnamed.yd3;

/**
 * Keeps a stream controller per doorbell while the app is in the foreground and
 * handles the broadcasts sent from doorbell ring notifications.
 */
public class DoorbellStreamServices {
    public static final w37 log = g47.i(DoorbellStreamServices.class);

    public static final x87 eventBus;

    public static final g06 telemetryStatus;
    public static final g06 restartStatus;

    public static int port = 8876;

    /**
     * One lock shared process-wide, created on the first acquireWakeLock call that gets past the
     * call-mode check and reused afterward.
     */
    public static PowerManager.WakeLock wakeLock;

    static {
        eventBus = x87.d();
        telemetryStatus = new g06();
        restartStatus = new g06();
    }

    @NonNull
    public DoorbellBridge bridge;


    @Inject
    public DoorbellRepository doorbellRepo;

    /**
     * Keyed by Doorbell, so lookups and removals depend on Doorbell's equals and hashCode; it is a
     * synchronized map, and compound steps such as iterate-and-stop or get-then-put also lock on
     * it.
     */
    public Map<Doorbell, DoorbellStreamController> controllers;

    // Timer that shows the ring notification if the call isn't handled in time
    public dg3 pendingCall;

    public DoorbellStreamServices(@NonNull DoorbellBridge bridge) {
        AppComponent.get().inject(this);

        this.bridge = bridge;

        telemetryStatus.z("status", "get_telemetry");
        restartStatus.z("status", "service_restart");
        restartStatus.z("service", "bridge");

        fetchTurnCredentials();
        controllers = Collections.synchronizedMap(new HashMap<>((int)s5a.d(DoorbellData_Table.doorbellID).a().b(DoorbellData.class).d()));

        // Keeps the controller pool in sync with doorbells inserted into or deleted from the database
        var observer = (yd3.c<DoorbellData>)this::onDoorbellDataChanged;

        var intents =
            new IntentFilter("decline");
        intents.addAction("respond");
        intents.addAction("DOORBELL_RING_NOTIFICATION_ACTION");
        intents.addAction("DOORBELL_ACTIVITY_NOTIFICATION_ANSWERED");

        BroadcastReceiver onFilteredIntent = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                log.u("Received a broadcast intent {}", intent);

                // Any doorbell broadcast cancels a pending ring timeout
                cancelPendingCall(DoorbellStreamServices.this);

                String doorbellId = intent.getStringExtra("com.bradalia.luna.extras.doorbell");
                log.u("Intent was for doorbell with ID:{}", doorbellId);
                // An id with no doorbell in the repository ends the handling after dismissing the
                // notification, whatever the action; the pending ring timer has already been
                // cancelled above.
                Doorbell db = doorbellRepo.findById(doorbellId);
                if (db == null) {
                    log.p("Could not find doorbell for ID {}", doorbellId);
                    DoorbellNotifications.dismiss(context);
                    return;
                }

                String action = intent.getAction();
                if (action == null) {
                    return;
                }

                switch (action) {
                    // A ring restarts the 30 second timer: a ring at 0 s followed by a decline at
                    // 12 s cancels it, so no notification is shown, while a ring with no further
                    // broadcast posts the notification at 30 s, and a second ring at 20 s moves
                    // that to 50 s.
                    case "DOORBELL_RING_NOTIFICATION_ACTION":
                        scheduleNotificationFor(DoorbellStreamServices.this, context, db);
                        break;

                    case "respond":
                        log.u("User answered the doorbell call for {}", db);
                        // Below Android 12 the stream activity is started here; from Android 12 on the notification tap starts it
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
                            log.u("User answered the doorbell call, target sdk version is {}, below Android 12, app start DoorbellStreamActivity from onReceive()", Build.VERSION.SDK_INT);
                            // NEW_TASK is required because the receiver's context is not an
                            // activity; CLEAR_TOP with SINGLE_TOP hands the intent to a stream
                            // activity already at the top instead of stacking a second one.
                            Intent vIntent = DoorbellStreamActivity.createIntent(context, DoorbellStreamController.Trigger.BUTTON_PUSH, db, true);
                            vIntent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                            );
                            context.startActivity(vIntent);
                        }else {
                            log.u("User answered the doorbell call, target sdk version is {}, higher Android 12, app has started DoorbellStreamActivity from tap notification. This onReceive() is   by DoorbellStreamActivity", Build.VERSION.SDK_INT);
                        }
                        DoorbellNotifications.dismiss(context);
                        break;

                    case "DOORBELL_ACTIVITY_NOTIFICATION_ANSWERED":
                        cancelPendingCall(DoorbellStreamServices.this);
                        break;

                    case "decline":
                        log.u("User declined the doorbell call for {}", db);

                        // Pass the decline on to local listeners
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        DoorbellNotifications.dismiss(context);
                        break;
                }
            }
        };

        // Registered on the application object rather than a short-lived context, and not
        // exported, so only broadcasts from this app reach it.
        ContextCompat.registerReceiver(Luna.getInstance(), onFilteredIntent, intents, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Controllers live while the app is in the foreground and are torn down 10 seconds after it leaves
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            // Holds the delayed teardown scheduled in onStop so that onStart can cancel it when
            // the app returns in time.
            @Nullable public dg3 timeoutCall = null;

            // Stops each controller and clears the map while holding the map's lock, which
            // iterating a synchronized map's values requires; it then passes the listener and this
            // observer to the calls paired with those made in onStart.
            private void unsubscribe(yd3.c<DoorbellData> listener) {
                synchronized (controllers) {
                    for (var controller : controllers.values()){
                        controller.stop();
                    }
                    controllers.clear();
                }

                yd3.c().e(DoorbellData.class, listener);
                eventBus.j(this);
            }

            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                // Dropping a pending teardown first means a return within 10 seconds keeps the
                // existing controllers: leaving at 0 s and returning at 6 s cancels the teardown,
                // and the loop below only adds doorbells that have no controller yet.
                LunaUtils.dispose(timeoutCall);

                for (var doorbell : doorbellRepo.getAll()){
                    if (controllers.containsKey(doorbell)){
                        continue;
                    }

                    controllers.put(doorbell, DoorbellStreamController.create(doorbell));
                }

                yd3.c().d(DoorbellData.class, observer);
                eventBus.i(this);
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                Runnable endTheShitfest = () -> unsubscribe(observer);
                long sufficientRecoveryTime = 10;

                // The teardown runs on a timer rather than at once, so a brief trip out of the
                // foreground does not stop and rebuild every controller.
                timeoutCall = ks.b().c(endTheShitfest, sufficientRecoveryTime, TimeUnit.SECONDS);
            }
        });
    }

    public static Map getControllers(DoorbellStreamServices a) {
        return a.controllers;
    }

    /**
     * Forwards to the instance method; the anonymous receiver reaches it this way through
     * DoorbellStreamServices.this.
     */
    public static void cancelPendingCall(DoorbellStreamServices a) {
        a.cancelTimeout();
    }

    public static void scheduleNotificationFor(DoorbellStreamServices a, Context context, Doorbell doorbell) {
        a.scheduleNotification(context, doorbell);
    }

    /**
     * Returns the bus the foreground lifecycle observer registers with.
     */
    public static x87 getEventBus() {
        return eventBus;
    }

    public static w37 getLog() {
        return log;
    }

    /**
     * Stores credentials only when the response has a turn entry and its value passes the t()
     * check; any other response returns without storing anything.
     */
    public static void handleTurnResponse(g06 response) throws Exception {
        if (response.I("turn")) {
            var jsonTurn = response.D("turn").l();
            if (jsonTurn.t()) {
                TurnCredentials.store(jsonTurn);
            }
        }
    }

    /**
     * Logs a fixed message and keeps neither the throwable nor any retry.
     */
    public static void logTurnError(Throwable throwable) throws Exception {
        log.d("Error obtaining TURN credentials.");
    }

    /**
     * Only inserts and deletes matter. Both first remove and stop any controller for an equal
     * Doorbell; an insert then adds a fresh one, so a reinserted doorbell never keeps a stale
     * controller, and a delete leaves none.
     */
    private void onDoorbellDataChanged(DoorbellData data, ks0.a action) {
        if (action != ks0.a.INSERT && action != ks0.a.DELETE) {
            return;
        }

        log.u("DB Observer found an update for Doorbell: {} - adding to our pool!", data.getDoorbellID());
        var doorbell = new Doorbell(data);
        synchronized (controllers) {
            var oldController = controllers.remove(doorbell);
            if (oldController != null) {
                oldController.stop();
            }

            if (action == ks0.a.INSERT) {
                controllers.put(doorbell, DoorbellStreamController.create(doorbell));
            }
        }
    }

    public static void showRingNotification(Context context, Doorbell db) throws Exception {
        DoorbellNotifications.dismiss(context);

        DoorbellNotifications.post(context, db);
    }

    public static void acquireWakeLock() {
        Context context = Luna.getInstance();
        var _audioManager = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
        var mode = _audioManager.getMode();

        // Don't wake the screen while the user is already in a call
        if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
            return;
        }

        // The lock is built once and is not reference-counted, so repeated acquire calls need no
        // matching releases and a single release frees it.
        if (wakeLock == null) {
            PowerManager pM = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            @SuppressWarnings("deprecation")
            int flags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;

            wakeLock = pM.newWakeLock(flags, "Luna::DoorbellCallManager");
            wakeLock.setReferenceCounted(false);
        }

        // The timeout releases the lock after 30 seconds even if release is never called.
        wakeLock.acquire(30000L);
    }

    public final void cancelTimeout() {
        LunaUtils.dispose(pendingCall);
    }

    public final void fetchTurnCredentials() {
        var observable = AugustAPIClient.getTurnCredentials();

        // handleTurnResponse and logTurnError declare throws Exception, so they fit only callback
        // types that permit checked exceptions.
        observable.a(
            response -> handleTurnResponse(response),
            throwable -> logTurnError(throwable));
    }

    /**
     * Returns the active controller for the doorbell, creating and registering one if there is none.
     */
    public DoorbellStreamController getOrCreateController(Doorbell db) {
        // Lookup and insert happen under one lock so two callers for the same doorbell get the
        // same controller rather than each creating one.
        synchronized (controllers) {
            var existing = controllers.get(db);
            if (existing != null) {
                return existing;
            }

            log.v("Error - we don't have an active controller object for {}!", LunaUtils.formatId(db.getID()));
            var controller = DoorbellStreamController.create(db);
            controllers.put(db, controller);
            return controller;
        }
    }

    public void sendToBridge(Doorbell doorbell, g06 object) {
        object.z("origin", "luna");
        bridge.send(doorbell, object);
    }

    public void dispatchCommand(Doorbell doorbell, String command) {
        // The default label sits before reconnect, but switch matching ignores label order, so
        // reconnect still reaches its case; unknown commands do nothing, and the ping and chime
        // commands throw.
        switch(command) {
            case "doorbell_ping":
            case "ring_chime":
                throw new UnsupportedOperationException("use publish(Doorbell, JsonObject)");
            case "service_restart":
                // telemetryStatus and restartStatus are the shared static objects filled in the
                // constructor, while reconnect builds a new payload on each call.
                sendToBridge(doorbell, restartStatus);
                break;
            case "get_telemetry":
                sendToBridge(doorbell, telemetryStatus);
                break;
            default:
                break;

            case "reconnect":
                g06 payload = new g06();
                payload.z("status", "reconnect");
                sendToBridge(doorbell, payload);
                break;
        }
    }

    public final void scheduleNotification(Context context, final Doorbell doorbell) {
        // Cancelling first keeps a single pending timer, since pendingCall holds only the latest
        // one.
        cancelTimeout();

        // If the ring isn't answered or declined within this time, show the notification instead
        long delaySeconds = 30L;

        pendingCall = m02.S(delaySeconds, TimeUnit.SECONDS).c(
            () -> showRingNotification(context, doorbell),
            AugustAPIClient.defaultErrorConsumer);
    }
}
