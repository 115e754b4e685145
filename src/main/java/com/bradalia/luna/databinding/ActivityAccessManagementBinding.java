package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityAccessManagementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the action bar bindings, no field aliases the root; only getRoot() exposes it.
   */
  @NonNull
  public final OrchestraToolbar accessManagementToolbar;

  @NonNull
  public final ProgressBar loadingProgress;

  private ActivityAccessManagementBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrchestraToolbar accessManagementToolbar, @NonNull ProgressBar loadingProgress) {
    this.rootView = rootView;
    this.accessManagementToolbar = accessManagementToolbar;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccessManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attaching; the returned root is left for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccessManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_access_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccessManagementBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // If both views are missing, the toolbar's id is reported because it is checked first.
      id = R.id.access_management_toolbar;
      OrchestraToolbar accessManagementToolbar = ViewBindings.findChildViewById(rootView, id);
      if (accessManagementToolbar == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // The root cast comes last here. A root that is not a ConstraintLayout passes both lookups
      // and then fails with ClassCastException rather than the missing-view message.
      return new ActivityAccessManagementBinding((ConstraintLayout) rootView,
          accessManagementToolbar, loadingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
