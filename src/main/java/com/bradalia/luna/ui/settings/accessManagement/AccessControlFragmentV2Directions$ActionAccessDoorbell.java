/*
 * Describes the navigation action to the doorbell access screen: its action id plus the string
 * arguments doorbellId and userId, held in a raw map. getArguments copies whichever keys are
 * present into a new Bundle, and equals and hashCode cover both arguments and the action id.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class AccessControlFragmentV2Directions$ActionAccessDoorbell implements NavDirections {
  /**
   * A key missing from this map is left out of the Bundle instead of being written as null.
   */
  public HashMap arguments;

  @SuppressWarnings("unchecked")
  @NonNull
  public String getDoorbellId() {
    return (String) arguments.get("doorbellId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getUserId() {
    return (String) arguments.get("userId");
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AccessControlFragmentV2Directions$ActionAccessDoorbell that = (AccessControlFragmentV2Directions$ActionAccessDoorbell) object;
    // Presence is compared apart from value, so an absent key and a key mapped to null are
    // unequal.
    if (arguments.containsKey("doorbellId") != that.arguments.containsKey("doorbellId")) {
      return false;
    }
    if (getDoorbellId() != null ? !getDoorbellId().equals(that.getDoorbellId()) : that.getDoorbellId() != null) {
      return false;
    }
    if (arguments.containsKey("userId") != that.arguments.containsKey("userId")) {
      return false;
    }
    if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) {
      return false;
    }
    // Both sides return the same constant, so this check cannot fail for two instances of this
    // class.
    if (getActionId() != that.getActionId()) {
        return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getDoorbellId() != null ? getDoorbellId().hashCode() : 0);
    result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
    // Folds the fields the same way equals checks them, so equal objects get equal hashes.
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int getActionId() {
    return R.id.action_access_doorbell;
  }

  @Override
  @NonNull
  @SuppressWarnings("unchecked")
  public Bundle getArguments() {
    // A new Bundle is built on each call, so editing it does not change this object.
    Bundle __outBundle = new Bundle();
    if (arguments.containsKey("doorbellId")) {
      String doorbellId = (String) arguments.get("doorbellId");
      __outBundle.putString("doorbellId", doorbellId);
    }
    if (arguments.containsKey("userId")) {
      String userId = (String) arguments.get("userId");
      __outBundle.putString("userId", userId);
    }
    return __outBundle;
  }

  @Override
  public String toString() {
    return "ActionAccessDoorbell(actionId=" + getActionId() + "){"
        + "doorbellId=" + getDoorbellId()
        + ", userId=" + getUserId()
        + "}";
  }
}
