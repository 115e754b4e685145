/*
 * Reads the existing-bridge list's two arguments from a navigation bundle into a map and hands
 * them out through typed getters. The map is filled only after both keys are found, so a bad
 * bundle fails before any value is stored.
 */
package com.bradalia.luna.ui.setup.chooseWifi.version2.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.bradalia.luna.model.chooseWifiOptionsModel.ChooseWifiOptionsModel;

import java.util.HashMap;

/**
 * Arguments of the existing-bridge list, under the keys ChooseWifiOptionFragmentV2Directions'
 * ActionChooseWifiSetupBridgeToChooseExistBridgeList puts: "choose_wifi_options_model" and
 * "lockId", both required (either may be null).
 */
public class ChooseExitingBridgeListFragmentV2Args implements NavArgs {

  public final HashMap arguments = new HashMap();

  @NonNull
  public static ChooseExitingBridgeListFragmentV2Args fromBundle(@NonNull Bundle bundle) {
    ChooseExitingBridgeListFragmentV2Args args = new ChooseExitingBridgeListFragmentV2Args();
    // The app's class loader lets getParcelable rebuild ChooseWifiOptionsModel.
    bundle.setClassLoader(ChooseExitingBridgeListFragmentV2Args.class.getClassLoader());
    // An absent key throws IllegalArgumentException, and the message names both keys whichever one
    // is absent.
    if (!bundle.containsKey("choose_wifi_options_model") || !bundle.containsKey("lockId")) {
      throw new IllegalArgumentException("Required arguments \"choose_wifi_options_model\" and \"lockId\" are missing");
    }
    args.arguments.put("choose_wifi_options_model", bundle.getParcelable("choose_wifi_options_model"));
    // getString yields null when the value under "lockId" is not a string.
    args.arguments.put("lockId", bundle.getString("lockId"));
    return args;
  }

  @Nullable
  public ChooseWifiOptionsModel getChooseWifiOptionsModel() {
    return (ChooseWifiOptionsModel) arguments.get("choose_wifi_options_model");
  }

  @Nullable
  public String getLockId() {
    return (String) arguments.get("lockId");
  }
}
