/*
 * Wraps the actionbar_dark layout so callers get its app bar and toolbar as typed fields. Both
 * inflate overloads lead into bind, which casts the root and looks up the toolbar by id. It then
 * either builds the holder or throws, naming the missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActionbarDarkBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * Same object as rootView, because bind passes the one cast root for both, so getRoot() and this
   * field are interchangeable.
   */
  @NonNull
  public final AppBarLayout headerActionBar;

  @NonNull
  public final Toolbar headerToolbar;

  private ActionbarDarkBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout headerActionBar, @NonNull Toolbar headerToolbar) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
    this.headerToolbar = headerToolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarDarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent. The
    // parent, when given, only supplies layout params, and attaching is done below only on
    // request.
    View root = inflater.inflate(R.layout.actionbar_dark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarDarkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root must itself be an AppBarLayout; any other root type fails here with
      // ClassCastException before any id is checked.
      AppBarLayout headerActionBar = (AppBarLayout) rootView;

      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      return new ActionbarDarkBinding((AppBarLayout) rootView, headerActionBar, headerToolbar);
    }
    // getResourceName gives the package:type/entry form, e.g. "com.bradalia.luna:id/header_toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
