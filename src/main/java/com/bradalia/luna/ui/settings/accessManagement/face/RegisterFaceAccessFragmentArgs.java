/*
 * Holds two required string arguments, stored under the lock extras key and the user extras key,
 * and converts them between an Android Bundle and typed getters. fromBundle reads and checks both
 * entries, Builder takes the two strings directly, and the public map constructor copies any map
 * it is given. All three fill the shared arguments map, which the getters, toBundle, equals,
 * hashCode and toString read.
 */
package com.bradalia.luna.ui.settings.accessManagement.face;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class RegisterFaceAccessFragmentArgs implements NavArgs {
    /**
     * Maps each Bundle key to its value. The map is raw-typed, so every read casts back to String,
     * and a key absent from the map reads as null.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Called only by fromBundle, which fills the map itself after checking each key.
     */
    private RegisterFaceAccessFragmentArgs() {
    }

    /**
     * Copies the entries of the given map, so later changes to that map do not reach this
     * instance. Unlike fromBundle and Builder, it does no presence or null check.
     */
    @SuppressWarnings("unchecked")
    public RegisterFaceAccessFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static RegisterFaceAccessFragmentArgs fromBundle(
            @NonNull Bundle bundle) {
        RegisterFaceAccessFragmentArgs result = new RegisterFaceAccessFragmentArgs();
        // Sets the class loader before any read so that parcelled values in the Bundle are
        // unmarshalled with this app's classes.
        bundle.setClassLoader(RegisterFaceAccessFragmentArgs.class.getClassLoader());
        // A missing key and a key mapped to null both throw IllegalArgumentException, so a
        // returned instance holds both strings. The lock key is checked first, so a Bundle lacking
        // both keys reports only the lock key.
        if (bundle.containsKey("com.bradalia.lock_extras_key")) {
            String comAugustLockExtrasKey;
            comAugustLockExtrasKey = bundle.getString("com.bradalia.lock_extras_key");
            if (comAugustLockExtrasKey == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
            }
            result.arguments.put("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
        } else {
            throw new IllegalArgumentException("Required argument \"com.bradalia.lock_extras_key\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("com.bradalia.user_extras_key")) {
            String comAugustUserExtrasKey;
            comAugustUserExtrasKey = bundle.getString("com.bradalia.user_extras_key");
            if (comAugustUserExtrasKey == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
            }
            result.arguments.put("com.bradalia.user_extras_key", comAugustUserExtrasKey);
        } else {
            throw new IllegalArgumentException("Required argument \"com.bradalia.user_extras_key\" is missing and does not have an android:defaultValue");
        }
        return result;
    }

    @NonNull
    public String getLockExtrasKey() {
        // Returns null despite @NonNull when the instance came from the map constructor without
        // this key.
        return (String) arguments.get("com.bradalia.lock_extras_key");
    }

    @NonNull
    public String getUserExtrasKey() {
        return (String) arguments.get("com.bradalia.user_extras_key");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle result = new Bundle();
        // Writes only keys present in the map, so an instance made from a partial map yields a
        // Bundle that fromBundle would reject.
        if (arguments.containsKey("com.bradalia.lock_extras_key")) {
            String comAugustLockExtrasKey = (String) arguments.get("com.bradalia.lock_extras_key");
            result.putString("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
        }
        if (arguments.containsKey("com.bradalia.user_extras_key")) {
            String comAugustUserExtrasKey = (String) arguments.get("com.bradalia.user_extras_key");
            result.putString("com.bradalia.user_extras_key", comAugustUserExtrasKey);
        }
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        RegisterFaceAccessFragmentArgs that = (RegisterFaceAccessFragmentArgs) object;
        // Presence is compared before the value, because a missing key and a key stored with a
        // null value both read as null through the getter.
        if (arguments.containsKey("com.bradalia.lock_extras_key") != that.arguments.containsKey("com.bradalia.lock_extras_key")) {
            return false;
        }
        if (getLockExtrasKey() != null ? !getLockExtrasKey().equals(that.getLockExtrasKey()) : that.getLockExtrasKey() != null) {
            return false;
        }
        if (arguments.containsKey("com.bradalia.user_extras_key") != that.arguments.containsKey("com.bradalia.user_extras_key")) {
            return false;
        }
        if (getUserExtrasKey() != null ? !getUserExtrasKey().equals(that.getUserExtrasKey()) : that.getUserExtrasKey() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two values with the 31 multiplier, counting null as 0. With both values
        // null the result is 31 * (31 * 1 + 0) + 0 = 961. Presence is not hashed, which still
        // agrees with equals because equal instances have equal values.
        int result = 1;
        result = 31 * result + (getLockExtrasKey() != null ? getLockExtrasKey().hashCode() : 0);
        result = 31 * result + (getUserExtrasKey() != null ? getUserExtrasKey().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RegisterFaceAccessFragmentArgs{"
                + "comAugustLockExtrasKey=" + getLockExtrasKey()
                + ", comAugustUserExtrasKey=" + getUserExtrasKey()
                + "}";
    }

    /**
     * Creates an instance from two strings supplied in code instead of from a Bundle.
     */
    public static final class Builder {
        public final HashMap arguments = new HashMap();

        /**
         * Rejects a null for either argument with IllegalArgumentException. A null lock key throws
         * before the user key is examined.
         */
        @SuppressWarnings("unchecked")
        public Builder(@NonNull String comAugustLockExtrasKey,
                @NonNull String comAugustUserExtrasKey) {
            if (comAugustLockExtrasKey == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
            if (comAugustUserExtrasKey == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("com.bradalia.user_extras_key", comAugustUserExtrasKey);
        }

        @NonNull
        public RegisterFaceAccessFragmentArgs build() {
            // The constructor copies this map, so later changes to the Builder's map do not alter
            // the built instance.
            RegisterFaceAccessFragmentArgs result = new RegisterFaceAccessFragmentArgs(arguments);
            return result;
        }
    }
}
