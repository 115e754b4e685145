/*
 * Binds the bridge settings layout, whose root is a ConstraintLayout, to typed references for its
 * header app bar and the toolbar inside it. inflate inflates the layout and passes the root to
 * bind, which looks up both ids in order and either builds the binding or throws, naming the first
 * id it could not find.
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

public final class ActivityBridgeSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout bridgeSettingHeader;

  @NonNull
  public final Toolbar bridgeSettingHeaderToolbar;

  /**
   * Private so instances come only from bind, once both views have been found.
   */
  private ActivityBridgeSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout bridgeSettingHeader, @NonNull Toolbar bridgeSettingHeaderToolbar) {
    this.rootView = rootView;
    this.bridgeSettingHeader = bridgeSettingHeader;
    this.bridgeSettingHeaderToolbar = bridgeSettingHeaderToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBridgeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBridgeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching below keeps the value passed to bind the layout's own
    // root, while a non-null parent still shapes its layout params; a true flag with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_bridge_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBridgeSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A null lookup breaks out to the throw, and id keeps the id that failed.
    missingId: {
      id = R.id.bridge_setting_header;
      AppBarLayout bridgeSettingHeader = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingHeader == null) {
        break missingId;
      }

      id = R.id.bridge_setting_header_toolbar;
      // Searched from the root rather than from the header, so any view with this id beneath
      // rootView satisfies it.
      Toolbar bridgeSettingHeaderToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSettingHeaderToolbar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after both lookups
      // have succeeded.
      return new ActivityBridgeSettingBinding((ConstraintLayout) rootView, bridgeSettingHeader,
          bridgeSettingHeaderToolbar);
    }
    // Example: if bridge_setting_header is absent, the search stops at once and the message ends
    // in id/bridge_setting_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
