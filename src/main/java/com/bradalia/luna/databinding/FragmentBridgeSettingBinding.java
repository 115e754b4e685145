/*
 * Holds typed references to the views of one settings layout, so a screen can reach them without
 * repeated lookups. Callers either inflate the layout through one of the two inflate methods or
 * pass an already inflated root to bind. Both paths end in bind, which finds each of the fifteen
 * child views by id and only then calls the private constructor. An instance therefore has every
 * field set, and getRoot hands back the root view for the caller to place in its hierarchy.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class FragmentBridgeSettingBinding implements ViewBinding {
  /**
   * The layout's top-level view, typed as ConstraintLayout because bind casts the root to that
   * type; it is not one of the public child fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bridgeSettingDeviceInformationTitle;

  @NonNull
  public final RippleTitleValueView bridgeSettingFirmwareVersion;

  @NonNull
  public final View bridgeSettingLine1;

  @NonNull
  public final View bridgeSettingLine2;

  @NonNull
  public final ProgressBar bridgeSettingLoadingProgress;

  @NonNull
  public final RippleTitleValueView bridgeSettingSerialNumber;

  @NonNull
  public final Switch bridgeSettingSwitch;

  @NonNull
  public final TextView bridgeSettingTitle;

  @NonNull
  public final FrameLayout bridgeSettingTroubleShooting;

  @NonNull
  public final ImageView bridgeSettingWifiImage;

  @NonNull
  public final FrameLayout bridgeSettingsFactoryReset;

  @NonNull
  public final FrameLayout bridgeSettingsSignalStrength;

  @NonNull
  public final TextView lockSettingsCalibrateTitle;

  @NonNull
  public final TextView lockSettingsFactoryTitle;

  @NonNull
  public final TextView lockSettingsSignalTitle;

  /**
   * Private, so bind is the only way in, and bind calls it only after every lookup succeeded.
   * Several parameters share a type (five TextView, three FrameLayout), so swapping two of them in
   * the call inside bind would still compile and bind the wrong views.
   */
  private FragmentBridgeSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bridgeSettingDeviceInformationTitle,
      @NonNull RippleTitleValueView bridgeSettingFirmwareVersion, @NonNull View bridgeSettingLine1,
      @NonNull View bridgeSettingLine2, @NonNull ProgressBar bridgeSettingLoadingProgress,
      @NonNull RippleTitleValueView bridgeSettingSerialNumber, @NonNull Switch bridgeSettingSwitch,
      @NonNull TextView bridgeSettingTitle, @NonNull FrameLayout bridgeSettingTroubleShooting,
      @NonNull ImageView bridgeSettingWifiImage, @NonNull FrameLayout bridgeSettingsFactoryReset,
      @NonNull FrameLayout bridgeSettingsSignalStrength, @NonNull TextView lockSettingsCalibrateTitle,
      @NonNull TextView lockSettingsFactoryTitle, @NonNull TextView lockSettingsSignalTitle) {
    this.rootView = rootView;
    this.bridgeSettingDeviceInformationTitle = bridgeSettingDeviceInformationTitle;
    this.bridgeSettingFirmwareVersion = bridgeSettingFirmwareVersion;
    this.bridgeSettingLine1 = bridgeSettingLine1;
    this.bridgeSettingLine2 = bridgeSettingLine2;
    this.bridgeSettingLoadingProgress = bridgeSettingLoadingProgress;
    this.bridgeSettingSerialNumber = bridgeSettingSerialNumber;
    this.bridgeSettingSwitch = bridgeSettingSwitch;
    this.bridgeSettingTitle = bridgeSettingTitle;
    this.bridgeSettingTroubleShooting = bridgeSettingTroubleShooting;
    this.bridgeSettingWifiImage = bridgeSettingWifiImage;
    this.bridgeSettingsFactoryReset = bridgeSettingsFactoryReset;
    this.bridgeSettingsSignalStrength = bridgeSettingsSignalStrength;
    this.lockSettingsCalibrateTitle = lockSettingsCalibrateTitle;
    this.lockSettingsFactoryTitle = lockSettingsFactoryTitle;
    this.lockSettingsSignalTitle = lockSettingsSignalTitle;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout; this is the same object that was
   * passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching. The inflater then has no
   * container to build layout params from, and the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentBridgeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, so it returns this layout's root rather than
    // the parent, which is what bind expects. A non-null parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_bridge_setting, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required children in a fixed order. The first one not found stops the search and
   * is the one reported, so a layout missing several views names only the earliest in this order.
   */
  @NonNull
  public static FragmentBridgeSettingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the view
    // that was not found.
    int id;
    // Each failed lookup breaks out of this block. Only a complete set of views reaches the return
    // inside it, so leaving the block means a view is missing.
    missingId: {
      id = R.id.bridge_setting_device_information_title;
      // findChildViewById searches the views below rootView, so an id that matches only the root
      // itself would not be found here.
      TextView bridgeSettingDeviceInformationTitle = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingDeviceInformationTitle == null) {
        break missingId;
      }

      id = R.id.bridge_setting_firmware_version;
      RippleTitleValueView bridgeSettingFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.bridge_setting_line_1;
      View bridgeSettingLine1 = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingLine1 == null) {
        break missingId;
      }

      id = R.id.bridge_setting_line_2;
      View bridgeSettingLine2 = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingLine2 == null) {
        break missingId;
      }

      id = R.id.bridge_setting_loading_progress;
      ProgressBar bridgeSettingLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingLoadingProgress == null) {
        break missingId;
      }

      id = R.id.bridge_setting_serial_number;
      RippleTitleValueView bridgeSettingSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingSerialNumber == null) {
        break missingId;
      }

      // Example: if the first six lookups succeed and this one fails, id keeps
      // R.id.bridge_setting_switch and the exception message ends with id/bridge_setting_switch.
      id = R.id.bridge_setting_switch;
      Switch bridgeSettingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingSwitch == null) {
        break missingId;
      }

      id = R.id.bridge_setting_title;
      TextView bridgeSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingTitle == null) {
        break missingId;
      }

      id = R.id.bridge_setting_trouble_shooting;
      FrameLayout bridgeSettingTroubleShooting = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingTroubleShooting == null) {
        break missingId;
      }

      id = R.id.bridge_setting_wifi_image;
      ImageView bridgeSettingWifiImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingWifiImage == null) {
        break missingId;
      }

      id = R.id.bridge_settings_factory_reset;
      FrameLayout bridgeSettingsFactoryReset = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingsFactoryReset == null) {
        break missingId;
      }

      id = R.id.bridge_settings_signal_strength;
      FrameLayout bridgeSettingsSignalStrength = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingsSignalStrength == null) {
        break missingId;
      }

      // These last three are required like the others; a layout without any one of them fails bind
      // the same way.
      id = R.id.lock_settings_calibrate_title;
      TextView lockSettingsCalibrateTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsCalibrateTitle == null) {
        break missingId;
      }

      id = R.id.lock_settings_factory_title;
      TextView lockSettingsFactoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsFactoryTitle == null) {
        break missingId;
      }

      id = R.id.lock_settings_signal_title;
      TextView lockSettingsSignalTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSignalTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a ConstraintLayout. It
      // runs only after every child has been found.
      return new FragmentBridgeSettingBinding((ConstraintLayout) rootView,
          bridgeSettingDeviceInformationTitle, bridgeSettingFirmwareVersion, bridgeSettingLine1,
          bridgeSettingLine2, bridgeSettingLoadingProgress, bridgeSettingSerialNumber,
          bridgeSettingSwitch, bridgeSettingTitle, bridgeSettingTroubleShooting,
          bridgeSettingWifiImage, bridgeSettingsFactoryReset, bridgeSettingsSignalStrength,
          lockSettingsCalibrateTitle, lockSettingsFactoryTitle, lockSettingsSignalTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
