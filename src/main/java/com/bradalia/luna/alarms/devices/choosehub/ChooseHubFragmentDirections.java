/*
 * Builds the navigation requests that leave the choose-hub screen. Each static factory returns a
 * NavDirections whose action id names the route and whose getArguments Bundle carries that route's
 * values. The default-screen route carries no arguments. The other two keep their values in a
 * per-instance raw HashMap keyed by argument name, which the constructor fills and which the typed
 * getters, equals, hashCode and toString read back.
 */
package com.bradalia.luna.alarms.devices.choosehub;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class ChooseHubFragmentDirections {
  @NonNull
  public static ActionChooseHubFragmentToErrorAlarmIsArmed toErrorAlarmIsArmed(
      @NonNull String alarmId) {
    // A null alarmId fails in the constructor with IllegalArgumentException, so the @NonNull
    // contract is also checked at run time.
    return new ActionChooseHubFragmentToErrorAlarmIsArmed(alarmId);
  }

  @NonNull
  public static NavDirections toDefaultScreen() {
    // ActionOnlyNavDirections pairs the action id with an empty argument Bundle, so this route
    // needs no nested class of its own.
    return new ActionOnlyNavDirections(R.id.action_choose_hub_fragment_to_default_screen);
  }

  @NonNull
  public static ActionChooseHubFragmentToDeviceLocationFragment toDeviceLocationFragment() {
    return new ActionChooseHubFragmentToDeviceLocationFragment();
  }

  public static class ActionChooseHubFragmentToErrorAlarmIsArmed implements NavDirections {
    /**
     * Raw map keyed by argument name. Anything put here under "alarmId" must be a String, or the
     * casts in getArguments and getAlarmId throw ClassCastException.
     */
    public final HashMap arguments = new HashMap();

    public ActionChooseHubFragmentToErrorAlarmIsArmed(@NonNull String alarmId) {
      if (alarmId == null) {
        throw new IllegalArgumentException("Argument \"alarmId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("alarmId", alarmId);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      // The constructor always puts this key, so the put is skipped only if other code has removed
      // it from the public map.
      if (arguments.containsKey("alarmId")) {
        String alarmId = (String) arguments.get("alarmId");
        __outArguments.putString("alarmId", alarmId);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_choose_hub_fragment_to_error_alarm_is_armed;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getAlarmId() {
      return (String) arguments.get("alarmId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionChooseHubFragmentToErrorAlarmIsArmed that = (ActionChooseHubFragmentToErrorAlarmIsArmed) object;
      if (arguments.containsKey("alarmId") != that.arguments.containsKey("alarmId")) {
        return false;
      }
      // Key presence was compared just above, so this compares the values and treats two nulls as
      // equal.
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
      // Folds the alarm id and then the action id with the multiplier 31. Equal instances share
      // both values, so their hashes match.
      result = 31 * result + (getAlarmId() != null ? getAlarmId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionChooseHubFragmentToErrorAlarmIsArmed(actionId=" + getActionId() + "){"
          + "alarmId=" + getAlarmId()
          + "}";
    }
  }

  public static class ActionChooseHubFragmentToDeviceLocationFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from toDeviceLocationFragment, which starts with an empty
     * map.
     */
    private ActionChooseHubFragmentToDeviceLocationFragment() {
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("inDeviceSettings")) {
        boolean inDeviceSettings = (boolean) arguments.get("inDeviceSettings");
        __outArguments.putBoolean("inDeviceSettings", inDeviceSettings);
      } else {
        __outArguments.putBoolean("inDeviceSettings", false);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_choose_hub_fragment_to_device_location_fragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getInDeviceSettings() {
      // A missing key returns false instead of unboxing null.
      Object inDeviceSettings = arguments.get("inDeviceSettings");
      return inDeviceSettings != null && (boolean) inDeviceSettings;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionChooseHubFragmentToDeviceLocationFragment that = (ActionChooseHubFragmentToDeviceLocationFragment) object;
      // Presence counts here. An instance with inDeviceSettings put as false is not equal to one
      // without the key, even though both getters return false.
      if (arguments.containsKey("inDeviceSettings") != that.arguments.containsKey("inDeviceSettings")) {
        return false;
      }
      if (getInDeviceSettings() != that.getInDeviceSettings()) {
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
      // With the flag false this gives 31*1+0 = 31, so the final hash is 961 plus the action id.
      result = 31 * result + (getInDeviceSettings() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionChooseHubFragmentToDeviceLocationFragment(actionId=" + getActionId() + "){"
          + "inDeviceSettings=" + getInDeviceSettings()
          + "}";
    }
  }
}
