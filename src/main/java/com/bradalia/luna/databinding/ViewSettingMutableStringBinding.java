/*
 * Wraps the view_setting_mutable_string layout, whose root is a RippleTitleValueView exposed as
 * both the root and agSettingsMutableString. The inflate overloads produce the view tree and call
 * bind, which rejects a null root and casts it before creating the binding.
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

public final class ViewSettingMutableStringBinding implements ViewBinding {
  @NonNull
  private final RippleTitleValueView rootView;

  @NonNull
  public final RippleTitleValueView agSettingsMutableString;

  private ViewSettingMutableStringBinding(@NonNull RippleTitleValueView rootView,
      @NonNull RippleTitleValueView agSettingsMutableString) {
    this.rootView = rootView;
    this.agSettingsMutableString = agSettingsMutableString;
  }

  @Override
  @NonNull
  public RippleTitleValueView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingMutableStringBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout parameters from a container, and it is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingMutableStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout parameters during inflation; the attach happens afterwards
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_setting_mutable_string, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingMutableStringBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a RippleTitleValueView fails here with ClassCastException; both fields
    // hold the same view.
    RippleTitleValueView agSettingsMutableString = (RippleTitleValueView) rootView;

    return new ViewSettingMutableStringBinding((RippleTitleValueView) rootView, agSettingsMutableString
        );
  }
}
