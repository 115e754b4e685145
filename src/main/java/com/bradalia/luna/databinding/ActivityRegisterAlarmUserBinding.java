/*
 * Binds the activity_register_alarm_user layout. bind finds the header view and the container
 * beneath the CoordinatorLayout root and wraps the header in an ActionbarLightBinding. The
 * resulting object exposes both children plus the root through getRoot. Inflation goes through
 * inflate, which always ends in bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityRegisterAlarmUserBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding, not a plain view, built from the view under the actionbar ID.
   */
  @NonNull
  public final ActionbarLightBinding actionbar;

  @NonNull
  public final ConstraintLayout container;

  private ActivityRegisterAlarmUserBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActionbarLightBinding actionbar, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.container = container;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterAlarmUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterAlarmUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params; addView below requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_register_alarm_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterAlarmUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The header is wrapped before the container is looked up.
      ActionbarLightBinding binding_actionbar = ActionbarLightBinding.bind(actionbar);

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a CoordinatorLayout throws
      // ClassCastException only after both children were found.
      return new ActivityRegisterAlarmUserBinding((CoordinatorLayout) rootView,
          binding_actionbar, container);
    }
    // Example: with actionbar present but container absent, id holds R.id.container and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
