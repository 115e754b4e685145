/*
 * Binds the fragment_bridge_signal_strength layout to three RippleTitleValueView fields,
 * bridgeSettingBleSignal, bridgeSettingWifiSignal and bridgeSettingWifiSnr, under a
 * ConstraintLayout root. Inflation runs through the three-argument inflate into bind, which finds
 * each of the three views before it creates the holder.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class FragmentBridgeSignalStrengthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RippleTitleValueView bridgeSettingBleSignal;

  @NonNull
  public final RippleTitleValueView bridgeSettingWifiSignal;

  @NonNull
  public final RippleTitleValueView bridgeSettingWifiSnr;

  /**
   * Reached only from bind after all three lookups succeed, so none of the stored views is null.
   */
  private FragmentBridgeSignalStrengthBinding(@NonNull ConstraintLayout rootView,
      @NonNull RippleTitleValueView bridgeSettingBleSignal,
      @NonNull RippleTitleValueView bridgeSettingWifiSignal,
      @NonNull RippleTitleValueView bridgeSettingWifiSnr) {
    this.rootView = rootView;
    this.bridgeSettingBleSignal = bridgeSettingBleSignal;
    this.bridgeSettingWifiSignal = bridgeSettingWifiSignal;
    this.bridgeSettingWifiSnr = bridgeSettingWifiSnr;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeSignalStrengthBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller puts getRoot into a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeSignalStrengthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the layout root that bind needs.
    // Attaching, when asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_bridge_signal_strength, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeSignalStrengthBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Example: if the first two views are present and bridge_setting_wifi_snr is absent, the third
    // check breaks out of this block with id set to that ID, and the throw reports it.
    missingId: {
      id = R.id.bridge_setting_ble_signal;
      RippleTitleValueView bridgeSettingBleSignal = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingBleSignal == null) {
        break missingId;
      }

      id = R.id.bridge_setting_wifi_signal;
      RippleTitleValueView bridgeSettingWifiSignal = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingWifiSignal == null) {
        break missingId;
      }

      id = R.id.bridge_setting_wifi_snr;
      RippleTitleValueView bridgeSettingWifiSnr = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingWifiSnr == null) {
        break missingId;
      }

      return new FragmentBridgeSignalStrengthBinding((ConstraintLayout) rootView,
          bridgeSettingBleSignal, bridgeSettingWifiSignal, bridgeSettingWifiSnr);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
