/*
 * Reads the required int "marsInfoType" out of a navigation Bundle into the arguments map, from
 * which getMarsInfoType reads it back.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments of the doorbell device-info screen: the required int "marsInfoType" that
 * DoorbellSettingsFragmentDirections.actionMainToDeviceInfo puts (1 device info, 2 environment
 * details, 3 diagnostics).
 */
public class DoorbellDeviceInfoFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    /**
     * Private, so an instance comes only from fromBundle, with the key already checked.
     */
    private DoorbellDeviceInfoFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static DoorbellDeviceInfoFragmentArgs fromBundle(@NonNull Bundle bundle) {
        DoorbellDeviceInfoFragmentArgs __result = new DoorbellDeviceInfoFragmentArgs();
        bundle.setClassLoader(DoorbellDeviceInfoFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("marsInfoType")) {
            // If the key holds a value that is not an int, getInt gives 0 instead of failing.
            __result.arguments.put("marsInfoType", bundle.getInt("marsInfoType"));
        } else {
            throw new IllegalArgumentException("Required argument \"marsInfoType\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public int getMarsInfoType() {
        // The stored value is a boxed Integer, so this cast unboxes it. It is never null, because
        // fromBundle stores it only when the key is present.
        return (int) arguments.get("marsInfoType");
    }
}
