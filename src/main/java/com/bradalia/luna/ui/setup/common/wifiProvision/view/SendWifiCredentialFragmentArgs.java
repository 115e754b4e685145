/*
 * Holds the three navigation arguments for the credential-sending screen (a connected device, a
 * required network name and an optional password) in a string-keyed map, and converts them to and
 * from an Android Bundle. fromBundle checks the keys in a fixed order and throws on the first one
 * that is missing or null where null is not allowed. Builder applies the same null rules when the
 * arguments are built in code. Getters, toBundle, equals, hashCode and toString all read the same
 * map, so its string keys are the one contract shared by bundle, builder and accessors.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice;

import java.io.Serializable;
import java.util.HashMap;

public class SendWifiCredentialFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by the same string literals used as bundle keys. The reference is final, but
     * being public and mutable, its entries can still be changed after construction.
     */
    public final HashMap arguments;

    /**
     * Private so that only fromBundle starts from an empty map, which it then fills after
     * validation.
     */
    private SendWifiCredentialFragmentArgs() {
        this.arguments = new HashMap();
    }

    /**
     * Copies the entries into a new map, so later puts on the Builder's map do not reach this
     * instance. The values themselves are shared, not copied.
     */
    public SendWifiCredentialFragmentArgs(HashMap map) {
        HashMap hashMap = new HashMap();
        this.arguments = hashMap;
        hashMap.putAll(map);
    }

    @NonNull
    public static SendWifiCredentialFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SendWifiCredentialFragmentArgs wifiCredentialsFragmentArgs = new SendWifiCredentialFragmentArgs();
        // Set before bundle.get reads the device, so the framework can locate the device's class
        // when unparceling it.
        bundle.setClassLoader(SendWifiCredentialFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("installDeviceType")) {
            // This is a check on the ConnectedDevice type, not on the bundle's contents. If the
            // type is neither Parcelable nor Serializable, every call fails here with
            // UnsupportedOperationException.
            if (Parcelable.class.isAssignableFrom((Class<?>) ConnectedDevice.class) || Serializable.class.isAssignableFrom((Class<?>) ConnectedDevice.class)) {
                ConnectedDevice connectedDevice = (ConnectedDevice) bundle.get("installDeviceType");
                if (connectedDevice != null) {
                    wifiCredentialsFragmentArgs.arguments.put("installDeviceType", connectedDevice);
                } else {
                    throw new IllegalArgumentException("Argument \"installDeviceType\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new UnsupportedOperationException(ConnectedDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"installDeviceType\" is missing and does not have an android:defaultValue");
        }
        // network_name must be both present and non-null. A bundle lacking the key and a bundle
        // mapping it to null each throw IllegalArgumentException, with different messages.
        if (bundle.containsKey("network_name")) {
            String string = bundle.getString("network_name");
            if (string != null) {
                wifiCredentialsFragmentArgs.arguments.put("network_name", string);
            } else {
                throw new IllegalArgumentException("Argument \"network_name\" is marked as non-null but was passed a null value.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"network_name\" is missing and does not have an android:defaultValue");
        }
        // Only the key's presence is required. A null password is stored as a null entry, and
        // getNetworkPassword then returns null.
        if (bundle.containsKey("network_password")) {
            wifiCredentialsFragmentArgs.arguments.put("network_password", bundle.getString("network_password"));
        } else {
            throw new IllegalArgumentException("Required argument \"network_password\" is missing and does not have an android:defaultValue");
        }
        return wifiCredentialsFragmentArgs;
    }

    @NonNull
    public ConnectedDevice getInstallDeviceType() {
        // Returns null only when the map lacks the key, which both fromBundle and Builder prevent.
        return (ConnectedDevice) this.arguments.get("installDeviceType");
    }

    @NonNull
    public String getNetworkName() {
        return (String) this.arguments.get("network_name");
    }

    @Nullable
    public String getNetworkPassword() {
        return (String) this.arguments.get("network_password");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("installDeviceType")) {
            ConnectedDevice connectedDevice = (ConnectedDevice) this.arguments.get("installDeviceType");
            // The null test sends a null device down the putParcelable branch, so the key is still
            // written, with a null value.
            if (Parcelable.class.isAssignableFrom((Class<?>) ConnectedDevice.class) || connectedDevice == null) {
                bundle.putParcelable("installDeviceType", Parcelable.class.cast(connectedDevice));
            } else if (Serializable.class.isAssignableFrom((Class<?>) ConnectedDevice.class)) {
                bundle.putSerializable("installDeviceType", Serializable.class.cast(connectedDevice));
            } else {
                throw new UnsupportedOperationException(ConnectedDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        // Keys absent from the map are left out of the bundle instead of throwing, so an
        // incomplete map yields a bundle that fromBundle would reject.
        if (this.arguments.containsKey("network_name")) {
            bundle.putString("network_name", (String) this.arguments.get("network_name"));
        }
        if (this.arguments.containsKey("network_password")) {
            bundle.putString("network_password", (String) this.arguments.get("network_password"));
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
        SendWifiCredentialFragmentArgs wifiCredentialsFragmentArgs = (SendWifiCredentialFragmentArgs) obj;
        // Key presence is compared before the values, so an absent key and a key mapped to null
        // are unequal even though both getters return null.
        if (this.arguments.containsKey("installDeviceType") != wifiCredentialsFragmentArgs.arguments.containsKey("installDeviceType")) {
            return false;
        }
        if (getInstallDeviceType() == null ? wifiCredentialsFragmentArgs.getInstallDeviceType() != null : !getInstallDeviceType().equals(wifiCredentialsFragmentArgs.getInstallDeviceType())) {
            return false;
        }
        if (this.arguments.containsKey("network_name") != wifiCredentialsFragmentArgs.arguments.containsKey("network_name")) {
            return false;
        }
        if (getNetworkName() == null ? wifiCredentialsFragmentArgs.getNetworkName() != null : !getNetworkName().equals(wifiCredentialsFragmentArgs.getNetworkName())) {
            return false;
        }
        if (this.arguments.containsKey("network_password") != wifiCredentialsFragmentArgs.arguments.containsKey("network_password")) {
            return false;
        }
        // The last field decides the result directly: both passwords null, or equal by
        // String.equals.
        if (getNetworkPassword() == null ? wifiCredentialsFragmentArgs.getNetworkPassword() == null : getNetworkPassword().equals(wifiCredentialsFragmentArgs.getNetworkPassword())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // With device hash d, name hash n and password hash p, the result is ((31 + d) * 31 + n) *
        // 31 + p, and a null field contributes 0. Unlike equals, key presence plays no part, which
        // keeps equal objects hashing alike.
        int hashCode = (((31 + (getInstallDeviceType() != null ? getInstallDeviceType().hashCode() : 0)) * 31) + (getNetworkName() != null ? getNetworkName().hashCode() : 0)) * 31;
        if (getNetworkPassword() != null) {
            i = getNetworkPassword().hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "SendWifiCredentialFragmentArgs{installDeviceType=" + getInstallDeviceType() + ", networkName=" + getNetworkName() + ", networkPassword=" + getNetworkPassword() + "}";
    }

    public static final class Builder {
        public final HashMap arguments = new HashMap();

        /**
         * The device is checked before the name. The password is stored even when null, so all
         * three keys are always present in what build produces.
         */
        public Builder(@NonNull ConnectedDevice connectedDevice, @NonNull String str, @Nullable String str2) {
            if (connectedDevice != null) {
                this.arguments.put("installDeviceType", connectedDevice);
                if (str != null) {
                    this.arguments.put("network_name", str);
                    this.arguments.put("network_password", str2);
                    return;
                }
                throw new IllegalArgumentException("Argument \"network_name\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"installDeviceType\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public SendWifiCredentialFragmentArgs build() {
            SendWifiCredentialFragmentArgs wifiCredentialsFragmentArgs = new SendWifiCredentialFragmentArgs(this.arguments);
            return wifiCredentialsFragmentArgs;
        }
    }
}
