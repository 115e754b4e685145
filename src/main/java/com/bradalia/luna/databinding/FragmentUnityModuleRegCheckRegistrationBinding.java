/*
 * Wraps the fragment_unity_module_reg_check_registration layout so callers get its
 * ConstraintLayout root and three required child views as typed final fields. The inflate
 * overloads inflate the layout and pass it to bind. bind finds the three children in order and
 * throws on the first one missing, naming it by resource name; otherwise it builds the binding,
 * whose fields never change.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentUnityModuleRegCheckRegistrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar devicePickerProgressbar;

  @NonNull
  public final TextView unityModuleRegCheckModuleText;

  @NonNull
  public final ImageView unityModuleRegistrationRemoveBattery;

  private FragmentUnityModuleRegCheckRegistrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar devicePickerProgressbar,
      @NonNull TextView unityModuleRegCheckModuleText,
      @NonNull ImageView unityModuleRegistrationRemoveBattery) {
    this.rootView = rootView;
    this.devicePickerProgressbar = devicePickerProgressbar;
    this.unityModuleRegCheckModuleText = unityModuleRegCheckModuleText;
    this.unityModuleRegistrationRemoveBattery = unityModuleRegistrationRemoveBattery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnityModuleRegCheckRegistrationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnityModuleRegCheckRegistrationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_unity_module_reg_check_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnityModuleRegCheckRegistrationBinding bind(@NonNull View rootView) {
    // Kept outside the block so its last value survives the break; if
    // unity_module_reg_check_module_text is missing, id holds that id and the battery image lookup
    // never runs.
    int id;
    missingId: {
      id = R.id.device_picker_progressbar;
      ProgressBar devicePickerProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerProgressbar == null) {
        break missingId;
      }

      id = R.id.unity_module_reg_check_module_text;
      TextView unityModuleRegCheckModuleText = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegCheckModuleText == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_remove_battery;
      ImageView unityModuleRegistrationRemoveBattery = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationRemoveBattery == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ConstraintLayout, even with all three
      // children present.
      return new FragmentUnityModuleRegCheckRegistrationBinding((ConstraintLayout) rootView,
          devicePickerProgressbar, unityModuleRegCheckModuleText,
          unityModuleRegistrationRemoveBattery);
    }
    // Only reachable through a break; the thrown NullPointerException carries the full resource
    // name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
