/*
 * Builds the navigation requests that leave the device-test intro screen. Four routes are
 * action-only and carry no arguments. The route to the general device initial-state test carries
 * one non-null string, content, which is stored in a raw HashMap and copied into the Bundle under
 * the same key.
 */
package com.bradalia.luna.alarms.devices.deviceTest;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class DeviceTestIntroFragmentDirections {
  @NonNull
  public static NavDirections toDefaultScreen() {
    return new ActionOnlyNavDirections(R.id.action_device_test_intro_to_default_screen);
  }

  @NonNull
  public static NavDirections toSecondScreen() {
    return new ActionOnlyNavDirections(R.id.action_device_test_intro_to_second_screen);
  }

  @NonNull
  public static NavDirections toThirdScreen() {
    return new ActionOnlyNavDirections(R.id.action_device_test_intro_to_third_screen);
  }

  @NonNull
  public static NavDirections toFourthScreen() {
    return new ActionOnlyNavDirections(R.id.action_device_test_intro_to_fourth_screen);
  }

  @NonNull
  public static DeviceTestIntroFragmentDirections.ActionTestDeviceIntroToTestGeneralDeviceInitialState toTestGeneralDeviceInitialState(
      @NonNull String content) {
    // A null content fails here with IllegalArgumentException from the constructor.
    return new DeviceTestIntroFragmentDirections.ActionTestDeviceIntroToTestGeneralDeviceInitialState(content);
  }

  public static class ActionTestDeviceIntroToTestGeneralDeviceInitialState implements NavDirections {
    /**
     * The key "content" is repeated as a literal in the constructor, getArguments, getContent and
     * equals, so renaming it means changing every one of them.
     */
    public final HashMap arguments = new HashMap();

    public ActionTestDeviceIntroToTestGeneralDeviceInitialState(@NonNull String content) {
      if (content == null) {
        throw new IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("content", content);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      // Skipped only if other code has removed the key from the public map, in which case the
      // destination receives a Bundle without content.
      if (arguments.containsKey("content")) {
        String content = (String) arguments.get("content");
        __outArguments.putString("content", content);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_test_device_intro_to_test_general_device_initial_state;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getContent() {
      return (String) arguments.get("content");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      DeviceTestIntroFragmentDirections.ActionTestDeviceIntroToTestGeneralDeviceInitialState that = (DeviceTestIntroFragmentDirections.ActionTestDeviceIntroToTestGeneralDeviceInitialState) object;
      if (arguments.containsKey("content") != that.arguments.containsKey("content")) {
        return false;
      }
      // Compared with String.equals, so two instances built from equal text are equal even when
      // they are distinct String objects.
      if (getContent() != null ? !getContent().equals(that.getContent()) : that.getContent() != null) {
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
      // Null content contributes 0, matching equals, which treats two nulls as equal.
      result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Shows the action id and the content. For content "a", the text ends with {content=a}.
      return "ActionTestDeviceIntroToTestGeneralDeviceInitialState(actionId=" + getActionId() + "){"
          + "content=" + getContent()
          + "}";
    }
  }
}
