/*
 * Builds the navigation action from the photo step to the two-factor step, carrying phone and
 * email as string arguments. The constructor stores both keys in a map even when their values are
 * null. getArguments copies each present key into a Bundle. equals, hashCode and toString read the
 * same map through the getters, together with the action id.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class SignupCollectPhotoFragmentDirections {
  @NonNull
  public static ActionPhotoToTwofactor createActionToTwofactor(@Nullable String phone,
      @Nullable String email) {
    return new ActionPhotoToTwofactor(phone, email);
  }

  public static class ActionPhotoToTwofactor implements NavDirections {
    /**
     * Raw map behind the getters. A key mapped to null still counts as present for getArguments
     * and equals.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionPhotoToTwofactor(@Nullable String phone, @Nullable String email) {
      this.arguments.put("phone", phone);
      this.arguments.put("email", email);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // After the constructor both keys are present, so the Bundle holds both, possibly as null
      // strings.
      if (arguments.containsKey("phone")) {
        String phone = (String) arguments.get("phone");
        __result.putString("phone", phone);
      }
      if (arguments.containsKey("email")) {
        String email = (String) arguments.get("email");
        __result.putString("email", email);
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_photo_to_twofactor;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public String getPhone() {
      return (String) arguments.get("phone");
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public String getEmail() {
      return (String) arguments.get("email");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPhotoToTwofactor that = (ActionPhotoToTwofactor) object;
      // Key presence is compared before the values, so an absent key and a key mapped to null
      // differ even though both getters return null.
      if (arguments.containsKey("phone") != that.arguments.containsKey("phone")) {
        return false;
      }
      if (getPhone() != null ? !getPhone().equals(that.getPhone()) : that.getPhone() != null) {
        return false;
      }
      if (arguments.containsKey("email") != that.arguments.containsKey("email")) {
        return false;
      }
      if (getEmail() != null ? !getEmail().equals(that.getEmail()) : that.getEmail() != null) {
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
      // Example with phone null and email "a" (hash 97): 31*1+0 = 31, then 31*31+97 = 1058, then
      // 31*1058 plus the action id = 32798 plus the action id.
      result = 31 * result + (getPhone() != null ? getPhone().hashCode() : 0);
      result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPhotoToTwofactor(actionId=" + getActionId() + "){"
          + "phone=" + getPhone()
          + ", email=" + getEmail()
          + "}";
    }
  }
}
