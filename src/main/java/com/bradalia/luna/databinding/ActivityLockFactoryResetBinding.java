/*
 * Binds the lock factory reset layout's views to final fields: a CoordinatorLayout root, a button,
 * an app bar, its toolbar and a ComposeView. The inflate methods inflate the layout and pass its
 * root to bind. bind also accepts a root inflated elsewhere, checks every required child before
 * building, and so never returns an instance with a null field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityLockFactoryResetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the one cast root for both.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final Button factoryResetButton;

  @NonNull
  public final AppBarLayout factoryResetHeader;

  @NonNull
  public final Toolbar factoryResetHeaderToolbar;

  @NonNull
  public final ComposeView resetWarningComposeView;

  private ActivityLockFactoryResetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Button factoryResetButton,
      @NonNull AppBarLayout factoryResetHeader, @NonNull Toolbar factoryResetHeaderToolbar,
      @NonNull ComposeView resetWarningComposeView) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayout;
    this.factoryResetButton = factoryResetButton;
    this.factoryResetHeader = factoryResetHeader;
    this.factoryResetHeaderToolbar = factoryResetHeaderToolbar;
    this.resetWarningComposeView = resetWarningComposeView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockFactoryResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockFactoryResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so parent only supplies layout params. The root is added
    // below only when asked, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_lock_factory_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockFactoryResetBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first required view that is missing.
    int id;
    missingId: {
      // A root that is not a CoordinatorLayout makes this cast throw ClassCastException before any
      // child is checked.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // id is updated before each lookup, so a break leaves it on the view just missed. Because
      // the checks run in this order, only the first absent view is reported.
      id = R.id.factoryResetButton;
      Button factoryResetButton = ViewBindings.findChildViewById(rootView, id);
      if (factoryResetButton == null) {
        break missingId;
      }

      id = R.id.factoryResetHeader;
      AppBarLayout factoryResetHeader = ViewBindings.findChildViewById(rootView, id);
      if (factoryResetHeader == null) {
        break missingId;
      }

      id = R.id.factoryResetHeaderToolbar;
      Toolbar factoryResetHeaderToolbar = ViewBindings.findChildViewById(rootView, id);
      if (factoryResetHeaderToolbar == null) {
        break missingId;
      }

      id = R.id.reset_warning_compose_view;
      ComposeView resetWarningComposeView = ViewBindings.findChildViewById(rootView, id);
      if (resetWarningComposeView == null) {
        break missingId;
      }

      return new ActivityLockFactoryResetBinding((CoordinatorLayout) rootView,
          coordinatorLayout, factoryResetButton, factoryResetHeader, factoryResetHeaderToolbar,
          resetWarningComposeView);
    }
    // If the button is found but the header is not, id holds R.id.factoryResetHeader and the
    // message ends with its full resource name, such as com.bradalia.luna:id/factoryResetHeader.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
