/*
 * Builds the navigation actions leaving the doorbell settings screen: two actions without
 * arguments and one that carries an int marsInfoType to the device info destination. The
 * activity's title listener reads that argument to choose a title.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class DoorbellSettingsFragmentDirections {

    @NonNull
    public static NavDirections actionBack() {

        return new ActionOnlyNavDirections(R.id.action_back);
    }

    @NonNull
    public static ActionMainToDeviceInfo actionMainToDeviceInfo(int marsInfoType) {

        return new ActionMainToDeviceInfo(marsInfoType);
    }

    @NonNull
    public static NavDirections actionHome() {

        return new ActionOnlyNavDirections(R.id.action_home);
    }

    /**
     * Keeps its argument in a map keyed by name and copies it into a Bundle when the navigator
     * asks. Equality and hashing use both the argument and the action ID.
     */
    public static class ActionMainToDeviceInfo implements NavDirections {

        /**
         * The only constructor always puts "marsInfoType", so the containsKey checks below hold
         * for every instance built here.
         */
        public final HashMap arguments = new HashMap();

        private ActionMainToDeviceInfo(int marsInfoType) {

            this.arguments.put("marsInfoType", marsInfoType);
        }

        @Override
        @NonNull
        public Bundle getArguments() {

            Bundle __result = new Bundle();
            // The Bundle key must match the argument name the device info destination reads.
            if (this.arguments.containsKey("marsInfoType")) {
                int marsInfoType = (Integer) this.arguments.get("marsInfoType");
                __result.putInt("marsInfoType", marsInfoType);
            }
            return __result;
        }

        @Override
        public int getActionId() {

            return R.id.action_mainToDeviceInfo;
        }

        public int getMarsInfoType() {

            return (Integer) this.arguments.get("marsInfoType");
        }

        @Override
        public boolean equals(Object object) {

            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ActionMainToDeviceInfo that = (ActionMainToDeviceInfo) object;
                // Presence of the key is compared before the values, so an instance holding it
                // never equals one without it.
                if (this.arguments.containsKey("marsInfoType") != that.arguments.containsKey("marsInfoType")) {
                    return false;
                } else if (this.getMarsInfoType() != that.getMarsInfoType()) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {

            // With marsInfoType 2, the first step gives 31 * 1 + 2 = 33, and the second gives 33 *
            // 31 = 1023 plus the action ID.
            int __result = 1;
            __result = 31 * __result + this.getMarsInfoType();
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {

            // For example "ActionMainToDeviceInfo(actionId=<id>){marsInfoType=2}".
            return "ActionMainToDeviceInfo(actionId=" + this.getActionId() + "){marsInfoType=" + this.getMarsInfoType() + "}";
        }
    }
}
