/*
 * Builds navigation directions for leaving the siren settings screen. The move to the hub volume
 * screen carries one non-null VolumeOption. The nested action keeps it in its map and writes it
 * into a Bundle under "volumeType" when getArguments runs. The other targets come straight from
 * shared NavDeviceSettingsDirections calls. The "volumeType" key matches the one
 * DeviceVolumeSettingsFragmentArgs.fromBundle reads.
 */
package com.bradalia.luna.alarms.deviceSettings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.NavDeviceSettingsDirections;

import java.io.Serializable;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.VolumeOption;

public class SirenSettingsFragmentDirections {
    /**
     * A null volumeType makes the nested constructor throw IllegalArgumentException here, before
     * any navigation.
     */
    @NonNull
    public static ActionAlarmDeviceSettingsSirenSettingsToAlarmDeviceSettingsHubVolume actionToHubVolumeSettings(@NonNull VolumeOption volumeType) {
        return new ActionAlarmDeviceSettingsSirenSettingsToAlarmDeviceSettingsHubVolume(volumeType, null);
    }

    /**
     * actionToDeviceSettings and actionToDeviceSettingsHome make the same shared call and so lead
     * to the same place.
     */
    @NonNull
    public static NavDirections actionToDeviceSettings() {
        return NavDeviceSettingsDirections.actionWithId2131427608();
    }

    @NonNull
    public static NavDeviceSettingsDirections.ActionGlobalDeviceSettingsEditDeviceLocation actionToEditDeviceLocation() {
        return NavDeviceSettingsDirections.toEditDeviceLocation();
    }

    @NonNull
    public static NavDirections actionToDeviceSettingsHome() {
        return NavDeviceSettingsDirections.actionWithId2131427608();
    }

    /**
     * Hands the flag unchanged to the shared test-screen builder.
     */
    @NonNull
    public static NavDeviceSettingsDirections.ActionGlobalNavSettingsToTest actionToNavSettingsTest(boolean isTestCalledFromDeviceSettings) {
        return NavDeviceSettingsDirections.toNavSettingsTest(isTestCalledFromDeviceSettings);
    }

    /**
     * A new Bundle is built from the map on every getArguments call, so the action can be reused
     * and each returned Bundle edited on its own.
     */
    public static class ActionAlarmDeviceSettingsSirenSettingsToAlarmDeviceSettingsHubVolume implements NavDirections {
        public final HashMap arguments;

        // Overload taking an unused marker argument; delegates to the main constructor
        public ActionAlarmDeviceSettingsSirenSettingsToAlarmDeviceSettingsHubVolume(VolumeOption volumeType, DefaultConstructorMarker marker) {
            this(volumeType);
        }

        public ActionAlarmDeviceSettingsSirenSettingsToAlarmDeviceSettingsHubVolume(@NonNull VolumeOption volumeType) {
            // The map is assigned before the null check; a throw here means the constructor never
            // returns an instance.
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            if (volumeType == null) {
                throw new IllegalArgumentException("Argument \"volumeType\" is marked as non-null but was passed a null value.");
            }
            hashMap.put("volumeType", volumeType);
        }

        @Override // androidx.navigation.NavDirections
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("volumeType")) {
                VolumeOption volumeType = (VolumeOption) this.arguments.get("volumeType");
                // Parcelable is preferred over Serializable; a VolumeOption implementing neither
                // throws UnsupportedOperationException on every call, because the test is on the
                // class rather than the value.
                if (Parcelable.class.isAssignableFrom(VolumeOption.class) || volumeType == null) {
                    __result.putParcelable("volumeType", Parcelable.class.cast(volumeType));
                } else if (Serializable.class.isAssignableFrom(VolumeOption.class)) {
                    __result.putSerializable("volumeType", Serializable.class.cast(volumeType));
                } else {
                    throw new UnsupportedOperationException(VolumeOption.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return 2131427537;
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
            ActionAlarmDeviceSettingsSirenSettingsToAlarmDeviceSettingsHubVolume that = (ActionAlarmDeviceSettingsSirenSettingsToAlarmDeviceSettingsHubVolume) object;
            // Key presence is checked first, so an instance lacking the key is unequal to one
            // holding it, even when both values read as null.
            if (this.arguments.containsKey("volumeType") != that.arguments.containsKey("volumeType")) {
                return false;
            }
            if ((getVolumeType() != null ? !getVolumeType().equals(that.getVolumeType()) : that.getVolumeType() != null) || getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Calculated as (31 + volumeHash) * 31 + 2131427537 in int arithmetic; a volume hash
            // of 0 gives 961 + 2131427537 = 2131428498.
            return (((1 * 31) + (getVolumeType() != null ? getVolumeType().hashCode() : 0)) * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionAlarmDeviceSettingsSirenSettingsToAlarmDeviceSettingsHubVolume(actionId=" + getActionId() + "){volumeType=" + getVolumeType() + "}";
        }
    }
}
