/*
 * Supplies the navigation actions that leave the bridge settings screen, each a NavDirections
 * value pairing a fixed action id with its string arguments. One static factory builds the signal
 * strength action, carrying lockId and bridgeId; the other builds the factory reset action,
 * carrying only lockId. Each action checks its arguments for null on construction, keeps them in a
 * HashMap, and turns them into a Bundle in getArguments. equals, hashCode and toString cover both
 * the arguments and the action id.
 */
package com.bradalia.luna.settings.bridgeV2.setting.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class BridgeSettingFragmentDirections {
  /**
   * Both ids must be non-null; the action's constructor throws IllegalArgumentException otherwise.
   */
  @NonNull
  public static ActionBridgeSettingInfoToBridgeSignalStrength actionToBridgeSignalStrength(
      @NonNull String lockId, @NonNull String bridgeId) {
    return new ActionBridgeSettingInfoToBridgeSignalStrength(lockId, bridgeId);
  }

  @NonNull
  public static ActionBridgeSettingInfoToBridgeFactoryReset actionToBridgeFactoryReset(
      @NonNull String lockId) {
    // Needs only the lock id; no bridge id travels with this action.
    return new ActionBridgeSettingInfoToBridgeFactoryReset(lockId);
  }

  public static class ActionBridgeSettingInfoToBridgeSignalStrength implements NavDirections {
    /**
     * Filled only by the constructor, so both keys are present unless other code changes this
     * public map afterwards.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionBridgeSettingInfoToBridgeSignalStrength(@NonNull String lockId,
        @NonNull String bridgeId) {
      // The lockId check runs first, so with both ids null the message names lockId.
      if (lockId == null) {
        throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("lockId", lockId);
      if (bridgeId == null) {
        throw new IllegalArgumentException("Argument \"bridgeId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("bridgeId", bridgeId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // containsKey guards skip absent entries, so the bundle carries only the keys held in the
      // map.
      if (arguments.containsKey("lockId")) {
        String lockId = (String) arguments.get("lockId");
        __result.putString("lockId", lockId);
      }
      if (arguments.containsKey("bridgeId")) {
        String bridgeId = (String) arguments.get("bridgeId");
        __result.putString("bridgeId", bridgeId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Fixed action id from the navigation resources; it also takes part in equals and hashCode.
      return R.id.action_bridgeSettingInfo_to_bridgeSignalStrength;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLockId() {
      return (String) arguments.get("lockId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getBridgeId() {
      return (String) arguments.get("bridgeId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionBridgeSettingInfoToBridgeSignalStrength that = (ActionBridgeSettingInfoToBridgeSignalStrength) object;
      if (arguments.containsKey("lockId") != that.arguments.containsKey("lockId")) {
        return false;
      }
      if (getLockId() != null ? !getLockId().equals(that.getLockId()) : that.getLockId() != null) {
        return false;
      }
      if (arguments.containsKey("bridgeId") != that.arguments.containsKey("bridgeId")) {
        return false;
      }
      if (getBridgeId() != null ? !getBridgeId().equals(that.getBridgeId()) : that.getBridgeId() != null) {
        return false;
      }
      // Within one class the action id is a constant, so once the ids match this check passes as
      // well.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For example, result = 31*(31*(31*1 + hash of lockId) + hash of bridgeId) + actionId, so
      // equal ids give equal hashes.
      result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
      result = 31 * result + (getBridgeId() != null ? getBridgeId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionBridgeSettingInfoToBridgeSignalStrength(actionId=" + getActionId() + "){"
          + "lockId=" + getLockId()
          + ", bridgeId=" + getBridgeId()
          + "}";
    }
  }

  public static class ActionBridgeSettingInfoToBridgeFactoryReset implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionBridgeSettingInfoToBridgeFactoryReset(@NonNull String lockId) {
      if (lockId == null) {
        throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
      }
      // lockId is the only key this action ever stores.
      this.arguments.put("lockId", lockId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Only lockId is written, so the destination receives no bridgeId from this action.
      if (arguments.containsKey("lockId")) {
        String lockId = (String) arguments.get("lockId");
        __result.putString("lockId", lockId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_bridgeSettingInfo_to_bridgeFactoryReset;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getLockId() {
      return (String) arguments.get("lockId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionBridgeSettingInfoToBridgeFactoryReset that = (ActionBridgeSettingInfoToBridgeFactoryReset) object;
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
      int result = 1;
      // Here result = 31*(31 + hash of lockId) + actionId; with no bridgeId there is one fewer
      // step than in the signal strength action.
      result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionBridgeSettingInfoToBridgeFactoryReset(actionId=" + getActionId() + "){"
          + "lockId=" + getLockId()
          + "}";
    }
  }
}
