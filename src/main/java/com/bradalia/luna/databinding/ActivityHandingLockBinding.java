/*
 * Inflates or wraps the activity_handing_lock layout and keeps typed references to its
 * CoordinatorLayout root, an AppBarLayout and a Toolbar. The inflate overloads pass the new view
 * to bind, which finds both children by ID or throws, naming the missing one.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityHandingLockBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout handingLockHeaderToolbar;

  @NonNull
  public final Toolbar handingLockToolbar;

  private ActivityHandingLockBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout handingLockHeaderToolbar, @NonNull Toolbar handingLockToolbar) {
    this.rootView = rootView;
    this.handingLockHeaderToolbar = handingLockHeaderToolbar;
    this.handingLockToolbar = handingLockToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHandingLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHandingLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so attaching happens only through addView. That call runs only
    // when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_handing_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHandingLockBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out of this block, skipping the constructor and any later lookup,
    // and id is left at the failed ID.
    missingId: {
      id = R.id.handing_lock_header_toolbar;
      AppBarLayout handingLockHeaderToolbar = ViewBindings.findChildViewById(rootView, id);
      if (handingLockHeaderToolbar == null) {
        break missingId;
      }

      id = R.id.handing_lock_toolbar;
      Toolbar handingLockToolbar = ViewBindings.findChildViewById(rootView, id);
      if (handingLockToolbar == null) {
        break missingId;
      }

      // The bound view must itself be a CoordinatorLayout, or this cast throws ClassCastException.
      return new ActivityHandingLockBinding((CoordinatorLayout) rootView,
          handingLockHeaderToolbar, handingLockToolbar);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
