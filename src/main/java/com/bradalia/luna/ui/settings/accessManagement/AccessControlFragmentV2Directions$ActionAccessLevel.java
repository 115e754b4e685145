/*
 * Describes the navigation action to the access level screen, carrying lockId and userId strings
 * in a raw map. getArguments copies only the keys that are present into a new Bundle, and equals
 * and hashCode cover both strings and the action id.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class AccessControlFragmentV2Directions$ActionAccessLevel implements NavDirections {
  /**
   * Read by the getters, equals, hashCode and getArguments; each read casts the stored value to
   * String.
   */
  public HashMap arguments;

  @SuppressWarnings("unchecked")
  @NonNull
  public String getLockId() {
    return (String) arguments.get("lockId");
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
    AccessControlFragmentV2Directions$ActionAccessLevel that = (AccessControlFragmentV2Directions$ActionAccessLevel) object;
    // An absent key and a key that holds null compare unequal, because presence is checked before
    // value.
    if (arguments.containsKey("lockId") != that.arguments.containsKey("lockId")) {
      return false;
    }
    if (getLockId() != null ? !getLockId().equals(that.getLockId()) : that.getLockId() != null) {
      return false;
    }
    if (arguments.containsKey("userId") != that.arguments.containsKey("userId")) {
      return false;
    }
    if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) {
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
    // Each field is folded in as 31 * result + hash, with null counting as 0; with both ids null
    // the result is 29791 plus the action id.
    result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
    result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int getActionId() {
    return R.id.action_access_level;
  }

  @Override
  @NonNull
  @SuppressWarnings("unchecked")
  public Bundle getArguments() {
    // A fresh Bundle on each call; a missing key produces no entry rather than a null one.
    Bundle __outBundle = new Bundle();
    if (arguments.containsKey("lockId")) {
      String lockId = (String) arguments.get("lockId");
      __outBundle.putString("lockId", lockId);
    }
    if (arguments.containsKey("userId")) {
      String userId = (String) arguments.get("userId");
      __outBundle.putString("userId", userId);
    }
    return __outBundle;
  }

  @Override
  public String toString() {
    return "ActionAccessLevel(actionId=" + getActionId() + "){"
        + "lockId=" + getLockId()
        + ", userId=" + getUserId()
        + "}";
  }
}
