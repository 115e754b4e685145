/*
 * Moves the one required navigation argument "installDeviceType", a ConnectedDevice, between a
 * Bundle and a typed holder backed by the public arguments map. Callers get an instance either
 * through fromBundle, which validates that the key exists and is non-null, or through the builder,
 * which checks the value it is handed. toBundle reverses fromBundle: an instance holding the entry
 * round-trips to an equal instance. Equality and hashing use this one entry only.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice;

import java.io.Serializable;
import java.util.HashMap;

public class GetWifiCredentialFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    private GetWifiCredentialFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public GetWifiCredentialFragmentArgs(HashMap argumentsMap) {
        // The map is copied with putAll, so the builder's map can change afterwards without
        // affecting this instance. The ConnectedDevice is not copied.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static GetWifiCredentialFragmentArgs fromBundle(@NonNull Bundle bundle) {
        GetWifiCredentialFragmentArgs __result = new GetWifiCredentialFragmentArgs();
        // Custom Parcelable or Serializable values can only be read once the Bundle has this app
        // class loader, so this line must come before the get call.
        bundle.setClassLoader(GetWifiCredentialFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("installDeviceType")) {
            // Checked against ConnectedDevice.class itself, not the stored value, so the outcome
            // is fixed for the class.
            if (Parcelable.class.isAssignableFrom(ConnectedDevice.class) || Serializable.class.isAssignableFrom(ConnectedDevice.class)) {
                // Throws ClassCastException if the key holds a value of an unrelated type.
                ConnectedDevice installDeviceType = (ConnectedDevice) bundle.get("installDeviceType");
                if (installDeviceType == null) {
                    throw new IllegalArgumentException("Argument \"installDeviceType\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("installDeviceType", installDeviceType);
            } else {
                throw new UnsupportedOperationException(ConnectedDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // A required key with no default means any bundle lacking it is rejected outright.
            throw new IllegalArgumentException("Required argument \"installDeviceType\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ConnectedDevice getInstallDeviceType() {
        // HashMap.get returns null for an absent key, so an instance made from a map without this
        // key returns null here.
        return (ConnectedDevice) arguments.get("installDeviceType");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Skipping an absent key means the bundle written here would fail fromBundle's
        // required-key check.
        if (arguments.containsKey("installDeviceType")) {
            ConnectedDevice installDeviceType = (ConnectedDevice) arguments.get("installDeviceType");
            // A null device is sent to putParcelable even when the class is only Serializable,
            // since the cast of null cannot fail.
            if (Parcelable.class.isAssignableFrom(ConnectedDevice.class) || installDeviceType == null) {
                __result.putParcelable("installDeviceType", Parcelable.class.cast(installDeviceType));
            } else if (Serializable.class.isAssignableFrom(ConnectedDevice.class)) {
                __result.putSerializable("installDeviceType", Serializable.class.cast(installDeviceType));
            } else {
                throw new UnsupportedOperationException(ConnectedDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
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
        GetWifiCredentialFragmentArgs that = (GetWifiCredentialFragmentArgs) object;
        // Key presence must match before values are compared, so absent and null-valued entries
        // count as different.
        if (arguments.containsKey("installDeviceType") != that.arguments.containsKey("installDeviceType")) {
            return false;
        }
        if (getInstallDeviceType() != null ? !getInstallDeviceType().equals(that.getInstallDeviceType()) : that.getInstallDeviceType() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starting from 1, a device whose hash is 4 gives 31 * 1 + 4 = 35.
        result = 31 * result + (getInstallDeviceType() != null ? getInstallDeviceType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GetWifiCredentialFragmentArgs{"
                + "installDeviceType=" + getInstallDeviceType()
                + "}";
    }

    public static final class GetWifiCredentialArgsBuilder {
        public final HashMap arguments = new HashMap();

        /**
         * The device is checked for null before it is stored, so build always produces an instance
         * with this key.
         */
        public GetWifiCredentialArgsBuilder(@NonNull ConnectedDevice installDeviceType) {
            if (installDeviceType == null) {
                throw new IllegalArgumentException("Argument \"installDeviceType\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("installDeviceType", installDeviceType);
        }

        @NonNull
        public GetWifiCredentialFragmentArgs build() {
            GetWifiCredentialFragmentArgs result = new GetWifiCredentialFragmentArgs(arguments);
            return result;
        }
    }
}
