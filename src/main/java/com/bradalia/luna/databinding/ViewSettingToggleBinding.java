/*
 * Wraps the view_setting_toggle layout, whose root is a single Switch exposed as both the root and
 * agSettingsToggle. The inflate overloads build the view and call bind, which rejects a null root
 * and casts it before creating the binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class ViewSettingToggleBinding implements ViewBinding {
  @NonNull
  private final Switch rootView;

  @NonNull
  public final Switch agSettingsToggle;

  private ViewSettingToggleBinding(@NonNull Switch rootView, @NonNull Switch agSettingsToggle) {
    this.rootView = rootView;
    this.agSettingsToggle = agSettingsToggle;
  }

  @Override
  @NonNull
  public Switch getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent provides layout parameters only; the attach below runs separately and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_setting_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingToggleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException unless the root is a Switch; the root and agSettingsToggle end up
    // as the same Switch.
    Switch agSettingsToggle = (Switch) rootView;

    return new ViewSettingToggleBinding((Switch) rootView, agSettingsToggle);
  }
}
