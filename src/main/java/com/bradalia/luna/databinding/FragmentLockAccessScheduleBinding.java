/*
 * Binds the fragment_lock_access_schedule layout without exposing any child view. inflate hands
 * the parsed root to bind, and the binding keeps only that root, cast to ConstraintLayout, for
 * getRoot.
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

public final class FragmentLockAccessScheduleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentLockAccessScheduleBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockAccessScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockAccessScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lock_access_schedule, parent, false);
    // Attaching happens only here, never during inflation, so it happens at most once. A null
    // parent combined with attachToParent true makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockAccessScheduleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookups take place. If the layout's root is not a ConstraintLayout, this cast
    // throws ClassCastException.
    return new FragmentLockAccessScheduleBinding((ConstraintLayout) rootView);
  }
}
