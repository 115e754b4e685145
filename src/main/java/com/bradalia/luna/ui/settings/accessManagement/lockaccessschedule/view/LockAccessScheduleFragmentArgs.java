/*
 * Carries three required String navigation arguments, lockId, userId and houseId, in one HashMap
 * that every member reads or writes. Instances come from fromBundle, which checks a Bundle, from
 * Builder, which checks three constructor values, or from the public map constructor, which checks
 * nothing. toBundle writes the map back into a Bundle that fromBundle can read again. equals,
 * hashCode and toString read the values through the three getters.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LockAccessScheduleFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name; the getters, toBundle, equals and hashCode all use these same
     * literal keys, so renaming a key means changing it in every one of them.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Used only by fromBundle, which fills the map after checking each key.
     */
    private LockAccessScheduleFragmentArgs() {
    }

    /**
     * Copies the entries without checking them: a missing key makes its getter return null, and a
     * non-String value makes its getter throw ClassCastException.
     */
    public LockAccessScheduleFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static LockAccessScheduleFragmentArgs fromBundle(@NonNull Bundle bundle) {
        LockAccessScheduleFragmentArgs lockAccessScheduleFragmentArgs = new LockAccessScheduleFragmentArgs();
        // Sets the loader the Bundle uses to unparcel its contents, before any key is read.
        bundle.setClassLoader(LockAccessScheduleFragmentArgs.class.getClassLoader());
        // Keys are checked in the order lockId, userId, houseId, and the first bad one throws, so
        // the message names the earliest absent or null key in that order.
        if (bundle.containsKey("lockId")) {
            String string = bundle.getString("lockId");
            if (string != null) {
                lockAccessScheduleFragmentArgs.arguments.put("lockId", string);
            } else {
                // A key that is present but holds null ends here, not in the missing-key branch
                // below.
                throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"lockId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("userId")) {
            String string2 = bundle.getString("userId");
            if (string2 != null) {
                lockAccessScheduleFragmentArgs.arguments.put("userId", string2);
            } else {
                throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"userId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("houseId")) {
            String string3 = bundle.getString("houseId");
            if (string3 != null) {
                lockAccessScheduleFragmentArgs.arguments.put("houseId", string3);
            } else {
                throw new IllegalArgumentException("Argument \"houseId\" is marked as non-null but was passed a null value.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"houseId\" is missing and does not have an android:defaultValue");
        }
        return lockAccessScheduleFragmentArgs;
    }

    @NonNull
    public String getHouseId() {
        return (String) this.arguments.get("houseId");
    }

    @NonNull
    public String getLockId() {
        return (String) this.arguments.get("lockId");
    }

    @NonNull
    public String getUserId() {
        return (String) this.arguments.get("userId");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Absent keys are left out rather than written as null, so a Bundle built from an
        // incomplete map makes fromBundle throw the missing-key error.
        if (this.arguments.containsKey("lockId")) {
            bundle.putString("lockId", (String) this.arguments.get("lockId"));
        }
        if (this.arguments.containsKey("userId")) {
            bundle.putString("userId", (String) this.arguments.get("userId"));
        }
        if (this.arguments.containsKey("houseId")) {
            bundle.putString("houseId", (String) this.arguments.get("houseId"));
        }
        return bundle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LockAccessScheduleFragmentArgs lockAccessScheduleFragmentArgs = (LockAccessScheduleFragmentArgs) obj;
        // Checking presence before value tells an absent key apart from one mapped to null, since
        // both make the getter return null.
        if (this.arguments.containsKey("lockId") != lockAccessScheduleFragmentArgs.arguments.containsKey("lockId")) {
            return false;
        }
        if (getLockId() != null ? !getLockId().equals(lockAccessScheduleFragmentArgs.getLockId()) : lockAccessScheduleFragmentArgs.getLockId() != null) {
            return false;
        }
        if (this.arguments.containsKey("userId") != lockAccessScheduleFragmentArgs.arguments.containsKey("userId")) {
            return false;
        }
        if (getUserId() != null ? !getUserId().equals(lockAccessScheduleFragmentArgs.getUserId()) : lockAccessScheduleFragmentArgs.getUserId() != null) {
            return false;
        }
        if (this.arguments.containsKey("houseId") != lockAccessScheduleFragmentArgs.arguments.containsKey("houseId")) {
            return false;
        }
        return getHouseId() != null ? getHouseId().equals(lockAccessScheduleFragmentArgs.getHouseId()) : lockAccessScheduleFragmentArgs.getHouseId() == null;
    }

    @Override
    public int hashCode() {
        // With hash codes a, b and c for lockId, userId and houseId this is 961a + 31b + c + 29791
        // in int arithmetic that wraps on overflow; for a=1, b=2, c=3 it gives 30817. A null value
        // counts as 0.
        return (((((getLockId() != null ? getLockId().hashCode() : 0) + 31) * 31) + (getUserId() != null ? getUserId().hashCode() : 0)) * 31) + (getHouseId() != null ? getHouseId().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "LockAccessScheduleFragmentArgs{lockId=" + getLockId() + ", userId=" + getUserId() + ", houseId=" + getHouseId() + "}";
    }

    public static final class Builder {
        public final HashMap arguments = new HashMap();

        /**
         * The checks run lockId, userId, houseId in that order; each value is stored before the
         * next is checked, but a throw leaves no usable Builder holding the partial map.
         */
        public Builder(@NonNull String str, @NonNull String str2, @NonNull String str3) {
            if (str != null) {
                this.arguments.put("lockId", str);
                if (str2 != null) {
                    this.arguments.put("userId", str2);
                    if (str3 != null) {
                        this.arguments.put("houseId", str3);
                        return;
                    }
                    throw new IllegalArgumentException("Argument \"houseId\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public LockAccessScheduleFragmentArgs build() {
            // The constructor copies the map, so later changes to this Builder's public arguments
            // field do not reach an instance already built, and each call returns a separate
            // instance.
            return new LockAccessScheduleFragmentArgs(this.arguments);
        }
    }
}
