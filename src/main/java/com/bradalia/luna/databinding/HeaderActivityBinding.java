/*
 * Wraps the header_activity layout in typed view references. inflate builds the view tree and
 * passes its root to bind. bind looks up five required child views by ID, in a fixed order, and
 * stores them with the root in final fields. The first ID with no matching view ends bind with a
 * NullPointerException that names that ID, so an instance exists only when all five views were
 * found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class HeaderActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView headerActionBarButton;

  @NonNull
  public final FrameLayout headerActionBarRightButton;

  @NonNull
  public final ImageView headerActionBarRightIcon;

  @NonNull
  public final TextView headerActionBarTitle;

  @NonNull
  public final RippleFrameLayout headerBackButtonRipple;

  private HeaderActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView headerActionBarButton,
      @NonNull FrameLayout headerActionBarRightButton,
      @NonNull ImageView headerActionBarRightIcon, @NonNull TextView headerActionBarTitle,
      @NonNull RippleFrameLayout headerBackButtonRipple) {
    this.rootView = rootView;
    this.headerActionBarButton = headerActionBarButton;
    this.headerActionBarRightButton = headerActionBarRightButton;
    this.headerActionBarRightIcon = headerActionBarRightIcon;
    this.headerActionBarTitle = headerActionBarTitle;
    this.headerBackButtonRipple = headerBackButtonRipple;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed in, but attachment is always false here. This lets the inflater build
    // layout params of the parent's type for the root while still returning the root itself. When
    // attachment is requested, the separate addView below does it.
    View root = inflater.inflate(R.layout.header_activity, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderActivityBinding bind(@NonNull View rootView) {
    // The current ID is kept so that a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.header_action_bar_button;
      // findChildViewById searches below the root, not the root itself, and returns null when
      // nothing matches. Its return type is inferred, so a view with this ID but of another class
      // throws a ClassCastException at this assignment.
      ImageView headerActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarButton == null) {
        break missingId;
      }

      id = R.id.header_action_bar_right_button;
      FrameLayout headerActionBarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarRightButton == null) {
        break missingId;
      }

      id = R.id.header_action_bar_right_icon;
      ImageView headerActionBarRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarRightIcon == null) {
        break missingId;
      }

      id = R.id.header_action_bar_title;
      TextView headerActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarTitle == null) {
        break missingId;
      }

      id = R.id.header_back_button_ripple;
      RippleFrameLayout headerBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonRipple == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every lookup has succeeded. A root of
      // another type therefore gets past all the checks and fails here with a ClassCastException.
      return new HeaderActivityBinding((RelativeLayout) rootView, headerActionBarButton,
          headerActionBarRightButton, headerActionBarRightIcon, headerActionBarTitle,
          headerBackButtonRipple);
    }
    // getResourceName returns the package:type/entry form. For example, a failure at the fourth
    // lookup reports a name ending in id/header_action_bar_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
