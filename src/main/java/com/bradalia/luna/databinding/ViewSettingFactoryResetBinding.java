/*
 * Wraps a settings row whose root is itself a RippleTitleValueView and exposes that one view as
 * both the root and settingsFactoryReset. Both inflate overloads build the
 * view_setting_factory_reset layout and end in bind, which checks and casts the root before
 * building the binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class ViewSettingFactoryResetBinding implements ViewBinding {
  @NonNull
  private final RippleTitleValueView rootView;

  @NonNull
  public final RippleTitleValueView settingsFactoryReset;

  private ViewSettingFactoryResetBinding(@NonNull RippleTitleValueView rootView,
      @NonNull RippleTitleValueView settingsFactoryReset) {
    this.rootView = rootView;
    this.settingsFactoryReset = settingsFactoryReset;
  }

  @Override
  @NonNull
  public RippleTitleValueView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingFactoryResetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout parameters from a parent, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingFactoryResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout parameters; attaching is left to the next
    // step, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_setting_factory_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingFactoryResetBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a RippleTitleValueView or this cast throws ClassCastException; the field
    // refers to the same object as rootView.
    RippleTitleValueView settingsFactoryReset = (RippleTitleValueView) rootView;

    return new ViewSettingFactoryResetBinding((RippleTitleValueView) rootView, settingsFactoryReset
        );
  }
}
