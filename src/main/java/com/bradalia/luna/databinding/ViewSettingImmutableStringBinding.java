/*
 * Wraps a settings row whose root is a RippleTitleValueView and exposes that same view as
 * agSettingsImmutableString. The inflate overloads build the view_setting_immutable_string layout
 * and pass it to bind, which rejects a null root and casts it before creating the binding.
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

public final class ViewSettingImmutableStringBinding implements ViewBinding {
  @NonNull
  private final RippleTitleValueView rootView;

  @NonNull
  public final RippleTitleValueView agSettingsImmutableString;

  private ViewSettingImmutableStringBinding(@NonNull RippleTitleValueView rootView,
      @NonNull RippleTitleValueView agSettingsImmutableString) {
    this.rootView = rootView;
    this.agSettingsImmutableString = agSettingsImmutableString;
  }

  @Override
  @NonNull
  public RippleTitleValueView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingImmutableStringBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingImmutableStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens next, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_setting_immutable_string, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingImmutableStringBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a RippleTitleValueView or this cast throws ClassCastException; the binding
    // keeps the single view under two names.
    RippleTitleValueView agSettingsImmutableString = (RippleTitleValueView) rootView;

    return new ViewSettingImmutableStringBinding((RippleTitleValueView) rootView, agSettingsImmutableString
        );
  }
}
