/*
 * Binds the activity_rfr_notification layout to a FrameLayout content area, an OrchestraToolbar
 * and a progress bar beneath a ConstraintLayout root. inflate builds the tree, and bind looks up
 * the three children by ID in the order main_content, rfr_notification_toolbar, rfr_progress. It
 * throws a NullPointerException naming the first one not found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityRfrNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final OrchestraToolbar rfrNotificationToolbar;

  @NonNull
  public final ProgressBar rfrProgress;

  private ActivityRfrNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout mainContent,
      @NonNull OrchestraToolbar rfrNotificationToolbar, @NonNull ProgressBar rfrProgress) {
    this.rootView = rootView;
    this.mainContent = mainContent;
    this.rfrNotificationToolbar = rfrNotificationToolbar;
    this.rfrProgress = rfrProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRfrNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRfrNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params; addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_rfr_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRfrNotificationBinding bind(@NonNull View rootView) {
    // Tracks the ID being searched for, so the error after the block can name it.
    int id;
    missingId: {
      id = R.id.main_content;
      FrameLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.rfr_notification_toolbar;
      // The search order also decides which ID is reported: with both the toolbar and the progress
      // bar missing, the message names rfr_notification_toolbar.
      OrchestraToolbar rfrNotificationToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rfrNotificationToolbar == null) {
        break missingId;
      }

      id = R.id.rfr_progress;
      ProgressBar rfrProgress = ViewBindings.findChildViewById(rootView, id);
      if (rfrProgress == null) {
        break missingId;
      }

      // The root cast happens only after all three children are found, so a wrong root type throws
      // ClassCastException here rather than earlier.
      return new ActivityRfrNotificationBinding((ConstraintLayout) rootView, mainContent,
          rfrNotificationToolbar, rfrProgress);
    }
    // getResourceName turns the numeric ID left by the failed lookup into its package-qualified
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
