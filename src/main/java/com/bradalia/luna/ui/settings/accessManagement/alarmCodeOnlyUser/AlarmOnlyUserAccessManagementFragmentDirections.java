/*
 * Supplies navigation directions out of the alarm-only-user access screen. Four static factories
 * return argument-free ActionOnlyNavDirections, each fixed to its own action id. One factory
 * returns the nested directions type, which carries a required alarm id. A NavDirections value
 * pairs an action id with an argument Bundle, and the nested type builds that Bundle from its one
 * stored string.
 */
package com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class AlarmOnlyUserAccessManagementFragmentDirections {
    /**
     * Each of these four factories builds a new object on every call and passes no arguments, so
     * the result's getArguments is an empty Bundle.
     */
    @NonNull
    public static NavDirections actionToAccessLevel() {
        return new ActionOnlyNavDirections(2131427514);
    }

    @NonNull
    public static NavDirections actionToAlarmAccess() {
        return new ActionOnlyNavDirections(2131427516);
    }

    @NonNull
    public static NavDirections actionToAlarmCodeSetup() {
        return new ActionOnlyNavDirections(2131427517);
    }

    @NonNull
    public static NavDirections actionAlarmOnlyUserToHome() {
        return new ActionOnlyNavDirections(2131427518);
    }

    /**
     * This is the only route here that carries data. The null check lives in the nested
     * constructor, so a null alarm id throws IllegalArgumentException at this call.
     */
    @NonNull
    public static ActionAlarmOnlyUserAccessManagementFragmentToChooseUserAlarmSecurityAreaFragment actionToChooseUserAlarmSecurityArea(
            @NonNull String AlarmId) {
        return new ActionAlarmOnlyUserAccessManagementFragmentToChooseUserAlarmSecurityAreaFragment(AlarmId);
    }

    /**
     * Holds the alarm id in a map under the key "AlarmId", the same key written to the Bundle, so
     * a reader of that Bundle must use that exact key.
     */
    public static class ActionAlarmOnlyUserAccessManagementFragmentToChooseUserAlarmSecurityAreaFragment implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionAlarmOnlyUserAccessManagementFragmentToChooseUserAlarmSecurityAreaFragment(
                @NonNull String AlarmId) {
            if (AlarmId == null) {
                throw new IllegalArgumentException("Argument \"AlarmId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("AlarmId", AlarmId);
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            // A new Bundle is built on every call, so changing it leaves the stored map untouched.
            // The constructor puts the key, so the presence check only matters if the public map
            // was changed later.
            Bundle __result = new Bundle();
            if (arguments.containsKey("AlarmId")) {
                String AlarmId = (String) arguments.get("AlarmId");
                __result.putString("AlarmId", AlarmId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return 2131427515;
        }

        @NonNull
        public String getAlarmId() {
            return (String) arguments.get("AlarmId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionAlarmOnlyUserAccessManagementFragmentToChooseUserAlarmSecurityAreaFragment that = (ActionAlarmOnlyUserAccessManagementFragmentToChooseUserAlarmSecurityAreaFragment) object;
            // Key presence and value are compared separately, then the action id, so two objects
            // holding equal alarm ids are equal and hash alike.
            if (arguments.containsKey("AlarmId") != that.arguments.containsKey("AlarmId")) {
                return false;
            }
            if (getAlarmId() != null ? !getAlarmId().equals(that.getAlarmId()) : that.getAlarmId() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Starts at 1 and folds in the alarm id's hash, then the action id, each time
            // multiplying by 31 in wrapping int arithmetic. For id "a" (hash 97), the first step
            // gives 31 + 97 = 128, and the result is then 31 * 128 = 3968 plus the action id.
            int result = 1;
            result = 31 * result + (getAlarmId() != null ? getAlarmId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionAlarmOnlyUserAccessManagementFragmentToChooseUserAlarmSecurityAreaFragment(actionId=" + getActionId() + "){"
                    + "AlarmId=" + getAlarmId()
                    + "}";
        }
    }
}
