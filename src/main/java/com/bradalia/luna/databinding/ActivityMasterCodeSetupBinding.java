/*
 * Binds the activity_master_code_setup layout, keeping its root and two required views: the
 * toolbar and its app bar container. inflate creates the tree and hands the root to bind. bind
 * looks up both IDs in order and throws a NullPointerException naming the first one that is
 * missing.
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

public final class ActivityMasterCodeSetupBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar headerActionBar;

  @NonNull
  public final AppBarLayout masterCodeHeaderToolbar;

  /**
   * Private, so a binding exists only once bind has found both views.
   */
  private ActivityMasterCodeSetupBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar headerActionBar, @NonNull AppBarLayout masterCodeHeaderToolbar) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
    this.masterCodeHeaderToolbar = masterCodeHeaderToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMasterCodeSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMasterCodeSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root; attaching by hand afterwards means parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_master_code_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMasterCodeSetupBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks with id left at that view's ID, so a missing app bar is reported as
    // master_code_header_toolbar even though the toolbar before it was found.
    missingId: {
      id = R.id.header_action_bar;
      Toolbar headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }

      id = R.id.master_code_header_toolbar;
      AppBarLayout masterCodeHeaderToolbar = ViewBindings.findChildViewById(rootView, id);
      if (masterCodeHeaderToolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout, or it throws
      // ClassCastException.
      return new ActivityMasterCodeSetupBinding((CoordinatorLayout) rootView, headerActionBar,
          masterCodeHeaderToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
