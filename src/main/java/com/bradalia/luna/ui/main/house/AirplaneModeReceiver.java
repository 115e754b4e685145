/*
 * Turns the system airplane-mode broadcast into an RxJava stream: each received intent's "state"
 * extra, read as false when absent, is negated and pushed to the emitter, so true means airplane
 * mode is off.
 */
package com.bradalia.luna.ui.main.house;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.reactivex.ObservableEmitter;

/**
 * Emits whether airplane mode is off each time its state changes.
 */
public class AirplaneModeReceiver extends BroadcastReceiver {
    public final DoorbellTabFragment fragment;
    public final ObservableEmitter<Boolean> emitter;

    public AirplaneModeReceiver(DoorbellTabFragment fragment, ObservableEmitter<Boolean> emitter) {
        this.fragment = fragment;
        this.emitter = emitter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean airplaneOff = !intent.getBooleanExtra("state", false);
        emitter.onNext(airplaneOff);
    }
}
