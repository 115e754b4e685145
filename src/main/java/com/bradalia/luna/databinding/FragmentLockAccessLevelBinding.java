/*
 * Binds the fragment_lock_access_level layout, which exposes no child views. inflate parses the
 * layout and passes its root to bind, and the binding only wraps that root as a ConstraintLayout
 * for getRoot.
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

public final class FragmentLockAccessLevelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentLockAccessLevelBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockAccessLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockAccessLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lock_access_level, parent, false);
    // With attachToParent true, parent must be non-null or addView throws. Inflation itself never
    // attaches, so the view is added exactly once.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockAccessLevelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No children are looked up. A root of any type other than ConstraintLayout throws
    // ClassCastException here.
    return new FragmentLockAccessLevelBinding((ConstraintLayout) rootView);
  }
}
