/*
 * Binds the layout_lock_settings_reset_title_view layout, a ConstraintLayout root with one
 * required TextView. inflate creates the tree and calls bind; bind finds the text view or throws a
 * NullPointerException naming its id, then wraps both views in an instance.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class LayoutLockSettingsResetTitleViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lockSettingsResetTitle;

  private LayoutLockSettingsResetTitleViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lockSettingsResetTitle) {
    this.rootView = rootView;
    this.lockSettingsResetTitle = lockSettingsResetTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLockSettingsResetTitleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLockSettingsResetTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params; attachment waits for addView, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_lock_settings_reset_title_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLockSettingsResetTitleViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // The title is searched only among the root's descendants, so the root carrying this id
      // would not count.
      id = R.id.lock_settings_reset_title;
      TextView lockSettingsResetTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsResetTitle == null) {
        break missingId;
      }

      // Besides the title lookup, this cast is the other way bind can fail: a root that is not a
      // ConstraintLayout throws ClassCastException.
      return new LayoutLockSettingsResetTitleViewBinding((ConstraintLayout) rootView,
          lockSettingsResetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
