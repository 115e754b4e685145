/*
 * Defines the two navigation actions that leave the lock selection screen, one to fingerprint
 * registration and one to the Pandora fingerprint registration. Each static factory calls its
 * class's constructor, which rejects null object arguments and fills the instance's arguments
 * HashMap. getActionId and getArguments then give the navigation action id and a new Bundle built
 * from that map. The keys and argument types match the two fingerprint actions of
 * SelectCredentialContactFragmentV2Directions, but these classes return the action_selectLock ids.
 * So a destination reached from either screen receives the same Bundle keys.
 */
package com.bradalia.luna.ui.settings.credentials.chooser.v2;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.Register400BioFingerprintFlow;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Has no instance members; callers use only the two static factories and their action types.
 */
public class SelectLockForCredentialFragmentV2Directions {
    /**
     * Returns a new action on every call. Null lockId, userId or flow throws
     * IllegalArgumentException in the constructor; isFromSetup is stored as given.
     */
    @NonNull
    public static ActionSelectLockToRegisterFingerprint actionToRegisterFingerprint(@NonNull String lockId, @NonNull String userId, boolean isFromSetup, @NonNull Register400BioFingerprintFlow fingerprintRegisterFlow) {
        return new ActionSelectLockToRegisterFingerprint(lockId, userId, isFromSetup, fingerprintRegisterFlow);
    }

    @NonNull
    public static ActionSelectLockToRegisterPandoraFingerprint actionToRegisterPandoraFingerprint(@NonNull String lockExtras, @NonNull String userExtras) {
        return new ActionSelectLockToRegisterPandoraFingerprint(lockExtras, userExtras);
    }

    /**
     * Carries a lock id, a user id, a setup flag and a Register400BioFingerprintFlow to the
     * destination of action_selectLock_to_registerFingerprint.
     */
    public static class ActionSelectLockToRegisterFingerprint implements NavDirections {
        /**
         * Public and mutable, so callers can change entries after construction, and the
         * containsKey checks in the readers cover keys that were removed.
         */
        public final HashMap arguments = new HashMap();

