/*
 * Builds the two navigation actions that leave the PIN list screen: one manages a PIN for a given
 * lock, the other manages a schedule. Each action object collects its arguments in a string-keyed
 * map through chained setters. getArguments copies the map into a Bundle for the navigation
 * library and writes a fixed default for any optional flag that was never set. The typed getters
 * apply the same defaults, so reading an action and reading its Bundle give matching values, and
 * equals, hashCode and toString are built from those getters plus the action id.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class PinListFragmentDirections {
  @NonNull
  public static ActionPinListManagePin actionPinListManagePin(@NonNull String lockID) {
    return new ActionPinListManagePin(lockID);
  }

  @NonNull
  public static ActionPinListManageSchedule actionPinListManageSchedule() {
    return new ActionPinListManageSchedule();
  }

  public static class ActionPinListManagePin implements NavDirections {
    @NonNull
    public final HashMap<String, Object> argumentValues = new HashMap<String, Object>();

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionPinListManagePin setInviteFlow(boolean inviteFlow) {
      // Returns this so setters can be chained on the object returned by the factory method.
      this.argumentValues.put("isInviteFlow", inviteFlow);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionPinListManagePin setEntryCodeOnlyInviteFlow(boolean entryCodeOnlyInviteFlow) {
      this.argumentValues.put("isEntryCodeOnlyInviteFlow", entryCodeOnlyInviteFlow);
      return this;
    }

    public ActionPinListManagePin(@NonNull String lockID) {
      // Checks at run time because the annotation alone does not stop a null from Java callers;
      // after this the lockID key is always present in the map.
      if (lockID == null) {
        throw new IllegalArgumentException("Argument \"lockID\" is marked as non-null but was passed a null value.");
      }
      this.argumentValues.put("lockID", lockID);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      @SuppressWarnings("UnnecessaryLocalVariable") ActionPinListManagePin __outerInstance = this;
      Bundle __result = new Bundle();
      if (__outerInstance.argumentValues.containsKey("lockID")) {
        String lockID = (String) __outerInstance.argumentValues.get("lockID");
        __result.putString("lockID", lockID);
      }
      if (__outerInstance.argumentValues.containsKey("isInviteFlow")) {
        boolean isInviteFlow = (boolean) __outerInstance.argumentValues.get("isInviteFlow");
        __result.putBoolean("isInviteFlow", isInviteFlow);
      } else {
        // Default used when setInviteFlow was never called.
        __result.putBoolean("isInviteFlow", false);
      }
      if (__outerInstance.argumentValues.containsKey("isEntryCodeOnlyInviteFlow")) {
        boolean isEntryCodeOnlyInviteFlow = (boolean) __outerInstance.argumentValues.get("isEntryCodeOnlyInviteFlow");
        __result.putBoolean("isEntryCodeOnlyInviteFlow", isEntryCodeOnlyInviteFlow);
      } else {
        // Unlike the other flags this one defaults to true, so a caller that wants it off must
        // call setEntryCodeOnlyInviteFlow(false) explicitly.
        __result.putBoolean("isEntryCodeOnlyInviteFlow", true);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Resource id of the navigation action this object triggers; it also takes part in equals
      // and hashCode.
      return R.id.action_pinList_to_managePin;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLockID() {
      return (String) argumentValues.get("lockID");
    }

    @SuppressWarnings("unchecked")
    public boolean isInviteFlow() {
      // Applies the same false default that getArguments writes, so the getter and the Bundle
      // agree.
      return argumentValues.containsKey("isInviteFlow") ? (boolean) argumentValues.get("isInviteFlow") : false;
    }

    @SuppressWarnings("unchecked")
    public boolean isEntryCodeOnlyInviteFlow() {
      return argumentValues.containsKey("isEntryCodeOnlyInviteFlow") ? (boolean) argumentValues.get("isEntryCodeOnlyInviteFlow") : true;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionPinListManagePin that = (ActionPinListManagePin) object;
      // Key presence is compared as well as value, so an action with isInviteFlow explicitly set
      // to false is not equal to one where it was never set, even though both produce the same
      // Bundle.
      if (argumentValues.containsKey("lockID") != that.argumentValues.containsKey("lockID")) {
        return false;
      }
      if (getLockID() != null ? !getLockID().equals(that.getLockID()) : that.getLockID() != null) {
        return false;
      }
      if (argumentValues.containsKey("isInviteFlow") != that.argumentValues.containsKey("isInviteFlow")) {
        return false;
      }
      if (isInviteFlow() != that.isInviteFlow()) {
        return false;
      }
      if (argumentValues.containsKey("isEntryCodeOnlyInviteFlow") != that.argumentValues.containsKey("isEntryCodeOnlyInviteFlow")) {
        return false;
      }
      if (isEntryCodeOnlyInviteFlow() != that.isEntryCodeOnlyInviteFlow()) {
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
      // Hashes only the resolved getter values, so equal objects always hash alike; the
      // set-versus-unset pairs that equals tells apart simply share a hash.
      result = 31 * result + (getLockID() != null ? getLockID().hashCode() : 0);
      result = 31 * result + (isInviteFlow() ? 1 : 0);
      result = 31 * result + (isEntryCodeOnlyInviteFlow() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPinListManagePin(actionId=" + getActionId() + "){"
          + "lockID=" + getLockID()
          + ", isInviteFlow=" + isInviteFlow()
          + ", isEntryCodeOnlyInviteFlow=" + isEntryCodeOnlyInviteFlow()
          + "}";
    }
  }

  /**
   * Same map, Bundle and default pattern as the PIN action, with a single optional flag.
   */
  public static class ActionPinListManageSchedule implements NavDirections {
    @NonNull
    public final HashMap<String, Object> argumentValues = new HashMap<String, Object>();

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionPinListManageSchedule setInvitingPinOnlyUserFlow(boolean invitingPinOnlyUserFlow) {
      this.argumentValues.put("invitingPinOnlyUserFlow", invitingPinOnlyUserFlow);
      return this;
    }
    /**
     * Private, so instances come only from actionPinListManageSchedule.
     */
    private ActionPinListManageSchedule() {
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      @SuppressWarnings("UnnecessaryLocalVariable") ActionPinListManageSchedule __outerInstance = this;
      Bundle __result = new Bundle();
      if (__outerInstance.argumentValues.containsKey("invitingPinOnlyUserFlow")) {
        boolean invitingPinOnlyUserFlow = (boolean) __outerInstance.argumentValues.get("invitingPinOnlyUserFlow");
        __result.putBoolean("invitingPinOnlyUserFlow", invitingPinOnlyUserFlow);
      } else {
        // Default used when setInvitingPinOnlyUserFlow was never called.
        __result.putBoolean("invitingPinOnlyUserFlow", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_pinList_to_manageSchedule;
    }

    @SuppressWarnings("unchecked")
    public boolean isInvitingPinOnlyUserFlow() {
      return argumentValues.containsKey("invitingPinOnlyUserFlow") ? (boolean) argumentValues.get("invitingPinOnlyUserFlow") : false;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionPinListManageSchedule that = (ActionPinListManageSchedule) object;
      // As in the PIN action, an explicitly set false is not equal to an unset flag.
      if (argumentValues.containsKey("invitingPinOnlyUserFlow") != that.argumentValues.containsKey("invitingPinOnlyUserFlow")) {
        return false;
      }
      if (isInvitingPinOnlyUserFlow() != that.isInvitingPinOnlyUserFlow()) {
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
      result = 31 * result + (isInvitingPinOnlyUserFlow() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPinListManageSchedule(actionId=" + getActionId() + "){"
          + "invitingPinOnlyUserFlow=" + isInvitingPinOnlyUserFlow()
          + "}";
    }
  }
}
