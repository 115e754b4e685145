/*
 * Moves three optional navigation arguments between a Bundle and a string-keyed map: a lockId
 * string and two flags, clearExistingEntryCodes and retryShouldShowError. fromBundle and toBundle
 * each substitute a default for an absent key: the string "null" (not a null reference) for
 * lockId, and false for each flag. Every instance from fromBundle therefore holds all three keys.
 * The Builder starts empty and sets any subset; keys it leaves out are filled with defaults only
 * when toBundle writes them. equals, hashCode and toString read the values through the getters.
 */
package com.bradalia.luna.ui.setup.lock.unity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class UnityModuleRegCheckRegistrationFragmentArgs implements NavArgs {

    /**
     * Argument name to value for lockId, clearExistingEntryCodes and retryShouldShowError; public
     * and mutable, so values put here must match the getters' casts.
     */
    public final HashMap arguments;

    private UnityModuleRegCheckRegistrationFragmentArgs() {
        arguments = new HashMap();
    }

    /**
     * Copies the entries, so a Builder can keep changing its own map after build() without
     * affecting this instance.
     */
    public UnityModuleRegCheckRegistrationFragmentArgs(HashMap hashMap) {
        arguments = new HashMap();
        arguments.putAll(hashMap);
    }

    @NonNull
    public static UnityModuleRegCheckRegistrationFragmentArgs fromBundle(@NonNull Bundle bundle) {
        UnityModuleRegCheckRegistrationFragmentArgs unityModuleRegCheckRegistrationFragmentArgs = new UnityModuleRegCheckRegistrationFragmentArgs();
        // Only strings and booleans are read here, but the loader is still set before any read.
        bundle.setClassLoader(UnityModuleRegCheckRegistrationFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("lockId")) {
            // If the key is present with a null value, getString returns null and that null is
            // kept, unlike the absent-key default below.
            String string = bundle.getString("lockId");
            unityModuleRegCheckRegistrationFragmentArgs.arguments.put("lockId", string);
        } else {
            // An absent lockId becomes the four-character string "null", so getLockId then returns
            // a non-null string.
            unityModuleRegCheckRegistrationFragmentArgs.arguments.put("lockId", "null");
        }
        if (bundle.containsKey("clearExistingEntryCodes")) {
            // A key present with a non-boolean value reads as false through getBoolean.
            boolean clearExistingEntryCodes = bundle.getBoolean("clearExistingEntryCodes");
            unityModuleRegCheckRegistrationFragmentArgs.arguments.put("clearExistingEntryCodes", clearExistingEntryCodes);
        } else {
            unityModuleRegCheckRegistrationFragmentArgs.arguments.put("clearExistingEntryCodes", false);
        }
        if (bundle.containsKey("retryShouldShowError")) {
            boolean retryShouldShowError = bundle.getBoolean("retryShouldShowError");
            unityModuleRegCheckRegistrationFragmentArgs.arguments.put("retryShouldShowError", retryShouldShowError);
        } else {
            unityModuleRegCheckRegistrationFragmentArgs.arguments.put("retryShouldShowError", false);
        }
        return unityModuleRegCheckRegistrationFragmentArgs;
    }

    public boolean getClearExistingEntryCodes() {
        // The cast unboxes, so the key must hold a Boolean; after fromBundle it always does.
        return (boolean) arguments.get("clearExistingEntryCodes");
    }

    @Nullable
    public String getLockId() {
        return (String) arguments.get("lockId");
    }

    public boolean getRetryShouldShowError() {
        return (boolean) arguments.get("retryShouldShowError");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Uses the same defaults as fromBundle, so writing and then reading back gives all three
        // keys with matching values.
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

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && getClass() == object.getClass()) {
            UnityModuleRegCheckRegistrationFragmentArgs unityModuleRegCheckRegistrationFragmentArgs = (UnityModuleRegCheckRegistrationFragmentArgs) object;
            // Each field is checked for key presence first and then for value, in the order
            // lockId, clearExistingEntryCodes, retryShouldShowError; the first mismatch returns
            // false.
            if (arguments.containsKey("lockId") != unityModuleRegCheckRegistrationFragmentArgs.arguments.containsKey("lockId")) {
                return false;
            }
            if (getLockId() != null ? !getLockId().equals(unityModuleRegCheckRegistrationFragmentArgs.getLockId()) : unityModuleRegCheckRegistrationFragmentArgs.getLockId() != null) {
                return false;
            }
            if (arguments.containsKey("clearExistingEntryCodes") != unityModuleRegCheckRegistrationFragmentArgs.arguments.containsKey("clearExistingEntryCodes")) {
                return false;
            }
            if (getClearExistingEntryCodes() != unityModuleRegCheckRegistrationFragmentArgs.getClearExistingEntryCodes()) {
                return false;
            }
            return arguments.containsKey("retryShouldShowError") == unityModuleRegCheckRegistrationFragmentArgs.arguments.containsKey("retryShouldShowError") && getRetryShouldShowError() == unityModuleRegCheckRegistrationFragmentArgs.getRetryShouldShowError();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int clearExistingEntryCodesHash;
        // For example, lockId null, clearExistingEntryCodes true and retryShouldShowError false
        // give 31, then (31*31 + 1)*31 = 29822, plus 0 = 29822.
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
        return partialHash + retryShouldShowErrorHash;
    }

    @Override
    public String toString() {
        return "UnityModuleRegCheckRegistrationFragmentArgs{lockId=" + getLockId() + ", clearExistingEntryCodes=" + getClearExistingEntryCodes() + ", retryShouldShowError=" + getRetryShouldShowError() + "}";
    }

    public static final class Builder {
        public final HashMap arguments;

        public Builder() {
            // Starts with no keys; anything not set stays absent until toBundle fills in its
            // default.
            arguments = new HashMap();
        }

        @NonNull
        public UnityModuleRegCheckRegistrationFragmentArgs build() {
            return new UnityModuleRegCheckRegistrationFragmentArgs(arguments);
        }

        @NonNull
        public Builder setClearExistingEntryCodes(boolean value) {
            // Overwrites any earlier value; the last call wins.
            arguments.put("clearExistingEntryCodes", value);
            return this;
        }

        @NonNull
        public Builder setLockId(@Nullable String string) {
            // Null is stored as a present key with a null value, which toBundle writes as a null
            // string entry, not as the "null" default.
            arguments.put("lockId", string);
            return this;
        }

        @NonNull
        public Builder setRetryShouldShowError(boolean value) {
            // Returns the same Builder so that setter calls can be chained before build().
            arguments.put("retryShouldShowError", value);
            return this;
        }
    }
}
