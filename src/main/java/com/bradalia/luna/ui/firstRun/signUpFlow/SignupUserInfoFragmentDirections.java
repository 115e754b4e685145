/*
 * Builds the navigation action from the user-info step to the photo step, carrying one nullable
 * string argument, profileUri. The constructor always stores the key, so getArguments puts it in
 * the Bundle even when it is null. equals, hashCode and toString use that value together with the
 * action id.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class SignupUserInfoFragmentDirections {
  @NonNull
  public static ActionUserinfoToPhoto createActionToPhoto(@Nullable String profileUri) {
    return new ActionUserinfoToPhoto(profileUri);
  }

  public static class ActionUserinfoToPhoto implements NavDirections {
    /**
     * Holds profileUri even when it is null. Whether getArguments and equals treat it as present
     * depends on containsKey, not on the value.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionUserinfoToPhoto(@Nullable String profileUri) {
      this.arguments.put("profileUri", profileUri);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("profileUri")) {
        String profileUri = (String) arguments.get("profileUri");
        __result.putString("profileUri", profileUri);
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_userinfo_to_photo;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public String getProfileUri() {
      return (String) arguments.get("profileUri");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionUserinfoToPhoto that = (ActionUserinfoToPhoto) object;
      // Presence is checked before the value, so a missing key differs from a key mapped to null.
      if (arguments.containsKey("profileUri") != that.arguments.containsKey("profileUri")) {
        return false;
      }
      if (getProfileUri() != null ? !getProfileUri().equals(that.getProfileUri()) : that.getProfileUri() != null) {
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
      // Example with profileUri null: 31*1+0 = 31, then 31*31 plus the action id = 961 plus the
      // action id.
      result = 31 * result + (getProfileUri() != null ? getProfileUri().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionUserinfoToPhoto(actionId=" + getActionId() + "){"
          + "profileUri=" + getProfileUri()
          + "}";
    }
  }
}
