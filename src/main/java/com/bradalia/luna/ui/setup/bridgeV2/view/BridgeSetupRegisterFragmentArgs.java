/*
 * Packages the setupBridgeType navigation argument, storing it in a HashMap under the key
 * setupBridgeType, and toBundle copies it into a Bundle. On arrival fromBundle restores it and
 * fails with IllegalArgumentException when the key is missing or maps to null. Builder gives
 * senders a checked way to create an instance.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType;

import java.io.Serializable;
import java.util.HashMap;

public class BridgeSetupRegisterFragmentArgs implements NavArgs {

    /**
     * May hold the key setupBridgeType or nothing; the getter, equals and toBundle all handle the
     * empty case.
     */
    public final HashMap arguments = new HashMap();

    private BridgeSetupRegisterFragmentArgs() { }

    public BridgeSetupRegisterFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static BridgeSetupRegisterFragmentArgs fromBundle(@NonNull Bundle bundle) {
        BridgeSetupRegisterFragmentArgs args = new BridgeSetupRegisterFragmentArgs();
        // Done before get so unmarshalling of the stored BridgeSetupType uses this class's loader.
        bundle.setClassLoader(BridgeSetupRegisterFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("setupBridgeType")) {
            if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
                // The cast fails with ClassCastException if some other type was stored under the
                // key.
                BridgeSetupType type = (BridgeSetupType) bundle.get("setupBridgeType");
                if (type == null) {
                    throw new IllegalArgumentException("Argument \"setupBridgeType\" is marked as non-null but was passed a null value.");
                }
                args.arguments.put("setupBridgeType", type);
                return args;
            }
            throw new UnsupportedOperationException(BridgeSetupType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        // A missing key is an error here; only a present, non-null value produces an instance.
        throw new IllegalArgumentException("Required argument \"setupBridgeType\" is missing and does not have an android:defaultValue");
    }

    @NonNull
    public BridgeSetupType getSetupBridgeType() {
        return (BridgeSetupType) this.arguments.get("setupBridgeType");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("setupBridgeType")) {
            BridgeSetupType type = (BridgeSetupType) this.arguments.get("setupBridgeType");
            // Branch order decides the Bundle method: Parcelable wins over Serializable, and a
            // null value is written with putParcelable.
            if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || type == null) {
                bundle.putParcelable("setupBridgeType", Parcelable.class.cast(type));
            } else if (Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
                bundle.putSerializable("setupBridgeType", Serializable.class.cast(type));
            } else {
                // Only reached when the value is non-null and its type is neither Parcelable nor
                // Serializable.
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
        BridgeSetupRegisterFragmentArgs args = (BridgeSetupRegisterFragmentArgs) object;
        if (this.arguments.containsKey("setupBridgeType") != args.arguments.containsKey("setupBridgeType")) {
            return false;
        }
        // When this value is null the other must also be null; otherwise BridgeSetupType.equals
        // compares them.
        if (getSetupBridgeType() != null ? !getSetupBridgeType().equals(args.getSetupBridgeType()) : args.getSetupBridgeType() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: with no stored value getSetupBridgeType is null, so the hash is 31 + 0 = 31.
        return 31 + (getSetupBridgeType() != null ? getSetupBridgeType().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "BridgeSetupRegisterFragmentArgs{setupBridgeType=" + getSetupBridgeType() + "}";
    }

    public static final class Builder {
        public final HashMap arguments = new HashMap();

        public Builder(@NonNull BridgeSetupType type) {
            // Rejecting null here means build always returns an instance whose getSetupBridgeType
            // is non-null.
            if (type == null) {
                throw new IllegalArgumentException("Argument \"setupBridgeType\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("setupBridgeType", type);
        }

        @NonNull
        public BridgeSetupRegisterFragmentArgs build() {
            return new BridgeSetupRegisterFragmentArgs(this.arguments);
        }
    }
}
