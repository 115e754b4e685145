/*
 * Wraps the view_setting_multichoice layout, whose root is a RippleTitleValueView exposed as both
 * the root and agSettingsChimeVolume. Each inflate overload inflates the layout and ends in bind,
 * which checks for null and casts the root before building the binding.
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

public final class ViewSettingMultichoiceBinding implements ViewBinding {
  @NonNull
  private final RippleTitleValueView rootView;

  @NonNull
  public final RippleTitleValueView agSettingsChimeVolume;

  private ViewSettingMultichoiceBinding(@NonNull RippleTitleValueView rootView,
      @NonNull RippleTitleValueView agSettingsChimeVolume) {
    this.rootView = rootView;
    this.agSettingsChimeVolume = agSettingsChimeVolume;
  }

  @Override
  @NonNull
  public RippleTitleValueView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingMultichoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root receives no layout parameters from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingMultichoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the separate addView step does, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_setting_multichoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingMultichoiceBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException unless the root is a RippleTitleValueView; the field and
    // the root are the same object.
    RippleTitleValueView agSettingsChimeVolume = (RippleTitleValueView) rootView;

    return new ViewSettingMultichoiceBinding((RippleTitleValueView) rootView, agSettingsChimeVolume
        );
  }
}
