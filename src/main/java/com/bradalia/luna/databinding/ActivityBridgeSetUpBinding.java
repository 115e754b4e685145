/*
 * Binds the bridge setup layout, whose root is a ConstraintLayout, to typed references for its app
 * bar and the toolbar inside it. inflate inflates the layout and passes the root to bind, which
 * finds both ids in order and either builds the binding or throws, naming the first one missing.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityBridgeSetUpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout bridgeSetupToolbar;

  @NonNull
  public final Toolbar bridgeSetupToolbarToolbar;

  /**
   * Private so only bind builds instances, after both lookups have returned non-null.
   */
  private ActivityBridgeSetUpBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout bridgeSetupToolbar, @NonNull Toolbar bridgeSetupToolbarToolbar) {
    this.rootView = rootView;
    this.bridgeSetupToolbar = bridgeSetupToolbar;
    this.bridgeSetupToolbarToolbar = bridgeSetupToolbarToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBridgeSetUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBridgeSetUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching below keeps the value passed to bind the layout's root; a
    // non-null parent still supplies layout params, and a true flag with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_bridge_set_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBridgeSetUpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A missing view breaks out to the throw; id then still holds the id that failed.
    missingId: {
      id = R.id.bridge_setup_toolbar;
      AppBarLayout bridgeSetupToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupToolbar == null) {
        break missingId;
      }

      id = R.id.bridge_setup_toolbar_toolbar;
      // Searched from the root, not from the app bar, so it is found wherever it sits beneath
      // rootView.
      Toolbar bridgeSetupToolbarToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupToolbarToolbar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after both lookups
      // have passed.
      return new ActivityBridgeSetUpBinding((ConstraintLayout) rootView, bridgeSetupToolbar,
          bridgeSetupToolbarToolbar);
    }
    // Example: if only bridge_setup_toolbar_toolbar is absent, the message ends in
    // id/bridge_setup_toolbar_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
