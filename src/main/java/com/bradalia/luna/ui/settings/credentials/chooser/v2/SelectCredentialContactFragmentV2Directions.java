/*
 * Defines the three navigation actions that leave the credential contact screen: one to lock
 * selection, one to fingerprint registration and one to the Pandora fingerprint registration. Each
 * static factory calls a nested class's constructor, which checks each object argument for null
 * and stores it in that instance's arguments HashMap under a fixed key. When the action is used
 * for navigation, getActionId supplies the R.id action and getArguments copies the map into a new
 * Bundle under the same keys. Each nested class's equals, hashCode and toString read the same map
 * through its getters, so a key string has to match in every method of that class.
 */
package com.bradalia.luna.ui.settings.credentials.chooser.v2;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.Register400BioFingerprintFlow;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Has no instance members; callers use only the static factories and the nested action types.
 */
public class SelectCredentialContactFragmentV2Directions {
    /**
     * Returns a new action on every call. A null type or name throws IllegalArgumentException from
     * the constructor before any navigation can start.
     */
    @NonNull
    public static ActionCredentialToSelectLock actionToSelectLock(@NonNull CredentialType credentialType,
            @NonNull String firstName, @NonNull String lastName) {
        return new ActionCredentialToSelectLock(credentialType, firstName, lastName);
    }

    /**
     * isFromSetup is a primitive, so it needs no null check and is always stored. The three object
     * arguments are checked in parameter order.
     */
    @NonNull
    public static ActionCredentialToRegisterFingerprint actionToRegisterFingerprint(@NonNull String lockId,
            @NonNull String userId, boolean isFromSetup, @NonNull Register400BioFingerprintFlow fingerprintRegisterFlow) {
        return new ActionCredentialToRegisterFingerprint(lockId, userId, isFromSetup, fingerprintRegisterFlow);
    }

    /**
     * Both strings go through unchanged. The destination reads them under the
     * com.bradalia.*_extras_key names, not under the parameter names.
     */
    @NonNull
    public static ActionCredentialToRegisterPandoraFingerprint actionToRegisterPandoraFingerprint(@NonNull String lockExtras,
            @NonNull String userExtras) {
        return new ActionCredentialToRegisterPandoraFingerprint(lockExtras, userExtras);
    }

    /**
     * Carries a CredentialType and two name strings to the destination of
     * action_credential_to_selectLock.
     */
    public static class ActionCredentialToSelectLock implements NavDirections {
        /**
         * The one store for the getters, getArguments, equals and hashCode. Because it is a raw
         * HashMap, every read casts. Because it is public, outside code can add or remove entries,
         * and the containsKey checks in the readers handle a missing key.
         */
        public final HashMap arguments = new HashMap();

        public ActionCredentialToSelectLock(@NonNull CredentialType credentialType,
                @NonNull String firstName, @NonNull String lastName) {
            // Each argument is checked and then stored before the next one is checked. If a later
            // check throws, the partly filled object is discarded, because the constructor never
            // returns it.
            if (credentialType == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.credential_extras_type_key\" is marked as non-null but was passed a null value.");
            }
            // The type uses the long com.bradalia key, while the names use plain keys. The
            // getters, getArguments and equals use the same literal strings, so renaming a key
            // means changing every one of them.
            arguments.put("com.bradalia.credential_extras_type_key", credentialType);
            if (firstName == null) {
                throw new IllegalArgumentException("Argument \"first_name\" is marked as non-null but was passed a null value.");
            }
            arguments.put("first_name", firstName);
            if (lastName == null) {
                throw new IllegalArgumentException("Argument \"last_name\" is marked as non-null but was passed a null value.");
            }
            arguments.put("last_name", lastName);
        }

