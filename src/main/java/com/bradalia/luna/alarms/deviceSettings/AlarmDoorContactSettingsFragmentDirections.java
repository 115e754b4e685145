/*
 * Builds navigation directions for leaving the door contact settings screen, each as a
 * NavDirections value that a caller hands to the Navigation component to move to another
 * destination. Most targets take no arguments and are either fixed-id ActionOnlyNavDirections or
 * results of NavDeviceSettingsDirections calls. The move to the mode screen carries one ArmMode
 * under the key "contactMode". That mode is checked for null when the nested action is built. It
 * is written into a Bundle only when getArguments is called, as a Parcelable or a Serializable
 * depending on what ArmMode implements.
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

public class AlarmDoorContactSettingsFragmentDirections {
    /**
     * Wraps the mode in the nested action, so a null contactMode throws IllegalArgumentException
     * here rather than later during navigation.
     */
    @NonNull
    public static ActionAlarmDeviceSettingsDoorContactSettingsToAlarmDoorContactModeFragment actionToAlarmDoorContactModeFragment(@NonNull ArmMode contactMode) {
        return new ActionAlarmDeviceSettingsDoorContactSettingsToAlarmDoorContactModeFragment(contactMode, null);
    }

    /** To the chime tone settings: 0x7f0b00c3, the id before the mode action's 0x7f0b00c4 (as 0x7f0b00bf and 0x7f0b00cb precede the break-in and motion mode actions). */
    @NonNull
    public static NavDirections actionAlarmDeviceSettingsDoorContactSettingsToAlarmDeviceSettingsChangeChimeTones() {
        return new ActionOnlyNavDirections(2131427523);
    }

    /**
     * Returns an action with a fixed id and an empty argument Bundle.
     */
    @NonNull
    public static NavDirections actionToAlarmDeviceSettingsHome() {
        return new ActionOnlyNavDirections(2131427525);
    }

    /**
     * actionToDeviceSettings, actionToDeviceSettingsMain and actionToDeviceSettingsHub all return
     * the same NavDeviceSettingsDirections call, so they lead wherever that one shared action
     * leads.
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
    public static NavDirections actionToDeviceSettingsMain() {
        return NavDeviceSettingsDirections.actionWithId2131427608();
    }

    @NonNull
    public static NavDirections actionToDeviceSettingsHub() {
        return NavDeviceSettingsDirections.actionWithId2131427608();
    }

    /**
     * Passes the flag unchanged to the shared NavDeviceSettingsDirections builder; nothing here
     * reads or checks it.
     */
    @NonNull
    public static NavDeviceSettingsDirections.ActionGlobalNavSettingsToTest actionToNavSettingsTest(boolean isTestCalledFromDeviceSettings) {
        return NavDeviceSettingsDirections.toNavSettingsTest(isTestCalledFromDeviceSettings);
    }

    /**
     * Carries the chosen mode to the mode screen, holding it in the map until getArguments copies
     * it into a fresh Bundle on each call.
     */
    public static class ActionAlarmDeviceSettingsDoorContactSettingsToAlarmDoorContactModeFragment implements NavDirections {
        /**
         * Only the constructors write to this map here, and "contactMode" is the same key that
         * SensorContactModeFragmentArgs.fromBundle reads.
         */
        public final HashMap arguments = new HashMap();

        // Overload taking an unused marker argument; delegates to the main constructor
        public ActionAlarmDeviceSettingsDoorContactSettingsToAlarmDoorContactModeFragment(ArmMode contactMode, DefaultConstructorMarker marker) {
            this(contactMode);
        }

        public ActionAlarmDeviceSettingsDoorContactSettingsToAlarmDoorContactModeFragment(@NonNull ArmMode contactMode) {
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
                // Parcelable is tried before Serializable, so a type implementing both goes in
                // with putParcelable; an enum that is not Parcelable takes the Serializable
                // branch, since every Java enum is Serializable.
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
            return 2131427524;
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
            ActionAlarmDeviceSettingsDoorContactSettingsToAlarmDoorContactModeFragment that = (ActionAlarmDeviceSettingsDoorContactSettingsToAlarmDoorContactModeFragment) object;
            // Key presence is compared first, so an instance missing the key never equals one that
            // has it, even when both getters would return null.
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
            // Mixes the mode hash with the action id using the 31 multiplier: for a mode hash of 5
            // this is (31 + 5) * 31 + actionId, that is 1116 + actionId, wrapping on int overflow.
            return (((1 * 31) + (getContactMode() != null ? getContactMode().hashCode() : 0)) * 31) + getActionId();
        }

        @Override
        public String toString() {
            return "ActionAlarmDeviceSettingsDoorContactSettingsToAlarmDoorContactModeFragment(actionId=" + getActionId() + "){contactMode=" + getContactMode() + "}";
        }
    }
}
