/*
 * Binds the activity_remote_factoryreset layout by finding its single OrchestraToolbar child
 * beneath a ConstraintLayout root. inflate builds the tree and bind returns a binding holding the
 * root and the toolbar. If the toolbar is absent, bind throws a NullPointerException naming its
 * ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityRemoteFactoryresetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OrchestraToolbar remoteFactoryResetToolbar;

  private ActivityRemoteFactoryresetBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrchestraToolbar remoteFactoryResetToolbar) {
    this.rootView = rootView;
    this.remoteFactoryResetToolbar = remoteFactoryResetToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoteFactoryresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoteFactoryresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params; addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_remote_factoryreset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoteFactoryresetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.remote_factoryReset_toolbar;
      // findChildViewById is generic, so a view of another class under this ID throws
      // ClassCastException at this assignment rather than returning null.
      OrchestraToolbar remoteFactoryResetToolbar = ViewBindings.findChildViewById(rootView, id);
      if (remoteFactoryResetToolbar == null) {
        break missingId;
      }

      // The root cast runs after the toolbar check, so a missing toolbar is reported before a
      // wrong root type.
      return new ActivityRemoteFactoryresetBinding((ConstraintLayout) rootView,
          remoteFactoryResetToolbar);
    }
    // Reached only when the toolbar lookup broke out of the block, so the message always names
    // remote_factoryReset_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