        @NonNull
        public Bundle getArguments() {
            // A new Bundle is built on each call, so a caller that changes it does not change this
            // action's map.
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("com.bradalia.credential_extras_type_key")) {
                CredentialType credentialType = (CredentialType) this.arguments.get("com.bradalia.credential_extras_type_key");
                // The test depends only on CredentialType's declared class, so every call takes
                // the same branch. The null check matters only if the public map was given a null
                // value. An enum that is not Parcelable takes the Serializable branch, because
                // every enum implements Serializable.
                if (Parcelable.class.isAssignableFrom(CredentialType.class) || credentialType == null) {
                    bundle.putParcelable("com.bradalia.credential_extras_type_key", Parcelable.class.cast(credentialType));
                } else if (Serializable.class.isAssignableFrom(CredentialType.class)) {
                    bundle.putSerializable("com.bradalia.credential_extras_type_key", Serializable.class.cast(credentialType));
                } else {
                    // Reached only when CredentialType is neither Parcelable nor Serializable. The
                    // failure then appears when the Bundle is built, not when the action is
                    // constructed.
                    throw new UnsupportedOperationException(CredentialType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (this.arguments.containsKey("first_name")) {
                bundle.putString("first_name", (String) this.arguments.get("first_name"));
            }
            if (this.arguments.containsKey("last_name")) {
                bundle.putString("last_name", (String) this.arguments.get("last_name"));
            }
            return bundle;
        }

        @NonNull
        public CredentialType getCredentialType() {
            // The cast is unchecked, so a value of another type put into the public map would
            // throw ClassCastException here.
            return (CredentialType) this.arguments.get("com.bradalia.credential_extras_type_key");
        }

        @NonNull
        public String getFirstName() {
            return (String) this.arguments.get("first_name");
        }

        @NonNull
        public String getLastName() {
            return (String) this.arguments.get("last_name");
        }

        /**
         * Two actions are equal when, for each key, both contain it or both lack it, and the
         * values are equal or both null.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionCredentialToSelectLock that = (ActionCredentialToSelectLock) object;
            if (this.arguments.containsKey("com.bradalia.credential_extras_type_key") != that.arguments.containsKey("com.bradalia.credential_extras_type_key")) {
                return false;
            }
            if (getCredentialType() != null ? !getCredentialType().equals(that.getCredentialType()) : that.getCredentialType() != null) {
                return false;
            }
            if (this.arguments.containsKey("first_name") != that.arguments.containsKey("first_name")) {
                return false;
            }
            if (getFirstName() != null ? !getFirstName().equals(that.getFirstName()) : that.getFirstName() != null) {
                return false;
            }
            if (this.arguments.containsKey("last_name") != that.arguments.containsKey("last_name")) {
                return false;
            }
            if (getLastName() != null ? !getLastName().equals(that.getLastName()) : that.getLastName() != null) {
                return false;
            }
            // Both objects have the same class at this point and getActionId returns a constant,
            // so this comparison always succeeds when it is reached.
            if (getActionId() == that.getActionId()) {
                return true;
            }
            return false;
        }

        /**
         * Folds each value in getter order with multiplier 31, counts null as 0 and lets int
         * overflow wrap. For example, with type hash t, first name "a" (97) and last name "b"
         * (98), the total is ((31+t)*31+97)*31+98, which is then multiplied by 31 and the action
         * id added.
         */
        public int hashCode() {
            int result = 31 + (getCredentialType() != null ? getCredentialType().hashCode() : 0);
            result = result * 31 + (getFirstName() != null ? getFirstName().hashCode() : 0);
            result = result * 31 + (getLastName() != null ? getLastName().hashCode() : 0);
            result = result * 31 + getActionId();
            return result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            // The navigation action id that navigate resolves to a destination in the app's
            // navigation resources.
            return R.id.action_credential_to_selectLock;
        }

        /**
         * Reads values through the getters, so a missing or null entry prints as null instead of
         * throwing.
         */
        public String toString() {
            return "ActionCredentialToSelectLock(actionId=" + getActionId() + "){comAugustCredentialExtrasTypeKey=" + getCredentialType() + ", firstName=" + getFirstName() + ", lastName=" + getLastName() + "}";
        }
    }

    /**
     * Carries a lock id, a user id, a setup flag and a Register400BioFingerprintFlow to the
     * destination of action_credential_to_registerFingerprint.
     */
    public static class ActionCredentialToRegisterFingerprint implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionCredentialToRegisterFingerprint(@NonNull String lockId, @NonNull String userId, boolean isFromSetup, @NonNull Register400BioFingerprintFlow fingerprintRegisterFlow) {
            if (lockId == null) {
                throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
            }
            arguments.put("lockId", lockId);
            if (userId == null) {
                throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
            }
            arguments.put("userId", userId);
            // The flag is autoboxed to Boolean here. getArguments and isFromSetup unbox it, so
            // those calls need this entry to stay in the map.
            arguments.put("isFromSetup", isFromSetup);
            if (fingerprintRegisterFlow == null) {
                throw new IllegalArgumentException("Argument \"fingerprint_register_flow\" is marked as non-null but was passed a null value.");
            }
            arguments.put("fingerprint_register_flow", fingerprintRegisterFlow);
        }

        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("lockId")) {
                bundle.putString("lockId", (String) this.arguments.get("lockId"));
            }
            if (this.arguments.containsKey("userId")) {
                bundle.putString("userId", (String) this.arguments.get("userId"));
            }
            if (this.arguments.containsKey("isFromSetup")) {
                // The flag goes into the Bundle's primitive boolean slot, not as a boxed object.
                bundle.putBoolean("isFromSetup", ((Boolean) this.arguments.get("isFromSetup")).booleanValue());
            }
            if (this.arguments.containsKey("fingerprint_register_flow")) {
                Register400BioFingerprintFlow register400BioFingerprintFlow = (Register400BioFingerprintFlow) this.arguments.get("fingerprint_register_flow");
                // Same rule as for CredentialType: the flow's declared class picks Parcelable,
                // then Serializable, and otherwise throws when the Bundle is built.
                if (Parcelable.class.isAssignableFrom(Register400BioFingerprintFlow.class) || register400BioFingerprintFlow == null) {
                    bundle.putParcelable("fingerprint_register_flow", Parcelable.class.cast(register400BioFingerprintFlow));
                } else if (Serializable.class.isAssignableFrom(Register400BioFingerprintFlow.class)) {
                    bundle.putSerializable("fingerprint_register_flow", Serializable.class.cast(register400BioFingerprintFlow));
                } else {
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

        /**
         * Unboxes without a containsKey check. If this entry were removed from the public map, the
         * call would throw NullPointerException.
         */
        public boolean isFromSetup() {
            return ((Boolean) this.arguments.get("isFromSetup")).booleanValue();
        }

        @NonNull
        public Register400BioFingerprintFlow getFingerprintRegisterFlow() {
            return (Register400BioFingerprintFlow) this.arguments.get("fingerprint_register_flow");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionCredentialToRegisterFingerprint that = (ActionCredentialToRegisterFingerprint) object;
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

        public int hashCode() {
            int result = 31 + (getLockId() != null ? getLockId().hashCode() : 0);
            result = result * 31 + (getUserId() != null ? getUserId().hashCode() : 0);
            // The flag adds 1 or 0, not Boolean.hashCode's values. With true, the running total
            // becomes previous*31+1.
            result = result * 31 + (isFromSetup() ? 1 : 0);
            result = result * 31 + (getFingerprintRegisterFlow() != null ? getFingerprintRegisterFlow().hashCode() : 0);
            result = result * 31 + getActionId();
            return result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            // Fixes which navigation action this class triggers; the other fields only fill the
            // destination's arguments.
            return R.id.action_credential_to_registerFingerprint;
        }

        public String toString() {
            return "ActionCredentialToRegisterFingerprint(actionId=" + getActionId() + "){lockId=" + getLockId() + ", userId=" + getUserId() + ", isFromSetup=" + isFromSetup() + ", fingerprintRegisterFlow=" + getFingerprintRegisterFlow() + "}";
        }
    }

    /**
     * Carries two strings to the destination of action_credential_to_registerPandoraFingerprint.
     * Both arguments are Strings, so getArguments needs no Parcelable or Serializable branch.
     */
    public static class ActionCredentialToRegisterPandoraFingerprint implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionCredentialToRegisterPandoraFingerprint(@NonNull String lockExtras, @NonNull String userExtras) {
            // Checked before storing, like the other constructors. The message names the
            // com.bradalia key the destination reads.
            if (lockExtras == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
            }
            arguments.put("com.bradalia.lock_extras_key", lockExtras);
            if (userExtras == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
            }
            arguments.put("com.bradalia.user_extras_key", userExtras);
        }

        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("com.bradalia.lock_extras_key")) {
                // The map key and the Bundle key are the same string, so the value passes through
                // getArguments unchanged.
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
            ActionCredentialToRegisterPandoraFingerprint that = (ActionCredentialToRegisterPandoraFingerprint) object;
            if (this.arguments.containsKey("com.bradalia.lock_extras_key") != that.arguments.containsKey("com.bradalia.lock_extras_key")) {
                return false;
            }
            // Null-safe comparison. The constructor never stores null, but the public map could be
            // given one.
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
            // then 4066*31 plus the action id. Any overflow wraps silently.
            int result = 31 + (getLockExtras() != null ? getLockExtras().hashCode() : 0);
            result = result * 31 + (getUserExtras() != null ? getUserExtras().hashCode() : 0);
            result = result * 31 + getActionId();
            return result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            // Fixes which navigation action this class triggers.
            return R.id.action_credential_to_registerPandoraFingerprint;
        }

        public String toString() {
            // The labels name the two values by their bundle keys; the values come from the
            // getters.
            return "ActionCredentialToRegisterPandoraFingerprint(actionId=" + getActionId() + "){comAugustLockExtrasKey=" + getLockExtras() + ", comAugustUserExtrasKey=" + getUserExtras() + "}";
        }
    }
}
