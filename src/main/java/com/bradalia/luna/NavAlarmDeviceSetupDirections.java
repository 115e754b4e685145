/*
 * Builds NavDirections values, each pairing a fixed action id with a Bundle of arguments for a
 * navigation call. Every action class keeps its arguments in a public HashMap keyed by argument
 * name. getArguments copies each present entry into a Bundle under the same key, and the typed
 * getters read the map back. The two static factories only pass their boolean to the matching
 * constructor. ActionGlobalSetupDeviceFragment has no such constructor and starts with an empty
 * map. equals and hashCode combine argument presence, argument values and the action id, so
 * directions built from the same input compare equal.
 */
package com.bradalia.luna;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class NavAlarmDeviceSetupDirections {
  /**
   * Each call returns a new instance, and two calls with the same flag give objects that are equal
   * under equals() but not identical.
   */
  @NonNull
  public static ActionGlobalNavAlarmDeviceSetupToNavAlarmTestDevice actionToNavAlarmTestDevice(
      boolean isTestCalledFromDeviceSettings) {
    return new ActionGlobalNavAlarmDeviceSetupToNavAlarmTestDevice(isTestCalledFromDeviceSettings);
  }

  @NonNull
  public static ActionGlobalNavAlarmTestDevice actionToTestDevice(
      boolean isTestCalledFromDeviceSettings) {
    return new ActionGlobalNavAlarmTestDevice(isTestCalledFromDeviceSettings);
  }

  /**
   * The constructor always puts the flag into the map, so getArguments always yields a Bundle
   * holding exactly one boolean.
   */
  public static class ActionGlobalNavAlarmDeviceSetupToNavAlarmTestDevice implements NavDirections {
    /**
     * Keys are the Bundle keys used by getArguments, and values are boxed Booleans that the casts
     * below unbox.
     */
    public final HashMap arguments = new HashMap();

    public ActionGlobalNavAlarmDeviceSetupToNavAlarmTestDevice(
        boolean isTestCalledFromDeviceSettings) {
      arguments.put("isTestCalledFromDeviceSettings", isTestCalledFromDeviceSettings);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Only keys present in the map are copied, so a missing key is left out of the Bundle rather
      // than written as false.
      if (arguments.containsKey("isTestCalledFromDeviceSettings")) {
        boolean isTestCalledFromDeviceSettings = (boolean) arguments.get("isTestCalledFromDeviceSettings");
        __result.putBoolean("isTestCalledFromDeviceSettings", isTestCalledFromDeviceSettings);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131427616;
    }

    @SuppressWarnings("unchecked")
    public boolean isTestCalledFromDeviceSettings() {
      // The constructor guarantees the key, so this unboxes the stored Boolean; if the key were
      // removed from the public map, the unboxing would throw NullPointerException.
      return (boolean) arguments.get("isTestCalledFromDeviceSettings");
    }

    @Override
    @SuppressWarnings({"LiteralClassName", "EqualsWhichDoesntCheckParameterClass"})
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionGlobalNavAlarmDeviceSetupToNavAlarmTestDevice that = (ActionGlobalNavAlarmDeviceSetupToNavAlarmTestDevice) object;
      // Checks run in order: key presence, then the value, then the action id, and the first
      // mismatch returns false.
      if (arguments.containsKey("isTestCalledFromDeviceSettings") != that.arguments.containsKey("isTestCalledFromDeviceSettings")) {
        return false;
      }
      if (isTestCalledFromDeviceSettings() != that.isTestCalledFromDeviceSettings()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Worked example: with the flag true, result is 31*1+1 = 32, then 31*32 + 2131427616 =
      // 2131428608, which stays within int range; with false it is 31, then 961 plus the id.
      result = 31 * result + (isTestCalledFromDeviceSettings() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalNavAlarmDeviceSetupToNavAlarmTestDevice(actionId=" + getActionId() + "){"
          + "isTestCalledFromDeviceSettings=" + isTestCalledFromDeviceSettings()
          + "}";
    }
  }

  /**
   * Has the same structure as the class above and differs only in its action id and the name
   * printed by toString. Because equals compares getClass, instances of the two classes never
   * compare equal, even with the same flag.
   */
  public static class ActionGlobalNavAlarmTestDevice implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ActionGlobalNavAlarmTestDevice(boolean isTestCalledFromDeviceSettings) {
      arguments.put("isTestCalledFromDeviceSettings", isTestCalledFromDeviceSettings);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("isTestCalledFromDeviceSettings")) {
        boolean isTestCalledFromDeviceSettings = (boolean) arguments.get("isTestCalledFromDeviceSettings");
        __result.putBoolean("isTestCalledFromDeviceSettings", isTestCalledFromDeviceSettings);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131427617;
    }

    @SuppressWarnings("unchecked")
    public boolean isTestCalledFromDeviceSettings() {
      return (boolean) arguments.get("isTestCalledFromDeviceSettings");
    }

    @Override
    @SuppressWarnings({"LiteralClassName", "EqualsWhichDoesntCheckParameterClass"})
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionGlobalNavAlarmTestDevice that = (ActionGlobalNavAlarmTestDevice) object;
      if (arguments.containsKey("isTestCalledFromDeviceSettings") != that.arguments.containsKey("isTestCalledFromDeviceSettings")) {
        return false;
      }
      if (isTestCalledFromDeviceSettings() != that.isTestCalledFromDeviceSettings()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (isTestCalledFromDeviceSettings() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalNavAlarmTestDevice(actionId=" + getActionId() + "){"
          + "isTestCalledFromDeviceSettings=" + isTestCalledFromDeviceSettings()
          + "}";
    }
  }

  /**
   * Unlike the boolean actions, this class has no constructor taking arguments and no factory. The
   * "device" entry exists only if a caller puts a String into the non-final public map. With an
   * empty map, getArguments returns an empty Bundle and getDevice returns null.
   */
  public static class ActionGlobalSetupDeviceFragment implements NavDirections {
    public HashMap arguments = new HashMap();

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("device")) {
        // A present key mapped to null is still copied, which puts a null String entry into the
        // Bundle.
        String device = (String) arguments.get("device");
        __result.putString("device", device);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131427621;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public String getDevice() {
      return (String) arguments.get("device");
    }

    @SuppressWarnings({"LiteralClassName", "EqualsWhichDoesntCheckParameterClass"})
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionGlobalSetupDeviceFragment that = (ActionGlobalSetupDeviceFragment) object;
      if (arguments.containsKey("device") != that.arguments.containsKey("device")) {
        return false;
      }
      // Compares without risk of null: two null devices match, but a null and a non-null device do
      // not.
      if (getDevice() != null ? !getDevice().equals(that.getDevice()) : that.getDevice() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // A null device adds 0; otherwise the String hash is added, and the following multiplication
      // can overflow, which Java int arithmetic wraps silently.
      result = 31 * result + (getDevice() != null ? getDevice().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalSetupDeviceFragment(actionId=" + getActionId() + "){"
          + "device=" + getDevice()
          + "}";
    }
  }
}
