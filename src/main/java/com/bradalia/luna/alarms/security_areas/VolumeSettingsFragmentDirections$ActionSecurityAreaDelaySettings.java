/*
 * Carries the volume and mode values for the action leading to the security-area delay settings
 * destination, and turns them into a Bundle when navigation asks for one. Values live in the
 * public arguments map, which starts empty because no constructor here stores anything.
 * getArguments, the typed getters, equals and hashCode all read that map under the keys volume and
 * mode.
 */
package com.bradalia.luna.alarms.security_areas;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.AreaMode;
import unnamed.DelayType;

public class VolumeSettingsFragmentDirections$ActionSecurityAreaDelaySettings implements NavDirections {
    public HashMap arguments = new HashMap();

    @Override // androidx.navigation.NavDirections
    @NonNull
    public Bundle getArguments() {
        Bundle __outBundle = new Bundle();
        // A key absent from the map is left out of the Bundle entirely rather than written as
        // null.
        if (this.arguments.containsKey("volume")) {
            DelayType volume = (DelayType) this.arguments.get("volume");

            // A null value goes through putParcelable even when the type is only Serializable,
            // because a null reference casts to either interface. A non-null value uses
            // putParcelable only when DelayType is Parcelable; otherwise it falls back to
            // putSerializable.
            if (Parcelable.class.isAssignableFrom(DelayType.class) || volume == null) {
                __outBundle.putParcelable("volume", Parcelable.class.cast(volume));
            } else if (Serializable.class.isAssignableFrom(DelayType.class)) {
                __outBundle.putSerializable("volume", Serializable.class.cast(
                        volume));
            } else {
                throw new UnsupportedOperationException(
                        DelayType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (this.arguments.containsKey("mode")) {
            AreaMode mode = (AreaMode) this.arguments.get("mode");

            // Same branch order as for volume, applied to AreaMode under the key mode.
            if (Parcelable.class.isAssignableFrom(AreaMode.class) || mode == null) {
                __outBundle.putParcelable("mode", Parcelable.class.cast(mode));
            } else if (Serializable.class.isAssignableFrom(AreaMode.class)) {
                __outBundle.putSerializable("mode", Serializable.class.cast(mode));
            } else {
                throw new UnsupportedOperationException(
                        AreaMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return __outBundle;
    }

    @Override // androidx.navigation.NavDirections
    public int getActionId() {
        return R.id.action_security_area_delay_settings;
    }

    @NonNull
    public AreaMode getMode() {
        // Reads straight from the map, so the result is whatever was last put under mode, or null
        // if nothing was.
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
        VolumeSettingsFragmentDirections$ActionSecurityAreaDelaySettings that = (
                VolumeSettingsFragmentDirections$ActionSecurityAreaDelaySettings) object;
        // Compares key presence, then values under null-aware equals, for volume and then mode,
        // and finally the action id.
        if (this.arguments.containsKey("volume") != that.arguments.containsKey("volume")) {
            return false;
        }
        if (getVolume() == null ? that.getVolume() != null : !getVolume().equals(that.getVolume())) {
            return false;
        }
        if (this.arguments.containsKey("mode") != that.arguments.containsKey("mode")) {
            return false;
        }
        if (getMode() == null ? that.getMode() != null : !getMode().equals(that.getMode())) {
            return false;
        }
        if (getActionId() != that.getActionId()) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Computes ((31 + v) * 31 + m) * 31 + a for volume hash v, mode hash m and action id a,
        // with null values counting as 0. It uses the same three fields that equals compares.
        return (((((31 * 1) + (getVolume() != null ? getVolume().hashCode() : 0)) * 31) + (getMode() != null ?
                getMode().hashCode() :
                0)) * 31) + getActionId();
    }

    public String toString() {
        return "ActionSecurityAreaDelaySettings(actionId=" + getActionId() + "){volume=" + getVolume() + ", mode=" + getMode() + "}";
    }
}
