/*
 * Binds the doorbell access level layout, which exposes no child views. Both inflate overloads end
 * in bind, which only checks the root and casts it to ConstraintLayout.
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

public final class FragmentDoorbellAccessLevelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentDoorbellAccessLevelBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDoorbellAccessLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // The root stays unattached and gets no parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoorbellAccessLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is used only for layout params here, and the branch below does any
    // attaching.
    View root = inflater.inflate(R.layout.fragment_doorbell_access_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoorbellAccessLevelBinding bind(@NonNull View rootView) {
    // There are no child lookups, so this null test is the only failure path besides the cast. Its
    // message is just "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This throws ClassCastException unless the layout's root is a ConstraintLayout.
    return new FragmentDoorbellAccessLevelBinding((ConstraintLayout) rootView);
  }
}
