/*
 * Moves the two string navigation arguments of a fingerprint-removal screen between a Bundle and
 * typed getters. fromBundle checks each key in turn and copies it into the arguments map, the
 * getters read that map, and toBundle writes both values back. The Builder fills its own map with
 * both values, and build copies that map into a new instance.
 */
package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments of Unregister400BioFingerprintFragment: the lock and the user whose
 * fingerprint is removed, both required, under "lockId" and "userId" (as
 * Register400BioFingerprintFragmentArgs).
 */
public class Unregister400BioFingerprintFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    private Unregister400BioFingerprintFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public Unregister400BioFingerprintFragmentArgs(HashMap argumentsMap) {
        // Copies the entries, so later changes to the given map don't reach this instance.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static Unregister400BioFingerprintFragmentArgs fromBundle(@NonNull Bundle bundle) {
        Unregister400BioFingerprintFragmentArgs result = new Unregister400BioFingerprintFragmentArgs();
        bundle.setClassLoader(Unregister400BioFingerprintFragmentArgs.class.getClassLoader());
        // Keys are checked in this order, so a bundle missing both keys fails naming "lockId".
        for (String key : new String[] {"lockId", "userId"}) {
            if (!bundle.containsKey(key)) {
                throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
            }
            String value = bundle.getString(key);
            // A key that is present but holds null fails here, rather than leaving null behind the
            // @NonNull getters.
            if (value == null) {
                throw new IllegalArgumentException("Argument \"" + key + "\" is marked as non-null but was passed a null value.");
            }
            result.arguments.put(key, value);
        }
        return result;
    }

    @NonNull
    public String getLockId() {
        // fromBundle and the Builder put only strings under this key.
        return (String) arguments.get("lockId");
    }

    @NonNull
    public String getUserId() {
        return (String) arguments.get("userId");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle result = new Bundle();
        result.putString("lockId", getLockId());
        result.putString("userId", getUserId());
        return result;
    }

    public static final class Builder {
        public final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(@NonNull String lockId, @NonNull String userId) {
            this.arguments.put("lockId", lockId);
            this.arguments.put("userId", userId);
        }

        @NonNull
        public Unregister400BioFingerprintFragmentArgs build() {
            return new Unregister400BioFingerprintFragmentArgs(arguments);
        }
    }
}
