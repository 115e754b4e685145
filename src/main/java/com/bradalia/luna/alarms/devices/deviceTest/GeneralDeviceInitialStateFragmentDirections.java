/*
 * Builds the navigation requests that leave the general device initial-state screen: one
 * action-only route to the default screen and four routes to the connection-test results for
 * break-in sensor, button, keypad and motion sensor. The four result actions share one shape, each
 * carrying a single non-null ConnectionQuality named connectionStatus and differing only in class
 * and action id. Each stores the status in a raw HashMap in its constructor, writes it into a
 * Bundle on getArguments, and reads it back through getConnectionStatus, equals, hashCode and
 * toString. Because equals also compares getClass, instances of two different result actions never
 * compare equal, even with the same status.
 */
package com.bradalia.luna.alarms.devices.deviceTest;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;
import com.bradalia.luna.alarms.model.AlarmDeviceStatus.ConnectionQuality;

import java.io.Serializable;
import java.util.HashMap;

public class GeneralDeviceInitialStateFragmentDirections {
  @NonNull
  public static GeneralDeviceInitialStateFragmentDirections.ActionTestGeneralDeviceInitialStateToBreakInSensorConnectionTestResult toBreakInSensorConnectionTestResult(
      @NonNull ConnectionQuality connectionStatus) {
    // The constructor throws IllegalArgumentException for a null status, so a failed call never
    // returns a partly built action.
    return new ActionTestGeneralDeviceInitialStateToBreakInSensorConnectionTestResult(connectionStatus);
  }

  @NonNull
  public static GeneralDeviceInitialStateFragmentDirections.ActionTestGeneralDeviceInitialStateToButtonConnectionTestResult toButtonConnectionTestResult(
      @NonNull ConnectionQuality connectionStatus) {
    // Same argument rule as the break-in route. Only the class and action id of the returned
    // object differ.
    return new ActionTestGeneralDeviceInitialStateToButtonConnectionTestResult(connectionStatus);
  }

  @NonNull
  public static NavDirections toDefaultScreen() {
    // No arguments travel on this route; ActionOnlyNavDirections supplies an empty Bundle.
    return new ActionOnlyNavDirections(R.id.action_test_general_device_initial_state_to_default_screen);
  }

  @NonNull
  public static GeneralDeviceInitialStateFragmentDirections.ActionTestGeneralDeviceInitialStateToKeypadConnectionTestResult toKeypadConnectionTestResult(
      @NonNull ConnectionQuality connectionStatus) {
    // Passes the status unchanged to the keypad action, which performs the null check itself.
    return new ActionTestGeneralDeviceInitialStateToKeypadConnectionTestResult(connectionStatus);
  }

  @NonNull
  public static GeneralDeviceInitialStateFragmentDirections.ActionTestGeneralDeviceInitialStateToMotionSensorConnectionTestResult toMotionSensorConnectionTestResult(
      @NonNull ConnectionQuality connectionStatus) {
    // Passes the status unchanged to the motion-sensor action, which performs the null check
    // itself.
    return new ActionTestGeneralDeviceInitialStateToMotionSensorConnectionTestResult(connectionStatus);
  }

  public static class ActionTestGeneralDeviceInitialStateToBreakInSensorConnectionTestResult implements NavDirections {
    /**
     * Holds connectionStatus under that literal key. Anything put here by other code must be a
     * ConnectionQuality, or the casts below throw ClassCastException.
     */
    public final HashMap arguments = new HashMap();

