/*
 * Keeps the setupBridgeType navigation argument in a map and serializes it into a Bundle and back.
 * Data flows from Builder or the map constructor into arguments, out through toBundle, and in
 * again through fromBundle on the receiving side. equals, hashCode and toString read the value
 * through getSetupBridgeType.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType;

import java.io.Serializable;
import java.util.HashMap;

public class BridgeSetupProvisioningFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    private BridgeSetupProvisioningFragmentArgs() { }

    /**
     * Takes a snapshot of the given map: later changes to that map are not seen here, but the
     * stored BridgeSetupType objects are the same ones.
     */
    public BridgeSetupProvisioningFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static BridgeSetupProvisioningFragmentArgs fromBundle(@NonNull Bundle bundle) {
        BridgeSetupProvisioningFragmentArgs args = new BridgeSetupProvisioningFragmentArgs();
        bundle.setClassLoader(BridgeSetupProvisioningFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("setupBridgeType")) {
            // A class-level test that gives one answer for every call; when BridgeSetupType is
            // neither Parcelable nor Serializable, any Bundle holding the key ends in
            // UnsupportedOperationException.
            if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
                BridgeSetupType type = (BridgeSetupType) bundle.get("setupBridgeType");
                if (type == null) {
                    throw new IllegalArgumentException("Argument \"setupBridgeType\" is marked as non-null but was passed a null value.");
                }
                args.arguments.put("setupBridgeType", type);
                return args;
            }
            throw new UnsupportedOperationException(BridgeSetupType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        // The key must be present; there is no default value to fall back on.
        throw new IllegalArgumentException("Required argument \"setupBridgeType\" is missing and does not have an android:defaultValue");
    }

    @NonNull
    public BridgeSetupType getSetupBridgeType() {
        // Casts whatever is stored, without a check; values from fromBundle and Builder are never
        // null.
        return (BridgeSetupType) this.arguments.get("setupBridgeType");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("setupBridgeType")) {
            BridgeSetupType type = (BridgeSetupType) this.arguments.get("setupBridgeType");
            // The null test sends a null value to putParcelable, where the cast of null succeeds,
            // instead of to the Serializable branch.
            if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || type == null) {
                bundle.putParcelable("setupBridgeType", Parcelable.class.cast(type));
            } else if (Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
                bundle.putSerializable("setupBridgeType", Serializable.class.cast(type));
            } else {
                throw new UnsupportedOperationException(BridgeSetupType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return bundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        BridgeSetupProvisioningFragmentArgs args = (BridgeSetupProvisioningFragmentArgs) object;
        // Presence of the key must agree before values are compared, so a map with the key set to
        // null does not equal an empty one.
        if (this.arguments.containsKey("setupBridgeType") != args.arguments.containsKey("setupBridgeType")) {
            return false;
        }
        if (getSetupBridgeType() != null ? !getSetupBridgeType().equals(args.getSetupBridgeType()) : args.getSetupBridgeType() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Derived only from the value, so instances equal under equals share a hash; an absent or
        // null value hashes to 31.
        return 31 + (getSetupBridgeType() != null ? getSetupBridgeType().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "BridgeSetupProvisioningFragmentArgs{setupBridgeType=" + getSetupBridgeType() + "}";
    }

    public static final class Builder {
        public final HashMap arguments = new HashMap();

        public Builder(@NonNull BridgeSetupType type) {
            if (type == null) {
                throw new IllegalArgumentException("Argument \"setupBridgeType\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("setupBridgeType", type);
        }

        @NonNull
        public BridgeSetupProvisioningFragmentArgs build() {
            return new BridgeSetupProvisioningFragmentArgs(this.arguments);
        }
    }
}
