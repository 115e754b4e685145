/*
 * Wraps the cell_guest_list_warning_banner layout, whose root is itself a ComposeView, so there
 * are no child lookups. The inflate overloads inflate the layout and call bind. bind checks the
 * root for null, then stores the same view as both the root and the composeView field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class CellGuestListWarningBannerBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView composeView;

  private CellGuestListWarningBannerBinding(@NonNull ComposeView rootView,
      @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGuestListWarningBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListWarningBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params because attach is false; addView afterwards needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_guest_list_warning_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListWarningBannerBinding bind(@NonNull View rootView) {
    // The null check runs despite the @NonNull annotation, so a null root throws
    // NullPointerException with the message "rootView" before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // composeView and rootView are one object, so getRoot() and composeView are interchangeable. A
    // root of any other type throws ClassCastException, which is the only failure left once the
    // root is non-null.
    ComposeView composeView = (ComposeView) rootView;

    return new CellGuestListWarningBannerBinding((ComposeView) rootView, composeView);
  }
}
