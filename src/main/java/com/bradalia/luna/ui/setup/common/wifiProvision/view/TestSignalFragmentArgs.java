/*
 * Holds the single required navigation argument for the signal-test screen, a connected device, in
 * a string-keyed map, and converts it to and from an Android Bundle. It follows the same contract
 * as the credential-sending arguments: fromBundle validates the key and rejects a missing or null
 * device, Builder rejects a null device, and the getter, toBundle, equals and hashCode all read
 * the one map entry.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice;

import java.io.Serializable;
import java.util.HashMap;

public class TestSignalFragmentArgs implements NavArgs {
    /**
     * Public, final reference to a mutable raw map whose one key, "installDeviceType", matches the
     * bundle key.
     */
    public final HashMap arguments;

    /**
     * Private so that only fromBundle starts with an empty map.
     */
    private TestSignalFragmentArgs() {
        this.arguments = new HashMap();
    }

    /**
     * Copies the caller's entries into a new map, so later changes to the Builder's map do not
     * reach this instance.
     */
    public TestSignalFragmentArgs(HashMap map) {
        HashMap hashMap = new HashMap();
        this.arguments = hashMap;
        hashMap.putAll(map);
    }

    @NonNull
    public static TestSignalFragmentArgs fromBundle(@NonNull Bundle bundle) {
        TestSignalFragmentArgs testSignalFragmentArgs = new TestSignalFragmentArgs();
        // Set before bundle.get reads the device, so its class can be found when unparceling.
        bundle.setClassLoader(TestSignalFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("installDeviceType")) {
            // This is a type-level check: if ConnectedDevice is neither Parcelable nor
            // Serializable, every call throws, whatever the bundle holds.
            if (Parcelable.class.isAssignableFrom((Class<?>) ConnectedDevice.class) || Serializable.class.isAssignableFrom((Class<?>) ConnectedDevice.class)) {
                ConnectedDevice connectedDevice = (ConnectedDevice) bundle.get("installDeviceType");
                if (connectedDevice != null) {
                    testSignalFragmentArgs.arguments.put("installDeviceType", connectedDevice);
                } else {
                    throw new IllegalArgumentException("Argument \"installDeviceType\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new UnsupportedOperationException(ConnectedDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"installDeviceType\" is missing and does not have an android:defaultValue");
        }
        return testSignalFragmentArgs;
    }

    @NonNull
    public ConnectedDevice getInstallDeviceType() {
        // Null only if the map lacks the key, which fromBundle and Builder both prevent.
        return (ConnectedDevice) this.arguments.get("installDeviceType");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("installDeviceType")) {
            ConnectedDevice connectedDevice = (ConnectedDevice) this.arguments.get("installDeviceType");
            // A null device goes down the putParcelable branch, so the key is still written with a
            // null value.
            if (Parcelable.class.isAssignableFrom((Class<?>) ConnectedDevice.class) || connectedDevice == null) {
                bundle.putParcelable("installDeviceType", Parcelable.class.cast(connectedDevice));
            } else if (Serializable.class.isAssignableFrom((Class<?>) ConnectedDevice.class)) {
                bundle.putSerializable("installDeviceType", Serializable.class.cast(connectedDevice));
            } else {
                throw new UnsupportedOperationException(ConnectedDevice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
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
        TestSignalFragmentArgs testSignalFragmentArgs = (TestSignalFragmentArgs) obj;
        // An absent key and a key mapped to null count as different, even though the getter
        // returns null for both.
        if (this.arguments.containsKey("installDeviceType") != testSignalFragmentArgs.arguments.containsKey("installDeviceType")) {
            return false;
        }
        if (getInstallDeviceType() == null ? testSignalFragmentArgs.getInstallDeviceType() == null : getInstallDeviceType().equals(testSignalFragmentArgs.getInstallDeviceType())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals on the value: a device with hash d gives 31 + d, and a null device gives
        // 31.
        return 31 + (getInstallDeviceType() != null ? getInstallDeviceType().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "TestSignalFragmentArgs{installDeviceType=" + getInstallDeviceType() + "}";
    }

    public static final class Builder {
        public final HashMap arguments;

        /**
         * The map is created before the null check, but on a null device the constructor throws,
         * so no half-built Builder escapes.
         */
        public Builder(@NonNull ConnectedDevice connectedDevice) {
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            if (connectedDevice != null) {
                hashMap.put("installDeviceType", connectedDevice);
                return;
            }
            throw new IllegalArgumentException("Argument \"installDeviceType\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public TestSignalFragmentArgs build() {
            TestSignalFragmentArgs testSignalFragmentArgs = new TestSignalFragmentArgs(this.arguments);
            return testSignalFragmentArgs;
        }
    }
}
