/*
 * Creates NavDirections for navigating away from the alarm-test screen. Three factories return
 * ActionOnlyNavDirections, which carry only their fixed id and no arguments.
 * toNavAlarmTestServerError builds an action that holds two booleans in a HashMap, which
 * getArguments copies into a Bundle. equals and hashCode on that action cover both flags and the
 * id.
 */
package com.bradalia.luna;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class NavAlarmTestDeviceDirections {
  @NonNull
  public static NavDirections actionWithId2131427610() {
    // The id in each method name is the same literal passed to the constructor.
    return new ActionOnlyNavDirections(2131427610);
  }

  @NonNull
  public static NavDirections actionWithId2131427640() {
    return new ActionOnlyNavDirections(2131427640);
  }

  @NonNull
  public static NavDirections actionWithId2131427641() {
    return new ActionOnlyNavDirections(2131427641);
  }

  /**
   * Argument order matters: the first boolean becomes isErrorForTestMode and the second becomes
   * isTestModeEnabled. Both are plain booleans, so a call with the two swapped still compiles.
   */
  @NonNull
  public static ActionNavAlarmTestServerError toNavAlarmTestServerError(
      boolean isErrorForTestMode, boolean isTestModeEnabled) {
    return new ActionNavAlarmTestServerError(isErrorForTestMode, isTestModeEnabled);
  }

  public static class ActionNavAlarmTestServerError implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * Both keys are always stored, so the Bundle from getArguments always carries two booleans.
     */
    public ActionNavAlarmTestServerError(boolean isErrorForTestMode, boolean isTestModeEnabled) {
      arguments.put("isErrorForTestMode", isErrorForTestMode);
      arguments.put("isTestModeEnabled", isTestModeEnabled);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("isErrorForTestMode")) {
        boolean isErrorForTestMode = (boolean) arguments.get("isErrorForTestMode");
        __result.putBoolean("isErrorForTestMode", isErrorForTestMode);
      }
      if (arguments.containsKey("isTestModeEnabled")) {
        boolean isTestModeEnabled = (boolean) arguments.get("isTestModeEnabled");
        __result.putBoolean("isTestModeEnabled", isTestModeEnabled);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return 2131427642;
    }

    @SuppressWarnings("unchecked")
    public boolean isErrorForTestMode() {
      return (boolean) arguments.get("isErrorForTestMode");
    }

    @SuppressWarnings("unchecked")
    public boolean isTestModeEnabled() {
      return (boolean) arguments.get("isTestModeEnabled");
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

      ActionNavAlarmTestServerError that = (ActionNavAlarmTestServerError) object;
      // Each argument is checked for presence and then value, in declaration order, before the
      // action id is compared.
      if (arguments.containsKey("isErrorForTestMode") != that.arguments.containsKey("isErrorForTestMode")) {
        return false;
      }
      if (isErrorForTestMode() != that.isErrorForTestMode()) {
        return false;
      }
      if (arguments.containsKey("isTestModeEnabled") != that.arguments.containsKey("isTestModeEnabled")) {
        return false;
      }
      if (isTestModeEnabled() != that.isTestModeEnabled()) {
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
      // Worked example: isErrorForTestMode true and isTestModeEnabled false give 31+1 = 32, then
      // 32*31+0 = 992, then 992*31 + 2131427642 = 2131458394. With the flags swapped, the steps
      // give 31, then 962, then 2131457464, so the order of the flags changes the hash.
      result = 31 * result + (isErrorForTestMode() ? 1 : 0);
      result = 31 * result + (isTestModeEnabled() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNavAlarmTestServerError(actionId=" + getActionId() + "){"
          + "isErrorForTestMode=" + isErrorForTestMode()
          + ", isTestModeEnabled=" + isTestModeEnabled()
          + "}";
    }
  }
}
