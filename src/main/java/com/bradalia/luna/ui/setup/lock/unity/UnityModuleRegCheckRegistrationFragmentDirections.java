/*
 * Supplies the two navigation actions that leave the check-registration step. Each is a
 * NavDirections pairing a fixed action id from R.id with a map of arguments. A caller gets a
 * fresh, empty action from a static factory and chains setters to fill the map. The navigation
 * component then reads getActionId and getArguments. getArguments fills each absent key with a
 * default: the string "null" for lockId, false for a flag. equals and hashCode also cover the
 * action id, so equal arguments on different actions still differ.
 */
package com.bradalia.luna.ui.setup.lock.unity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class UnityModuleRegCheckRegistrationFragmentDirections {

    /**
     * Every call builds a new, independent action; nothing is shared between calls.
     */
    @NonNull
    public static ActionCheckRegToInstructions actionCheckRegToInstructions() {
        return new ActionCheckRegToInstructions();
    }

    @NonNull
    public static ActionCheckRegToResult actionCheckRegToResult() {
        return new ActionCheckRegToResult();
    }

    public static class ActionCheckRegToInstructions implements NavDirections {
        /**
         * Holds only the keys set through the setters; getArguments applies defaults without
         * writing them back here.
         */
        public final HashMap arguments;

        private ActionCheckRegToInstructions() {
            arguments = new HashMap();
        }

        public boolean getClearExistingEntryCodes() {
            // Unboxes the stored value, so setClearExistingEntryCodes must have been called first.
            return (boolean) arguments.get("clearExistingEntryCodes");
        }

        @Nullable
        public String getLockId() {
            return (String) arguments.get("lockId");
        }

        @NonNull
        public ActionCheckRegToInstructions setClearExistingEntryCodes(boolean value) {
            arguments.put("clearExistingEntryCodes", value);
            return this;
        }

        @NonNull
        public ActionCheckRegToInstructions setLockId(@Nullable String string) {
            // Accepts null; the key then counts as present, and getArguments writes a null string
            // rather than the "null" default.
            arguments.put("lockId", string);
            return this;
        }

        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object != null && getClass() == object.getClass()) {
                ActionCheckRegToInstructions actionCheckRegToInstructions = (ActionCheckRegToInstructions) object;
                // lockId is checked before clearExistingEntryCodes, each by key presence and then
                // by value; the action ids are compared last.
                if (arguments.containsKey("lockId") != actionCheckRegToInstructions.arguments.containsKey("lockId")) {
                    return false;
                }
                if (getLockId() != null ? !getLockId().equals(actionCheckRegToInstructions.getLockId()) : actionCheckRegToInstructions.getLockId() != null) {
                    return false;
                }
                if (arguments.containsKey("clearExistingEntryCodes") != actionCheckRegToInstructions.arguments.containsKey("clearExistingEntryCodes")) {
                    return false;
                }
                return getClearExistingEntryCodes() == actionCheckRegToInstructions.getClearExistingEntryCodes() && getActionId() == actionCheckRegToInstructions.getActionId();
            } else {
                return false;
            }
        }

        @Override
        public int getActionId() {
            // Resource id that the navigation graph maps to this destination change; equals and
            // hashCode include it.
            return R.id.action_check_reg_to_instructions;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            // A new Bundle is built on each call, so changing it has no effect on this action.
            Bundle bundle = new Bundle();
            if (arguments.containsKey("lockId")) {
                String lockId = (String) arguments.get("lockId");
                bundle.putString("lockId", lockId);
            } else {
                // Absent lockId is sent as the string "null", matching the default the receiving
                // side applies.
                bundle.putString("lockId", "null");
            }
            if (arguments.containsKey("clearExistingEntryCodes")) {
                boolean clearExistingEntryCodes = (boolean) arguments.get("clearExistingEntryCodes");
                bundle.putBoolean("clearExistingEntryCodes", clearExistingEntryCodes);
            } else {
                bundle.putBoolean("clearExistingEntryCodes", false);
            }
            return bundle;
        }

        @Override
        public int hashCode() {
            int clearExistingEntryCodesHash;
            // For example, lockId null and clearExistingEntryCodes false give 31, then (31*31 +
            // 0)*31 = 29791, and finally 29791 + the action id.
            int hashCode = 31 + (getLockId() != null ? getLockId().hashCode() : 0);
            if (getClearExistingEntryCodes()) {
                clearExistingEntryCodesHash = 1;
            } else {
                clearExistingEntryCodesHash = 0;
            }
            return ((hashCode * 31) + clearExistingEntryCodesHash) * 31 + getActionId();
        }

        @Override
        public String toString() {
            return "ActionCheckRegToInstructions(actionId=" + getActionId() + "){lockId=" + getLockId() + ", clearExistingEntryCodes=" + getClearExistingEntryCodes() + "}";
        }
    }

    /**
     * Carries isSuccessResult and lockId for the result destination, with its own action id.
     */
    public static class ActionCheckRegToResult implements NavDirections {
        public final HashMap arguments;

        private ActionCheckRegToResult() {
            arguments = new HashMap();
        }

        public boolean getIsSuccessResult() {
            // Unboxes, so setIsSuccessResult must have been called before this is read.
            return (boolean) arguments.get("isSuccessResult");
        }

        @Nullable
        public String getLockId() {
            return (String) arguments.get("lockId");
        }

        @NonNull
        public ActionCheckRegToResult setIsSuccessResult(boolean value) {
            // Chainable; a repeated call replaces the earlier value.
            arguments.put("isSuccessResult", value);
            return this;
        }

        @NonNull
        public ActionCheckRegToResult setLockId(@Nullable String string) {
            arguments.put("lockId", string);
            return this;
        }

        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object != null && getClass() == object.getClass()) {
                ActionCheckRegToResult actionCheckRegToResult = (ActionCheckRegToResult) object;
                // Field order here (isSuccessResult before lockId) matches getArguments and
                // hashCode; each field is checked for key presence and then for value.
                if (arguments.containsKey("isSuccessResult") != actionCheckRegToResult.arguments.containsKey("isSuccessResult")) {
                    return false;
                }
                if (getIsSuccessResult() != actionCheckRegToResult.getIsSuccessResult()) {
                    return false;
                }
                if (arguments.containsKey("lockId") != actionCheckRegToResult.arguments.containsKey("lockId")) {
                    return false;
                }
                if (getLockId() != null ? !getLockId().equals(actionCheckRegToResult.getLockId()) : actionCheckRegToResult.getLockId() != null) {
                    return false;
                }
                return getActionId() == actionCheckRegToResult.getActionId();
            } else {
                return false;
            }
        }

        @Override
        public int getActionId() {
            return R.id.action_check_reg_to_result;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Both keys are always written, with false and "null" as the defaults for absent ones.
            if (arguments.containsKey("isSuccessResult")) {
                boolean isSuccessResult = (boolean) arguments.get("isSuccessResult");
                bundle.putBoolean("isSuccessResult", isSuccessResult);
            } else {
                bundle.putBoolean("isSuccessResult", false);
            }
            if (arguments.containsKey("lockId")) {
                String lockId = (String) arguments.get("lockId");
                bundle.putString("lockId", lockId);
            } else {
                bundle.putString("lockId", "null");
            }
            return bundle;
        }

        @Override
        public int hashCode() {
            int isSuccessResultHash;
            if (getIsSuccessResult()) {
                isSuccessResultHash = 1;
            } else {
                isSuccessResultHash = 0;
            }
            // For example, isSuccessResult true and lockId null give (1 + 31)*31 = 992, then
            // 992*31 = 30752, plus the action id.
            return ((((isSuccessResultHash + 31) * 31) + (getLockId() != null ? getLockId().hashCode() : 0)) * 31) + getActionId();
        }

        @Override
        public String toString() {
            // Reads every field through its getter, so both values should be set before logging.
            return "ActionCheckRegToResult(actionId=" + getActionId() + "){isSuccessResult=" + getIsSuccessResult() + ", lockId=" + getLockId() + "}";
        }
    }
}
