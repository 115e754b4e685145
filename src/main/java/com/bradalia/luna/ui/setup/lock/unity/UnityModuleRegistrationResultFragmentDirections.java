/*
 * Builds the navigation request that moves from the registration result screen to the
 * check-registration screen, carrying a lock id and two boolean flags. Callers take a fresh
 * ActionResultToCheckRegistration from the static method, may chain setLockId on it, and hand it
 * to navigation, which reads getActionId and getArguments. The argument map is the only state, and
 * every other method reads from it.
 */
package com.bradalia.luna.ui.setup.lock.unity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class UnityModuleRegistrationResultFragmentDirections {
    @NonNull
    public static ActionResultToCheckRegistration actionResultToCheckRegistration() {
        return new ActionResultToCheckRegistration();
    }

    public static class ActionResultToCheckRegistration implements NavDirections {
        /**
         * Holds only the values set so far, keyed by argument name. A missing key makes
         * getArguments use its default, so whether a key is present matters as well as its value.
         */
        public final HashMap arguments = new HashMap();

        /**
         * Stores the id under lockId even when it is null, so the key counts as present. Returns
         * this so calls can be chained.
         */
        @NonNull
        public ActionResultToCheckRegistration setLockId(@Nullable String lockId) {
            this.arguments.put("lockId", lockId);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("lockId")) {
                String lockId = (String) arguments.get("lockId");
                __result.putString("lockId", lockId);
            } else {
                // An unset lock id becomes the string "null", whereas setLockId(null) stores a
                // real null, so the two cases reach the destination differently.
                __result.putString("lockId", "null");
            }
            if (arguments.containsKey("clearExistingEntryCodes")) {
                boolean clearExistingEntryCodes = (boolean) arguments.get("clearExistingEntryCodes");
                __result.putBoolean("clearExistingEntryCodes", clearExistingEntryCodes);
            } else {
                // Both flags default to false. No method here stores them, so they take this
                // branch unless the public map is filled directly.
                __result.putBoolean("clearExistingEntryCodes", false);
            }
            if (arguments.containsKey("retryShouldShowError")) {
                boolean retryShouldShowError = (boolean) arguments.get("retryShouldShowError");
                __result.putBoolean("retryShouldShowError", retryShouldShowError);
            } else {
                __result.putBoolean("retryShouldShowError", false);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_result_to_check_registration;
        }

        @Nullable
        public String getLockId() {
            return (String) arguments.get("lockId");
        }

        @SuppressWarnings("unchecked")
        public boolean getClearExistingEntryCodes() {
            return (boolean) arguments.get("clearExistingEntryCodes");
        }

        @SuppressWarnings("unchecked")
        public boolean getRetryShouldShowError() {
            return (boolean) arguments.get("retryShouldShowError");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionResultToCheckRegistration that = (ActionResultToCheckRegistration) object;
            // Key presence is compared before the value, so an instance with lockId set to null is
            // not equal to one where lockId was never set.
            if (arguments.containsKey("lockId") != that.arguments.containsKey("lockId")) {
                return false;
            }
            if (getLockId() != null ? !getLockId().equals(that.getLockId()) : that.getLockId() != null) {
                return false;
            }
            if (arguments.containsKey("clearExistingEntryCodes") != that.arguments.containsKey("clearExistingEntryCodes")) {
                return false;
            }
            if (getClearExistingEntryCodes() != that.getClearExistingEntryCodes()) {
                return false;
            }
            if (arguments.containsKey("retryShouldShowError") != that.arguments.containsKey("retryShouldShowError")) {
                return false;
            }
            if (getRetryShouldShowError() != that.getRetryShouldShowError()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Each part is folded in as 31 * result + part, starting from 1. For a null lock id
            // and both flags stored false, this gives 31, then 961, then 29791, and the action id
            // is folded in last.
            int result = 1;
            result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
            result = 31 * result + (getClearExistingEntryCodes() ? 1 : 0);
            result = 31 * result + (getRetryShouldShowError() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionResultToCheckRegistration(actionId=" + getActionId() + "){"
                + "lockId=" + getLockId()
                + ", clearExistingEntryCodes=" + getClearExistingEntryCodes()
                + ", retryShouldShowError=" + getRetryShouldShowError()
                + "}";
        }

        /**
         * Private, so instances come only from actionResultToCheckRegistration.
         */
        private ActionResultToCheckRegistration() {}
    }
}
