/*
 * Wraps the one required navigation argument remoteFactoryResetStatus, a
 * FactoryResetStatusResponse, for a destination in the navigation graph. fromBundle rebuilds it
 * from a received Bundle, checking that the key exists, that the type can travel in a Bundle and
 * that the value is not null. toBundle writes it back out, and Builder creates it in code while
 * refusing null. The value sits in a HashMap under its argument name and is read through the
 * getter by equals, hashCode and toString.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatusResponse;

import java.io.Serializable;
import java.util.HashMap;

public class FactoryResetStatusFragmentArgs implements NavArgs {
    /**
     * Maps the argument name to its value; the key is present when built by Builder or fromBundle.
     */
    public final HashMap arguments;

    private FactoryResetStatusFragmentArgs() {
        this.arguments = new HashMap();
    }

    /**
     * Copies entries into a new map, so the source map, such as the Builder's, can change without
     * affecting this object.
     */
    public FactoryResetStatusFragmentArgs(@NonNull HashMap hashMap) {
        this.arguments = new HashMap();
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static FactoryResetStatusFragmentArgs fromBundle(@NonNull Bundle bundle) {
        FactoryResetStatusFragmentArgs factoryResetStatusFragmentArgs = new FactoryResetStatusFragmentArgs();
        // The class loader is set so the Bundle can unmarshal FactoryResetStatusResponse, an app
        // class.
        bundle.setClassLoader(FactoryResetStatusFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("remoteFactoryResetStatus")) {
            // Only the declared type is tested here; the value itself is checked for null
            // afterwards.
            if (Parcelable.class.isAssignableFrom(FactoryResetStatusResponse.class) || Serializable.class.isAssignableFrom(FactoryResetStatusResponse.class)) {
                FactoryResetStatusResponse factoryResetStatusResponse = (FactoryResetStatusResponse) bundle.get("remoteFactoryResetStatus");
                // A present but null value fails with its own message, distinct from the
                // missing-key case.
                if (factoryResetStatusResponse != null) {
                    factoryResetStatusFragmentArgs.arguments.put("remoteFactoryResetStatus", factoryResetStatusResponse);
                } else {
                    throw new IllegalArgumentException("Argument \"remoteFactoryResetStatus\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new UnsupportedOperationException(FactoryResetStatusResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"remoteFactoryResetStatus\" is missing and does not have an android:defaultValue");
        }
        return factoryResetStatusFragmentArgs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FactoryResetStatusFragmentArgs factoryResetStatusFragmentArgs = (FactoryResetStatusFragmentArgs) obj;
        // One object with the key and one without are never equal, whatever the getter returns.
        if (this.arguments.containsKey("remoteFactoryResetStatus") != factoryResetStatusFragmentArgs.arguments.containsKey("remoteFactoryResetStatus")) {
            return false;
        }
        // Compares values with two nulls treated as equal.
        return getRemoteFactoryResetStatus() == null ? factoryResetStatusFragmentArgs.getRemoteFactoryResetStatus() == null : getRemoteFactoryResetStatus().equals(factoryResetStatusFragmentArgs.getRemoteFactoryResetStatus());
    }

    @NonNull
    public FactoryResetStatusResponse getRemoteFactoryResetStatus() {
        return (FactoryResetStatusResponse) this.arguments.get("remoteFactoryResetStatus");
    }

    @Override
    public int hashCode() {
        // Example: with no value the hash is 31 + 0 = 31; otherwise it is 31 plus the value's
        // hash.
        return 31 + (getRemoteFactoryResetStatus() != null ? getRemoteFactoryResetStatus().hashCode() : 0);
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("remoteFactoryResetStatus")) {
            FactoryResetStatusResponse factoryResetStatusResponse = (FactoryResetStatusResponse) this.arguments.get("remoteFactoryResetStatus");
            // Null goes through putParcelable, which accepts it. A non-null value uses the
            // Parcelable form when the type allows, and the Serializable form otherwise.
            if (Parcelable.class.isAssignableFrom(FactoryResetStatusResponse.class) || factoryResetStatusResponse == null) {
                bundle.putParcelable("remoteFactoryResetStatus", Parcelable.class.cast(factoryResetStatusResponse));
            } else if (Serializable.class.isAssignableFrom(FactoryResetStatusResponse.class)) {
                bundle.putSerializable("remoteFactoryResetStatus", Serializable.class.cast(factoryResetStatusResponse));
            } else {
                throw new UnsupportedOperationException(FactoryResetStatusResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        // With no key stored, the returned Bundle is empty and would make fromBundle throw.
        return bundle;
    }

    public String toString() {
        return "FactoryResetStatusFragmentArgs{remoteFactoryResetStatus=" + getRemoteFactoryResetStatus() + "}";
    }

    public static final class Builder {
        public final HashMap arguments;

        /**
         * Refuses null at construction time, so the required value is always in the map when the
         * Builder is created.
         */
        public Builder(@NonNull FactoryResetStatusResponse factoryResetStatusResponse) {
            this.arguments = new HashMap();
            if (factoryResetStatusResponse != null) {
                this.arguments.put("remoteFactoryResetStatus", factoryResetStatusResponse);
                return;
            }
            throw new IllegalArgumentException("Argument \"remoteFactoryResetStatus\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public FactoryResetStatusFragmentArgs build() {
            // Hands over through the copying constructor, so each built object owns a separate
            // map.
            return new FactoryResetStatusFragmentArgs(this.arguments);
        }
    }
}
