/*
 * Wraps a layout made of a single TextView, so getRoot and acmHeaderText hand back the same view
 * instance.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class Gmv2ItemSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView acmHeaderText;

  private Gmv2ItemSectionHeaderBinding(@NonNull TextView rootView, @NonNull TextView acmHeaderText) {
    this.rootView = rootView;
    this.acmHeaderText = acmHeaderText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2ItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form of the method below, with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624290, parent, false);
    // Attaching happens as a separate step, so bind still gets the inflated TextView; this step
    // needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemSectionHeaderBinding bind(@NonNull View rootView) {
    // A null argument is rejected with the message rootView rather than failing at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the header text itself, so a root of any other type throws ClassCastException
    // here.
    TextView acmHeaderText = (TextView) rootView;

    return new Gmv2ItemSectionHeaderBinding((TextView) rootView, acmHeaderText);
  }
}
