/*
 * Binds the cell_access_settings_remove layout, whose root is itself the only bound view, so no
 * child lookup is done. bind checks the root for null, casts it to FrameLayout and stores that
 * single object both as the root and as cellAccessSettingsRemove.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradalia.luna.R;

public final class CellAccessSettingsRemoveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cellAccessSettingsRemove;

  private CellAccessSettingsRemoveBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cellAccessSettingsRemove) {
    this.rootView = rootView;
    this.cellAccessSettingsRemove = cellAccessSettingsRemove;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAccessSettingsRemoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAccessSettingsRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_access_settings_remove, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAccessSettingsRemoveBinding bind(@NonNull View rootView) {
    // No lookup on rootView runs first here to fail on null, so this check gives the clear message
    // itself.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a FrameLayout; the two fields end up
    // referring to the same object.
    FrameLayout cellAccessSettingsRemove = (FrameLayout) rootView;

    return new CellAccessSettingsRemoveBinding((FrameLayout) rootView, cellAccessSettingsRemove);
  }
}
