/*
 * Gives typed, final references to the widgets of R.layout.fragment_adv_doorbell_settings so
 * callers avoid repeated id lookups. Either inflate overload builds the view tree and hands its
 * root to bind. bind resolves all eleven child views by id, one after another, and constructs the
 * object only once every one of them is found. The constructor is private, so bind is the single
 * way to obtain an instance, and each field is assigned exactly once from one inflated tree.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class FragmentAdvDoorbellSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object passed to bind, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView doorbellSettingsAdvancedPowerSavingsEnable;

  @NonNull
  public final TextView doorbellSettingsAdvancedWarning;

  @NonNull
  public final Switch doorbellSettingsHydraNightVision;

  @NonNull
  public final RippleTitleValueView doorbellSettingsHydraNightVisionBrightness;

  @NonNull
  public final TextView doorbellSettingsMotionSensitivityLabel;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references in the layout, so
   * setting it on this one field affects all of them together.
   */
  @NonNull
  public final Group doorbellSettingsPirSensitivityContainer;

  @NonNull
  public final SeekBar doorbellSettingsPirSlider;

  @NonNull
  public final TextView doorbellSettingsPirValue;

  @NonNull
  public final ImageView doorbellSettingsSensitivityHigh;

  @NonNull
  public final ImageView doorbellSettingsSensitivityLow;

  @NonNull
  public final RippleTitleValueView doorbellSettingsVideoQualityContainer;

  private FragmentAdvDoorbellSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView doorbellSettingsAdvancedPowerSavingsEnable,
      @NonNull TextView doorbellSettingsAdvancedWarning,
      @NonNull Switch doorbellSettingsHydraNightVision,
      @NonNull RippleTitleValueView doorbellSettingsHydraNightVisionBrightness,
      @NonNull TextView doorbellSettingsMotionSensitivityLabel,
      @NonNull Group doorbellSettingsPirSensitivityContainer,
      @NonNull SeekBar doorbellSettingsPirSlider, @NonNull TextView doorbellSettingsPirValue,
      @NonNull ImageView doorbellSettingsSensitivityHigh,
      @NonNull ImageView doorbellSettingsSensitivityLow,
      @NonNull RippleTitleValueView doorbellSettingsVideoQualityContainer) {
    this.rootView = rootView;
    this.doorbellSettingsAdvancedPowerSavingsEnable = doorbellSettingsAdvancedPowerSavingsEnable;
    this.doorbellSettingsAdvancedWarning = doorbellSettingsAdvancedWarning;
    this.doorbellSettingsHydraNightVision = doorbellSettingsHydraNightVision;
    this.doorbellSettingsHydraNightVisionBrightness = doorbellSettingsHydraNightVisionBrightness;
    this.doorbellSettingsMotionSensitivityLabel = doorbellSettingsMotionSensitivityLabel;
    this.doorbellSettingsPirSensitivityContainer = doorbellSettingsPirSensitivityContainer;
    this.doorbellSettingsPirSlider = doorbellSettingsPirSlider;
    this.doorbellSettingsPirValue = doorbellSettingsPirValue;
    this.doorbellSettingsSensitivityHigh = doorbellSettingsSensitivityHigh;
    this.doorbellSettingsSensitivityLow = doorbellSettingsSensitivityLow;
    this.doorbellSettingsVideoQualityContainer = doorbellSettingsVideoQualityContainer;
  }

  /**
   * Narrowing the return type to CoordinatorLayout lets callers use that class's methods without
   * casting the result of the ViewBinding contract.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdvDoorbellSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout_ attributes are dropped and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdvDoorbellSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params for the root
    // from the parent's type, while attachment happens in the explicit addView below, so bind
    // always receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_adv_doorbell_settings, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdvDoorbellSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in the order of the id names, and the first failure ends the block. For example,
    // if both the slider and its value text are absent, id still holds
    // doorbell_settings_pir_slider when the break happens, so that view is the one reported.
    missingId: {
      id = R.id.doorbell_settings_advanced_power_savings_enable;
      // ViewBindings.findChildViewById searches only below rootView, never rootView itself, and
      // returns null rather than throwing when nothing matches.
      TextView doorbellSettingsAdvancedPowerSavingsEnable = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsAdvancedPowerSavingsEnable == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_advanced_warning;
      TextView doorbellSettingsAdvancedWarning = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsAdvancedWarning == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_hydra_night_vision;
      Switch doorbellSettingsHydraNightVision = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsHydraNightVision == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_hydra_night_vision_brightness;
      RippleTitleValueView doorbellSettingsHydraNightVisionBrightness = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsHydraNightVisionBrightness == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_motion_sensitivity_label;
      TextView doorbellSettingsMotionSensitivityLabel = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsMotionSensitivityLabel == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_pir_sensitivity_container;
      Group doorbellSettingsPirSensitivityContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsPirSensitivityContainer == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_pir_slider;
      SeekBar doorbellSettingsPirSlider = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsPirSlider == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_pir_value;
      TextView doorbellSettingsPirValue = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsPirValue == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_sensitivity_high;
      ImageView doorbellSettingsSensitivityHigh = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSensitivityHigh == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_sensitivity_low;
      ImageView doorbellSettingsSensitivityLow = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSensitivityLow == null) {
        break missingId;
      }

      id = R.id.doorbell_settings_video_quality_container;
      RippleTitleValueView doorbellSettingsVideoQualityContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsVideoQualityContainer == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed, so every argument is non-null. The cast
      // throws ClassCastException if the layout's root is not a CoordinatorLayout.
      return new FragmentAdvDoorbellSettingsBinding((CoordinatorLayout) rootView,
          doorbellSettingsAdvancedPowerSavingsEnable, doorbellSettingsAdvancedWarning,
          doorbellSettingsHydraNightVision, doorbellSettingsHydraNightVisionBrightness,
          doorbellSettingsMotionSensitivityLabel, doorbellSettingsPirSensitivityContainer,
          doorbellSettingsPirSlider, doorbellSettingsPirValue, doorbellSettingsSensitivityHigh,
          doorbellSettingsSensitivityLow, doorbellSettingsVideoQualityContainer);
    }
    // getResourceName turns the numeric id into its package:id/entry form, so the message names
    // the layout entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
