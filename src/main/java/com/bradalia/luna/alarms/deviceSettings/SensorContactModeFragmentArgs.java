/*
 * Turns the Bundle a screen is opened with into a typed holder for one required ArmMode stored
 * under "contactMode". Instances come only from fromBundle, because the constructor is private.
 * fromBundle either returns a holder whose map contains a non-null mode or throws, and the getter,
 * equals, hashCode and toString then read that map.
 */
package com.bradalia.luna.alarms.deviceSettings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.ArmMode;

public class SensorContactModeFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    private SensorContactModeFragmentArgs() {
    }

    @NonNull
    public static SensorContactModeFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SensorContactModeFragmentArgs __result = new SensorContactModeFragmentArgs();
        // Sets the class loader before reading, so an ArmMode stored as Parcelable or
        // Serializable can be rebuilt.
        bundle.setClassLoader(SensorContactModeFragmentArgs.class.getClassLoader());
        // A Bundle without the key fails with IllegalArgumentException before any type check runs.
        if (bundle.containsKey("contactMode")) {
            // This is a class-level test: if ArmMode supports neither interface, every Bundle
            // containing the key fails.
            if (Parcelable.class.isAssignableFrom(ArmMode.class) || Serializable.class.isAssignableFrom(ArmMode.class)) {
                // A value of another type stored under the key fails this cast with
                // ClassCastException; an explicit null fails the check below.
                ArmMode contactMode = (ArmMode) bundle.get("contactMode");
                if (contactMode == null) {
                    throw new IllegalArgumentException("Argument \"contactMode\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("contactMode", contactMode);
                return __result;
            }
            throw new UnsupportedOperationException(ArmMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        throw new IllegalArgumentException("Required argument \"contactMode\" is missing and does not have an android:defaultValue");
    }

    @NonNull
    public ArmMode getContactMode() {
        return (ArmMode) this.arguments.get("contactMode");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SensorContactModeFragmentArgs that = (SensorContactModeFragmentArgs) object;
        // A holder with the key never equals one without it, even if both getters would return
        // null.
        if (this.arguments.containsKey("contactMode") != that.arguments.containsKey("contactMode")) {
            return false;
        }
        if (getContactMode() != null ? !getContactMode().equals(that.getContactMode()) : that.getContactMode() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With no action id to include, this is 31 plus the mode's hash: 36 for a mode whose hash
        // is 5, or 31 when the mode is null.
        return (1 * 31) + (getContactMode() != null ? getContactMode().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SensorContactModeFragmentArgs{contactMode=" + getContactMode() + "}";
    }
}
