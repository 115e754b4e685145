/*
 * Builds the navigation action from the master-code setup screen to its result screen. The action
 * carries two optional arguments, needRetry and lockId, kept in a HashMap. Callers get an instance
 * from toMasterCodeSetupResult and fill it with the chained setters. The navigation component then
 * reads getActionId and getArguments to move between destinations. equals and hashCode cover both
 * arguments and the action id, so two actions holding the same values compare equal.
 */
package com.bradalia.luna.ui.setup.lock.masterCodeManager;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class MasterCodeSetupFragmentDirections {
    @NonNull
    public static ActionNavMasterCodeSetupToNavMasterCodeSetupResult toMasterCodeSetupResult() {
        return new ActionNavMasterCodeSetupToNavMasterCodeSetupResult();
    }

    public static class ActionNavMasterCodeSetupToNavMasterCodeSetupResult implements NavDirections {
        /**
         * Holds only the keys that were set, so whether a key is present is tracked apart from its
         * value; equals and getArguments both depend on that.
         */
        public final HashMap arguments;

        private ActionNavMasterCodeSetupToNavMasterCodeSetupResult() {
            this.arguments = new HashMap();
        }

        @Override
        public boolean equals(Object obj) {
            boolean z = true;
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionNavMasterCodeSetupToNavMasterCodeSetupResult actionNavMasterCodeSetupToNavMasterCodeSetupResult = (ActionNavMasterCodeSetupToNavMasterCodeSetupResult) obj;
            // Two actions differ if one set an argument the other did not, even when the values
            // read back the same.
            if (this.arguments.containsKey("needRetry") != actionNavMasterCodeSetupToNavMasterCodeSetupResult.arguments.containsKey("needRetry") || getNeedRetry() != actionNavMasterCodeSetupToNavMasterCodeSetupResult.getNeedRetry() || this.arguments.containsKey("lockId") != actionNavMasterCodeSetupToNavMasterCodeSetupResult.arguments.containsKey("lockId")) {
                return false;
            }
            // Compares lockId without risking a null dereference: two nulls match, while a null
            // and a non-null do not.
            if (getLockId() != null) {
                z = getLockId().equals(actionNavMasterCodeSetupToNavMasterCodeSetupResult.getLockId());
            } else if (actionNavMasterCodeSetupToNavMasterCodeSetupResult.getLockId() != null) {
                z = false;
            }
            return z && getActionId() == actionNavMasterCodeSetupToNavMasterCodeSetupResult.getActionId();
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return R.id.action_nav_master_code_setup_to_nav_master_code_setup_result;
        }

        @Override // androidx.navigation.NavDirections
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // Unset arguments get defaults: needRetry becomes false.
            if (this.arguments.containsKey("needRetry")) {
                bundle.putBoolean("needRetry", ((Boolean) this.arguments.get("needRetry")).booleanValue());
            } else {
                bundle.putBoolean("needRetry", false);
            }
            if (this.arguments.containsKey("lockId")) {
                bundle.putString("lockId", (String) this.arguments.get("lockId"));
            } else {
                // An unset lockId is written as the four-character text "null", not as a null
                // value.
                bundle.putString("lockId", "null");
            }
            return bundle;
        }

        @Nullable
        public String getLockId() {
            // Returns null both when lockId was never set and when it was set to null.
            return (String) this.arguments.get("lockId");
        }

        public boolean getNeedRetry() {
            return ((Boolean) this.arguments.get("needRetry")).booleanValue();
        }

        @Override
        public int hashCode() {
            // Example: needRetry true and lockId null give ((1 + 31) * 31 + 0) * 31 + actionId,
            // which is 30752 + actionId.
            return ((((getNeedRetry() ? 1 : 0) + 31) * 31) + (getLockId() != null ? getLockId().hashCode() : 0)) * 31 + getActionId();
        }

        @NonNull
        public ActionNavMasterCodeSetupToNavMasterCodeSetupResult setLockId(@Nullable String str) {
            // Storing null still creates the key, so lockId counts as set; getArguments then
            // writes a null string into the bundle.
            this.arguments.put("lockId", str);
            return this;
        }

        @NonNull
        public ActionNavMasterCodeSetupToNavMasterCodeSetupResult setNeedRetry(boolean z) {
            this.arguments.put("needRetry", Boolean.valueOf(z));
            return this;
        }

        public String toString() {
            return "ActionNavMasterCodeSetupToNavMasterCodeSetupResult(actionId=" + getActionId() + "){needRetry=" + getNeedRetry() + ", lockId=" + getLockId() + "}";
        }
    }
}
