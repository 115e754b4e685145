package com.bradalia.luna;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Watches the app process coming to the foreground: the in-app time restarts, and the app features
 * and the user's locale are refreshed.
 */
public class AppForegroundObserver implements DefaultLifecycleObserver {

    private final Luna luna;

    public AppForegroundObserver(Luna luna) {
        this.luna = luna;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        Luna.setStartTimeMillis(luna, System.currentTimeMillis());
        Luna.refreshAppFeaturesFor(luna);
        Luna.updateUserLocaleFor(luna);
    }
}