    public ActionTestGeneralDeviceInitialStateToBreakInSensorConnectionTestResult(
        @NonNull ConnectionQuality connectionStatus) {
      // Rejecting null here means a freshly built instance always holds a non-null status under
      // its key.
      if (connectionStatus == null) {
        throw new IllegalArgumentException("Argument \"connectionStatus\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("connectionStatus", connectionStatus);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("connectionStatus")) {
        ConnectionQuality connectionStatus = (ConnectionQuality) arguments.get("connectionStatus");
        // The choice is fixed by the ConnectionQuality class, not the value. If it implements
        // Parcelable, putParcelable is used; if not, putSerializable, provided it is Serializable.
        // A null value, possible only after the public map is edited, goes through putParcelable
        // as null.
        if (Parcelable.class.isAssignableFrom(ConnectionQuality.class) || connectionStatus == null) {
          __outArguments.putParcelable("connectionStatus", Parcelable.class.cast(connectionStatus));
        } else if (Serializable.class.isAssignableFrom(ConnectionQuality.class)) {
          __outArguments.putSerializable("connectionStatus", Serializable.class.cast(connectionStatus));
        } else {
          // Thrown on every getArguments call when ConnectionQuality implements neither Parcelable
          // nor Serializable, so navigation along this route fails before a Bundle is produced.
          throw new UnsupportedOperationException(ConnectionQuality.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_test_general_device_initial_state_to_break_in_sensor_connection_test_result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ConnectionQuality getConnectionStatus() {
      // Returns null when the key is absent, since HashMap.get yields null for a missing key.
      return (ConnectionQuality) arguments.get("connectionStatus");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      GeneralDeviceInitialStateFragmentDirections.ActionTestGeneralDeviceInitialStateToBreakInSensorConnectionTestResult that = (GeneralDeviceInitialStateFragmentDirections.ActionTestGeneralDeviceInitialStateToBreakInSensorConnectionTestResult) object;
      // A missing key and a key mapped to null are told apart by this presence check before the
      // values are compared.
      if (arguments.containsKey("connectionStatus") != that.arguments.containsKey("connectionStatus")) {
        return false;
      }
      if (getConnectionStatus() != null ? !getConnectionStatus().equals(that.getConnectionStatus()) : that.getConnectionStatus() != null) {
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
      // For a status with hash h this gives 31*(31+h) plus the action id. Null counts as h = 0.
      result = 31 * result + (getConnectionStatus() != null ? getConnectionStatus().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the status through its own toString, and "null" if the key is absent.
      return "ActionTestGeneralDeviceInitialStateToBreakInSensorConnectionTestResult(actionId=" + getActionId() + "){"
          + "connectionStatus=" + getConnectionStatus()
          + "}";
    }
  }

  public static class ActionTestGeneralDeviceInitialStateToButtonConnectionTestResult implements NavDirections {
    /**
     * Same storage rule as the break-in action: the key "connectionStatus" must map to a
     * ConnectionQuality.
     */
    public final HashMap arguments = new HashMap();

    public ActionTestGeneralDeviceInitialStateToButtonConnectionTestResult(
        @NonNull ConnectionQuality connectionStatus) {
      // Checked before the put, so the map never receives a null status from this constructor.
      if (connectionStatus == null) {
        throw new IllegalArgumentException("Argument \"connectionStatus\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("connectionStatus", connectionStatus);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("connectionStatus")) {
        ConnectionQuality connectionStatus = (ConnectionQuality) arguments.get("connectionStatus");
        // Bundle storage follows the ConnectionQuality class as in the break-in action: parcelable
        // first, then serializable, otherwise the exception below.
        if (Parcelable.class.isAssignableFrom(ConnectionQuality.class) || connectionStatus == null) {
          __outArguments.putParcelable("connectionStatus", Parcelable.class.cast(connectionStatus));
        } else if (Serializable.class.isAssignableFrom(ConnectionQuality.class)) {
          __outArguments.putSerializable("connectionStatus", Serializable.class.cast(connectionStatus));
        } else {
          throw new UnsupportedOperationException(ConnectionQuality.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      // The only value that sets this route apart from the other three result actions; equals and
      // hashCode both include it.
      return R.id.action_test_general_device_initial_state_to_button_connection_test_result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ConnectionQuality getConnectionStatus() {
      // The cast succeeds for null too, so an absent key returns null here rather than throwing.
      return (ConnectionQuality) arguments.get("connectionStatus");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      GeneralDeviceInitialStateFragmentDirections.ActionTestGeneralDeviceInitialStateToButtonConnectionTestResult that = (GeneralDeviceInitialStateFragmentDirections.ActionTestGeneralDeviceInitialStateToButtonConnectionTestResult) object;
      if (arguments.containsKey("connectionStatus") != that.arguments.containsKey("connectionStatus")) {
        return false;
      }
      // Delegates to ConnectionQuality.equals when this side is non-null. Otherwise it is equal
      // only if the other side is also null.
      if (getConnectionStatus() != null ? !getConnectionStatus().equals(that.getConnectionStatus()) : that.getConnectionStatus() != null) {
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
      // Uses the same 31-based fold as the break-in action. Two button actions with equal status
      // therefore hash the same, and differ from other classes mainly through the action id.
      result = 31 * result + (getConnectionStatus() != null ? getConnectionStatus().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionTestGeneralDeviceInitialStateToButtonConnectionTestResult(actionId=" + getActionId() + "){"
          + "connectionStatus=" + getConnectionStatus()
          + "}";
    }
  }

  public static class ActionTestGeneralDeviceInitialStateToKeypadConnectionTestResult implements NavDirections {
    /**
     * Keypad result action. The map and its single key behave as in the break-in and button
     * actions.
     */
    public final HashMap arguments = new HashMap();

    public ActionTestGeneralDeviceInitialStateToKeypadConnectionTestResult(
        @NonNull ConnectionQuality connectionStatus) {
      if (connectionStatus == null) {
        throw new IllegalArgumentException("Argument \"connectionStatus\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("connectionStatus", connectionStatus);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      // Without this check an absent key would pass null to the branch below; instead nothing is
      // written and the Bundle stays empty.
      if (arguments.containsKey("connectionStatus")) {
        ConnectionQuality connectionStatus = (ConnectionQuality) arguments.get("connectionStatus");
        if (Parcelable.class.isAssignableFrom(ConnectionQuality.class) || connectionStatus == null) {
          __outArguments.putParcelable("connectionStatus", Parcelable.class.cast(connectionStatus));
        } else if (Serializable.class.isAssignableFrom(ConnectionQuality.class)) {
          __outArguments.putSerializable("connectionStatus", Serializable.class.cast(connectionStatus));
        } else {
          throw new UnsupportedOperationException(ConnectionQuality.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      // Distinct from the other result action ids, which keeps keypad results apart in equals and
      // hashCode.
      return R.id.action_test_general_device_initial_state_to_keypad_connection_test_result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ConnectionQuality getConnectionStatus() {
      return (ConnectionQuality) arguments.get("connectionStatus");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      GeneralDeviceInitialStateFragmentDirections.ActionTestGeneralDeviceInitialStateToKeypadConnectionTestResult that = (GeneralDeviceInitialStateFragmentDirections.ActionTestGeneralDeviceInitialStateToKeypadConnectionTestResult) object;
      // A getClass mismatch was already ruled out above, so only instances of this keypad class
      // reach this point.
      if (arguments.containsKey("connectionStatus") != that.arguments.containsKey("connectionStatus")) {
        return false;
      }
      if (getConnectionStatus() != null ? !getConnectionStatus().equals(that.getConnectionStatus()) : that.getConnectionStatus() != null) {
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
      // Example: with a null status the first step gives 31*1+0 = 31, and the result is 961 plus
      // the action id.
      result = 31 * result + (getConnectionStatus() != null ? getConnectionStatus().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The class name and action id are printed first, so log lines from the four result actions
      // can be told apart.
      return "ActionTestGeneralDeviceInitialStateToKeypadConnectionTestResult(actionId=" + getActionId() + "){"
          + "connectionStatus=" + getConnectionStatus()
          + "}";
    }
  }

  public static class ActionTestGeneralDeviceInitialStateToMotionSensorConnectionTestResult implements NavDirections {
    /**
     * Motion-sensor result action. It holds the same single connectionStatus argument under the
     * same key as its three siblings.
     */
    public final HashMap arguments = new HashMap();

    public ActionTestGeneralDeviceInitialStateToMotionSensorConnectionTestResult(
        @NonNull ConnectionQuality connectionStatus) {
      if (connectionStatus == null) {
        throw new IllegalArgumentException("Argument \"connectionStatus\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("connectionStatus", connectionStatus);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("connectionStatus")) {
        ConnectionQuality connectionStatus = (ConnectionQuality) arguments.get("connectionStatus");
        // Parcelable is tested before Serializable, so a ConnectionQuality implementing both is
        // always stored as a parcelable.
        if (Parcelable.class.isAssignableFrom(ConnectionQuality.class) || connectionStatus == null) {
          __outArguments.putParcelable("connectionStatus", Parcelable.class.cast(connectionStatus));
        } else if (Serializable.class.isAssignableFrom(ConnectionQuality.class)) {
          __outArguments.putSerializable("connectionStatus", Serializable.class.cast(connectionStatus));
        } else {
          throw new UnsupportedOperationException(ConnectionQuality.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      // Together with the class check in equals, this id keeps motion-sensor results from matching
      // any of the other three routes.
      return R.id.action_test_general_device_initial_state_to_motion_sensor_connection_test_result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ConnectionQuality getConnectionStatus() {
      return (ConnectionQuality) arguments.get("connectionStatus");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      GeneralDeviceInitialStateFragmentDirections.ActionTestGeneralDeviceInitialStateToMotionSensorConnectionTestResult that = (GeneralDeviceInitialStateFragmentDirections.ActionTestGeneralDeviceInitialStateToMotionSensorConnectionTestResult) object;
      if (arguments.containsKey("connectionStatus") != that.arguments.containsKey("connectionStatus")) {
        return false;
      }
      if (getConnectionStatus() != null ? !getConnectionStatus().equals(that.getConnectionStatus()) : that.getConnectionStatus() != null) {
        return false;
      }
      // Compared last, after key presence and status, so two motion-sensor actions with equal
      // status are equal here.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getConnectionStatus() != null ? getConnectionStatus().hashCode() : 0);
      // The action id is added last, so two statuses with the same hash h still give 31*(31+h)
      // plus the same id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Reads the status through getConnectionStatus, so the printed text matches what
      // getArguments would place in the Bundle.
      return "ActionTestGeneralDeviceInitialStateToMotionSensorConnectionTestResult(actionId=" + getActionId() + "){"
          + "connectionStatus=" + getConnectionStatus()
          + "}";
    }
  }
}
