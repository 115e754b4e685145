/*
 * Builds the navigation requests that leave the contact-sensor initial-state screen. The
 * server-error route is handed to NavAlarmTestDeviceDirections with both flags passed through
 * unchanged, and the default route carries no arguments. The connection-test-result route takes a
 * ConnectionQuality and a contact boolean and stores both in a raw HashMap at construction. On
 * getArguments it copies them into a Bundle, choosing how to store the status from the
 * ConnectionQuality class itself.
 */
package com.bradalia.luna.alarms.devices.deviceTest;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.NavAlarmTestDeviceDirections;
import com.bradalia.luna.R;
import com.bradalia.luna.alarms.model.AlarmDeviceStatus.ConnectionQuality;

import java.io.Serializable;
import java.util.HashMap;

public class ContactSensorInitialStateFragmentDirections {
  @NonNull
  public static NavAlarmTestDeviceDirections.ActionNavAlarmTestServerError toNavAlarmTestServerError(
      boolean isErrorForTestMode, boolean isTestModeEnabled) {
    // Returns the action type declared in NavAlarmTestDeviceDirections, so callers get the same
    // object as by calling that factory directly.
    return NavAlarmTestDeviceDirections
        .toNavAlarmTestServerError(isErrorForTestMode, isTestModeEnabled);
  }

  @NonNull
  public static ContactSensorInitialStateFragmentDirections.ActionTestContactSensorInitialStateToContactSensorConnectionTestResult toContactSensorConnectionTestResult(
      @NonNull ConnectionQuality connectionStatus, boolean contactStatus) {
    return new ContactSensorInitialStateFragmentDirections.ActionTestContactSensorInitialStateToContactSensorConnectionTestResult(connectionStatus, contactStatus);
  }

  @NonNull
  public static NavDirections toDefaultScreen() {
    return new ActionOnlyNavDirections(R.id.action_test_contact_sensor_initial_state_to_default_screen);
  }

  public static class ActionTestContactSensorInitialStateToContactSensorConnectionTestResult implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ActionTestContactSensorInitialStateToContactSensorConnectionTestResult(
        @NonNull ConnectionQuality connectionStatus, boolean contactStatus) {
      // Only connectionStatus is null-checked, because contactStatus is a primitive and cannot be
      // null.
      if (connectionStatus == null) {
        throw new IllegalArgumentException("Argument \"connectionStatus\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("connectionStatus", connectionStatus);
        // Stored boxed as a Boolean. getContactStatus and getArguments unbox it again.
        this.arguments.put("contactStatus", contactStatus);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("connectionStatus")) {
        ConnectionQuality connectionStatus = (ConnectionQuality) arguments.get("connectionStatus");
        // The branch depends on the declared type, not the value. If ConnectionQuality implements
        // Parcelable the status goes in as a parcelable, otherwise as a serializable. A null value
        // takes the parcelable path, because Class.cast(null) returns null.
        if (Parcelable.class.isAssignableFrom(ConnectionQuality.class) || connectionStatus == null) {
          __outArguments.putParcelable("connectionStatus", Parcelable.class.cast(connectionStatus));
        } else if (Serializable.class.isAssignableFrom(ConnectionQuality.class)) {
          __outArguments.putSerializable("connectionStatus", Serializable.class.cast(connectionStatus));
        } else {
          // Because the test is on the class rather than the value, this is reached on every call
          // whenever ConnectionQuality implements neither interface.
          throw new UnsupportedOperationException(ConnectionQuality.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("contactStatus")) {
        boolean contactStatus = (boolean) arguments.get("contactStatus");
        __outArguments.putBoolean("contactStatus", contactStatus);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_test_contact_sensor_initial_state_to_contact_sensor_connection_test_result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ConnectionQuality getConnectionStatus() {
      return (ConnectionQuality) arguments.get("connectionStatus");
    }

    @SuppressWarnings("unchecked")
    public boolean getContactStatus() {
      // The cast to a primitive unboxes, so this throws NullPointerException if the key has been
      // removed from the public map. The constructor always puts it.
      return (boolean) arguments.get("contactStatus");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ContactSensorInitialStateFragmentDirections.ActionTestContactSensorInitialStateToContactSensorConnectionTestResult that = (ContactSensorInitialStateFragmentDirections.ActionTestContactSensorInitialStateToContactSensorConnectionTestResult) object;
      // Each argument is checked first for presence and then for value, in declaration order,
      // before the action id is compared.
      if (arguments.containsKey("connectionStatus") != that.arguments.containsKey("connectionStatus")) {
        return false;
      }
      if (getConnectionStatus() != null ? !getConnectionStatus().equals(that.getConnectionStatus()) : that.getConnectionStatus() != null) {
        return false;
      }
      if (arguments.containsKey("contactStatus") != that.arguments.containsKey("contactStatus")) {
        return false;
      }
      if (getContactStatus() != that.getContactStatus()) {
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
      result = 31 * result + (getConnectionStatus() != null ? getConnectionStatus().hashCode() : 0);
      // Example: a status with hash h and contactStatus true gives 31*(31*(31+h)+1) plus the
      // action id.
      result = 31 * result + (getContactStatus() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Built from the getters, so it follows their behaviour when a key is absent.
      return "ActionTestContactSensorInitialStateToContactSensorConnectionTestResult(actionId=" + getActionId() + "){"
          + "connectionStatus=" + getConnectionStatus()
          + ", contactStatus=" + getContactStatus()
          + "}";
    }
  }
}
