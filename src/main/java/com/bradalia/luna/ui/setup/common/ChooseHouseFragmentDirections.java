/*
 * Navigation action from the house chooser to alarm creation, which ChooseHouseFragment uses for
 * hub setup. The factory builds an action that carries a house ID and name. getArguments copies
 * these into a Bundle under the keys houseId and houseName, and getActionId supplies the fixed
 * destination action.
 */
package com.bradalia.luna.ui.setup.common;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class ChooseHouseFragmentDirections {

  @NonNull
  public static ActionChooseHouseForHubToCreateUserAlarm actionToCreateUserAlarm(
      @NonNull String houseId, @NonNull String houseName) {
    return new ActionChooseHouseForHubToCreateUserAlarm(houseId, houseName);
  }

  /**
   * Both arguments are kept in a raw HashMap keyed by argument name; the getters, equals and
   * hashCode all read back from it.
   */
  public static class ActionChooseHouseForHubToCreateUserAlarm implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * Rejects null for either argument, so a missing house ID or name fails at construction rather
     * than reaching the destination.
     */
    private ActionChooseHouseForHubToCreateUserAlarm(@NonNull String houseId,
        @NonNull String houseName) {
      if (houseId == null) {
        throw new IllegalArgumentException("Argument \"houseId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("houseId", houseId);
      if (houseName == null) {
        throw new IllegalArgumentException("Argument \"houseName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("houseName", houseName);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_chooseHouseForHub_to_createUserAlarm;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Each key is copied only if it is present. Because the constructor always puts both, the
      // bundle holds both strings.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("houseId")) {
        String houseId = (String) arguments.get("houseId");
        __outBundle.putString("houseId", houseId);
      }
      if (arguments.containsKey("houseName")) {
        String houseName = (String) arguments.get("houseName");
        __outBundle.putString("houseName", houseName);
      }
      return __outBundle;
    }

    @NonNull
    public String getHouseId() {
      return (String) arguments.get("houseId");
    }

    @NonNull
    public String getHouseName() {
      return (String) arguments.get("houseName");
    }

    @Override
    public boolean equals(Object object) {
      // Two actions are equal when they have the same keys, equal values and the same action ID.
      // Two null values count as equal.
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionChooseHouseForHubToCreateUserAlarm that = (ActionChooseHouseForHubToCreateUserAlarm) object;
      if (arguments.containsKey("houseId") != that.arguments.containsKey("houseId")) {
          return false;
      }
      if (getHouseId() != null ? !getHouseId().equals(that.getHouseId()) : that.getHouseId() != null) {
          return false;
      }
      if (arguments.containsKey("houseName") != that.arguments.containsKey("houseName")) {
          return false;
      }
      if (getHouseName() != null ? !getHouseName().equals(that.getHouseName()) : that.getHouseName() != null) {
          return false;
      }
      if (getActionId() != that.getActionId()) {
          return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Combines both values and the action ID with a multiplier of 31, reading the same fields as
      // equals so the two stay consistent.
      int result = 1;
      result = 31 * result + (getHouseId() != null ? getHouseId().hashCode() : 0);
      result = 31 * result + (getHouseName() != null ? getHouseName().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionChooseHouseForHubToCreateUserAlarm(actionId=" + getActionId() + "){"
          + "houseId=" + getHouseId()
          + ", houseName=" + getHouseName()
          + "}";
    }
  }
}
