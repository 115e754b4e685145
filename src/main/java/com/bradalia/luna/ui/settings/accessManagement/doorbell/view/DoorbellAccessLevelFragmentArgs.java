/*
 * Carries two required string arguments, a doorbell id and a user id, for a doorbell access-level
 * screen, keyed "doorbellId" and "userId" in a map. Values enter through fromBundle, which reads a
 * received Bundle and rejects any entry that is missing or null. They can also enter through the
 * Builder, which rejects null strings and copies its map into a new instance on build. toBundle
 * writes the same keys back, so fromBundle(args.toBundle()) gives an equal object.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DoorbellAccessLevelFragmentArgs implements NavArgs {
    /**
     * This map is public and mutable. The getters cast whatever sits under each key, so a
     * non-String value there makes them throw ClassCastException.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Lets fromBundle start from an empty map and fill it one key at a time.
     */
    private DoorbellAccessLevelFragmentArgs() {
    }

    /**
     * Copies the given map entry by entry, so later changes to the caller's map do not reach this
     * instance. No key is checked here, so a missing entry makes its getter return null.
     */
    public DoorbellAccessLevelFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static DoorbellAccessLevelFragmentArgs fromBundle(@NonNull Bundle bundle) {
        DoorbellAccessLevelFragmentArgs __result = new DoorbellAccessLevelFragmentArgs();
        // Sets the loader the Bundle uses if it has to unparcel its contents, before any key is
        // looked up.
        bundle.setClassLoader(DoorbellAccessLevelFragmentArgs.class.getClassLoader());
        // doorbellId is checked first, so a Bundle missing both keys reports doorbellId. A key
        // that is present but mapped to null fails with a different message from an absent key.
        if (bundle.containsKey("doorbellId")) {
            String doorbellId;
            doorbellId = bundle.getString("doorbellId");
            if (doorbellId == null) {
                throw new IllegalArgumentException("Argument \"doorbellId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("doorbellId", doorbellId);
        } else {
            throw new IllegalArgumentException("Required argument \"doorbellId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("userId")) {
            String userId;
            userId = bundle.getString("userId");
            if (userId == null) {
                throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("userId", userId);
        } else {
            throw new IllegalArgumentException("Required argument \"userId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    public String getDoorbellId() {
        return (String) arguments.get("doorbellId");
    }

    @NonNull
    public String getUserId() {
        return (String) arguments.get("userId");
    }

    /**
     * Writes only the keys present in the map. An instance built from an incomplete map therefore
     * yields a Bundle that fromBundle would reject.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("doorbellId")) {
            String doorbellId = (String) arguments.get("doorbellId");
            __result.putString("doorbellId", doorbellId);
        }
        if (arguments.containsKey("userId")) {
            String userId = (String) arguments.get("userId");
            __result.putString("userId", userId);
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
        DoorbellAccessLevelFragmentArgs that = (DoorbellAccessLevelFragmentArgs) object;
        // Presence and value are compared per key, so an absent key and a key mapped to null are
        // unequal, although both getters return null.
        if (arguments.containsKey("doorbellId") != that.arguments.containsKey("doorbellId")) {
            return false;
        }
        if (getDoorbellId() != null ? !getDoorbellId().equals(that.getDoorbellId()) : that.getDoorbellId() != null) {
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
        // Folds both ids starting from 1 with multiplier 31. For doorbellId "a" (hash 97) and
        // userId "b" (hash 98): 31 + 97 = 128, then 31 * 128 + 98 = 4066.
        int result = 1;
        result = 31 * result + (getDoorbellId() != null ? getDoorbellId().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DoorbellAccessLevelFragmentArgs{"
                + "doorbellId=" + getDoorbellId()
                + ", userId=" + getUserId()
                + "}";
    }

    public static final class Builder {
        public final HashMap arguments = new HashMap();

        /**
         * Each null check runs right before its own put, so a null userId throws after doorbellId
         * was stored. Because the constructor throws, the half-filled builder never reaches the
         * caller.
         */
        public Builder(@NonNull String doorbellId, @NonNull String userId) {
            if (doorbellId == null) {
                throw new IllegalArgumentException("Argument \"doorbellId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("doorbellId", doorbellId);
            if (userId == null) {
                throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("userId", userId);
        }

        @NonNull
        public DoorbellAccessLevelFragmentArgs build() {
            DoorbellAccessLevelFragmentArgs result = new DoorbellAccessLevelFragmentArgs(arguments);
            return result;
        }
    }
}
