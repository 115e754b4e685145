/*
 * Binds housekey_view_holder_layout, whose root is a single TextView with no children. bind casts
 * that root and exposes it both as the root and as houseName, with no ID lookups.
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

public final class HousekeyViewHolderLayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView houseName;

  private HousekeyViewHolderLayoutBinding(@NonNull TextView rootView,
      @NonNull TextView houseName) {
    this.rootView = rootView;
    this.houseName = houseName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static HousekeyViewHolderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HousekeyViewHolderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.housekey_view_holder_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HousekeyViewHolderLayoutBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so without this check a null root would pass the casts below and
    // yield a binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // houseName and rootView are the same TextView. A root of another view class throws a
    // ClassCastException here.
    TextView houseName = (TextView) rootView;

    return new HousekeyViewHolderLayoutBinding((TextView) rootView, houseName);
  }
}
