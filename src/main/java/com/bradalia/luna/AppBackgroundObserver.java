package com.bradalia.luna;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Watches the app process going to the background: the last started activity is forgotten, so the
 * first activity shown on return is reported again.
 */
public class AppBackgroundObserver implements DefaultLifecycleObserver {

    private final Luna luna;

    public AppBackgroundObserver(Luna luna) {
        this.luna = luna;
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        Luna.setCurrentActivityName(luna, null);
    }
}
