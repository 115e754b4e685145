/*
 * Binds the one-view gmv2_header_divider layout. Its root is itself the divider, so there is
 * nothing to look up, and headerDivider is the same object as the root.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class Gmv2HeaderDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Always the same reference as rootView; bind never searches children for it.
   */
  @NonNull
  public final View headerDivider;

  private Gmv2HeaderDividerBinding(@NonNull View rootView, @NonNull View headerDivider) {
    this.rootView = rootView;
    this.headerDivider = headerDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2HeaderDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2HeaderDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gmv2_header_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2HeaderDividerBinding bind(@NonNull View rootView) {
    // With no lookups there is no missing-id path, so a null root is the only failure here, and it
    // is reported by the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    View headerDivider = rootView;

    return new Gmv2HeaderDividerBinding(rootView, headerDivider);
  }
}
