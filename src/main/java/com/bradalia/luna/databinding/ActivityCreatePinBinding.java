/*
 * Binds the activity_create_pin layout. inflate builds the tree and bind finds the included action
 * bar. bind wraps that view in its own ActionbarLightBinding and stores the nested binding next to
 * the root CoordinatorLayout. Only the action bar is searched for; if it is absent, a
 * NullPointerException names its id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityCreatePinBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ActionbarLightBinding actionbar;

  /**
   * This is the same object that getRoot returns, exposed a second time under its own name.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  /**
   * Private; bind is the only caller, and it passes the root twice, once as rootView and once as
   * coordinatorLayoutA.
   */
  private ActivityCreatePinBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActionbarLightBinding actionbar, @NonNull CoordinatorLayout coordinatorLayoutA) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.coordinatorLayoutA = coordinatorLayoutA;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreatePinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreatePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, parent only supplies layout params. The attaching is done below,
    // so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreatePinBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // The nested binding is stored, not the raw view, so callers reach the action bar's inner
      // views through actionbar.
      ActionbarLightBinding binding_actionbar = ActionbarLightBinding.bind(actionbar);

      // The root itself is this view, so it is cast directly instead of being searched for among
      // the children.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      return new ActivityCreatePinBinding((CoordinatorLayout) rootView, binding_actionbar,
          coordinatorLayoutA);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
