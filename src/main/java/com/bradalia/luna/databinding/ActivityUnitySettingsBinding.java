/*
 * Wraps an inflated activity_unity_settings layout whose only exposed view is the root
 * CoordinatorLayout. bind does no id lookups, so it cannot fail because a child is missing.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class ActivityUnitySettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The same object as rootView, exposed publicly under this name.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  private ActivityUnitySettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_unity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnitySettingsBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only argument check. A non-null root that is not a
    // CoordinatorLayout throws ClassCastException on the next cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

    return new ActivityUnitySettingsBinding((CoordinatorLayout) rootView, coordinatorLayoutA);
  }
}
