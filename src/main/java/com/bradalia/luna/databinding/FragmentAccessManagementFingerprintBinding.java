/*
 * Wraps the fingerprint layout and exposes only its ConstraintLayout root; no child views are
 * looked up, so binding succeeds for any non-null ConstraintLayout root.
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

public final class FragmentAccessManagementFingerprintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentAccessManagementFingerprintBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessManagementFingerprintBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessManagementFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards keeps the returned view as the layout root; a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_access_management_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessManagementFingerprintBinding bind(@NonNull View rootView) {
    // This check is the only guard here, so a null root fails with the message "rootView" instead
    // of producing a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentAccessManagementFingerprintBinding((ConstraintLayout) rootView);
  }
}
