/*
 * Reads and validates the two arguments handed to the volume settings screen. fromBundle is the
 * only way to build an instance, and it requires a non-null DelayType under volume and a non-null
 * AreaMode under mode, throwing otherwise. The resulting object exposes them through typed getters
 * and compares by value.
 */
package com.bradalia.luna.alarms.security_areas;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.AreaMode;
import unnamed.DelayType;

public class VolumeSettingsFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    /**
     * Private, so every instance comes from fromBundle, which stores both keys or throws before
     * returning.
     */
    private VolumeSettingsFragmentArgs() {
    }

    @NonNull
    public static VolumeSettingsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        VolumeSettingsFragmentArgs __result = new VolumeSettingsFragmentArgs();
        // Sets the class loader before any read, so Parcelable values in the Bundle can be
        // resolved to this app's classes.
        bundle.setClassLoader(VolumeSettingsFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("volume")) {
            // Accepts DelayType only if it is Parcelable or Serializable, the forms in which a
            // Bundle can hold such an object; every enum passes because enums are Serializable.
            if (Parcelable.class.isAssignableFrom(DelayType.class) || Serializable.class.isAssignableFrom(
                    DelayType.class)) {
                DelayType volume = (DelayType) bundle.get("volume");
                if (volume != null) {
                    __result.arguments.put("volume", volume);
                } else {
                    throw new IllegalArgumentException("Argument \"volume\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new UnsupportedOperationException(
                        DelayType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // A missing key and a key mapped to null fail with different messages: the first
            // reports the argument as missing, the second as null.
            throw new IllegalArgumentException("Required argument \"volume\" is missing and does not have an android:defaultValue");
        }
        // Validation of mode runs only after volume has succeeded, so a Bundle missing both
        // reports only volume.
        if (bundle.containsKey("mode")) {
            if (Parcelable.class.isAssignableFrom(AreaMode.class) || Serializable.class.isAssignableFrom(
                    AreaMode.class)) {
                AreaMode mode = (AreaMode) bundle.get("mode");
                if (mode != null) {
                    __result.arguments.put("mode", mode);
                } else {
                    throw new IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new UnsupportedOperationException(
                        AreaMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"mode\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    public AreaMode getMode() {
        return (AreaMode) this.arguments.get("mode");
    }

    @NonNull
    public DelayType getVolume() {
        return (DelayType) this.arguments.get("volume");
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        VolumeSettingsFragmentArgs that = (VolumeSettingsFragmentArgs) object;
        if (this.arguments.containsKey("volume") != that.arguments.containsKey("volume")) {
            return false;
        }
        if (getVolume() == null ? that.getVolume() != null : !getVolume().equals(that.getVolume())) {
            return false;
        }
        if (this.arguments.containsKey("mode") != that.arguments.containsKey("mode")) {
            return false;
        }
        // Returns true directly when the modes match under null-aware equality; no action id is
        // compared because these arguments carry none.
        if (getMode() == null ? that.getMode() == null : getMode().equals(that.getMode())) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Equals (31 + v) * 31 + m for volume hash v and mode hash m, with a null value counting
        // as 0.
        return (((31 * 1) + (getVolume() != null ? getVolume().hashCode() : 0)) * 31) + (getMode() != null ?
                getMode().hashCode() :
                0);
    }

    public String toString() {
        return "VolumeSettingsFragmentArgs{volume=" + getVolume() + ", mode=" + getMode() + "}";
    }
}
