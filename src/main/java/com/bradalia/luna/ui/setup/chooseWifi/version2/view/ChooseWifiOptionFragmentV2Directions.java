/*
 * Creates a NavDirections object for one navigation action: a fixed action id plus the same two
 * arguments that ChooseWifiOptionFragmentV2Args reads. The static factory builds the action, and
 * its constructor always stores both values in a map. getArguments turns that map into a Bundle
 * under the keys "choose_wifi_options_model" and "lockId". Those are the keys the destination's
 * fromBundle requires.
 */
package com.bradalia.luna.ui.setup.chooseWifi.version2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.model.chooseWifiOptionsModel.ChooseWifiOptionsModel;

import java.io.Serializable;
import java.util.HashMap;

public class ChooseWifiOptionFragmentV2Directions {
  @NonNull
  public static ActionChooseWifiSetupBridgeToChooseExistBridgeList actionChooseWifiSetupBridgeToChooseExistBridgeList(
      @Nullable ChooseWifiOptionsModel chooseWifiOptionsModel, @Nullable String lockId) {
    // Nulls are passed through unchanged. The destination only rejects absent keys, not null
    // values.
    return new ActionChooseWifiSetupBridgeToChooseExistBridgeList(chooseWifiOptionsModel, lockId);
  }

  public static class ActionChooseWifiSetupBridgeToChooseExistBridgeList implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionChooseWifiSetupBridgeToChooseExistBridgeList(
        @Nullable ChooseWifiOptionsModel chooseWifiOptionsModel, @Nullable String lockId) {
      // Both keys are stored even when null, so getArguments always writes both and the receiving
      // fromBundle finds them.
      this.arguments.put("choose_wifi_options_model", chooseWifiOptionsModel);
      this.arguments.put("lockId", lockId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("choose_wifi_options_model")) {
        ChooseWifiOptionsModel chooseWifiOptionsModel = (ChooseWifiOptionsModel) arguments.get("choose_wifi_options_model");
        // A null model goes through putParcelable, because the cast of null succeeds. Parcelable
        // is preferred when the class implements both interfaces.
        if (Parcelable.class.isAssignableFrom(ChooseWifiOptionsModel.class) || chooseWifiOptionsModel == null) {
          __result.putParcelable("choose_wifi_options_model", Parcelable.class.cast(chooseWifiOptionsModel));
        } else if (Serializable.class.isAssignableFrom(ChooseWifiOptionsModel.class)) {
          __result.putSerializable("choose_wifi_options_model", Serializable.class.cast(chooseWifiOptionsModel));
        } else {
          throw new UnsupportedOperationException(ChooseWifiOptionsModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("lockId")) {
        String lockId = (String) arguments.get("lockId");
        __result.putString("lockId", lockId);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ChooseWifiOptionsModel getChooseWifiOptionsModel() {
      return (ChooseWifiOptionsModel) arguments.get("choose_wifi_options_model");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getLockId() {
      return (String) arguments.get("lockId");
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
      ActionChooseWifiSetupBridgeToChooseExistBridgeList that = (ActionChooseWifiSetupBridgeToChooseExistBridgeList) object;
      // Key presence is compared before the values, so an absent key and a null-valued key count
      // as different.
      if (arguments.containsKey("choose_wifi_options_model") != that.arguments.containsKey("choose_wifi_options_model")) {
        return false;
      }
      if (getChooseWifiOptionsModel() != null ? !getChooseWifiOptionsModel().equals(that.getChooseWifiOptionsModel()) : that.getChooseWifiOptionsModel() != null) {
        return false;
      }
      if (arguments.containsKey("lockId") != that.arguments.containsKey("lockId")) {
        return false;
      }
      if (getLockId() != null ? !getLockId().equals(that.getLockId()) : that.getLockId() != null) {
        return false;
      }
      // The action id is compared last. It is the same constant for every instance, so in practice
      // only the two arguments decide equality.
      if (getActionId() != that.getActionId()) {
          return false;
      }
      return true;
    }

    @Override
    public int getActionId() {
      // A fixed resource identifier for this action; equals, hashCode and toString all include it.
      return 2131427564;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getChooseWifiOptionsModel() != null ? getChooseWifiOptionsModel().hashCode() : 0);
      result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
      // The action id is folded in after the two argument hashes, using the same multiply-by-31
      // chain.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionChooseWifiSetupBridgeToChooseExistBridgeList("
          + "actionId=" + getActionId()
          + "){"
          + "chooseWifiOptionsModel=" + getChooseWifiOptionsModel()
          + ", lockId=" + getLockId()
          + "}";
    }
  }
}
