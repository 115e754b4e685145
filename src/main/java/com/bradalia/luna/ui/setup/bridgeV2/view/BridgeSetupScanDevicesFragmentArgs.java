/*
 * Stores the setupBridgeType navigation argument under that key in a HashMap and round-trips it
 * through an Android Bundle. toBundle writes the value with putParcelable or putSerializable
 * depending on the type. fromBundle reads it back with Bundle.get after setting the class loader.
 * equals and hashCode depend only on the stored value and on whether the key is present.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType;

import java.io.Serializable;
import java.util.HashMap;

public class BridgeSetupScanDevicesFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    private BridgeSetupScanDevicesFragmentArgs() { }

    public BridgeSetupScanDevicesFragmentArgs(HashMap hashMap) {
        // No validation happens here, so an instance made this way may lack the key or hold null,
        // unlike those from fromBundle or Builder.
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static BridgeSetupScanDevicesFragmentArgs fromBundle(@NonNull Bundle bundle) {
        BridgeSetupScanDevicesFragmentArgs args = new BridgeSetupScanDevicesFragmentArgs();
        bundle.setClassLoader(BridgeSetupScanDevicesFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("setupBridgeType")) {
            if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
                // Bundle.get returns the value whether it was written as Parcelable or
                // Serializable, so one read serves both write paths in toBundle.
                BridgeSetupType type = (BridgeSetupType) bundle.get("setupBridgeType");
                // Null is refused even though the key exists.
                if (type == null) {
                    throw new IllegalArgumentException("Argument \"setupBridgeType\" is marked as non-null but was passed a null value.");
                }
                args.arguments.put("setupBridgeType", type);
                return args;
            }
            throw new UnsupportedOperationException(BridgeSetupType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        throw new IllegalArgumentException("Required argument \"setupBridgeType\" is missing and does not have an android:defaultValue");
    }

    @NonNull
    public BridgeSetupType getSetupBridgeType() {
        return (BridgeSetupType) this.arguments.get("setupBridgeType");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // An instance without the key produces an empty Bundle rather than an error.
        if (this.arguments.containsKey("setupBridgeType")) {
            BridgeSetupType type = (BridgeSetupType) this.arguments.get("setupBridgeType");
            if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || type == null) {
                bundle.putParcelable("setupBridgeType", Parcelable.class.cast(type));
            } else if (Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
                // A non-null value that is Serializable but not Parcelable, such as any enum
                // constant, is stored this way.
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
        BridgeSetupScanDevicesFragmentArgs args = (BridgeSetupScanDevicesFragmentArgs) object;
        // Differing key presence means unequal, even when both sides would report a null type.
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
        // Two instances whose values are equal get the same hash, 31 plus the value's hashCode; an
        // empty one gets 31.
        return 31 + (getSetupBridgeType() != null ? getSetupBridgeType().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "BridgeSetupScanDevicesFragmentArgs{setupBridgeType=" + getSetupBridgeType() + "}";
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
        public BridgeSetupScanDevicesFragmentArgs build() {
            // The constructor copies Builder.arguments, so puts on the builder after build do not
            // change the built instance.
            return new BridgeSetupScanDevicesFragmentArgs(this.arguments);
        }
    }
}
