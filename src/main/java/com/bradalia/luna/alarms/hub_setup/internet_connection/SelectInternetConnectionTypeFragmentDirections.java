/*
 * Builds the navigation requests that leave the internet-connection-type screen. Two requests
 * carry only fixed action ids. The third goes to the Wi-Fi step and carries a boolean flag. That
 * flag is boxed into a public map in the constructor and unboxed again by getArguments, equals,
 * hashCode, toString and the getter, so every reader depends on the map entry staying a Boolean.
 */
package com.bradalia.luna.alarms.hub_setup.internet_connection;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class SelectInternetConnectionTypeFragmentDirections {
    @NonNull
    public static NavDirections actionWithoutArguments() {
        return new ActionOnlyNavDirections(2131427681);
    }

    @NonNull
    public static ActionSelectInternetConnectionTypeToConnectToWiFi toConnectToWiFi(boolean isInDeviceSettings) {
        return new ActionSelectInternetConnectionTypeToConnectToWiFi(isInDeviceSettings);
    }

    @NonNull
    public static NavDirections actionWithoutArgumentsSecond() {
        return new ActionOnlyNavDirections(2131427683);
    }

    public static class ActionSelectInternetConnectionTypeToConnectToWiFi implements NavDirections {
        /**
         * The boolean is stored boxed as a Boolean. Removing the entry or replacing it with a
         * non-Boolean breaks the unboxing casts that read it.
         */
        public final HashMap arguments = new HashMap();

        public ActionSelectInternetConnectionTypeToConnectToWiFi(boolean isInDeviceSettings) {
            this.arguments.put("isInDeviceSettings", isInDeviceSettings);
        }

        @Override
        public int getActionId() {
            return 2131427682;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("isInDeviceSettings")) {
                // The cast unboxes the stored Boolean; a null entry would throw
                // NullPointerException here instead of being skipped.
                __outBundle.putBoolean("isInDeviceSettings", (boolean) arguments.get("isInDeviceSettings"));
            }
            return __outBundle;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionSelectInternetConnectionTypeToConnectToWiFi that = (ActionSelectInternetConnectionTypeToConnectToWiFi) object;
            if (arguments.containsKey("isInDeviceSettings") != that.arguments.containsKey("isInDeviceSettings")) {
                return false;
            }
            if (isInDeviceSettings() != that.isInDeviceSettings()) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // The flag adds 1 for true and 0 for false, then the action id is mixed in. With true,
            // this gives 31 * 32 + id, which is 992 plus the action id; with false, it gives 961
            // plus the id.
            result = 31 * result + (isInDeviceSettings() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionSelectInternetConnectionTypeToConnectToWiFi(actionId=" + getActionId() + "){"
                    + "isInDeviceSettings=" + isInDeviceSettings()
                    + "}";
        }

        public boolean isInDeviceSettings() {
            // Unboxes directly, so this throws if the entry has been removed from the public map
            // instead of returning a default.
            return (boolean) arguments.get("isInDeviceSettings");
        }
    }
}
