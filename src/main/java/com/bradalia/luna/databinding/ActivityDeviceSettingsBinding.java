/*
 * Wraps an inflated activity_device_settings view in a typed holder whose only reference is its
 * root FrameLayout. Both inflate overloads end in bind, so every path goes through the same cast
 * of the root.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

/**
 * Typed handle to the activity_device_settings layout: a FrameLayout holding the device settings'
 * nav host.
 */
public final class ActivityDeviceSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityDeviceSettingsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params while the view
    // stays detached; the view is added to parent only on the next line, when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_device_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSettingsBinding bind(@NonNull View rootView) {
    // The cast assumes the layout's root is a FrameLayout; any other root view throws
    // ClassCastException.
    return new ActivityDeviceSettingsBinding((FrameLayout) rootView);
  }
}
