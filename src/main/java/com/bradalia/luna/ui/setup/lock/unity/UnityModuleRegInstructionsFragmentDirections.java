/*
 * Describes the navigation actions that leave the instructions step, each a NavDirections pairing
 * a fixed R.id action id with a map of arguments. ActionInstructionsToCheckRegistration carries
 * lockId and the flags clearExistingEntryCodes and retryShouldShowError, and the static factory
 * returns a fresh one for chained setters. ActionInstructionsToResult carries isSuccessResult and
 * lockId under its own action id. Both getArguments methods write every key, using the string
 * "null" for an absent lockId and false for an absent flag. equals and hashCode cover the
 * arguments and the action id together.
 */
package com.bradalia.luna.ui.setup.lock.unity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class UnityModuleRegInstructionsFragmentDirections {

    @NonNull
    public static ActionInstructionsToCheckRegistration actionInstructionsToCheckRegistration() {
        return new ActionInstructionsToCheckRegistration();
    }

    /**
     * Result-bound action holding isSuccessResult and lockId; only its private constructor creates
     * instances.
     */
    public static class ActionInstructionsToResult implements NavDirections {
        /**
         * Argument name to value for isSuccessResult and lockId; getArguments reads it without
         * changing it.
         */
        public final HashMap arguments;

        private ActionInstructionsToResult() {
            arguments = new HashMap();
        }

        public boolean getIsSuccessResult() {
            // Unboxes the stored value, so the key must hold a Boolean.
            return (boolean) arguments.get("isSuccessResult");
        }

        @Nullable
        public String getLockId() {
            return (String) arguments.get("lockId");
        }

        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object != null && getClass() == object.getClass()) {
                ActionInstructionsToResult actionInstructionsToResult = (ActionInstructionsToResult) object;
                // Checks isSuccessResult and then lockId, each by key presence and then by value,
                // and ends with the action ids.
                if (arguments.containsKey("isSuccessResult") != actionInstructionsToResult.arguments.containsKey("isSuccessResult")) {
                    return false;
                }
                if (getIsSuccessResult() != actionInstructionsToResult.getIsSuccessResult()) {
                    return false;
                }
                if (arguments.containsKey("lockId") != actionInstructionsToResult.arguments.containsKey("lockId")) {
                    return false;
                }
                if (getLockId() != null ? !getLockId().equals(actionInstructionsToResult.getLockId()) : actionInstructionsToResult.getLockId() != null) {
                    return false;
                }
                return getActionId() == actionInstructionsToResult.getActionId();
            } else {
                return false;
            }
        }

        @Override
        public int getActionId() {
            // Identifies the result destination change; two instances with equal arguments still
            // compare by this id as well.
            return R.id.action_instructions_to_result;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            // A fresh Bundle on each call; absent keys get false and "null", mirroring the other
            // actions and the args classes.
            Bundle bundle = new Bundle();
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
            int lockIdHash = 0;
            if (getIsSuccessResult()) {
                isSuccessResultHash = 1;
            } else {
                isSuccessResultHash = 0;
            }
            // For example, isSuccessResult false and lockId "abc" give 31, then (31*31 +
            // "abc".hashCode())*31, plus the action id.
            int hashCode = 31 + isSuccessResultHash;
            if (getLockId() != null) {
                lockIdHash = getLockId().hashCode();
            }
            return (((hashCode * 31) + lockIdHash) * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionInstructionsToResult(actionId=" + getActionId() + "){isSuccessResult=" + getIsSuccessResult() + ", lockId=" + getLockId() + "}";
        }
    }

    /**
     * Carries lockId, clearExistingEntryCodes and retryShouldShowError to the check-registration
     * destination; the same three keys that the check-registration args class reads back.
     */
    public static class ActionInstructionsToCheckRegistration implements NavDirections {
        /**
         * Holds only the keys the setters have put; absent ones are defaulted in getArguments.
         */
        public final HashMap arguments;

        private ActionInstructionsToCheckRegistration() {
            arguments = new HashMap();
        }

        public boolean getClearExistingEntryCodes() {
            // Unboxes, so setClearExistingEntryCodes must have been called before this is read.
            return (boolean) arguments.get("clearExistingEntryCodes");
        }

        @Nullable
        public String getLockId() {
            return (String) arguments.get("lockId");
        }

        public boolean getRetryShouldShowError() {
            // Unboxes as well, so setRetryShouldShowError must have been called first.
            return (boolean) arguments.get("retryShouldShowError");
        }

        @NonNull
        public ActionInstructionsToCheckRegistration setClearExistingEntryCodes(boolean value) {
            arguments.put("clearExistingEntryCodes", value);
            return this;
        }

        @NonNull
        public ActionInstructionsToCheckRegistration setLockId(@Nullable String string) {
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
                ActionInstructionsToCheckRegistration actionInstructionsToCheckRegistration = (ActionInstructionsToCheckRegistration) object;
                // Fields are compared in the order lockId, clearExistingEntryCodes,
                // retryShouldShowError, each by key presence and then by value, before the action
                // ids.
                if (arguments.containsKey("lockId") != actionInstructionsToCheckRegistration.arguments.containsKey("lockId")) {
                    return false;
                }
                if (getLockId() != null ? !getLockId().equals(actionInstructionsToCheckRegistration.getLockId()) : actionInstructionsToCheckRegistration.getLockId() != null) {
                    return false;
                }
                if (arguments.containsKey("clearExistingEntryCodes") != actionInstructionsToCheckRegistration.arguments.containsKey("clearExistingEntryCodes")) {
                    return false;
                }
                if (getClearExistingEntryCodes() != actionInstructionsToCheckRegistration.getClearExistingEntryCodes()) {
                    return false;
                }
                return arguments.containsKey("retryShouldShowError") == actionInstructionsToCheckRegistration.arguments.containsKey("retryShouldShowError") && getRetryShouldShowError() == actionInstructionsToCheckRegistration.getRetryShouldShowError() && getActionId() == actionInstructionsToCheckRegistration.getActionId();
            } else {
                return false;
            }
        }

        @NonNull
        public ActionInstructionsToCheckRegistration setRetryShouldShowError(boolean value) {
            arguments.put("retryShouldShowError", value);
            return this;
        }

        @Override
        public int getActionId() {
            // The action id for the instructions-to-check-registration move, included in equals
            // and hashCode.
            return R.id.action_instructions_to_check_registration;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            // Writes all three keys so that the receiving fromBundle finds them, defaulting to
            // "null" and false where they were never set.
            Bundle bundle = new Bundle();
            if (arguments.containsKey("lockId")) {
                String lockId = (String) arguments.get("lockId");
                bundle.putString("lockId", lockId);
            } else {
                bundle.putString("lockId", "null");
            }
            if (arguments.containsKey("clearExistingEntryCodes")) {
                boolean clearExistingEntryCodes = (boolean) arguments.get("clearExistingEntryCodes");
                bundle.putBoolean("clearExistingEntryCodes", clearExistingEntryCodes);
            } else {
                bundle.putBoolean("clearExistingEntryCodes", false);
            }
            if (arguments.containsKey("retryShouldShowError")) {
                boolean retryShouldShowError = (boolean) arguments.get("retryShouldShowError");
                bundle.putBoolean("retryShouldShowError", retryShouldShowError);
            } else {
                bundle.putBoolean("retryShouldShowError", false);
            }
            return bundle;
        }

        @Override
        public int hashCode() {
            int clearExistingEntryCodesHash;
            int hashCode = 31 + (getLockId() != null ? getLockId().hashCode() : 0);
            int retryShouldShowErrorHash = 1;
            if (getClearExistingEntryCodes()) {
                clearExistingEntryCodesHash = 1;
            } else {
                clearExistingEntryCodesHash = 0;
            }
            int partialHash = ((hashCode * 31) + clearExistingEntryCodesHash) * 31;
            if (!getRetryShouldShowError()) {
                retryShouldShowErrorHash = 0;
            }
            // For example, lockId null with both flags true gives 31, then (961 + 1)*31 = 29822,
            // plus 1 = 29823, times 31 = 924513, plus the action id.
            return ((partialHash + retryShouldShowErrorHash) * 31) + getActionId();
        }

        @Override
        public String toString() {
            // The action id is printed ahead of the arguments so that the destination change shows
            // first in logs.
            return "ActionInstructionsToCheckRegistration(actionId=" + getActionId() + "){lockId=" + getLockId() + ", clearExistingEntryCodes=" + getClearExistingEntryCodes() + ", retryShouldShowError=" + getRetryShouldShowError() + "}";
        }
    }
}
