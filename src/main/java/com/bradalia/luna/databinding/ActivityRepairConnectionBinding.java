/*
 * Binds the activity_repair_connection layout. inflate builds the tree and bind looks up ten
 * children by ID in a fixed order: background and device images, the header, progress bubbles,
 * three buttons, an image, a progress bar and a text view. It then passes them, with the root, to
 * the private constructor. The header is wrapped in a HeaderActivityDarkStatusbarBinding, and the
 * container field is the ConstraintLayout root itself. The first ID not found stops the search and
 * is named in a NullPointerException.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;

public final class ActivityRepairConnectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  /**
   * This is the same object as rootView: bind casts the root and passes it twice.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView deviceImage;

  /**
   * Nested binding for the header view, built by HeaderActivityDarkStatusbarBinding.bind.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding headerActionBar;

  /**
   * The view under repairconn_bubbles must be a ProgressBubbleView, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final ProgressBubbleView repairconnBubbles;

  @NonNull
  public final Button repairconnButton;

  @NonNull
  public final Button repairconnExitButton;

  @NonNull
  public final Button repairconnFailureHelp;

  @NonNull
  public final ImageView repairconnImage;

  @NonNull
  public final ProgressBar repairconnProgress;

  @NonNull
  public final TextView repairconnText;

  /**
   * Called only from bind, once all ten lookups have returned views.
   */
  private ActivityRepairConnectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ConstraintLayout container,
      @NonNull ImageView deviceImage, @NonNull HeaderActivityDarkStatusbarBinding headerActionBar,
      @NonNull ProgressBubbleView repairconnBubbles, @NonNull Button repairconnButton,
      @NonNull Button repairconnExitButton, @NonNull Button repairconnFailureHelp,
      @NonNull ImageView repairconnImage, @NonNull ProgressBar repairconnProgress,
      @NonNull TextView repairconnText) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.container = container;
    this.deviceImage = deviceImage;
    this.headerActionBar = headerActionBar;
    this.repairconnBubbles = repairconnBubbles;
    this.repairconnButton = repairconnButton;
    this.repairconnExitButton = repairconnExitButton;
    this.repairconnFailureHelp = repairconnFailureHelp;
    this.repairconnImage = repairconnImage;
    this.repairconnProgress = repairconnProgress;
    this.repairconnText = repairconnText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRepairConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRepairConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params; addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_repair_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRepairConnectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // background_image is searched for before the root is cast, so a missing background is
      // reported even when the root has the wrong type.
      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      // This cast comes after the first lookup and throws ClassCastException if the root is not a
      // ConstraintLayout; its result becomes the container field.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.header_ActionBar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // The header is wrapped before the remaining lookups run.
      HeaderActivityDarkStatusbarBinding binding_headerActionBar = HeaderActivityDarkStatusbarBinding.bind(headerActionBar);

      id = R.id.repairconn_bubbles;
      ProgressBubbleView repairconnBubbles = ViewBindings.findChildViewById(rootView, id);
      if (repairconnBubbles == null) {
        break missingId;
      }

      id = R.id.repairconn_button;
      // The three Button lookups share one type and differ only by ID; a view under any of them
      // that is not a Button throws ClassCastException on assignment.
      Button repairconnButton = ViewBindings.findChildViewById(rootView, id);
      if (repairconnButton == null) {
        break missingId;
      }

      id = R.id.repairconn_exitButton;
      Button repairconnExitButton = ViewBindings.findChildViewById(rootView, id);
      if (repairconnExitButton == null) {
        break missingId;
      }

      id = R.id.repairconn_failure_help;
      Button repairconnFailureHelp = ViewBindings.findChildViewById(rootView, id);
      if (repairconnFailureHelp == null) {
        break missingId;
      }

      id = R.id.repairconn_image;
      ImageView repairconnImage = ViewBindings.findChildViewById(rootView, id);
      if (repairconnImage == null) {
        break missingId;
      }

      id = R.id.repairconn_progress;
      ProgressBar repairconnProgress = ViewBindings.findChildViewById(rootView, id);
      if (repairconnProgress == null) {
        break missingId;
      }

      id = R.id.repairconn_text;
      TextView repairconnText = ViewBindings.findChildViewById(rootView, id);
      if (repairconnText == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views.
      return new ActivityRepairConnectionBinding((ConstraintLayout) rootView, backgroundImage,
          container, deviceImage, binding_headerActionBar, repairconnBubbles, repairconnButton,
          repairconnExitButton, repairconnFailureHelp, repairconnImage, repairconnProgress,
          repairconnText);
    }
    // Example: if every view before repairconn_progress is found but repairconn_progress is not,
    // id holds R.id.repairconn_progress and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
