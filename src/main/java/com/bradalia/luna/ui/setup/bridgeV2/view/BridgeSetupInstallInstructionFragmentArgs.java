/*
 * Holds the one navigation argument, setupBridgeType, in a string-keyed map and moves it to and
 * from an Android Bundle. A sender builds it with Builder, which rejects null, and calls toBundle.
 * The receiver rebuilds it with fromBundle, which demands the key and a non-null value. equals,
 * hashCode and toString all read the value through getSetupBridgeType.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType;

import java.io.Serializable;
import java.util.HashMap;

public class BridgeSetupInstallInstructionFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    private BridgeSetupInstallInstructionFragmentArgs() { }

    /**
     * Copies the entries into this instance's own map, so later puts on the caller's map, such as
     * Builder.arguments, do not reach it; the values are shared, not copied, and none of them are
     * checked.
     */
    public BridgeSetupInstallInstructionFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static BridgeSetupInstallInstructionFragmentArgs fromBundle(@NonNull Bundle bundle) {
        BridgeSetupInstallInstructionFragmentArgs args = new BridgeSetupInstallInstructionFragmentArgs();
        // Set before get so the Bundle can unmarshal a BridgeSetupType written as a Parcelable or
        // Serializable.
        bundle.setClassLoader(BridgeSetupInstallInstructionFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("setupBridgeType")) {
            // Checks the class, not the value, so the outcome is the same on every call; a type
            // that is neither kind fails here whenever the key is present.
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
        // Reached only when the key is absent; a key mapped to null fails on the null check
        // instead.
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
            // Parcelable is tried first, so a type that is both kinds goes through putParcelable;
            // a null value also lands here, as Parcelable.class.cast(null) returns null.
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
        BridgeSetupInstallInstructionFragmentArgs args = (BridgeSetupInstallInstructionFragmentArgs) object;
        // Comparing key presence first keeps an instance holding null under the key apart from one
        // with no key, although getSetupBridgeType returns null for both.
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
        // Equal values give equal hashes, matching equals; no value or a null value gives 31 + 0 =
        // 31.
        return 31 + (getSetupBridgeType() != null ? getSetupBridgeType().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "BridgeSetupInstallInstructionFragmentArgs{setupBridgeType=" + getSetupBridgeType() + "}";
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
        public BridgeSetupInstallInstructionFragmentArgs build() {
            return new BridgeSetupInstallInstructionFragmentArgs(this.arguments);
        }
    }
}
