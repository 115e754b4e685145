/*
 * Wraps a layout whose root is itself the only view, a TextView, so the binding's root and its
 * acmFooterText field are the same object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class Gmv2ItemSectionFooterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView acmFooterText;

  private Gmv2ItemSectionFooterBinding(@NonNull TextView rootView,
      @NonNull TextView acmFooterText) {
    this.rootView = rootView;
    this.acmFooterText = acmFooterText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2ItemSectionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemSectionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the inflated TextView itself, and bind needs that
    // view as its root.
    View root = inflater.inflate(2131624289, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemSectionFooterBinding bind(@NonNull View rootView) {
    // A null view fails here with the message rootView, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens; if the root is not a TextView, this cast throws ClassCastException.
    TextView acmFooterText = (TextView) rootView;

    return new Gmv2ItemSectionFooterBinding((TextView) rootView, acmFooterText);
  }
}
