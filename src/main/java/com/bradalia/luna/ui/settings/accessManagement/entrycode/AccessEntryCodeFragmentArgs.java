/*
 * Carries three required arguments for an access entry-code screen. A lock id and a user id are
 * stored under the namespaced keys "com.bradalia.lock_extras_key" and
 * "com.bradalia.user_extras_key", and a boolean is stored under "hasPin". fromBundle validates a
 * received Bundle and fills the map. The Builder takes the same three values, rejects null strings
 * and copies its map into the instance on build. toBundle writes the entries back under the
 * identical keys, so a round trip through a Bundle gives an equal object.
 */
package com.bradalia.luna.ui.settings.accessManagement.entrycode;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class AccessEntryCodeFragmentArgs implements NavArgs {
    /**
     * Holds String values for the two id keys and a boxed Boolean for hasPin. getHasPin unboxes
     * that value, so the hasPin entry must be present before getHasPin, equals, hashCode or
     * toString runs.
     */
    public final HashMap arguments = new HashMap();

    private AccessEntryCodeFragmentArgs() {
    }

    /**
     * Copies the given map without checking it. An id key left out reads as null from its getter,
     * and hasPin must be supplied for the methods that unbox it.
     */
    public AccessEntryCodeFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static AccessEntryCodeFragmentArgs fromBundle(@NonNull Bundle bundle) {
        AccessEntryCodeFragmentArgs __result = new AccessEntryCodeFragmentArgs();
        // Sets the loader the Bundle uses if it has to unparcel its contents, before any key is
        // looked up.
        bundle.setClassLoader(AccessEntryCodeFragmentArgs.class.getClassLoader());
        // Keys are validated in the order lock, user, hasPin, so the first missing one is the one
        // reported. An id key present with a null value throws its own message.
        if (bundle.containsKey("com.bradalia.lock_extras_key")) {
            String comAugustLockExtrasKey;
            comAugustLockExtrasKey = bundle.getString("com.bradalia.lock_extras_key");
            if (comAugustLockExtrasKey == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
        } else {
            throw new IllegalArgumentException("Required argument \"com.bradalia.lock_extras_key\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("com.bradalia.user_extras_key")) {
            String comAugustUserExtrasKey;
            comAugustUserExtrasKey = bundle.getString("com.bradalia.user_extras_key");
            if (comAugustUserExtrasKey == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("com.bradalia.user_extras_key", comAugustUserExtrasKey);
        } else {
            throw new IllegalArgumentException("Required argument \"com.bradalia.user_extras_key\" is missing and does not have an android:defaultValue");
        }
        // Only presence is checked for hasPin, with no null test, because getBoolean returns a
        // primitive. A value of another type stored under this key reads as false.
        if (bundle.containsKey("hasPin")) {
            boolean hasPin;
            hasPin = bundle.getBoolean("hasPin");
            __result.arguments.put("hasPin", hasPin);
        } else {
            throw new IllegalArgumentException("Required argument \"hasPin\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    /**
     * getLockId and getUserId read the namespaced keys, so anyone building the Bundle must use the
     * key strings, not these method names.
     */
    @NonNull
    public String getLockId() {
        return (String) arguments.get("com.bradalia.lock_extras_key");
    }

    @NonNull
    public String getUserId() {
        return (String) arguments.get("com.bradalia.user_extras_key");
    }

    @SuppressWarnings("unchecked")
    public boolean getHasPin() {
        return (boolean) arguments.get("hasPin");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Each entry is written only if present. hasPin is unboxed to a primitive for putBoolean.
        if (arguments.containsKey("com.bradalia.lock_extras_key")) {
            String comAugustLockExtrasKey = (String) arguments.get("com.bradalia.lock_extras_key");
            __result.putString("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
        }
        if (arguments.containsKey("com.bradalia.user_extras_key")) {
            String comAugustUserExtrasKey = (String) arguments.get("com.bradalia.user_extras_key");
            __result.putString("com.bradalia.user_extras_key", comAugustUserExtrasKey);
        }
        if (arguments.containsKey("hasPin")) {
            boolean hasPin = (boolean) arguments.get("hasPin");
            __result.putBoolean("hasPin", hasPin);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AccessEntryCodeFragmentArgs that = (AccessEntryCodeFragmentArgs) object;
        // Presence is compared before value for each key, so an absent id and an id mapped to null
        // are unequal even though both getters return null. hasPin is compared as primitives.
        if (arguments.containsKey("com.bradalia.lock_extras_key") != that.arguments.containsKey("com.bradalia.lock_extras_key")) {
            return false;
        }
        if (getLockId() != null ? !getLockId().equals(that.getLockId()) : that.getLockId() != null) {
            return false;
        }
        if (arguments.containsKey("com.bradalia.user_extras_key") != that.arguments.containsKey("com.bradalia.user_extras_key")) {
            return false;
        }
        if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) {
            return false;
        }
        if (arguments.containsKey("hasPin") != that.arguments.containsKey("hasPin")) {
            return false;
        }
        if (getHasPin() != that.getHasPin()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds lock id, user id and then hasPin (1 or 0), starting from 1 with multiplier 31. For
        // lock "a" and user "a" (hash 97 each) with hasPin true: 31 + 97 = 128, then 31 * 128 + 97
        // = 4065, then 31 * 4065 + 1 = 126016. With hasPin false the result is 126015.
        int result = 1;
        result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getHasPin() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AccessEntryCodeFragmentArgs{"
                + "comAugustLockExtrasKey=" + getLockId()
                + ", comAugustUserExtrasKey=" + getUserId()
                + ", hasPin=" + getHasPin()
                + "}";
    }

    public static final class Builder {
        public final HashMap arguments = new HashMap();

        /**
         * hasPin needs no null check because it is a primitive, and it is boxed into the map. The
         * id checks run right before each put, so a null user id throws after the lock id was
         * stored, and the builder is never returned.
         */
        public Builder(@NonNull String comAugustLockExtrasKey, @NonNull String comAugustUserExtrasKey,
                       boolean hasPin) {
            if (comAugustLockExtrasKey == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
            if (comAugustUserExtrasKey == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("com.bradalia.user_extras_key", comAugustUserExtrasKey);
            this.arguments.put("hasPin", hasPin);
        }

        @NonNull
        public AccessEntryCodeFragmentArgs build() {
            AccessEntryCodeFragmentArgs result = new AccessEntryCodeFragmentArgs(arguments);
            return result;
        }
    }
}