        public ActionSelectLockToRegisterFingerprint(@NonNull String lockId, @NonNull String userId, boolean isFromSetup, @NonNull Register400BioFingerprintFlow fingerprintRegisterFlow) {
            // Each value is checked and then stored before the next one is checked. If a later
            // check throws, the partly filled object is discarded, because the constructor never
            // returns it.
            if (lockId == null) {
                throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("lockId", lockId);
            if (userId == null) {
                throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("userId", userId);
            // The flag is autoboxed to Boolean. isFromSetup and getArguments unbox it, so they
            // need this entry to stay in the map.
            this.arguments.put("isFromSetup", isFromSetup);
            if (fingerprintRegisterFlow == null) {
                throw new IllegalArgumentException("Argument \"fingerprint_register_flow\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("fingerprint_register_flow", fingerprintRegisterFlow);
        }

        @NonNull
        public Bundle getArguments() {
            // A new Bundle is built on each call, so a caller that changes it does not change this
            // action.
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("lockId")) {
                bundle.putString("lockId", (String) this.arguments.get("lockId"));
            }
            if (this.arguments.containsKey("userId")) {
                bundle.putString("userId", (String) this.arguments.get("userId"));
            }
            if (this.arguments.containsKey("isFromSetup")) {
                bundle.putBoolean("isFromSetup", ((Boolean) this.arguments.get("isFromSetup")).booleanValue());
            }
            if (this.arguments.containsKey("fingerprint_register_flow")) {
                Register400BioFingerprintFlow register400BioFingerprintFlow = (Register400BioFingerprintFlow) this.arguments.get("fingerprint_register_flow");
                // The branch depends only on the flow's declared class, so it is the same on every
                // call. The null check matters only if the public map was given a null value.
                if (Parcelable.class.isAssignableFrom(Register400BioFingerprintFlow.class) || register400BioFingerprintFlow == null) {
                    bundle.putParcelable("fingerprint_register_flow", Parcelable.class.cast(register400BioFingerprintFlow));
                } else if (Serializable.class.isAssignableFrom(Register400BioFingerprintFlow.class)) {
                    bundle.putSerializable("fingerprint_register_flow", Serializable.class.cast(register400BioFingerprintFlow));
                } else {
                    // Reached only when the flow type is neither Parcelable nor Serializable. The
                    // error appears at navigation time, not at construction.
                    throw new UnsupportedOperationException(Register400BioFingerprintFlow.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return bundle;
        }

        @NonNull
        public String getLockId() {
            return (String) this.arguments.get("lockId");
        }

        @NonNull
        public String getUserId() {
            return (String) this.arguments.get("userId");
        }

        public boolean isFromSetup() {
            // Unboxes without a containsKey check, so it throws NullPointerException if the entry
            // was removed from the public map.
            return ((Boolean) this.arguments.get("isFromSetup")).booleanValue();
        }

        @NonNull
        public Register400BioFingerprintFlow getFingerprintRegisterFlow() {
            return (Register400BioFingerprintFlow) this.arguments.get("fingerprint_register_flow");
        }

        /**
         * Equal when each key's presence matches and each value is equal or both null. The final
         * action id test always passes, because both objects have the same class.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionSelectLockToRegisterFingerprint that = (ActionSelectLockToRegisterFingerprint) object;
            if (this.arguments.containsKey("lockId") != that.arguments.containsKey("lockId")) {
                return false;
            }
            if (getLockId() != null ? !getLockId().equals(that.getLockId()) : that.getLockId() != null) {
                return false;
            }
            if (this.arguments.containsKey("userId") != that.arguments.containsKey("userId")) {
                return false;
            }
            if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) {
                return false;
            }
            if (this.arguments.containsKey("isFromSetup") != that.arguments.containsKey("isFromSetup")) {
                return false;
            }
            if (isFromSetup() != that.isFromSetup()) {
                return false;
            }
            if (this.arguments.containsKey("fingerprint_register_flow") != that.arguments.containsKey("fingerprint_register_flow")) {
                return false;
            }
            if (getFingerprintRegisterFlow() != null ? !getFingerprintRegisterFlow().equals(that.getFingerprintRegisterFlow()) : that.getFingerprintRegisterFlow() != null) {
                return false;
            }
            if (getActionId() == that.getActionId()) {
                return true;
            }
            return false;
        }

        /**
         * Folds the values in getter order with multiplier 31, with null counting as 0 and
         * overflow wrapping. The flag adds 1 for true and 0 for false.
         */
        public int hashCode() {
            int result = 31 + (getLockId() != null ? getLockId().hashCode() : 0);
            result = result * 31 + (getUserId() != null ? getUserId().hashCode() : 0);
            result = result * 31 + (isFromSetup() ? 1 : 0);
            result = result * 31 + (getFingerprintRegisterFlow() != null ? getFingerprintRegisterFlow().hashCode() : 0);
            result = result * 31 + getActionId();
            return result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            // Differs from ActionCredentialToRegisterFingerprint's id, so equal arguments from the
            // two screens still produce different actions.
            return R.id.action_selectLock_to_registerFingerprint;
        }

        public String toString() {
            return "ActionSelectLockToRegisterFingerprint(actionId=" + getActionId() + "){lockId=" + getLockId() + ", userId=" + getUserId() + ", isFromSetup=" + isFromSetup() + ", fingerprintRegisterFlow=" + getFingerprintRegisterFlow() + "}";
        }
    }

    /**
     * Carries two strings, passed through unchanged, to the destination of
     * action_selectLock_to_registerPandoraFingerprint. Both arguments are Strings, so getArguments
     * has no Parcelable or Serializable branch.
     */
    public static class ActionSelectLockToRegisterPandoraFingerprint implements NavDirections {
        public final HashMap arguments = new HashMap();

        /**
         * Stored under the com.bradalia extras keys, which are the names the destination reads. The
         * parameter names do not matter to it.
         */
        public ActionSelectLockToRegisterPandoraFingerprint(@NonNull String lockExtras, @NonNull String userExtras) {
            if (lockExtras == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("com.bradalia.lock_extras_key", lockExtras);
            if (userExtras == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("com.bradalia.user_extras_key", userExtras);
        }

        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The Bundle key is the same string as the map key, so the destination receives
            // exactly the stored value.
            if (this.arguments.containsKey("com.bradalia.lock_extras_key")) {
                bundle.putString("com.bradalia.lock_extras_key", (String) this.arguments.get("com.bradalia.lock_extras_key"));
            }
            if (this.arguments.containsKey("com.bradalia.user_extras_key")) {
                bundle.putString("com.bradalia.user_extras_key", (String) this.arguments.get("com.bradalia.user_extras_key"));
            }
            return bundle;
        }

        @NonNull
        public String getLockExtras() {
            return (String) this.arguments.get("com.bradalia.lock_extras_key");
        }

        @NonNull
        public String getUserExtras() {
            return (String) this.arguments.get("com.bradalia.user_extras_key");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionSelectLockToRegisterPandoraFingerprint that = (ActionSelectLockToRegisterPandoraFingerprint) object;
            if (this.arguments.containsKey("com.bradalia.lock_extras_key") != that.arguments.containsKey("com.bradalia.lock_extras_key")) {
                return false;
            }
            // Null-safe comparison, although the constructor never stores null; a null could come
            // only from a change to the public map.
            if (getLockExtras() != null ? !getLockExtras().equals(that.getLockExtras()) : that.getLockExtras() != null) {
                return false;
            }
            if (this.arguments.containsKey("com.bradalia.user_extras_key") != that.arguments.containsKey("com.bradalia.user_extras_key")) {
                return false;
            }
            if (getUserExtras() != null ? !getUserExtras().equals(that.getUserExtras()) : that.getUserExtras() != null) {
                return false;
            }
            if (getActionId() == that.getActionId()) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            // Example with lock "a" (97) and user "b" (98): 31+97 = 128, then 128*31+98 = 4066,
            // then 4066*31 plus the action id.
            int result = 31 + (getLockExtras() != null ? getLockExtras().hashCode() : 0);
            result = result * 31 + (getUserExtras() != null ? getUserExtras().hashCode() : 0);
            result = result * 31 + getActionId();
            return result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            // Fixes which navigation action this class triggers; the two strings only fill the
            // destination's arguments.
            return R.id.action_selectLock_to_registerPandoraFingerprint;
        }

        public String toString() {
            // The labels name the two values by their bundle keys; the values come from the
            // getters.
            return "ActionSelectLockToRegisterPandoraFingerprint(actionId=" + getActionId() + "){comAugustLockExtrasKey=" + getLockExtras() + ", comAugustUserExtrasKey=" + getUserExtras() + "}";
        }
    }
}
