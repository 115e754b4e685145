/*
 * Reads the required volumeType argument back out of a Bundle and holds it for a screen.
 * fromBundle is the only way to get an instance, since the constructor is private. It either
 * returns an object whose map holds a non-null VolumeOption or throws, and the getter, equals,
 * hashCode and toString then read that map.
 */
package com.bradalia.luna.alarms.deviceSettings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.VolumeOption;

public class DeviceVolumeSettingsFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    private DeviceVolumeSettingsFragmentArgs() {
    }

    @NonNull
    public static DeviceVolumeSettingsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        DeviceVolumeSettingsFragmentArgs __result = new DeviceVolumeSettingsFragmentArgs();
        // Set before reading so a Parcelable or Serializable VolumeOption can be rebuilt with this
        // class's loader; this changes the caller's Bundle.
        bundle.setClassLoader(DeviceVolumeSettingsFragmentArgs.class.getClassLoader());
        // Checks run in this order: a missing key throws IllegalArgumentException, a VolumeOption
        // class that is neither Parcelable nor Serializable throws UnsupportedOperationException,
        // and a stored null throws IllegalArgumentException.
        if (bundle.containsKey("volumeType")) {
            if (Parcelable.class.isAssignableFrom(VolumeOption.class) || Serializable.class.isAssignableFrom(VolumeOption.class)) {
                // A value of another type stored under the key fails this cast with
                // ClassCastException.
                VolumeOption volumeType = (VolumeOption) bundle.get("volumeType");
                if (volumeType == null) {
                    throw new IllegalArgumentException("Argument \"volumeType\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("volumeType", volumeType);
                return __result;
            }
            throw new UnsupportedOperationException(VolumeOption.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        throw new IllegalArgumentException("Required argument \"volumeType\" is missing and does not have an android:defaultValue");
    }

    @NonNull
    public VolumeOption getVolumeType() {
        return (VolumeOption) this.arguments.get("volumeType");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DeviceVolumeSettingsFragmentArgs that = (DeviceVolumeSettingsFragmentArgs) object;
        if (this.arguments.containsKey("volumeType") != that.arguments.containsKey("volumeType")) {
            return false;
        }
        if (getVolumeType() != null ? !getVolumeType().equals(that.getVolumeType()) : that.getVolumeType() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With no action id to mix in, the result is just 31 plus the volume hash, or 31 when the
        // value is null.
        return (1 * 31) + (getVolumeType() != null ? getVolumeType().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DeviceVolumeSettingsFragmentArgs{volumeType=" + getVolumeType() + "}";
    }
}
