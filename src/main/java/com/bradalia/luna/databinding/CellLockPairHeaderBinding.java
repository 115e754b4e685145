/*
 * Wraps the cell_lock_pair_header layout, whose root view is itself the header TextView, so no
 * child lookup is needed. inflate creates the view and optionally attaches it before bind wraps
 * it.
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

public final class CellLockPairHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView lockPairingHeader;

  private CellLockPairHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView lockPairingHeader) {
    this.rootView = rootView;
    this.lockPairingHeader = lockPairingHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLockPairHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLockPairHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_lock_pair_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLockPairHeaderBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at runtime, so a null root is rejected here, with the
    // parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and lockPairingHeader end up as the same TextView object; the cast fails if the
    // root is any other view type.
    TextView lockPairingHeader = (TextView) rootView;

    return new CellLockPairHeaderBinding((TextView) rootView, lockPairingHeader);
  }
}
