/*
 * Defines navigation actions out of the keypad settings screen: an argument-free action to the
 * keypad "other" destination and one carrying a lockId string to the operating-mode destination.
 * The lockId is kept in a map and copied into a Bundle under the "lockId" key when navigation
 * reads the arguments. Two operating-mode actions are equal when their action id and lockId match.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class UnityKeypadSettingsFragmentDirections {
  @NonNull
  public static ActionKeypadToOperatingMode actionKeypadToOperatingMode(@NonNull String lockId) {
    return new ActionKeypadToOperatingMode(lockId);
  }

  @NonNull
  public static NavDirections actionToKeypadOther() {
    return new ActionOnlyNavDirections(R.id.actionToKeypadOther);
  }

  public static class ActionKeypadToOperatingMode implements NavDirections {
    public final HashMap arguments = new HashMap();

    private ActionKeypadToOperatingMode(@NonNull String lockId) {
      // The @NonNull annotation isn't enforced at runtime, so null is rejected explicitly here.
      if (lockId == null) {
        throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("lockId", lockId);
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The key is always present after construction, so the bundle always holds lockId.
      if (arguments.containsKey("lockId")) {
        String lockId = (String) arguments.get("lockId");
        __outBundle.putString("lockId", lockId);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.actionKeypadToOperatingMode;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLockId() {
      return (String) arguments.get("lockId");
    }

    /**
     * Equal only for the same class, the same presence of the lockId key, null-aware equal lockIds
     * and the same action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionKeypadToOperatingMode that = (ActionKeypadToOperatingMode) object;
      if (arguments.containsKey("lockId") != that.arguments.containsKey("lockId")) {
        return false;
      }
      if (getLockId() != null ? !getLockId().equals(that.getLockId()) : that.getLockId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds lockId and action id with multiplier 31: with a null lockId, result goes 1, then 31,
      // then 961 plus the action id.
      int result = 1;
      result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionKeypadToOperatingMode(actionId=" + getActionId() + "){"
          + "lockId=" + getLockId()
          + "}";
    }
  }
}
