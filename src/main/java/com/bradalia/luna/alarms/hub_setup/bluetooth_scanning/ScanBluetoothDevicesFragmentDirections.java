/*
 * Builds navigation requests that leave the Bluetooth scanning screen: one goes to house selection
 * carrying a device type, and one carries no arguments. The device type is kept in a public map
 * under a namespaced key. getArguments chooses at runtime how to write that value into a Bundle,
 * so the same code works whether AugDeviceType is Parcelable or Serializable. Equality, hashing,
 * text form and the getter all read the same map entry.
 */
package com.bradalia.luna.alarms.hub_setup.bluetooth_scanning;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.commons.model.AugDeviceType;

import java.io.Serializable;
import java.util.HashMap;

public class ScanBluetoothDevicesFragmentDirections {
    @NonNull
    public static ActionScanBluetoothDevicesToChooseHouseForHub toChooseHouseForHub(@NonNull AugDeviceType deviceType) {
        return new ActionScanBluetoothDevicesToChooseHouseForHub(deviceType);
    }

    @NonNull
    public static NavDirections actionWithoutArguments() {
        return new ActionOnlyNavDirections(2131427665);
    }

    public static class ActionScanBluetoothDevicesToChooseHouseForHub implements NavDirections {
        /**
         * Holds the single device-type entry under the namespaced key. The getter, getArguments
         * and equals must all use that exact string.
         */
        public final HashMap arguments = new HashMap();

        public ActionScanBluetoothDevicesToChooseHouseForHub(@NonNull AugDeviceType deviceType) {
            // Null is rejected here because @NonNull is not checked at runtime, so a freshly built
            // request always holds a device type.
            if (deviceType == null) {
                throw new IllegalArgumentException("Argument \"com.bradalia.luna:deviceType\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("com.bradalia.luna:deviceType", deviceType);
        }

        @Override
        public int getActionId() {
            return 2131427664;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("com.bradalia.luna:deviceType")) {
                AugDeviceType deviceType = (AugDeviceType) arguments.get("com.bradalia.luna:deviceType");
                // The branch is chosen from AugDeviceType's class, not from the value. If it
                // implements Parcelable, the value goes in as a parcelable. A null value also
                // takes this path, because Class.cast returns null unchanged. An enum type
                // implements Serializable, so it would take the second branch. A type that is
                // neither fails with UnsupportedOperationException only when the Bundle is built,
                // not at construction.
                if (Parcelable.class.isAssignableFrom(AugDeviceType.class) || deviceType == null) {
                    __outBundle.putParcelable("com.bradalia.luna:deviceType", Parcelable.class.cast(deviceType));
                } else if (Serializable.class.isAssignableFrom(AugDeviceType.class)) {
                    __outBundle.putSerializable("com.bradalia.luna:deviceType", Serializable.class.cast(deviceType));
                } else {
                    throw new UnsupportedOperationException(AugDeviceType.class.getName()
                            + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __outBundle;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionScanBluetoothDevicesToChooseHouseForHub that = (ActionScanBluetoothDevicesToChooseHouseForHub) object;
            // Compares key presence first, then the device type by equals, so two requests match
            // only when both hold equal types or both lack the entry.
            if (arguments.containsKey("com.bradalia.luna:deviceType") != that.arguments.containsKey("com.bradalia.luna:deviceType")) {
                return false;
            }
            if (getDeviceType() != null ? !getDeviceType().equals(that.getDeviceType()) : that.getDeviceType() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Combines the device type's hash with the action id in the order equals checks them:
            // (31 + hash(deviceType)) * 31 + action id.
            result = 31 * result + (getDeviceType() != null ? getDeviceType().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionScanBluetoothDevicesToChooseHouseForHub(actionId=" + getActionId() + "){"
                    + "comAugustLunaDeviceType=" + getDeviceType()
                    + "}";
        }

        @NonNull
        public AugDeviceType getDeviceType() {
            // Returns null if the entry was removed from the public map, even though the method is
            // marked @NonNull.
            return (AugDeviceType) arguments.get("com.bradalia.luna:deviceType");
        }
    }
}
