/*
 * Wraps a header layout whose root is itself a single TextView, so the binding has no child fields
 * and getRoot is the only view it exposes. The inflate overloads build the view and pass it to
 * bind, which just checks and casts the root.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class CellListHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private CellListHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the TextView root itself. The manual addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellListHeaderBinding bind(@NonNull View rootView) {
    // Turns a null argument into a NullPointerException with the message "rootView". No child
    // lookups follow, since the layout has none.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new CellListHeaderBinding((TextView) rootView);
  }
}
