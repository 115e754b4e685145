/*
 * Wraps the fragment_access_management_contact_less_key layout, exposing only its ConstraintLayout
 * root and no child views. Inflate creates the view and bind casts it. There is no child lookup,
 * so no missing-id failure can occur here.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class FragmentAccessManagementContactLessKeyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentAccessManagementContactLessKeyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessManagementContactLessKeyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessManagementContactLessKeyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_access_management_contact_less_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The explicit null check gives a NullPointerException with the message rootView, since the
   * NonNull annotation is not enforced at runtime. A root of any other type fails the cast with
   * ClassCastException.
   */
  @NonNull
  public static FragmentAccessManagementContactLessKeyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentAccessManagementContactLessKeyBinding((ConstraintLayout) rootView);
  }
}
