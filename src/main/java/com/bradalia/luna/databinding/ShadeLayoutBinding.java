/*
 * Wraps a layout made of a single plain View, exposed both as the root and as the shade field.
 * Nothing is looked up, so bind only rejects a null root.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class ShadeLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * The same object as rootView.
   */
  @NonNull
  public final View shade;

  private ShadeLayoutBinding(@NonNull View rootView, @NonNull View shade) {
    this.rootView = rootView;
    this.shade = shade;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShadeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShadeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own view rather than parent because attachToRoot is false.
    View root = inflater.inflate(R.layout.shade_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShadeLayoutBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time, so it is checked here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    View shade = rootView;

    return new ShadeLayoutBinding(rootView, shade);
  }
}
