/*
 * Follows the same flow as the dark header binding, but for header_activity_dark_statusbar, whose
 * root is a ConstraintLayout. bind uses the root as the action bar and requires three children
 * below it, checked in a fixed order. It either returns a holder with all of them or throws a
 * NullPointerException naming the first missing ID. inflate only builds the tree, and attaches it
 * when asked, before handing the root to bind.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class HeaderActivityDarkStatusbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout headerActionBar;

  @NonNull
  public final ImageView headerActionBarButton;

  @NonNull
  public final TextView headerActionBarTitle;

  @NonNull
  public final FrameLayout headerBackButtonRipple;

  /**
   * Private, so every instance comes from bind after each child view has been checked for null.
   */
  private HeaderActivityDarkStatusbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout headerActionBar, @NonNull ImageView headerActionBarButton,
      @NonNull TextView headerActionBarTitle, @NonNull FrameLayout headerBackButtonRipple) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
    this.headerActionBarButton = headerActionBarButton;
    this.headerActionBarTitle = headerActionBarTitle;
    this.headerBackButtonRipple = headerBackButtonRipple;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderActivityDarkStatusbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderActivityDarkStatusbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_activity_dark_statusbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderActivityDarkStatusbarBinding bind(@NonNull View rootView) {
    // The current ID is kept so that a missing view can be reported by its resource name.
    int id;
    missingId: {
      // The root doubles as headerActionBar. Casting it first means a root that is not a
      // ConstraintLayout fails with a ClassCastException before any child lookup.
      ConstraintLayout headerActionBar = (ConstraintLayout) rootView;

      id = R.id.header_action_bar_button;
      // If the layout lacks this ID, bind stops here and the later IDs are never looked up, so
      // only the first missing view is ever reported.
      ImageView headerActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarButton == null) {
        break missingId;
      }

      id = R.id.header_action_bar_title;
      TextView headerActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarTitle == null) {
        break missingId;
      }

      id = R.id.header_back_button_ripple;
      FrameLayout headerBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonRipple == null) {
        break missingId;
      }

      // The root is cast again for the rootView field. It is the same object as headerActionBar,
      // so getRoot and headerActionBar give back one view.
      return new HeaderActivityDarkStatusbarBinding((ConstraintLayout) rootView, headerActionBar,
          headerActionBarButton, headerActionBarTitle, headerBackButtonRipple);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
