/*
 * Builds navigation directions for leaving the break-in sensor settings screen. Most methods
 * return argument-free directions, either fixed-id ActionOnlyNavDirections or results of shared
 * NavDeviceSettingsDirections calls. The move to the contact mode screen carries one non-null
 * ArmMode. That mode is stored in a map when the nested action is created. Each time getArguments
 * runs, it is written into a Bundle under "contactMode" as a Parcelable or, failing that, a
 * Serializable.
 */
package com.bradalia.luna.alarms.deviceSettings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.NavDeviceSettingsDirections;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.ArmMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class BreakInSensorSettingsFragmentDirections {
    @NonNull
    public static NavDirections actionToBreakInSettingsDone() {
        return new ActionOnlyNavDirections(2131427519);
    }

    /**
     * Rejects a null mode through the nested constructor, so the failure shows at the call site
     * rather than during navigation.
     */
    @NonNull
    public static ActionAlarmDeviceSettingsBreakInSensorSettingsToAlarmDoorContactModeFragment actionToDoorContactModeFragment(@NonNull ArmMode contactMode) {
        return new ActionAlarmDeviceSettingsBreakInSensorSettingsToAlarmDoorContactModeFragment(contactMode, null);
    }

    @NonNull
    public static NavDirections actionToSensorSettings() {
        return new ActionOnlyNavDirections(2131427521);
    }

    /**
     * actionToDeviceSettings, actionToDeviceSettingsMain and actionToNavSettings all make the same
     * NavDeviceSettingsDirections call, so changing that shared action changes all three.
     */
    @NonNull
    public static NavDirections actionToDeviceSettings() {
        return NavDeviceSettingsDirections.actionWithId2131427608();
    }

    @NonNull
    public static NavDirections actionToDeviceSettingsMain() {
        return NavDeviceSettingsDirections.actionWithId2131427608();
    }

    @NonNull
    public static NavDirections actionToNavSettings() {
        return NavDeviceSettingsDirections.actionWithId2131427608();
    }

    @NonNull
    public static NavDeviceSettingsDirections.ActionGlobalNavSettingsToTest actionToNavSettingsTest(boolean isTestCalledFromDeviceSettings) {
        return NavDeviceSettingsDirections.toNavSettingsTest(isTestCalledFromDeviceSettings);
    }

    /**
     * Each getArguments call builds a new Bundle from the map, so putting into or removing from a
     * returned Bundle does not change the action or later Bundles.
     */
    public static class ActionAlarmDeviceSettingsBreakInSensorSettingsToAlarmDoorContactModeFragment implements NavDirections {
        public final HashMap arguments = new HashMap();

        // Overload taking an unused marker argument; delegates to the main constructor
        public ActionAlarmDeviceSettingsBreakInSensorSettingsToAlarmDoorContactModeFragment(ArmMode contactMode, DefaultConstructorMarker marker) {
            this(contactMode);
        }

        public ActionAlarmDeviceSettingsBreakInSensorSettingsToAlarmDoorContactModeFragment(@NonNull ArmMode contactMode) {
            // The @NonNull annotation does not stop a null at run time, so this check is what
            // keeps getContactMode from returning null for instances built here.
            if (contactMode == null) {
                throw new IllegalArgumentException("Argument \"contactMode\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("contactMode", contactMode);
        }

        @Override // androidx.navigation.NavDirections
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("contactMode")) {
                ArmMode contactMode = (ArmMode) this.arguments.get("contactMode");
                // Parcelable is checked first, so a type implementing both interfaces goes in with
                // putParcelable; the check is on the class, not the value, so it gives the same
                // answer for every instance.
                if (Parcelable.class.isAssignableFrom(ArmMode.class) || contactMode == null) {
                    __result.putParcelable("contactMode", Parcelable.class.cast(contactMode));
                } else if (Serializable.class.isAssignableFrom(ArmMode.class)) {
                    __result.putSerializable("contactMode", Serializable.class.cast(contactMode));
                } else {
                    throw new UnsupportedOperationException(ArmMode.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override // androidx.navigation.NavDirections
        public int getActionId() {
            return 2131427520;
        }

        @NonNull
        public ArmMode getContactMode() {
            return (ArmMode) this.arguments.get("contactMode");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionAlarmDeviceSettingsBreakInSensorSettingsToAlarmDoorContactModeFragment that = (ActionAlarmDeviceSettingsBreakInSensorSettingsToAlarmDoorContactModeFragment) object;
            // A missing key on one side and a present key on the other counts as unequal, even
            // though both getters would then return null.
            if (this.arguments.containsKey("contactMode") != that.arguments.containsKey("contactMode")) {
                return false;
            }
            if ((getContactMode() != null ? !getContactMode().equals(that.getContactMode()) : that.getContactMode() != null) || getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Result is (31 + modeHash) * 31 + 2131427520 in int arithmetic; a mode hash of 0
            // gives 961 + 2131427520 = 2131428481.
            return (((1 * 31) + (getContactMode() != null ? getContactMode().hashCode() : 0)) * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionAlarmDeviceSettingsBreakInSensorSettingsToAlarmDoorContactModeFragment(actionId=" + getActionId() + "){contactMode=" + getContactMode() + "}";
        }
    }
}
