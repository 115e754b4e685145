/*
 * Builds the single navigation request that leaves the house-creation screen carrying the new
 * house's id and name. The request stores both strings in a public map from its constructor. Its
 * Bundle, equality, hash, text form and getters are all read from that map, and the navigation
 * controller uses getActionId and getArguments to perform the move.
 */
package com.bradalia.luna.alarms.hub_setup;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class CreateHouseFragmentDirections {
    @NonNull
    public static ActionCreateHouseToCreateUserAlarm toCreateUserAlarm(@NonNull String houseId,
            @NonNull String houseName) {
        return new ActionCreateHouseToCreateUserAlarm(houseId, houseName);
    }

    public static class ActionCreateHouseToCreateUserAlarm implements NavDirections {
        /**
         * Argument name to value. The same literal keys are used by every member, so they must
         * stay in step. Since the map is public, outside code can drop an entry; getArguments then
         * skips it and the matching getter yields null.
         */
        public final HashMap arguments = new HashMap();

        public ActionCreateHouseToCreateUserAlarm(@NonNull String houseId,
                @NonNull String houseName) {
            // The runtime check enforces the @NonNull contract. The first null found aborts
            // construction, so no request with a null id or name ever reaches a caller.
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
            return 2131427575;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // A key is copied only if present, so the Bundle mirrors whatever the map currently
            // holds rather than assuming both entries exist.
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
            ActionCreateHouseToCreateUserAlarm that = (ActionCreateHouseToCreateUserAlarm) object;
            // A key's presence must match on both sides before its value is compared, so an absent
            // entry never equals a null-valued one.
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
            // The hash is built in the same field order as equals. For example, if both strings
            // hashed to 0 it would be 31 * 31 + action id, which equals 961 plus the id.
            result = 31 * result + (getHouseId() != null ? getHouseId().hashCode() : 0);
            result = 31 * result + (getHouseName() != null ? getHouseName().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCreateHouseToCreateUserAlarm(actionId=" + getActionId() + "){"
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
