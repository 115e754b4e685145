/*
 * Wraps the fragment_unity_device_settings layout, whose root is a CoordinatorLayout, so callers
 * reach six required child views and the root through typed final fields. Both inflate overloads
 * inflate the layout and hand the result to bind, which can also take a root inflated elsewhere.
 * bind casts the root, looks the six children up in a fixed order, and throws on the first missing
 * one, so a constructed instance never holds a null view. Fields are set once in the constructor
 * and not changed after.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class FragmentUnityDeviceSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Refers to the same object as rootView: bind passes the cast root for both, so it is never
   * looked up or checked for absence.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final RippleTitleValueView unityDeviceAudioLanguage;

  @NonNull
  public final RippleTitleValueView unityDeviceAudioVolume;

  @NonNull
  public final LinearLayout unityDeviceDeliveryBoxMode;

  @NonNull
  public final Switch unityDeviceDeliveryBoxModeSwitch;

  @NonNull
  public final TextView unityDeviceDeliveryBoxModeText;

  @NonNull
  public final Switch unityDeviceInsideIndicatorSwitch;

  private FragmentUnityDeviceSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull RippleTitleValueView unityDeviceAudioLanguage,
      @NonNull RippleTitleValueView unityDeviceAudioVolume,
      @NonNull LinearLayout unityDeviceDeliveryBoxMode,
      @NonNull Switch unityDeviceDeliveryBoxModeSwitch,
      @NonNull TextView unityDeviceDeliveryBoxModeText,
      @NonNull Switch unityDeviceInsideIndicatorSwitch) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.unityDeviceAudioLanguage = unityDeviceAudioLanguage;
    this.unityDeviceAudioVolume = unityDeviceAudioVolume;
    this.unityDeviceDeliveryBoxMode = unityDeviceDeliveryBoxMode;
    this.unityDeviceDeliveryBoxModeSwitch = unityDeviceDeliveryBoxModeSwitch;
    this.unityDeviceDeliveryBoxModeText = unityDeviceDeliveryBoxModeText;
    this.unityDeviceInsideIndicatorSwitch = unityDeviceInsideIndicatorSwitch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the addView call, which
    // throws a NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_unity_device_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnityDeviceSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a CoordinatorLayout fails with
      // ClassCastException before any missing-view check.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      // id is set before each lookup; if unity_device_delivery_box_mode_switch is absent, the
      // break leaves id set to it and the two later views are skipped.
      id = R.id.unity_device_audio_language;
      RippleTitleValueView unityDeviceAudioLanguage = ViewBindings.findChildViewById(rootView, id);
      if (unityDeviceAudioLanguage == null) {
        break missingId;
      }

      id = R.id.unity_device_audio_volume;
      RippleTitleValueView unityDeviceAudioVolume = ViewBindings.findChildViewById(rootView, id);
      if (unityDeviceAudioVolume == null) {
        break missingId;
      }

      id = R.id.unity_device_delivery_box_mode;
      LinearLayout unityDeviceDeliveryBoxMode = ViewBindings.findChildViewById(rootView, id);
      if (unityDeviceDeliveryBoxMode == null) {
        break missingId;
      }

      id = R.id.unity_device_delivery_box_mode_switch;
      Switch unityDeviceDeliveryBoxModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (unityDeviceDeliveryBoxModeSwitch == null) {
        break missingId;
      }

      id = R.id.unity_device_delivery_box_mode_text;
      TextView unityDeviceDeliveryBoxModeText = ViewBindings.findChildViewById(rootView, id);
      if (unityDeviceDeliveryBoxModeText == null) {
        break missingId;
      }

      id = R.id.unity_device_inside_indicator_switch;
      Switch unityDeviceInsideIndicatorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (unityDeviceInsideIndicatorSwitch == null) {
        break missingId;
      }

      return new FragmentUnityDeviceSettingsBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, unityDeviceAudioLanguage, unityDeviceAudioVolume,
          unityDeviceDeliveryBoxMode, unityDeviceDeliveryBoxModeSwitch,
          unityDeviceDeliveryBoxModeText, unityDeviceInsideIndicatorSwitch);
    }
    // Only reached by a break; getResourceName turns the held id into its full name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
