/*
 * Builds the navigation requests that leave the secure-connection screen. Two requests are plain
 * action ids. The third goes to the server-connection step and carries a boolean flag, stored
 * boxed in a public map by its constructor. getArguments, equality, hashing, text form and the
 * getter all unbox that entry, so they rely on it still being present as a Boolean.
 */
package com.bradalia.luna.alarms.hub_setup.secureconnection;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class EstablishSecureConnectionFragmentDirections {
    @NonNull
    public static ActionEstablishSecureConnectionToConnectingToServer toConnectingToServer(boolean isInDeviceSettings) {
        return new ActionEstablishSecureConnectionToConnectingToServer(isInDeviceSettings);
    }

    @NonNull
    public static NavDirections actionWithoutArguments() {
        return new ActionOnlyNavDirections(2131427603);
    }

    @NonNull
    public static NavDirections actionWithoutArgumentsSecond() {
        return new ActionOnlyNavDirections(2131427604);
    }

    public static class ActionEstablishSecureConnectionToConnectingToServer implements NavDirections {
        /**
         * Single entry keyed "isInDeviceSettings", boxed on the way in. Code that edits this
         * public map must keep a Boolean there or the readers fail.
         */
        public final HashMap arguments = new HashMap();

        public ActionEstablishSecureConnectionToConnectingToServer(boolean isInDeviceSettings) {
            // No null check is needed because a primitive boolean cannot be null; autoboxing
            // stores Boolean.TRUE or Boolean.FALSE.
            this.arguments.put("isInDeviceSettings", isInDeviceSettings);
        }

        @Override
        public int getActionId() {
            return 2131427602;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("isInDeviceSettings")) {
                // Writes the flag as a primitive boolean. A reader on the other side gets this
                // value, or its own default if the key is ever absent.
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
            ActionEstablishSecureConnectionToConnectingToServer that = (ActionEstablishSecureConnectionToConnectingToServer) object;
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
            // Example: a false flag gives 31 * 1 + 0 = 31, then 31 * 31 + id, which is 961 plus
            // the action id. A true flag gives 992 plus the id, so the two flag values never
            // collide.
            result = 31 * result + (isInDeviceSettings() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionEstablishSecureConnectionToConnectingToServer(actionId=" + getActionId() + "){"
                    + "isInDeviceSettings=" + isInDeviceSettings()
                    + "}";
        }

        public boolean isInDeviceSettings() {
            // The cast unboxes; a missing entry makes this throw NullPointerException rather than
            // return false.
            return (boolean) arguments.get("isInDeviceSettings");
        }
    }
}
