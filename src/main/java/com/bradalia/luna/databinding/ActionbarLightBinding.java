package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.google.android.material.appbar.AppBarLayout;

public final class ActionbarLightBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout headerActionBar;

  @NonNull
  public final ImageView headerRightClose;

  @NonNull
  public final RippleFrameLayout headerRightCloseContainer;

  @NonNull
  public final Toolbar headerToolbar;

  private ActionbarLightBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout headerActionBar, @NonNull ImageView headerRightClose,
      @NonNull RippleFrameLayout headerRightCloseContainer, @NonNull Toolbar headerToolbar) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
    this.headerRightClose = headerRightClose;
    this.headerRightCloseContainer = headerRightCloseContainer;
    this.headerToolbar = headerToolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarLightBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build LayoutParams from, so the root's
    // layout_* attributes are left for whoever adds the view later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.actionbar_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarLightBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Taken from the root cast, not looked up, so headerActionBar and getRoot() return the same
      // AppBarLayout.
      AppBarLayout headerActionBar = (AppBarLayout) rootView;

      // Check order sets the message. If header_right_close and header_toolbar are both absent, id
      // still holds R.id.header_right_close when the block is left, so that name is reported.
      id = R.id.header_right_close;
      ImageView headerRightClose = ViewBindings.findChildViewById(rootView, id);
      if (headerRightClose == null) {
        break missingId;
      }

      id = R.id.header_right_close_container;
      RippleFrameLayout headerRightCloseContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerRightCloseContainer == null) {
        break missingId;
      }

      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null, which is what backs the @NonNull
      // fields.
      return new ActionbarLightBinding((AppBarLayout) rootView, headerActionBar, headerRightClose,
          headerRightCloseContainer, headerToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
