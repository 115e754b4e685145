/*
 * Builds navigation directions for leaving the motion sensor settings screen. Apart from the move
 * to the contact mode screen, which carries one ArmMode, each target has no arguments. Some are
 * fixed-id ActionOnlyNavDirections and the rest come from shared NavDeviceSettingsDirections
 * calls. The mode is kept in the nested action's map and turned into a Bundle entry under
 * "contactMode" only when getArguments is called.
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

public class MotionSensorSettingsFragmentDirections {
    @NonNull
    public static NavDirections actionToMotionSettingsDone() {
        return new ActionOnlyNavDirections(2131427531);
    }

    /**
     * Builds the nested action, which throws IllegalArgumentException for a null mode.
     */
    @NonNull
    public static ActionAlarmDeviceSettingsMotionSensorSettingsToAlarmDoorContactModeFragment actionToDoorContactModeFragment(@NonNull ArmMode contactMode) {
        return new ActionAlarmDeviceSettingsMotionSensorSettingsToAlarmDoorContactModeFragment(contactMode, null);
    }

    @NonNull
    public static NavDirections actionToSensorSettings() {
        return new ActionOnlyNavDirections(2131427533);
    }

    /**
     * actionToDeviceSettings, actionToDeviceSettingsHome and actionToNavSettings return the same
     * shared NavDeviceSettingsDirections call, so they cannot be pointed at different destinations
     * from here.
     */
    @NonNull
    public static NavDirections actionToDeviceSettings() {
        return NavDeviceSettingsDirections.actionWithId2131427608();
    }

    @NonNull
    public static NavDeviceSettingsDirections.ActionGlobalDeviceSettingsEditDeviceLocation actionToEditDeviceLocation() {
        return NavDeviceSettingsDirections.toEditDeviceLocation();
    }

    @NonNull
    public static NavDirections actionToDeviceSettingsHome() {
        return NavDeviceSettingsDirections.actionWithId2131427608();
    }

    @NonNull
    public static NavDirections actionToNavSettings() {
        return NavDeviceSettingsDirections.actionWithId2131427608();
    }

    /**
     * The flag is passed on unchanged to the shared builder.
     */
    @NonNull
    public static NavDeviceSettingsDirections.ActionGlobalNavSettingsToTest actionToNavSettingsTest(boolean isTestCalledFromDeviceSettings) {
        return NavDeviceSettingsDirections.toNavSettingsTest(isTestCalledFromDeviceSettings);
    }

    /**
     * Holds the mode for the move to the contact mode screen; getActionId is a constant, so two
     * instances differ only in the stored mode.
     */
    public static class ActionAlarmDeviceSettingsMotionSensorSettingsToAlarmDoorContactModeFragment implements NavDirections {
        public final HashMap arguments;

        // Overload taking an unused marker argument; delegates to the main constructor
        public ActionAlarmDeviceSettingsMotionSensorSettingsToAlarmDoorContactModeFragment(ArmMode contactMode, DefaultConstructorMarker marker) {
            this(contactMode);
        }

        public ActionAlarmDeviceSettingsMotionSensorSettingsToAlarmDoorContactModeFragment(@NonNull ArmMode contactMode) {
            // The map is created and assigned before the null check; if the check throws, the
            // constructor fails and no instance is handed out.
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            if (contactMode == null) {
                throw new IllegalArgumentException("Argument \"contactMode\" is marked as non-null but was passed a null value.");
            }
            hashMap.put("contactMode", contactMode);
        }

        @Override // androidx.navigation.NavDirections
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Both constructors store the key, so for instances built by them the Bundle always
            // gets a contactMode entry.
            if (this.arguments.containsKey("contactMode")) {
                ArmMode contactMode = (ArmMode) this.arguments.get("contactMode");
                // The class test comes first; an enum that is not Parcelable reaches the
                // Serializable branch, because every Java enum is Serializable.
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
            return 2131427532;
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
            ActionAlarmDeviceSettingsMotionSensorSettingsToAlarmDoorContactModeFragment that = (ActionAlarmDeviceSettingsMotionSensorSettingsToAlarmDoorContactModeFragment) object;
            // Key presence is compared before the values, so absence on one side alone makes the
            // instances unequal.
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
            // Computed as (31 + modeHash) * 31 + 2131427532 with int wraparound; a mode hash of 1
            // gives 992 + 2131427532 = 2131428524.
            return (((1 * 31) + (getContactMode() != null ? getContactMode().hashCode() : 0)) * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionAlarmDeviceSettingsMotionSensorSettingsToAlarmDoorContactModeFragment(actionId=" + getActionId() + "){contactMode=" + getContactMode() + "}";
        }
    }
}
