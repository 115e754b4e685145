/*
 * Builds UnityKeypadSettingsFragment's arguments from a Bundle. fromBundle checks that the
 * required "lockId" key is present and copies its value into the arguments map. getLockId then
 * reads it back from that map with a cast.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of UnityKeypadSettingsFragment: the lock ("lockId", required), as
 * UnitySettingsStartFragmentDirections.ActionStartToKeypad puts it.
 */
public class UnityKeypadSettingsFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    @NonNull
    public static UnityKeypadSettingsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        UnityKeypadSettingsFragmentArgs args = new UnityKeypadSettingsFragmentArgs();
        // The class loader is set before any value is read, so the bundle unparcels its contents
        // with this app's classes.
        bundle.setClassLoader(UnityKeypadSettingsFragmentArgs.class.getClassLoader());
        // Only the key's presence is checked: a "lockId" stored with a null value passes here and
        // getLockId then returns null.
        if (!bundle.containsKey("lockId")) {
            throw new IllegalArgumentException("Required argument \"lockId\" is missing and does not have an android:defaultValue");
        }
        args.arguments.put("lockId", bundle.getString("lockId"));
        return args;
    }

    @NonNull
    public String getLockId() {
        return (String) arguments.get("lockId");
    }
}
