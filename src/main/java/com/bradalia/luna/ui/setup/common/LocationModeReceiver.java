/*
 * Completes an RxJava Completable once the location mode setting changes to a mode that has
 * location turned on. onReceive acts only on the mode-changed broadcast, reads the current secure
 * location mode (defaulting to off) and logs it.
 */
package com.bradalia.luna.ui.setup.common;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.Objects;

import io.reactivex.CompletableEmitter;

public class LocationModeReceiver extends BroadcastReceiver {

    public final ContentResolver resolver;
    public final CompletableEmitter emitter;

    public LocationModeReceiver(ContentResolver resolver, CompletableEmitter emitter) {
        this.resolver = resolver;
        this.emitter = emitter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Objects.equals(intent.getAction(), LocationManager.MODE_CHANGED_ACTION)) {
            int mode = Settings.Secure.getInt(resolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            AbstractWifiProvisionFragment.getLogger().y("received Location broadcast - new setting: {}", mode);
            // Only high-accuracy or battery-saving mode completes the emitter. Off and
            // sensors-only leave it waiting for a later broadcast.
            if (mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY || mode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                emitter.onComplete();
            }
        }
    }
}
