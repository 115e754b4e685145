/*
 * Supplies NavDirections for navigation from the device-settings screen. Four factories return
 * ActionOnlyNavDirections with no arguments. toEditDeviceLocation builds an action whose only
 * argument defaults to true, and toNavSettingsTest wraps a boolean. ActionGlobalNavSecurityAreas
 * has no factory or argument constructor, so its alarmId comes from callers writing to its public
 * map. Each class that carries arguments keeps them in a HashMap keyed by Bundle key, copies them
 * in getArguments, and compares presence, values and action id in equals.
 */
package com.bradalia.luna;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class NavDeviceSettingsDirections {
  @NonNull
  public static NavDirections actionWithId2131427608() {
    return new ActionOnlyNavDirections(2131427608);
  }

  @NonNull
  public static NavDirections actionWithId2131427611() {
    return new ActionOnlyNavDirections(2131427611);
  }

  @NonNull
  public static ActionGlobalDeviceSettingsEditDeviceLocation toEditDeviceLocation() {
    return new ActionGlobalDeviceSettingsEditDeviceLocation();
  }

  @NonNull
  public static NavDirections actionWithId2131427613() {
    return new ActionOnlyNavDirections(2131427613);
  }

  @NonNull
  public static NavDirections actionWithId2131427614() {
    return new ActionOnlyNavDirections(2131427614);
  }

  @NonNull
  public static ActionGlobalNavSettingsToTest toNavSettingsTest(boolean isTestCalledFromDeviceSettings) {
    return new ActionGlobalNavSettingsToTest(isTestCalledFromDeviceSettings);
  }

  public static class ActionGlobalDeviceSettingsEditDeviceLocation implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * Private, so code outside NavDeviceSettingsDirections can obtain instances only through
     * toEditDeviceLocation.
     */
    private ActionGlobalDeviceSettingsEditDeviceLocation() {
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("inDeviceSettings")) {
        boolean inDeviceSettings = (boolean) arguments.get("inDeviceSettings");
        __result.putBoolean("inDeviceSettings", inDeviceSettings);
      } else {
        // Default when the argument was never set
        __result.putBoolean("inDeviceSettings", true);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131427612;
    }

    @SuppressWarnings("unchecked")
    public boolean isInDeviceSettings() {
      // Same default as getArguments() when the argument was never set
      if (!arguments.containsKey("inDeviceSettings")) {
        return true;
      }
      return (boolean) arguments.get("inDeviceSettings");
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

      ActionGlobalDeviceSettingsEditDeviceLocation that = (ActionGlobalDeviceSettingsEditDeviceLocation) object;
      // Compares presence, not just the effective value. An instance with "inDeviceSettings"
      // explicitly put as true differs from a default instance, even though isInDeviceSettings
      // returns true for both. Their hash codes still match, which the equals/hashCode contract
      // allows.
      if (arguments.containsKey("inDeviceSettings") != that.arguments.containsKey("inDeviceSettings")) {
        return false;
      }
      if (isInDeviceSettings() != that.isInDeviceSettings()) {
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
      // Worked example: with the default true, result is 31*1+1 = 32, then 32*31 + 2131427612 =
      // 2131428604.
      result = 31 * result + (isInDeviceSettings() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalDeviceSettingsEditDeviceLocation(actionId=" + getActionId() + "){"
          + "inDeviceSettings=" + isInDeviceSettings()
          + "}";
    }
  }

  /**
   * Has no constructor taking arguments and no factory in this class. The "alarmId" entry exists
   * only if a caller puts a String into the public map; otherwise getArguments returns an empty
   * Bundle.
   */
  public static class ActionGlobalNavSecurityAreas implements NavDirections {
    public HashMap arguments = new HashMap();

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("alarmId")) {
        String alarmId = (String) arguments.get("alarmId");
        __result.putString("alarmId", alarmId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131427618;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getAlarmId() {
      // Returns whatever the map holds under "alarmId", which is null when the key is absent; a
      // stored value that is not a String makes the cast throw ClassCastException.
      return (String) arguments.get("alarmId");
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

      ActionGlobalNavSecurityAreas that = (ActionGlobalNavSecurityAreas) object;
      if (arguments.containsKey("alarmId") != that.arguments.containsKey("alarmId")) {
        return false;
      }
      // Compares without risk of null: two null ids match, but a null id and a non-null id do not.
      if (getAlarmId() != null ? !getAlarmId().equals(that.getAlarmId()) : that.getAlarmId() != null) {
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
      // A null id adds 0; a String hash can push the sum past the int range, where Java arithmetic
      // wraps silently.
      result = 31 * result + (getAlarmId() != null ? getAlarmId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalNavSecurityAreas(actionId=" + getActionId() + "){"
          + "alarmId=" + getAlarmId()
          + "}";
    }
  }

  /**
   * Works like the device-setup test actions. The constructor always stores the flag, so the
   * Bundle always holds one boolean, and only the action id and the printed class name differ.
   */
  public static class ActionGlobalNavSettingsToTest implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ActionGlobalNavSettingsToTest(boolean isTestCalledFromDeviceSettings) {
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
      return 2131427619;
    }

    @SuppressWarnings("unchecked")
    public boolean isTestCalledFromDeviceSettings() {
      // The constructor always sets the key, so this unboxes the stored flag.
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

      ActionGlobalNavSettingsToTest that = (ActionGlobalNavSettingsToTest) object;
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
      return "ActionGlobalNavSettingsToTest(actionId=" + getActionId() + "){"
          + "isTestCalledFromDeviceSettings=" + isTestCalledFromDeviceSettings()
          + "}";
    }
  }
}
