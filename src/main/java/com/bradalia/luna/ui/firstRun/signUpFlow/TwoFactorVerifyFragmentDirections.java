/*
 * Builds the navigation action that leads from the two-factor screen back to itself, with a phone
 * and an email that may each be null. The factory always stores both keys, so getArguments always
 * writes both strings into the bundle, null ones included. Equality and hashing cover both values
 * and the action id, so two actions with the same arguments compare equal.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class TwoFactorVerifyFragmentDirections {
    @NonNull
    public static ActionTwofactorToSelf actionTwofactorToSelf(@Nullable String phone, @Nullable String email) {
        return new ActionTwofactorToSelf(phone, email);
    }

    public static class ActionTwofactorToSelf implements NavDirections {
        /**
         * Raw map keyed by "phone" and "email"; the constructor is the only writer, so both keys
         * are always present.
         */
        private final HashMap arguments = new HashMap();

        private ActionTwofactorToSelf(@Nullable String phone, @Nullable String email) {
            this.arguments.put("phone", phone);
            this.arguments.put("email", email);
        }

        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The presence checks always pass for instances made by the factory, so a null value
            // is still written to the bundle.
            if (this.arguments.containsKey("phone")) {
                __result.putString("phone", (String) this.arguments.get("phone"));
            }

            if (this.arguments.containsKey("email")) {
                __result.putString("email", (String) this.arguments.get("email"));
            }

            return __result;
        }

        public int getActionId() {
            return R.id.action_twofactor_to_self;
        }

        @Nullable
        public String getPhone() {
            return (String) this.arguments.get("phone");
        }

        @Nullable
        public String getEmail() {
            return (String) this.arguments.get("email");
        }

        /**
         * Compares key presence, then each value null-safely, then the action id; a subclass
         * instance never equals this class because getClass must match.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                TwoFactorVerifyFragmentDirections.ActionTwofactorToSelf that = (TwoFactorVerifyFragmentDirections.ActionTwofactorToSelf) object;
                if (this.arguments.containsKey("phone") != that.arguments.containsKey("phone")) {
                    return false;
                }
                if (this.getPhone() != null ? !this.getPhone().equals(that.getPhone()) : that.getPhone() != null) {
                    return false;
                }
                if (this.arguments.containsKey("email") != that.arguments.containsKey("email")) {
                    return false;
                }
                if (this.getEmail() != null ? !this.getEmail().equals(that.getEmail()) : that.getEmail() != null) {
                    return false;
                }
                return this.getActionId() == that.getActionId();
            } else {
                return false;
            }
        }

        public int hashCode() {
            // Starts from 1 and folds each part in with a factor of 31; with both values null the
            // result is 29791 plus the action id, since 31·1 = 31, then 961, then 29791.
            byte __result = 1;
            int __result1 = 31 * __result + (this.getPhone() != null ? this.getPhone().hashCode() : 0);
            __result1 = 31 * __result1 + (this.getEmail() != null ? this.getEmail().hashCode() : 0);
            __result1 = 31 * __result1 + this.getActionId();
            return __result1;
        }

        public String toString() {
            return "ActionTwofactorToSelf(actionId=" + this.getActionId() + "){phone=" + this.getPhone() + ", email=" + this.getEmail() + "}";
        }
    }
}
