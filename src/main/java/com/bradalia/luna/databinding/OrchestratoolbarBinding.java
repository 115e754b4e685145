/*
 * Binds the toolbar layout: a RelativeLayout root holding the app's BadgeView, a menu image, a
 * title text and a right-hand image. The inflate overloads funnel into bind, which resolves the
 * four children in the order badge, menu, title, right view. If any is absent, none is bound, and
 * the first missing one in that order is named in the thrown message.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.BadgeView;

public final class OrchestratoolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BadgeView orchestraToolbarBadge;

  @NonNull
  public final ImageView orchestraToolbarMenu;

  @NonNull
  public final TextView orchestraToolbarTitle;

  /**
   * Unlike its siblings, this id has no orchestra_toolbar prefix in the layout.
   */
  @NonNull
  public final ImageView rightView;

  private OrchestratoolbarBinding(@NonNull RelativeLayout rootView,
      @NonNull BadgeView orchestraToolbarBadge, @NonNull ImageView orchestraToolbarMenu,
      @NonNull TextView orchestraToolbarTitle, @NonNull ImageView rightView) {
    this.rootView = rootView;
    this.orchestraToolbarBadge = orchestraToolbarBadge;
    this.orchestraToolbarMenu = orchestraToolbarMenu;
    this.orchestraToolbarTitle = orchestraToolbarTitle;
    this.rightView = rightView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrchestratoolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrchestratoolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the toolbar root, which bind then casts;
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.orchestratoolbar, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrchestratoolbarBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.orchestra_toolbar_badge;
      // The lookup's generic return type lets the result be used as a BadgeView; a view of another
      // type under this id throws ClassCastException at this assignment.
      BadgeView orchestraToolbarBadge = ViewBindings.findChildViewById(rootView, id);
      if (orchestraToolbarBadge == null) {
        break missingId;
      }

      id = R.id.orchestra_toolbar_menu;
      ImageView orchestraToolbarMenu = ViewBindings.findChildViewById(rootView, id);
      if (orchestraToolbarMenu == null) {
        break missingId;
      }

      id = R.id.orchestra_toolbar_title;
      TextView orchestraToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (orchestraToolbarTitle == null) {
        break missingId;
      }

      // Last check; if the badge, menu and title exist but this is absent, the message names
      // right_view.
      id = R.id.right_view;
      ImageView rightView = ViewBindings.findChildViewById(rootView, id);
      if (rightView == null) {
        break missingId;
      }

      // Throws ClassCastException if the toolbar root is not a RelativeLayout.
      return new OrchestratoolbarBinding((RelativeLayout) rootView, orchestraToolbarBadge,
          orchestraToolbarMenu, orchestraToolbarTitle, rightView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
