/*
 * Builds the two navigation directions that leave the Wi-Fi settings screen: a plain action with
 * no arguments, and an action to the connect screen that carries one boolean, isInDeviceSettings.
 * The boolean is kept boxed in the arguments map and unboxed when getArguments writes it into a
 * new Bundle or when the getter reads it.
 */
package com.bradalia.luna.alarms.deviceSettings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class AlarmWifiSettingsFragmentDirections {
    @NonNull
    public static NavDirections actionToWifiSettingsDone() {
        return new ActionOnlyNavDirections(2131427545);
    }

    /**
     * A primitive cannot be null, so unlike the object-typed actions there is no null check on
     * this argument.
     */
    @NonNull
    public static ActionAlarmDeviceSettingsWifiSettingsToConnectToWiFi actionToConnectToWiFi(boolean isInDeviceSettings) {
        return new ActionAlarmDeviceSettingsWifiSettingsToConnectToWiFi(isInDeviceSettings, null);
    }

    public static class ActionAlarmDeviceSettingsWifiSettingsToConnectToWiFi implements NavDirections {
        public final HashMap arguments = new HashMap();

        // Overload taking an unused marker argument; delegates to the main constructor
        public ActionAlarmDeviceSettingsWifiSettingsToConnectToWiFi(boolean isInDeviceSettings, DefaultConstructorMarker marker) {
            this(isInDeviceSettings);
        }

        public ActionAlarmDeviceSettingsWifiSettingsToConnectToWiFi(boolean isInDeviceSettings) {
            this.arguments.put("isInDeviceSettings", isInDeviceSettings);
        }

        @Override // androidx.navigation.NavDirections
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Both constructors store the key, so for instances built by them this branch always
            // runs and the Bundle gets the flag.
            if (this.arguments.containsKey("isInDeviceSettings")) {
                __result.putBoolean("isInDeviceSettings", ((Boolean) this.arguments.get("isInDeviceSettings")).booleanValue());
            }
            return __result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return 2131427546;
        }

        /**
         * Unboxes the stored Boolean; if the key were absent from the map this would throw
         * NullPointerException.
         */
        public boolean isInDeviceSettings() {
            return ((Boolean) this.arguments.get("isInDeviceSettings")).booleanValue();
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionAlarmDeviceSettingsWifiSettingsToConnectToWiFi that = (ActionAlarmDeviceSettingsWifiSettingsToConnectToWiFi) object;
            if (this.arguments.containsKey("isInDeviceSettings") != that.arguments.containsKey("isInDeviceSettings")) {
                return false;
            }
            if (isInDeviceSettings() != that.isInDeviceSettings() || getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // With actionId 2131427546, true hashes to (31 + 1) * 31 + 2131427546 = 2131428538 and
            // false to 961 + 2131427546 = 2131428507.
            return (((1 * 31) + (isInDeviceSettings() ? 1 : 0)) * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionAlarmDeviceSettingsWifiSettingsToConnectToWiFi(actionId=" + getActionId() + "){isInDeviceSettings=" + isInDeviceSettings() + "}";
        }
    }
}
