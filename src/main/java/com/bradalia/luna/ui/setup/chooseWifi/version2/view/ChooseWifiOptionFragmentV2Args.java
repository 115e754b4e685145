/*
 * Holds the two navigation arguments for this screen in one untyped map: a ChooseWifiOptionsModel
 * under "choose_wifi_options_model" and a lock id string under "lockId". fromBundle reads both
 * keys from a Bundle and throws if either is absent. toBundle writes back only the keys that are
 * present in the map. Builder always stores both values, nulls included, and hands the map to the
 * public constructor. The getters, equals, hashCode and toString all read through that same map.
 */
package com.bradalia.luna.ui.setup.chooseWifi.version2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.bradalia.luna.model.chooseWifiOptionsModel.ChooseWifiOptionsModel;

import java.io.Serializable;
import java.util.HashMap;

public class ChooseWifiOptionFragmentV2Args implements NavArgs {
  /**
   * The keys here are the same strings used in the Bundle, so fromBundle, toBundle, the getters
   * and Builder must all use identical spellings.
   */
  public final HashMap arguments = new HashMap();

  /**
   * Used only by fromBundle, which fills the map itself after construction.
   */
  private ChooseWifiOptionFragmentV2Args() {
  }

  @SuppressWarnings("unchecked")
  public ChooseWifiOptionFragmentV2Args(HashMap argumentsMap) {
    // Copies the entries into this object's own map, so later puts or removes on the caller's map
    // do not show up here.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static ChooseWifiOptionFragmentV2Args fromBundle(@NonNull Bundle bundle) {
    ChooseWifiOptionFragmentV2Args __result = new ChooseWifiOptionFragmentV2Args();
    // A Bundle needs the app's class loader to unmarshal a custom model class, so it is set before
    // any get call.
    bundle.setClassLoader(ChooseWifiOptionFragmentV2Args.class.getClassLoader());
    if (bundle.containsKey("choose_wifi_options_model")) {
      // The check is on the declared class, not on the stored value; either interface is accepted
      // here because bundle.get returns whatever was stored.
      if (Parcelable.class.isAssignableFrom(ChooseWifiOptionsModel.class) || Serializable.class.isAssignableFrom(ChooseWifiOptionsModel.class)) {
        ChooseWifiOptionsModel chooseWifiOptionsModel = (ChooseWifiOptionsModel) bundle.get("choose_wifi_options_model");
        __result.arguments.put("choose_wifi_options_model", chooseWifiOptionsModel);
      } else {
        throw new UnsupportedOperationException(ChooseWifiOptionsModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // A missing key is rejected, but a key that is present with a null value passes, which is
      // why the getter is still @Nullable.
      throw new IllegalArgumentException("Required argument \"choose_wifi_options_model\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("lockId")) {
      // If "lockId" was stored as null, getString returns null and that null is kept as the
      // argument.
      String lockId = bundle.getString("lockId");
      __result.arguments.put("lockId", lockId);
    } else {
      throw new IllegalArgumentException("Required argument \"lockId\" is missing and does not have an android:defaultValue");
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

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Absent keys are skipped, so a Bundle made from args that lack a key will not pass
    // fromBundle.
    if (arguments.containsKey("choose_wifi_options_model")) {
      ChooseWifiOptionsModel chooseWifiOptionsModel = (ChooseWifiOptionsModel) arguments.get("choose_wifi_options_model");
      // A null model takes the Parcelable branch, since casting null succeeds either way. When the
      // class implements both interfaces, Parcelable wins.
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

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ChooseWifiOptionFragmentV2Args that = (ChooseWifiOptionFragmentV2Args) object;
    // Key presence is compared first, so an absent key and a key mapped to null are unequal even
    // though both getters return null.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the values are hashed, so absent and null-valued keys hash alike. For example, two
    // nulls give 31*(31*1+0)+0 = 961.
    result = 31 * result + (getChooseWifiOptionsModel() != null ? getChooseWifiOptionsModel().hashCode() : 0);
    result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ChooseWifiOptionFragmentV2Args{"
        + "chooseWifiOptionsModel=" + getChooseWifiOptionsModel()
        + ", lockId=" + getLockId()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@Nullable ChooseWifiOptionsModel chooseWifiOptionsModel,
        @Nullable String lockId) {
      // Both keys are always stored, so built args always pass toBundle with both keys present.
      this.arguments.put("choose_wifi_options_model", chooseWifiOptionsModel);
      this.arguments.put("lockId", lockId);
    }

    @NonNull
    public ChooseWifiOptionFragmentV2Args build() {
      ChooseWifiOptionFragmentV2Args result = new ChooseWifiOptionFragmentV2Args(arguments);
      return result;
    }
  }
}
