/*
 * Holds the location-permission dialog's two required navigation arguments: the
 * "installDeviceType" ConnectedDevice and the "isEmbedded" flag. Both are kept in the public
 * arguments map, with the flag stored as a boxed Boolean. fromBundle requires both keys and
 * rejects a null device. The builder takes both values directly, and toBundle writes back any that
 * are present. equals and hashCode combine the device and the flag in that order.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice;

import java.io.Serializable;
import java.util.HashMap;

public class LocationPermissionDialogFragmentArgs implements NavArgs {
    /**
     * The flag sits here boxed, so isEmbedded must unbox it on every read.
     */
    public final HashMap arguments = new HashMap();

    private LocationPermissionDialogFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public LocationPermissionDialogFragmentArgs(HashMap argumentsMap) {
        // A shallow copy: the device object is shared, but later changes to the given map are not
        // reflected here.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static LocationPermissionDialogFragmentArgs fromBundle(@NonNull Bundle bundle) {
        LocationPermissionDialogFragmentArgs __result = new LocationPermissionDialogFragmentArgs();
        // Set first so the ConnectedDevice can be unmarshalled with the app's class loader before
        // it is read.
        bundle.setClassLoader(LocationPermissionDialogFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("installDeviceType")) {
            // The check uses ConnectedDevice.class, not the instance, so the branch chosen never
            // varies between calls.
            if (Parcelable.class.isAssignableFrom(ConnectedDevice.class) || Serializable.class.isAssignableFrom(ConnectedDevice.class)) {
                ConnectedDevice installDeviceType = (ConnectedDevice) bundle.get("installDeviceType");
                if (installDeviceType == null) {
                    throw new IllegalArgumentException("Argument \"installDeviceType\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("installDeviceType", installDeviceType);
            } else {
                throw new UnsupportedOperationException(ConnectedDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"installDeviceType\" is missing and does not have an android:defaultValue");
        }
        // The flag has no default, so its key must be present even though any boolean value is
        // accepted.
        if (bundle.containsKey("isEmbedded")) {
            boolean isEmbedded;
            // A primitive cannot be null, so this read has no null check, unlike the device.
            isEmbedded = bundle.getBoolean("isEmbedded");
            __result.arguments.put("isEmbedded", isEmbedded);
        } else {
            throw new IllegalArgumentException("Required argument \"isEmbedded\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ConnectedDevice getInstallDeviceType() {
        return (ConnectedDevice) arguments.get("installDeviceType");
    }

    @SuppressWarnings("unchecked")
    public boolean isEmbedded() {
        // Unboxing a missing entry throws NullPointerException, so any map given to the public
        // constructor must contain isEmbedded.
        return (boolean) arguments.get("isEmbedded");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("installDeviceType")) {
            ConnectedDevice installDeviceType = (ConnectedDevice) arguments.get("installDeviceType");
            // A null device goes to putParcelable whatever the class is, since the cast of null
            // always succeeds.
            if (Parcelable.class.isAssignableFrom(ConnectedDevice.class) || installDeviceType == null) {
                __result.putParcelable("installDeviceType", Parcelable.class.cast(installDeviceType));
            } else if (Serializable.class.isAssignableFrom(ConnectedDevice.class)) {
                __result.putSerializable("installDeviceType", Serializable.class.cast(installDeviceType));
            } else {
                throw new UnsupportedOperationException(ConnectedDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        // When the key is absent, the bundle gets no flag, and fromBundle on that bundle then
        // throws.
        if (arguments.containsKey("isEmbedded")) {
            boolean isEmbedded = (boolean) arguments.get("isEmbedded");
            __result.putBoolean("isEmbedded", isEmbedded);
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
        LocationPermissionDialogFragmentArgs that = (LocationPermissionDialogFragmentArgs) object;
        // Presence of each key is compared before its value, so a missing device and a device
        // mapped to null are not equal.
        if (arguments.containsKey("installDeviceType") != that.arguments.containsKey("installDeviceType")) {
            return false;
        }
        if (getInstallDeviceType() != null ? !getInstallDeviceType().equals(that.getInstallDeviceType()) : that.getInstallDeviceType() != null) {
            return false;
        }
        if (arguments.containsKey("isEmbedded") != that.arguments.containsKey("isEmbedded")) {
            return false;
        }
        // Both sides call isEmbedded, so both maps must hold the flag for this comparison to avoid
        // unboxing a null.
        if (isEmbedded() != that.isEmbedded()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getInstallDeviceType() != null ? getInstallDeviceType().hashCode() : 0);
        // The flag adds 1 for true and 0 for false. A device hash of 5 gives 31 + 5 = 36, then 36
        // * 31 + 1 = 1117 when embedded, or 1116 when not.
        result = 31 * result + (isEmbedded() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocationPermissionDialogFragmentArgs{"
                + "installDeviceType=" + getInstallDeviceType()
                + ", isEmbedded=" + isEmbedded()
                + "}";
    }

    public static final class LocationPermissionArgsBuilder {
        public final HashMap arguments = new HashMap();

        /**
         * The flag is primitive, so only the device needs a null check before both are stored.
         */
        public LocationPermissionArgsBuilder(@NonNull ConnectedDevice installDeviceType,
                boolean isEmbedded) {
            if (installDeviceType == null) {
                throw new IllegalArgumentException("Argument \"installDeviceType\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("installDeviceType", installDeviceType);
            this.arguments.put("isEmbedded", isEmbedded);
        }

        @NonNull
        public LocationPermissionDialogFragmentArgs build() {
            // Copies the builder's two entries into a new instance on each call.
            LocationPermissionDialogFragmentArgs result = new LocationPermissionDialogFragmentArgs(arguments);
            return result;
        }
    }
}
