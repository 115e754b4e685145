/*
 * Holds the four navigation arguments for the fingerprint registration screen in one HashMap keyed
 * by their bundle key strings, and converts them to and from an Android Bundle. fromBundle
 * requires every key to be present and the non-boolean values to be non-null, and throws
 * IllegalArgumentException otherwise. The Builder applies the same null rules when the values come
 * from code. The typed getters cast map entries back to their types. toBundle writes only the keys
 * the map holds, so a fromBundle then toBundle round trip reproduces the same four entries.
 * equals, hashCode and toString all read through the getters.
 */
package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class Register400BioFingerprintFragmentArgs implements NavArgs {
    /**
     * Shared store read by every getter and by equals, hashCode and toBundle. Keys are the bundle
     * key strings, and the boolean is stored boxed.
     */
    public final HashMap arguments;

    /**
     * Leaves the map empty. Only fromBundle uses this constructor, and it fills all four keys
     * before returning.
     */
    private Register400BioFingerprintFragmentArgs() {
        arguments = new HashMap();
    }

    /**
     * Copies the entries into a fresh map, so later changes to argumentsMap do not show up here.
     * No key or null checks happen on this path.
     */
    public Register400BioFingerprintFragmentArgs(HashMap argumentsMap) {
        arguments = new HashMap();
        arguments.putAll(argumentsMap);
    }

    // Used by Builder; the marker (the compiler's accessor tag) is always passed as null.
    public Register400BioFingerprintFragmentArgs(HashMap argumentsMap, Object marker) {
        this(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static Register400BioFingerprintFragmentArgs fromBundle(@NonNull Bundle bundle) {
        Register400BioFingerprintFragmentArgs __result = new Register400BioFingerprintFragmentArgs();
        // Set before any read so that a Parcelable or Serializable flow value is unmarshalled with
        // this class's loader instead of the Bundle's default one.
        bundle.setClassLoader(Register400BioFingerprintFragmentArgs.class.getClassLoader());
        // Keys are checked in a fixed order: lockId, userId, isFromSetup, then the flow. The first
        // one that is absent or null is the one named in the exception.
        if (bundle.containsKey("lockId")) {
            String lockId;
            lockId = bundle.getString("lockId");
            if (lockId == null) {
                throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("lockId", lockId);
        } else {
            throw new IllegalArgumentException("Required argument \"lockId\" is missing and does not have an android:defaultValue");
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
        if (bundle.containsKey("isFromSetup")) {
            boolean isFromSetup;
            // No null check is needed here because getBoolean returns a primitive, and the
            // containsKey test above already rules out the absent case.
            isFromSetup = bundle.getBoolean("isFromSetup");
            __result.arguments.put("isFromSetup", isFromSetup);
        } else {
            throw new IllegalArgumentException("Required argument \"isFromSetup\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("fingerprint_register_flow")) {
            // The test is on the declared class, not on the value, so for a given build this
            // branch either always runs or always throws.
            if (Parcelable.class.isAssignableFrom(Register400BioFingerprintFlow.class) || Serializable.class.isAssignableFrom(Register400BioFingerprintFlow.class)) {
                Register400BioFingerprintFlow fingerprintRegisterFlow;
                // An untyped get reads the value whether it was stored with putParcelable or
                // putSerializable, matching either branch of toBundle.
                fingerprintRegisterFlow = (Register400BioFingerprintFlow) bundle.get("fingerprint_register_flow");
                if (fingerprintRegisterFlow == null) {
                    throw new IllegalArgumentException("Argument \"fingerprint_register_flow\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("fingerprint_register_flow", fingerprintRegisterFlow);
            } else {
                throw new UnsupportedOperationException(Register400BioFingerprintFlow.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"fingerprint_register_flow\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Register400BioFingerprintFlow getFingerprintRegisterFlow() {
        return (Register400BioFingerprintFlow) arguments.get("fingerprint_register_flow");
    }

    /**
     * Unboxes the stored Boolean, so the map must hold the key. A map passed to the public
     * constructor without it makes this throw NullPointerException.
     */
    public boolean isFromSetup() {
        return (boolean)arguments.get("isFromSetup");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLockId() {
        return (String) arguments.get("lockId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUserId() {
        return (String) arguments.get("userId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        // Each entry is written only if its key is in the map, so a partial map gives a partial
        // Bundle instead of an error.
        Bundle __result = new Bundle();
        if (arguments.containsKey("lockId")) {
            String lockId = (String) arguments.get("lockId");
            __result.putString("lockId", lockId);
        }
        if (arguments.containsKey("userId")) {
            String userId = (String) arguments.get("userId");
            __result.putString("userId", userId);
        }
        if (arguments.containsKey("isFromSetup")) {
            boolean isFromSetup = (boolean) arguments.get("isFromSetup");
            __result.putBoolean("isFromSetup", isFromSetup);
        }
        if (arguments.containsKey("fingerprint_register_flow")) {
            Register400BioFingerprintFlow fingerprintRegisterFlow = (Register400BioFingerprintFlow) arguments.get("fingerprint_register_flow");
            // A null flow takes this branch because Parcelable.class.cast(null) succeeds whatever
            // the class implements, and putParcelable then stores null under the key.
            if (Parcelable.class.isAssignableFrom(Register400BioFingerprintFlow.class) || fingerprintRegisterFlow == null) {
                __result.putParcelable("fingerprint_register_flow", Parcelable.class.cast(fingerprintRegisterFlow));
            } else if (Serializable.class.isAssignableFrom(Register400BioFingerprintFlow.class)) {
                __result.putSerializable("fingerprint_register_flow", Serializable.class.cast(fingerprintRegisterFlow));
            } else {
                throw new UnsupportedOperationException(Register400BioFingerprintFlow.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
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
        Register400BioFingerprintFragmentArgs that = (Register400BioFingerprintFragmentArgs) object;
        // Each field is compared in two steps: first whether both maps hold the key, then the
        // values. This keeps an absent key and a key mapped to null from counting as equal.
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
        if (arguments.containsKey("isFromSetup") != that.arguments.containsKey("isFromSetup")) {
            return false;
        }
        // Both sides are unboxed, so each map must hold isFromSetup or this throws
        // NullPointerException.
        if (isFromSetup() != that.isFromSetup()) {
            return false;
        }
        if (arguments.containsKey("fingerprint_register_flow") != that.arguments.containsKey("fingerprint_register_flow")) {
            return false;
        }
        if (getFingerprintRegisterFlow() != null ? !getFingerprintRegisterFlow().equals(that.getFingerprintRegisterFlow()) : that.getFingerprintRegisterFlow() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the four fields in getter order with a multiplier of 31, counting null as 0 and
        // the boolean as 1 or 0. For example, null lockId, userId and flow with isFromSetup true
        // gives 1, then 31, then 961, then 29792, then 923552.
        int result = 1;
        result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (isFromSetup() ? 1 : 0);
        result = 31 * result + (getFingerprintRegisterFlow() != null ? getFingerprintRegisterFlow().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Register400BioFingerprintFragmentArgs{"
                + "lockId=" + getLockId()
                + ", userId=" + getUserId()
                + ", isFromSetup=" + isFromSetup()
                + ", fingerprintRegisterFlow=" + getFingerprintRegisterFlow()
                + "}";
    }

    /**
     * Collects the arguments from code. The constructor takes all four because none of them has a
     * default.
     */
    public static final class Builder {
        public final HashMap arguments = new HashMap();

        public Builder(@NonNull String lockId, @NonNull String userId, boolean isFromSetup, @NonNull Register400BioFingerprintFlow fingerprintRegisterFlow) {
            // Checks run between the puts, so a null userId is reported after lockId is already in
            // the map. Because the constructor then does not complete, no Builder is returned.
            if (lockId == null) {
                throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
            }
            arguments.put("lockId", lockId);
            if (userId == null) {
                throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
            }
            arguments.put("userId", userId);
            arguments.put("isFromSetup", isFromSetup);
            if (fingerprintRegisterFlow == null) {
                throw new IllegalArgumentException("Argument \"fingerprint_register_flow\" is marked as non-null but was passed a null value.");
            }
            arguments.put("fingerprint_register_flow", fingerprintRegisterFlow);
        }

        @NonNull
        public Register400BioFingerprintFragmentArgs build() {
            // Passes this builder's map to the copying constructor, so build can be called more
            // than once and each result gets its own map.
            Register400BioFingerprintFragmentArgs result = new Register400BioFingerprintFragmentArgs(arguments, null);
            return result;
        }
    }
}
