/*
 * Packs three required navigation arguments for the error screen into a typed holder: the "ssid"
 * String, the "installDeviceType" ConnectedDevice and the "error" WifiConfigurationError. All
 * three share the public arguments map, keyed by argument name. fromBundle reads and validates
 * them in the fixed order ssid, installDeviceType, error, and stops at the first missing or null
 * one. The builder takes all three values at once and rejects any null. toBundle writes whichever
 * keys are present, while equals, hashCode and toString cover all three fields in the same order.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiConfigurationError;
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice;

import java.io.Serializable;
import java.util.HashMap;

public class HandleErrorFragmentArgs implements NavArgs {
    /**
     * Every accessor and toBundle look values up by these exact key strings, so a renamed key must
     * change everywhere at once.
     */
    public final HashMap arguments = new HashMap();

    private HandleErrorFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public HandleErrorFragmentArgs(HashMap argumentsMap) {
        // The map is copied shallowly: the three values are shared with the caller, but entries
        // put into the caller's map later are not seen here.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static HandleErrorFragmentArgs fromBundle(@NonNull Bundle bundle) {
        HandleErrorFragmentArgs __result = new HandleErrorFragmentArgs();
        // This must precede the reads of installDeviceType and error, which may need app classes
        // to unmarshal.
        bundle.setClassLoader(HandleErrorFragmentArgs.class.getClassLoader());
        // Validation is ordered, so a bundle missing both ssid and error reports only ssid.
        if (bundle.containsKey("ssid")) {
            String ssid;
            ssid = bundle.getString("ssid");
            // A bundle that maps ssid to null is rejected just as one without the key is.
            if (ssid == null) {
                throw new IllegalArgumentException("Argument \"ssid\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("ssid", ssid);
        } else {
            throw new IllegalArgumentException("Required argument \"ssid\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("installDeviceType")) {
            // Decided by the declared class alone, so a ConnectedDevice that is neither Parcelable
            // nor Serializable fails here on every call.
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
        if (bundle.containsKey("error")) {
            if (Parcelable.class.isAssignableFrom(WifiConfigurationError.class) || Serializable.class.isAssignableFrom(WifiConfigurationError.class)) {
                // The stored object is cast straight to WifiConfigurationError, so a value of
                // another type throws ClassCastException.
                WifiConfigurationError error = (WifiConfigurationError) bundle.get("error");
                if (error == null) {
                    throw new IllegalArgumentException("Argument \"error\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("error", error);
            } else {
                throw new UnsupportedOperationException(WifiConfigurationError.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"error\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public WifiConfigurationError getError() {
        // Like the other getters, this returns null if the map lacks the key, which can only
        // happen for instances built through the public constructor.
        return (WifiConfigurationError) arguments.get("error");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ConnectedDevice getInstallDeviceType() {
        return (ConnectedDevice) arguments.get("installDeviceType");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSsid() {
        return (String) arguments.get("ssid");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Each key is written only if present, so a partially filled map produces a bundle that
        // fromBundle rejects at its first gap.
        if (arguments.containsKey("ssid")) {
            String ssid = (String) arguments.get("ssid");
            // putString takes a String directly, so unlike the other two fields ssid needs no
            // Parcelable or Serializable branch.
            __result.putString("ssid", ssid);
        }
        if (arguments.containsKey("installDeviceType")) {
            ConnectedDevice installDeviceType = (ConnectedDevice) arguments.get("installDeviceType");
            if (Parcelable.class.isAssignableFrom(ConnectedDevice.class) || installDeviceType == null) {
                __result.putParcelable("installDeviceType", Parcelable.class.cast(installDeviceType));
            } else if (Serializable.class.isAssignableFrom(ConnectedDevice.class)) {
                __result.putSerializable("installDeviceType", Serializable.class.cast(installDeviceType));
            } else {
                throw new UnsupportedOperationException(ConnectedDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (arguments.containsKey("error")) {
            WifiConfigurationError error = (WifiConfigurationError) arguments.get("error");
            // A null error is routed to putParcelable regardless of the class, because casting
            // null never throws.
            if (Parcelable.class.isAssignableFrom(WifiConfigurationError.class) || error == null) {
                __result.putParcelable("error", Parcelable.class.cast(error));
            } else if (Serializable.class.isAssignableFrom(WifiConfigurationError.class)) {
                __result.putSerializable("error", Serializable.class.cast(error));
            } else {
                throw new UnsupportedOperationException(WifiConfigurationError.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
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
        HandleErrorFragmentArgs that = (HandleErrorFragmentArgs) object;
        // For each field, presence is checked before value, so a missing key and a key mapped to
        // null make instances unequal.
        if (arguments.containsKey("ssid") != that.arguments.containsKey("ssid")) {
            return false;
        }
        if (getSsid() != null ? !getSsid().equals(that.getSsid()) : that.getSsid() != null) {
            return false;
        }
        if (arguments.containsKey("installDeviceType") != that.arguments.containsKey("installDeviceType")) {
            return false;
        }
        if (getInstallDeviceType() != null ? !getInstallDeviceType().equals(that.getInstallDeviceType()) : that.getInstallDeviceType() != null) {
            return false;
        }
        if (arguments.containsKey("error") != that.arguments.containsKey("error")) {
            return false;
        }
        if (getError() != null ? !getError().equals(that.getError()) : that.getError() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Fields fold in the order ssid, device, error. With hashes 2, 3 and 4 this gives 31 + 2 =
        // 33, then 33 * 31 + 3 = 1026, then 1026 * 31 + 4 = 31810. A null field contributes 0.
        result = 31 * result + (getSsid() != null ? getSsid().hashCode() : 0);
        result = 31 * result + (getInstallDeviceType() != null ? getInstallDeviceType().hashCode() : 0);
        result = 31 * result + (getError() != null ? getError().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HandleErrorFragmentArgs{"
                + "ssid=" + getSsid()
                + ", installDeviceType=" + getInstallDeviceType()
                + ", error=" + getError()
                + "}";
    }

    public static final class HandleErrorArgsBuilder {
        public final HashMap arguments = new HashMap();

        /**
         * All three are required. Each is null-checked before it is stored, and a failure throws
         * from the constructor, so no partly filled builder escapes.
         */
        public HandleErrorArgsBuilder(@NonNull String ssid, @NonNull ConnectedDevice installDeviceType, @NonNull WifiConfigurationError error) {
            if (ssid == null) {
                throw new IllegalArgumentException("Argument \"ssid\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("ssid", ssid);
            if (installDeviceType == null) {
                throw new IllegalArgumentException("Argument \"installDeviceType\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("installDeviceType", installDeviceType);
            if (error == null) {
                throw new IllegalArgumentException("Argument \"error\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("error", error);
        }

        @NonNull
        public HandleErrorFragmentArgs build() {
            // Each build returns a new instance with its own copy of the three entries.
            HandleErrorFragmentArgs result = new HandleErrorFragmentArgs(arguments);
            return result;
        }
    }
}
