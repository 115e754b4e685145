/*
 * Describes the navigation action to the entry code screen with three arguments: a lock key and a
 * user key stored under namespaced string keys, and a hasPin flag. getArguments reuses the same
 * map keys as Bundle keys, so the destination reads them under those exact names. equals and
 * hashCode compare all three plus the action id.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class AccessControlFragmentV2Directions$ActionAccessEntryCode implements NavDirections {
  public HashMap arguments;

  @SuppressWarnings("unchecked")
  @NonNull
  public String getLockKey() {
    // The map key is also the Bundle key, so it must match the name the receiving screen reads.
    return (String) arguments.get("com.bradalia.lock_extras_key");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getUserKey() {
    return (String) arguments.get("com.bradalia.user_extras_key");
  }

  @SuppressWarnings("unchecked")
  public boolean getHasPin() {
    // The stored value is unboxed, so the map must hold a Boolean under hasPin before this is
    // called.
    return (boolean) arguments.get("hasPin");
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
    AccessControlFragmentV2Directions$ActionAccessEntryCode that = (AccessControlFragmentV2Directions$ActionAccessEntryCode) object;
    if (arguments.containsKey("com.bradalia.lock_extras_key") != that.arguments.containsKey("com.bradalia.lock_extras_key")) {
      return false;
    }
    if (getLockKey() != null ? !getLockKey().equals(that.getLockKey()) : that.getLockKey() != null) {
      return false;
    }
    if (arguments.containsKey("com.bradalia.user_extras_key") != that.arguments.containsKey("com.bradalia.user_extras_key")) {
      return false;
    }
    if (getUserKey() != null ? !getUserKey().equals(that.getUserKey()) : that.getUserKey() != null) {
      return false;
    }
    // The presence of hasPin is checked first, then its value through the unboxing getter.
    if (arguments.containsKey("hasPin") != that.arguments.containsKey("hasPin")) {
      return false;
    }
    if (getHasPin() != that.getHasPin()) {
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
    result = 31 * result + (getLockKey() != null ? getLockKey().hashCode() : 0);
    result = 31 * result + (getUserKey() != null ? getUserKey().hashCode() : 0);
    // true adds 1 and false adds 0, so two objects that differ only in hasPin end with hashes 31
    // apart after the action id is folded in.
    result = 31 * result + (getHasPin() ? 1 : 0);
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int getActionId() {
    return R.id.action_access_entry_code;
  }

  @Override
  @NonNull
  @SuppressWarnings("unchecked")
  public Bundle getArguments() {
    Bundle __outBundle = new Bundle();
    if (arguments.containsKey("com.bradalia.lock_extras_key")) {
      String comAugustLockExtrasKey = (String) arguments.get("com.bradalia.lock_extras_key");
      __outBundle.putString("com.bradalia.lock_extras_key", comAugustLockExtrasKey);
    }
    if (arguments.containsKey("com.bradalia.user_extras_key")) {
      String comAugustUserExtrasKey = (String) arguments.get("com.bradalia.user_extras_key");
      __outBundle.putString("com.bradalia.user_extras_key", comAugustUserExtrasKey);
    }
    // The flag is written only when its key is present; otherwise the Bundle has no hasPin entry
    // at all.
    if (arguments.containsKey("hasPin")) {
      boolean hasPin = (boolean) arguments.get("hasPin");
      __outBundle.putBoolean("hasPin", hasPin);
    }
    return __outBundle;
  }

  @Override
  public String toString() {
    return "ActionAccessEntryCode(actionId=" + getActionId() + "){"
        + "comAugustLockExtrasKey=" + getLockKey()
        + ", comAugustUserExtrasKey=" + getUserKey()
        + ", hasPin=" + getHasPin()
        + "}";
  }
}
