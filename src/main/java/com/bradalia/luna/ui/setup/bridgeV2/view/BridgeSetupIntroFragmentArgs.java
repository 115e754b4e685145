/*
 * Wraps the setupBridgeType argument for a navigation destination in a HashMap under that key and
 * converts it to and from a Bundle. fromBundle and Builder are the two entry points that check the
 * value, so instances they produce always hold a non-null type. toBundle writes it back under the
 * same key that fromBundle reads.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType;

import java.io.Serializable;
import java.util.HashMap;

public class BridgeSetupIntroFragmentArgs implements NavArgs {

    /**
     * Public and raw-typed: entries put here directly skip every check that fromBundle and Builder
     * make.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Left empty so fromBundle adds the value only after validating it.
     */
    private BridgeSetupIntroFragmentArgs() { }

    public BridgeSetupIntroFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static BridgeSetupIntroFragmentArgs fromBundle(@NonNull Bundle bundle) {
        BridgeSetupIntroFragmentArgs args = new BridgeSetupIntroFragmentArgs();
        // Needed before get, since the Bundle rebuilds a Parcelable or Serializable value with the
        // class loader it was given.
        bundle.setClassLoader(BridgeSetupIntroFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("setupBridgeType")) {
            if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
                BridgeSetupType type = (BridgeSetupType) bundle.get("setupBridgeType");
                // A key that exists but maps to null is rejected, so fromBundle never yields an
                // instance holding null.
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
        // Without the key nothing is written and the Bundle stays empty; fromBundle would reject
        // such a Bundle as missing the required argument.
        if (this.arguments.containsKey("setupBridgeType")) {
            BridgeSetupType type = (BridgeSetupType) this.arguments.get("setupBridgeType");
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
        BridgeSetupIntroFragmentArgs args = (BridgeSetupIntroFragmentArgs) object;
        if (this.arguments.containsKey("setupBridgeType") != args.arguments.containsKey("setupBridgeType")) {
            return false;
        }
        // Null-safe comparison: both null match, one null does not, and otherwise
        // BridgeSetupType.equals decides.
        if (getSetupBridgeType() != null ? !getSetupBridgeType().equals(args.getSetupBridgeType()) : args.getSetupBridgeType() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 31 + (getSetupBridgeType() != null ? getSetupBridgeType().hashCode() : 0);
    }

    @Override
    public String toString() {
        // An instance with no value prints setupBridgeType=null, the same as one holding null.
        return "BridgeSetupIntroFragmentArgs{setupBridgeType=" + getSetupBridgeType() + "}";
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
        public BridgeSetupIntroFragmentArgs build() {
            return new BridgeSetupIntroFragmentArgs(this.arguments);
        }
    }
}
