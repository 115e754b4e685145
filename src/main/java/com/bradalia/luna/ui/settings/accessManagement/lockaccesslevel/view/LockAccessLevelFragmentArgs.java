/*
 * Holds the two required string arguments lockId and userId, and converts them between an Android
 * Bundle and typed getters. fromBundle reads and checks a Bundle, Builder takes both strings
 * directly, and the map constructor copies a given map. Each path fills the shared arguments map,
 * which the getters, toBundle, equals, hashCode and toString all read.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LockAccessLevelFragmentArgs implements NavArgs {
    /**
     * Maps each key to its value. The map is raw-typed, so reads cast back to String, and an
     * absent key reads as null.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Used only by fromBundle, which adds each entry after checking it.
     */
    private LockAccessLevelFragmentArgs() {
    }

    /**
     * Copies the given entries, so later changes to the source map do not reach this instance. No
     * presence or null check is made here.
     */
    @SuppressWarnings("unchecked")
    public LockAccessLevelFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static LockAccessLevelFragmentArgs fromBundle(@NonNull Bundle bundle) {
        LockAccessLevelFragmentArgs result = new LockAccessLevelFragmentArgs();
        // Sets the class loader before reading so that parcelled values are unmarshalled with this
        // app's classes.
        bundle.setClassLoader(LockAccessLevelFragmentArgs.class.getClassLoader());
        // A missing key and a null value both throw IllegalArgumentException, so a returned
        // instance holds both ids. lockId is checked first, so a Bundle lacking both reports only
        // lockId.
        if (bundle.containsKey("lockId")) {
            String lockId;
            lockId = bundle.getString("lockId");
            if (lockId == null) {
                throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null " +
                        "but was passed a null value.");
            }
            result.arguments.put("lockId", lockId);
        } else {
            throw new IllegalArgumentException("Required argument \"lockId\" is missing and does" +
                    " not have an android:defaultValue");
        }
        if (bundle.containsKey("userId")) {
            String userId;
            userId = bundle.getString("userId");
            if (userId == null) {
                throw new IllegalArgumentException("Argument \"userId\" is marked as non-null " +
                        "but was passed a null value.");
            }
            result.arguments.put("userId", userId);
        } else {
            throw new IllegalArgumentException("Required argument \"userId\" is missing and does " +
                    "not have an android:defaultValue");
        }
        return result;
    }

    @NonNull
    public String getLockId() {
        // Returns null despite @NonNull if the map constructor was given a map without "lockId".
        return (String) arguments.get("lockId");
    }

    @NonNull
    public String getUserId() {
        return (String) arguments.get("userId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle result = new Bundle();
        // Writes only the keys present, so an instance made from a partial map gives a Bundle that
        // fromBundle would reject.
        if (arguments.containsKey("lockId")) {
            String lockId = (String) arguments.get("lockId");
            result.putString("lockId", lockId);
        }
        if (arguments.containsKey("userId")) {
            String userId = (String) arguments.get("userId");
            result.putString("userId", userId);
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
        LockAccessLevelFragmentArgs that = (LockAccessLevelFragmentArgs) object;
        // Presence is compared before the value, because a missing key and a null value both read
        // as null through the getter.
        if (arguments.containsKey("lockId") != that.arguments.containsKey("lockId")) {
            return false;
        }
        if (getLockId() != null ? !getLockId().equals(that.getLockId()) : that.getLockId() != null) {
            return false;
        }
        if (arguments.containsKey("userId") != that.arguments.containsKey("userId")) {
            return false;
        }
        if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Combines the two ids with the 31 multiplier, counting null as 0. For two null ids the
        // result is 31 * (31 * 1 + 0) + 0 = 961.
        result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LockAccessLevelFragmentArgs{"
                + "lockId=" + getLockId()
                + ", userId=" + getUserId()
                + "}";
    }

    public static final class Builder {
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(@NonNull String lockId, @NonNull String userId) {
            if (lockId == null) {
                throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null " +
                        "but was passed a null value.");
            }
            this.arguments.put("lockId", lockId);
            if (userId == null) {
                throw new IllegalArgumentException("Argument \"userId\" is marked as non-null " +
                        "but was passed a null value.");
            }
            this.arguments.put("userId", userId);
        }

        @NonNull
        public LockAccessLevelFragmentArgs build() {
            // The constructor copies this map, so later Builder changes do not alter the built
            // instance.
            LockAccessLevelFragmentArgs result = new LockAccessLevelFragmentArgs(arguments);
            return result;
        }
    }
}
