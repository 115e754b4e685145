/*
 * Keeps a lock value and a user value as navigation arguments in one HashMap that every member
 * shares. fromBundle and Builder check both values before storing them, while the public map
 * constructor copies whatever it receives. toBundle writes the map back out in a form fromBundle
 * accepts, and equals, hashCode and toString read the values through the two getters.
 */
package com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Holds two String navigation arguments under the keys "com.bradalia.lock_extras_key" and
 * "com.bradalia.user_extras_key". Both fromBundle and Builder store both keys, and neither value is
 * null.
 */
public class RegisterPandoraFingerprintFragmentArgs implements NavArgs {
    /**
     * The getters, toBundle, equals and hashCode all look values up by the same two literal keys,
     * so a key change must be made in every one of them.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Reached only from fromBundle, which fills the map after its checks.
     */
    private RegisterPandoraFingerprintFragmentArgs() {
    }

    /**
     * Copies entries with no checks; an absent key makes its getter return null, and a non-String
     * value makes the getter's cast throw ClassCastException.
     */
    public RegisterPandoraFingerprintFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static RegisterPandoraFingerprintFragmentArgs fromBundle(@NonNull Bundle bundle) {
        RegisterPandoraFingerprintFragmentArgs registerPandoraFingerprintFragmentArgs = new RegisterPandoraFingerprintFragmentArgs();
        // Sets the loader used when the Bundle unparcels its contents, before any key is read.
        bundle.setClassLoader(RegisterPandoraFingerprintFragmentArgs.class.getClassLoader());
        // The lock key is checked before the user key, so a Bundle missing both reports only the
        // lock key.
        if (bundle.containsKey("com.bradalia.lock_extras_key")) {
            String string = bundle.getString("com.bradalia.lock_extras_key");
            if (string != null) {
                registerPandoraFingerprintFragmentArgs.arguments.put("com.bradalia.lock_extras_key", string);
            } else {
                // Reached when the key exists but maps to null, which is reported apart from a
                // missing key.
                throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"com.bradalia.lock_extras_key\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("com.bradalia.user_extras_key")) {
            String string2 = bundle.getString("com.bradalia.user_extras_key");
            if (string2 != null) {
                registerPandoraFingerprintFragmentArgs.arguments.put("com.bradalia.user_extras_key", string2);
            } else {
                throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"com.bradalia.user_extras_key\" is missing and does not have an android:defaultValue");
        }
        return registerPandoraFingerprintFragmentArgs;
    }

    @NonNull
    public String getLockExtrasKey() {
        return (String) this.arguments.get("com.bradalia.lock_extras_key");
    }

    @NonNull
    public String getUserExtrasKey() {
        return (String) this.arguments.get("com.bradalia.user_extras_key");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Absent keys are skipped instead of written as null, so fromBundle rejects a Bundle made
        // from an incomplete map.
        if (this.arguments.containsKey("com.bradalia.lock_extras_key")) {
            bundle.putString("com.bradalia.lock_extras_key", (String) this.arguments.get("com.bradalia.lock_extras_key"));
        }
        if (this.arguments.containsKey("com.bradalia.user_extras_key")) {
            bundle.putString("com.bradalia.user_extras_key", (String) this.arguments.get("com.bradalia.user_extras_key"));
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
        RegisterPandoraFingerprintFragmentArgs registerPandoraFingerprintFragmentArgs = (RegisterPandoraFingerprintFragmentArgs) obj;
        // Presence is compared first because an absent key and a key mapped to null both make the
        // getter return null.
        if (this.arguments.containsKey("com.bradalia.lock_extras_key") != registerPandoraFingerprintFragmentArgs.arguments.containsKey("com.bradalia.lock_extras_key")) {
            return false;
        }
        if (getLockExtrasKey() != null ? !getLockExtrasKey().equals(registerPandoraFingerprintFragmentArgs.getLockExtrasKey()) : registerPandoraFingerprintFragmentArgs.getLockExtrasKey() != null) {
            return false;
        }
        if (this.arguments.containsKey("com.bradalia.user_extras_key") != registerPandoraFingerprintFragmentArgs.arguments.containsKey("com.bradalia.user_extras_key")) {
            return false;
        }
        return getUserExtrasKey() != null ? getUserExtrasKey().equals(registerPandoraFingerprintFragmentArgs.getUserExtrasKey()) : registerPandoraFingerprintFragmentArgs.getUserExtrasKey() == null;
    }

    @Override
    public int hashCode() {
        // With hash codes a and b for the lock and user values this is 31a + b + 961 in wrapping
        // int arithmetic; for a=1, b=2 it gives 994. A null value counts as 0.
        return (((getLockExtrasKey() != null ? getLockExtrasKey().hashCode() : 0) + 31) * 31) + (getUserExtrasKey() != null ? getUserExtrasKey().hashCode() : 0);
    }

    @Override
    public String toString() {
        // The labels printed here are not the map keys, so this text cannot be used to look values
        // up in a Bundle.
        return "RegisterPandoraFingerprintFragmentArgs{comAugustLockExtrasKey=" + getLockExtrasKey() + ", comAugustUserExtrasKey=" + getUserExtrasKey() + "}";
    }

    public static final class Builder {
        public final HashMap arguments = new HashMap();

        /**
         * The lock value is checked and stored before the user value is checked; if either check
         * throws, construction fails, so no caller can reach the partly filled map.
         */
        public Builder(@NonNull String str, @NonNull String str2) {
            if (str != null) {
                this.arguments.put("com.bradalia.lock_extras_key", str);
                if (str2 != null) {
                    this.arguments.put("com.bradalia.user_extras_key", str2);
                    return;
                }
                throw new IllegalArgumentException("Argument \"com.bradalia.user_extras_key\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"com.bradalia.lock_extras_key\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public RegisterPandoraFingerprintFragmentArgs build() {
            // The constructor copies the map, so later edits to this Builder's public arguments
            // field leave instances already built unchanged.
            return new RegisterPandoraFingerprintFragmentArgs(this.arguments);
        }
    }
}
