/*
 * Builds navigation requests for leaving the house-choosing screen. One request carries only a
 * fixed action id; the other carries a second action id plus a house id and name. The
 * argument-carrying request fills a public map once in its constructor, and getArguments, equals,
 * hashCode, toString and the getters all read their values back from that map. A caller passes the
 * returned NavDirections to a navigation controller, which reads getActionId and getArguments.
 */
package com.bradalia.luna.alarms.hub_setup;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class ChooseHouseForHubFragmentDirections {
    @NonNull
    public static NavDirections actionWithoutArguments() {
        // The request holds only this action id and no arguments, so any screen reached this way
        // gets no house data.
        return new ActionOnlyNavDirections(2131427559);
    }

    @NonNull
    public static ActionChooseHouseForHubToCreateUserAlarm toCreateUserAlarm(@NonNull String houseId,
            @NonNull String houseName) {
        return new ActionChooseHouseForHubToCreateUserAlarm(houseId, houseName);
    }

    public static class ActionChooseHouseForHubToCreateUserAlarm implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionChooseHouseForHubToCreateUserAlarm(@NonNull String houseId,
                @NonNull String houseName) {
            // @NonNull is not enforced at runtime, so these explicit checks are what reject null.
            // houseId is stored before houseName is checked, but a throw discards the half-built
            // object.
            if (houseId == null) {
                throw new IllegalArgumentException("Argument \"houseId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("houseId", houseId);
            if (houseName == null) {
                throw new IllegalArgumentException("Argument \"houseName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("houseName", houseName);
        }

        @Override
        public int getActionId() {
            return 2131427560;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // Each value is copied only if its key is present. The constructor sets both, so the
            // Bundle normally holds two strings, for example houseId "h1" and houseName "Home".
            if (arguments.containsKey("houseId")) {
                __outBundle.putString("houseId", (String) arguments.get("houseId"));
            }
            if (arguments.containsKey("houseName")) {
                __outBundle.putString("houseName", (String) arguments.get("houseName"));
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
            ActionChooseHouseForHubToCreateUserAlarm that = (ActionChooseHouseForHubToCreateUserAlarm) object;
            // Presence is compared before value because a missing key and a key mapped to null
            // both make the getter return null, and this check still tells them apart.
            if (arguments.containsKey("houseId") != that.arguments.containsKey("houseId")) {
                return false;
            }
            if (getHouseId() != null ? !getHouseId().equals(that.getHouseId()) : that.getHouseId() != null) {
                return false;
            }
            if (arguments.containsKey("houseName") != that.arguments.containsKey("houseName")) {
                return false;
            }
            if (getHouseName() != null ? !getHouseName().equals(that.getHouseName()) : that.getHouseName() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Uses the same fields as equals, so equal objects hash alike: ((31 + hash(houseId)) *
            // 31 + hash(houseName)) * 31 + action id, wrapping on int overflow.
            result = 31 * result + (getHouseId() != null ? getHouseId().hashCode() : 0);
            result = 31 * result + (getHouseName() != null ? getHouseName().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionChooseHouseForHubToCreateUserAlarm(actionId=" + getActionId() + "){"
                    + "houseId=" + getHouseId()
                    + ", houseName=" + getHouseName()
                    + "}";
        }

        @NonNull
        public String getHouseId() {
            return (String) arguments.get("houseId");
        }

        @NonNull
        public String getHouseName() {
            return (String) arguments.get("houseName");
        }
    }
}
