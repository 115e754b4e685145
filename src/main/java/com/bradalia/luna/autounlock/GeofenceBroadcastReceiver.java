/*
 * Handles geofence broadcasts from Google Play location services and turns exit and enter
 * transitions into auto-unlock wake-ups. Each triggering geofence's request id is split into a
 * geofence type and a device id. Exit events on the Exit or Enter.WakeUp.Inner types, and enter
 * events on the Enter.WakeUp or Enter.WakeUp.Inner types, start AutoUnlockForegroundService for
 * that device, send an Auto-Unlock event and post a notification. Dwell and other transitions are
 * only logged.
 */
package com.bradalia.luna.autounlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bradalia.luna.Luna;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;

import java.util.List;

import unnamed.AutoUnlockNotifications;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.Geofence;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LunaEvent;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    public static final Logger4 LOG = LoggerProvider.getLogger(GeofenceBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.debug("Received geofence event");
        // App initialization to level 1 runs before anything else here, so the notification and
        // service calls below have it available.
        Luna.getInstance().initToLevel(1, "GeofenceBroadcastReceiver");

        final GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            String errorMessage = AutoUnlockNotifications.getStatusMessage(context, geofencingEvent.getErrorCode());
            LOG.error(errorMessage);
            // The shared counter is incremented before use, so each notification in this class is
            // posted with a new id.
            AutoUnlockNotifications.showNotification(context, errorMessage, ++AutoUnlockNotifications.notificationIdCounter);
            return;
        }

        // Get the transition type.
        final int transition = geofencingEvent.getGeofenceTransition();
        // For example, an exit transition logs as "EXIT(2)".
        LOG.info("geofence transition: " + transitionName(transition) + "(" + transition + ")");

        // 2 = exit transition
        if (transition == 2) {
            final List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            LOG.debug("#GEO- Exit Triggered");
            // One event can carry several geofences, and each one is parsed and acted on
            // separately.
            for (Geofence triggeringGeofence : triggeringGeofences) {
                //Check for exit geofence
                String geofenceType = null;
                String deviceId = null;
                try {
                    String requestId = triggeringGeofence.getRequestId();
                    // Request ids have the form "<type>_device_<deviceId>", as built in
                    // LockOperationService.addExitGeofence. For example,
                    // "com.bradalia.luna.AutoUnlock.Geofence.Exit_device_ABC" gives type "...Exit"
                    // and device "ABC". With no separator, split[1] throws after geofenceType
                    // already holds the whole id, so deviceId stays null.
                    String[] split = requestId.split("_device_");
                    geofenceType = split[0];
                    deviceId = split[1];
                    LOG.debug("Geofence info parsed successfully");
                } catch (Exception e) {
                    LOG.warn("Failed to access geofence request information", e);
                    // After a failed parse the loop still goes on. geofenceType is null or the
                    // whole id, and the type checks below decide whether anything starts.
                    AutoUnlockNotifications.showNotification(context, "Failed to parse exit geofence id", ++AutoUnlockNotifications.notificationIdCounter);
                }
                // The battery-optimization prompt is considered only for the plain Exit type, not
                // the inner wake-up type, and only while the feature flag is on. It is shown when
                // ensureBatteryWhitelisted returns true.
                if (AppFeaturesModel.isBatteryOptNotificationEnabled() && TextUtils.equals(geofenceType, "com.bradalia.luna.AutoUnlock.Geofence.Exit")){
                    if (AutoUnlockNotifications.ensureBatteryWhitelisted(context)) {
                        AutoUnlockNotifications.showBatteryOptimizationNotification(context);
                    }
                }

                LOG.info("Geofence Type: " + geofenceType);
                // The Enter.WakeUp.Inner type is accepted here on exit and again in the enter
                // branch, so crossing that fence either way starts the service.
                if (TextUtils.equals(geofenceType, "com.bradalia.luna.AutoUnlock.Geofence.Exit") ||
                        TextUtils.equals(geofenceType, "com.bradalia.luna.AutoUnlock.Geofence.Enter.WakeUp.Inner")) {
                    // deviceId can be null here when the id had no "_device_" part.
                    AutoUnlockForegroundService.startIfPossible(context, null, deviceId);
                    LOG.debug("#GEO- Exit");
                    new LunaEvent("Auto-Unlock").put("GeoFence", "Exit").send();
                    AutoUnlockNotifications.showNotification(context, "Left GEO triggered", ++AutoUnlockNotifications.notificationIdCounter);
                }
            }

        // 1 = enter transition
        } else if (transition == 1) {
            LOG.debug("#GEO- Enter Triggered");
            final List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            for (Geofence triggeringGeofence : triggeringGeofences) {
                String geofenceType = null;
                String deviceId = null;
                try {
                    String requestId = triggeringGeofence.getRequestId();
                    // Enter geofence ids use the same "<type>_device_<deviceId>" format as the
                    // exit branch.
                    String[] split = requestId.split("_device_");
                    geofenceType = split[0];
                    deviceId = split[1];
                    LOG.debug("Geofence info parsed successfully");
                } catch (Exception e) {
                    LOG.warn("Failed to access geofence request information", e);
                    AutoUnlockNotifications.showNotification(context, "Failed to parse enter geofence id", ++AutoUnlockNotifications.notificationIdCounter);
                }

                LOG.info("Geofence Type: " + geofenceType);
                // The plain Exit type is ignored on enter, so only the wake-up fences react to
                // arrival.
                if (TextUtils.equals(geofenceType, "com.bradalia.luna.AutoUnlock.Geofence.Enter.WakeUp") || TextUtils.equals(geofenceType, "com.bradalia.luna.AutoUnlock.Geofence.Enter.WakeUp.Inner")) {
                    AutoUnlockForegroundService.startIfPossible(context, null, deviceId);
                    LOG.debug("#GEO- Wakeup");
                    new LunaEvent("Auto-Unlock").put("GeoFence", "WakeUp").send();
                    AutoUnlockNotifications.showNotification(context, "WakeUp GEO triggered", ++AutoUnlockNotifications.notificationIdCounter);
                }
            }
        }
    }

    /**
     * Maps the Geofence transition constants (1 enter, 2 exit, 4 dwell) to names, and any other
     * value to "UNKNOWN". The names are used only for log output.
     */
    public final String transitionName(int transition) {
        switch (transition) {
            case 1:
                return "ENTER";
            case 2:
                return "EXIT";
            case 4:
                return "DWELL";
            default:
                return "UNKNOWN";
        }
    }

}
