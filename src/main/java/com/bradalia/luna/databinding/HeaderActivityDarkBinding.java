/*
 * Wraps the header_activity_dark layout in typed references. bind treats the RelativeLayout root
 * itself as the action bar, looks up three required children below it in order, and stores all of
 * them in final fields. inflate builds the tree from that layout and hands it to bind. A missing
 * child ends in a NullPointerException that names its ID.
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

public final class HeaderActivityDarkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headerActionBar;

  @NonNull
  public final ImageView headerActionBarButton;

  @NonNull
  public final TextView headerActionBarTitle;

  @NonNull
  public final FrameLayout headerBackButtonRipple;

  private HeaderActivityDarkBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerActionBar, @NonNull ImageView headerActionBarButton,
      @NonNull TextView headerActionBarTitle, @NonNull FrameLayout headerBackButtonRipple) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
    this.headerActionBarButton = headerActionBarButton;
    this.headerActionBarTitle = headerActionBarTitle;
    this.headerBackButtonRipple = headerBackButtonRipple;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderActivityDarkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the layout's root element are dropped, because
    // there is no parent to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderActivityDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_activity_dark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderActivityDarkBinding bind(@NonNull View rootView) {
    // The current ID is kept so that a missing view can be reported by its resource name.
    int id;
    // A failed lookup breaks out of this labelled block. That skips the constructor and falls
    // through to the throw, with id left at the ID that failed.
    missingId: {
      // headerActionBar is the root itself, not a child, so both fields point to the same view.
      // This cast runs before any lookup, so a root that is not a RelativeLayout throws a
      // ClassCastException before any missing-view check.
      RelativeLayout headerActionBar = (RelativeLayout) rootView;

      id = R.id.header_action_bar_button;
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

      return new HeaderActivityDarkBinding((RelativeLayout) rootView, headerActionBar,
          headerActionBarButton, headerActionBarTitle, headerBackButtonRipple);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
