/*
 * Converts the one required navigation argument "awaitOnlineStep", a
 * WifiSetupStep.AwaitDeviceOnline, between a Bundle and a typed holder. The values live in the
 * public arguments map, keyed by argument name. fromBundle fills that map from a Bundle and
 * rejects a missing or null entry. The builder fills its own map from a direct value, and build
 * copies that map into a new instance. toBundle writes the map back to a Bundle, and equals and
 * hashCode depend only on this one entry.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep;

import java.io.Serializable;
import java.util.HashMap;

public class AwaitDeviceOnlineFragmentArgs implements NavArgs {
    /**
     * The getter, toBundle, equals and hashCode all read from this map, so its keys must match the
     * strings that fromBundle writes.
     */
    public final HashMap arguments = new HashMap();

    private AwaitDeviceOnlineFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public AwaitDeviceOnlineFragmentArgs(HashMap argumentsMap) {
        // putAll copies the entries, so later puts on the caller's map, such as a builder's public
        // map, do not reach this instance. The step object itself is shared, not copied.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static AwaitDeviceOnlineFragmentArgs fromBundle(@NonNull Bundle bundle) {
        AwaitDeviceOnlineFragmentArgs __result = new AwaitDeviceOnlineFragmentArgs();
        // This is set before any read so the Bundle unmarshals app classes with this class loader.
        // The default loader may not find them.
        bundle.setClassLoader(AwaitDeviceOnlineFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("awaitOnlineStep")) {
            // The test is on the declared class, not on the stored instance, so every call takes
            // the same branch. An enum passes as Serializable.
            if (Parcelable.class.isAssignableFrom(WifiSetupStep.AwaitDeviceOnline.class) || Serializable.class.isAssignableFrom(WifiSetupStep.AwaitDeviceOnline.class)) {
                // A stored value of any other type throws ClassCastException on this cast.
                WifiSetupStep.AwaitDeviceOnline awaitOnlineStep = (WifiSetupStep.AwaitDeviceOnline) bundle.get("awaitOnlineStep");
                if (awaitOnlineStep == null) {
                    throw new IllegalArgumentException("Argument \"awaitOnlineStep\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("awaitOnlineStep", awaitOnlineStep);
            } else {
                throw new UnsupportedOperationException(WifiSetupStep.AwaitDeviceOnline.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"awaitOnlineStep\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public WifiSetupStep.AwaitDeviceOnline getAwaitOnlineStep() {
        // Returns null when the map holds no such key, for example after the public constructor
        // was given an empty map.
        return (WifiSetupStep.AwaitDeviceOnline) arguments.get("awaitOnlineStep");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // An absent key is skipped, so the result lacks it, and passing that result to fromBundle
        // then throws IllegalArgumentException.
        if (arguments.containsKey("awaitOnlineStep")) {
            WifiSetupStep.AwaitDeviceOnline awaitOnlineStep = (WifiSetupStep.AwaitDeviceOnline) arguments.get("awaitOnlineStep");
            // A null value takes this branch whatever the class is, because casting null to
            // Parcelable always succeeds.
            if (Parcelable.class.isAssignableFrom(WifiSetupStep.AwaitDeviceOnline.class) || awaitOnlineStep == null) {
                __result.putParcelable("awaitOnlineStep", Parcelable.class.cast(awaitOnlineStep));
            } else if (Serializable.class.isAssignableFrom(WifiSetupStep.AwaitDeviceOnline.class)) {
                __result.putSerializable("awaitOnlineStep", Serializable.class.cast(awaitOnlineStep));
            } else {
                throw new UnsupportedOperationException(WifiSetupStep.AwaitDeviceOnline.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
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
        AwaitDeviceOnlineFragmentArgs that = (AwaitDeviceOnlineFragmentArgs) object;
        // Presence is compared first, so an absent key and a key mapped to null are unequal, even
        // though the getter returns null for both.
        if (arguments.containsKey("awaitOnlineStep") != that.arguments.containsKey("awaitOnlineStep")) {
            return false;
        }
        if (getAwaitOnlineStep() != null ? !getAwaitOnlineStep().equals(that.getAwaitOnlineStep()) : that.getAwaitOnlineStep() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // For a step with hash h this gives 31 + h, for example 38 when h = 7. A null step gives
        // 31.
        result = 31 * result + (getAwaitOnlineStep() != null ? getAwaitOnlineStep().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AwaitDeviceOnlineFragmentArgs{"
                + "awaitOnlineStep=" + getAwaitOnlineStep()
                + "}";
    }

    public static final class AwaitDeviceOnlineArgsBuilder {
        public final HashMap arguments = new HashMap();

        /**
         * The null check runs here, so every built instance has the entry set.
         */
        public AwaitDeviceOnlineArgsBuilder(@NonNull WifiSetupStep.AwaitDeviceOnline awaitOnlineStep) {
            if (awaitOnlineStep == null) {
                throw new IllegalArgumentException("Argument \"awaitOnlineStep\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("awaitOnlineStep", awaitOnlineStep);
        }

        @NonNull
        public AwaitDeviceOnlineFragmentArgs build() {
            // Each call makes a fresh instance that holds its own copy of the map.
            AwaitDeviceOnlineFragmentArgs result = new AwaitDeviceOnlineFragmentArgs(arguments);
            return result;
        }
    }
}
