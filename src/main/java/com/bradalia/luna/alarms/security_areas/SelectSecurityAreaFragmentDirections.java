/*
 * Builds the navigation directions for four actions that leave the security-area selection screen.
 * Each static factory wraps its inputs in a NavDirections object: getActionId names the
 * destination action, and getArguments copies the stored values into a Bundle for the navigation
 * component. Every direction keeps its values in a raw HashMap keyed by argument name, and the
 * getters, getArguments, equals, hashCode and toString all read from that map. The two area
 * actions need a non-null name and id and throw at construction otherwise. The two sensor actions
 * carry only a showBanner flag.
 */
package com.bradalia.luna.alarms.security_areas;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class SelectSecurityAreaFragmentDirections {
    /**
     * Factory for the move-sensors warning action. The constructor rejects a null name or id with
     * IllegalArgumentException, so a caller holding values that may be null must check them before
     * calling.
     */
    @NonNull
    public static ActionMoveSensorsWarning actionMoveSensorsWarning(
            @NonNull String securityAreaName, @NonNull String securityAreaId) {
        return new ActionMoveSensorsWarning(securityAreaName, securityAreaId);
    }

    /**
     * Returns a new object on each call, but two results built with the same flag compare equal
     * under equals and share a hashCode.
     */
    @NonNull
    public static ActionNoSensors actionNoSensors(boolean showBanner) {
        return new ActionNoSensors(showBanner);
    }

    /**
     * Factory for the remove-area action, with the same null rules as actionMoveSensorsWarning.
     */
    @NonNull
    public static ActionRemoveArea actionRemoveArea(@NonNull String securityAreaName,
            @NonNull String securityAreaId) {
        return new ActionRemoveArea(securityAreaName, securityAreaId);
    }

    @NonNull
    public static ActionSensors actionSensors(boolean showBanner) {
        return new ActionSensors(showBanner);
    }

    /**
     * Direction for R.id.action_moveSensorsWarning that carries an area's name and id as two
     * string arguments.
     */
    public static class ActionMoveSensorsWarning implements NavDirections {
        /**
         * The keys of this map are reused verbatim as the Bundle keys in getArguments, so renaming
         * a key also changes what the destination finds in its Bundle.
         */
        public final HashMap arguments = new HashMap();

        public ActionMoveSensorsWarning(@NonNull String securityAreaName,
                @NonNull String securityAreaId) {
            // Checks run in parameter order, so when both values are null the exception names
            // securityAreaName.
            if (securityAreaName == null) {
                throw new IllegalArgumentException("Argument \"securityAreaName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("securityAreaName", securityAreaName);
            if (securityAreaId == null) {
                throw new IllegalArgumentException("Argument \"securityAreaId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("securityAreaId", securityAreaId);
        }

        @Override // androidx.navigation.NavDirections
        @NonNull
        public Bundle getArguments() {
            // Copies only the keys present in the map, so an absent key is left out of the Bundle
            // rather than written as null; after normal construction both strings are written.
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("securityAreaName")) {
                __outBundle.putString("securityAreaName", (String) this.arguments.get("securityAreaName"));
            }
            if (this.arguments.containsKey("securityAreaId")) {
                __outBundle.putString("securityAreaId", (String) this.arguments.get("securityAreaId"));
            }
            return __outBundle;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_moveSensorsWarning;
        }

        @NonNull
        public String getSecurityAreaName() {
            return (String) this.arguments.get("securityAreaName");
        }

        @NonNull
        public String getSecurityAreaId() {
            return (String) this.arguments.get("securityAreaId");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionMoveSensorsWarning that = (ActionMoveSensorsWarning) object;
            // Two directions match only if they agree on which keys are present, then on each
            // value under null-aware equals, and finally on the action id.
            if (this.arguments.containsKey("securityAreaName") != that.arguments.containsKey("securityAreaName")) {
                return false;
            }
            if (getSecurityAreaName() == null ? that.getSecurityAreaName() != null : !getSecurityAreaName().equals(
                    that.getSecurityAreaName())) {
                return false;
            }
            if (this.arguments.containsKey("securityAreaId") != that.arguments.containsKey(
                    "securityAreaId")) {
                return false;
            }
            if (getSecurityAreaId() == null ? that.getSecurityAreaId() != null : !getSecurityAreaId()
                    .equals(that.getSecurityAreaId())) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Combines the fields with the multiplier 31: for name hash n, id hash i and action id
            // a the result is ((31 + n) * 31 + i) * 31 + a, which is 29791 + 961n + 31i + a and
            // wraps on int overflow; a null value counts as 0.
            return (((((31 * 1) + (getSecurityAreaName() != null ?
                    getSecurityAreaName().hashCode() :
                    0)) * 31) + (getSecurityAreaId() != null ? getSecurityAreaId().hashCode() :
                    0)) * 31) + getActionId();
        }

        public String toString() {
            return "ActionMoveSensorsWarning(actionId=" + getActionId() + "){securityAreaName=" + getSecurityAreaName() + ", securityAreaId=" + getSecurityAreaId() + "}";
        }
    }

    /**
     * Direction for R.id.action_sensors with a single boolean argument, showBanner.
     */
    public static class ActionSensors implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionSensors(boolean showBanner) {
            // The flag is stored boxed. getShowBanner unboxes it without a presence check, so it
            // relies on this key staying in the map.
            this.arguments.put("showBanner", Boolean.valueOf(showBanner));
        }

        @Override // androidx.navigation.NavDirections
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // Written with putBoolean, so the destination reads a primitive boolean under the key
            // showBanner.
            if (this.arguments.containsKey("showBanner")) {
                __outBundle.putBoolean("showBanner", ((Boolean) this.arguments.get("showBanner")).booleanValue());
            }
            return __outBundle;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_sensors;
        }

        public boolean getShowBanner() {
            // Unboxes the stored Boolean; if the key were missing, get would return null and the
            // unboxing would throw NullPointerException.
            return ((Boolean) this.arguments.get("showBanner")).booleanValue();
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionSensors that = (ActionSensors) object;
            // Compares key presence before values, the same order the string-carrying directions
            // use.
            if (this.arguments.containsKey("showBanner") != that.arguments.containsKey("showBanner")) {
                return false;
            }
            if (getShowBanner() != that.getShowBanner()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Gives (31 + b) * 31 + actionId, where b is 1 for true and 0 for false, so the true
            // and false variants differ by exactly 31.
            return (((31 * 1) + (getShowBanner() ? 1 : 0)) * 31) + getActionId();
        }

        public String toString() {
            return "ActionSensors(actionId=" + getActionId() + "){showBanner=" + getShowBanner() + "}";
        }
    }

    /**
     * Same shape as ActionSensors but targets R.id.action_noSensors. Because equals also compares
     * getClass, an ActionNoSensors never equals an ActionSensors that has the same flag.
     */
    public static class ActionNoSensors implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionNoSensors(boolean showBanner) {
            this.arguments.put("showBanner", Boolean.valueOf(showBanner));
        }

        @Override // androidx.navigation.NavDirections
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("showBanner")) {
                __outBundle.putBoolean("showBanner", ((Boolean) this.arguments.get("showBanner")).booleanValue());
            }
            return __outBundle;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_noSensors;
        }

        public boolean getShowBanner() {
            return ((Boolean) this.arguments.get("showBanner")).booleanValue();
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionNoSensors that = (ActionNoSensors) object;
            if (this.arguments.containsKey("showBanner") != that.arguments.containsKey("showBanner")) {
                return false;
            }
            if (getShowBanner() != that.getShowBanner()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return (((31 * 1) + (getShowBanner() ? 1 : 0)) * 31) + getActionId();
        }

        public String toString() {
            return "ActionNoSensors(actionId=" + getActionId() + "){showBanner=" + getShowBanner() + "}";
        }
    }

    /**
     * Direction for R.id.action_removeArea. Its argument checks, Bundle output, equality and
     * hashing mirror ActionMoveSensorsWarning, differing only in the action id and the toString
     * label.
     */
    public static class ActionRemoveArea implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionRemoveArea(@NonNull String securityAreaName, @NonNull String securityAreaId) {
            if (securityAreaName == null) {
                throw new IllegalArgumentException("Argument \"securityAreaName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("securityAreaName", securityAreaName);
            if (securityAreaId == null) {
                throw new IllegalArgumentException("Argument \"securityAreaId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("securityAreaId", securityAreaId);
        }

        @Override // androidx.navigation.NavDirections
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // Writes both strings with putString under the names securityAreaName and
            // securityAreaId, skipping any key that is absent from the map.
            if (this.arguments.containsKey("securityAreaName")) {
                __outBundle.putString("securityAreaName", (String) this.arguments.get("securityAreaName"));
            }
            if (this.arguments.containsKey("securityAreaId")) {
                __outBundle.putString("securityAreaId", (String) this.arguments.get("securityAreaId"));
            }
            return __outBundle;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_removeArea;
        }

        @NonNull
        public String getSecurityAreaName() {
            return (String) this.arguments.get("securityAreaName");
        }

        @NonNull
        public String getSecurityAreaId() {
            return (String) this.arguments.get("securityAreaId");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionRemoveArea that = (ActionRemoveArea) object;
            if (this.arguments.containsKey("securityAreaName") != that.arguments.containsKey("securityAreaName")) {
                return false;
            }
            if (getSecurityAreaName() == null ? that.getSecurityAreaName() != null : !getSecurityAreaName().equals(
                    that.getSecurityAreaName())) {
                return false;
            }
            if (this.arguments.containsKey("securityAreaId") != that.arguments.containsKey(
                    "securityAreaId")) {
                return false;
            }
            if (getSecurityAreaId() == null ? that.getSecurityAreaId() != null : !getSecurityAreaId()
                    .equals(that.getSecurityAreaId())) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Same arithmetic as ActionMoveSensorsWarning, so the two classes differ in hash only
            // through their action ids.
            return (((((31 * 1) + (getSecurityAreaName() != null ?
                    getSecurityAreaName().hashCode() :
                    0)) * 31) + (getSecurityAreaId() != null ? getSecurityAreaId().hashCode() :
                    0)) * 31) + getActionId();
        }

        public String toString() {
            return "ActionRemoveArea(actionId=" + getActionId() + "){securityAreaName=" + getSecurityAreaName() + ", securityAreaId=" + getSecurityAreaId() + "}";
        }
    }
}
