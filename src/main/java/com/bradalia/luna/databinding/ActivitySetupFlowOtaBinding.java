/*
 * Holds typed references to the views of the OTA step of the setup flow: header image and title,
 * body text, two progress bars with a percent label, a fragment container, and the continue,
 * try-again and update-later buttons. inflate builds the tree from activity_setup_flow_ota and
 * passes it to bind. bind casts the root to ConstraintLayout and then resolves the ten children in
 * a fixed order. If any child is missing, construction ends with a NullPointerException naming its
 * id, so every instance that is returned has all of its fields set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivitySetupFlowOtaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView; both refer to the inflated root ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutA;

  @NonNull
  public final Button continueAndFinishSuccess;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * A plain ProgressBar, distinct from setupFlowOtaProgress below; each has its own id.
   */
  @NonNull
  public final ProgressBar otaProgress;

  @NonNull
  public final TextView setupFlowOtaBody;

  @NonNull
  public final AppCompatImageView setupFlowOtaHeaderBackground;

  @NonNull
  public final TextView setupFlowOtaHeaderTitle;

  /**
   * A ContentLoadingProgressBar, separate from otaProgress above.
   */
  @NonNull
  public final ContentLoadingProgressBar setupFlowOtaProgress;

  /**
   * A TextView of its own; nothing in this class links its text to either progress bar.
   */
  @NonNull
  public final TextView setupFlowProgressPercent;

  @NonNull
  public final Button tryagainButton;

  @NonNull
  public final Button updateLater;

  private ActivitySetupFlowOtaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayoutA, @NonNull Button continueAndFinishSuccess,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ProgressBar otaProgress,
      @NonNull TextView setupFlowOtaBody,
      @NonNull AppCompatImageView setupFlowOtaHeaderBackground,
      @NonNull TextView setupFlowOtaHeaderTitle,
      @NonNull ContentLoadingProgressBar setupFlowOtaProgress,
      @NonNull TextView setupFlowProgressPercent, @NonNull Button tryagainButton,
      @NonNull Button updateLater) {
    this.rootView = rootView;
    this.constraintLayoutA = constraintLayoutA;
    this.continueAndFinishSuccess = continueAndFinishSuccess;
    this.fragmentContainer = fragmentContainer;
    this.otaProgress = otaProgress;
    this.setupFlowOtaBody = setupFlowOtaBody;
    this.setupFlowOtaHeaderBackground = setupFlowOtaHeaderBackground;
    this.setupFlowOtaHeaderTitle = setupFlowOtaHeaderTitle;
    this.setupFlowOtaProgress = setupFlowOtaProgress;
    this.setupFlowProgressPercent = setupFlowProgressPercent;
    this.tryagainButton = tryagainButton;
    this.updateLater = updateLater;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupFlowOtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupFlowOtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_setup_flow_ota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupFlowOtaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a ConstraintLayout throws a
      // ClassCastException before any child is searched.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.continueAndFinishSuccess;
      Button continueAndFinishSuccess = ViewBindings.findChildViewById(rootView, id);
      if (continueAndFinishSuccess == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      // The container is only located here; this binding adds no fragment to it.
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.otaProgress;
      ProgressBar otaProgress = ViewBindings.findChildViewById(rootView, id);
      if (otaProgress == null) {
        break missingId;
      }

      id = R.id.setupFlowOtaBody;
      TextView setupFlowOtaBody = ViewBindings.findChildViewById(rootView, id);
      if (setupFlowOtaBody == null) {
        break missingId;
      }

      id = R.id.setupFlowOtaHeaderBackground;
      AppCompatImageView setupFlowOtaHeaderBackground = ViewBindings.findChildViewById(rootView, id);
      if (setupFlowOtaHeaderBackground == null) {
        break missingId;
      }

      id = R.id.setupFlowOtaHeaderTitle;
      TextView setupFlowOtaHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (setupFlowOtaHeaderTitle == null) {
        break missingId;
      }

      id = R.id.setupFlowOtaProgress;
      ContentLoadingProgressBar setupFlowOtaProgress = ViewBindings.findChildViewById(rootView, id);
      if (setupFlowOtaProgress == null) {
        break missingId;
      }

      id = R.id.setupFlowProgressPercent;
      TextView setupFlowProgressPercent = ViewBindings.findChildViewById(rootView, id);
      if (setupFlowProgressPercent == null) {
        break missingId;
      }

      // The last two buttons use the ids tryagain_button and update_later, so searching the layout
      // for their field names will not find them.
      id = R.id.tryagain_button;
      Button tryagainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryagainButton == null) {
        break missingId;
      }

      id = R.id.update_later;
      Button updateLater = ViewBindings.findChildViewById(rootView, id);
      if (updateLater == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as constraintLayoutA, so both fields hold the
      // same object.
      return new ActivitySetupFlowOtaBinding((ConstraintLayout) rootView, constraintLayout,
          continueAndFinishSuccess, fragmentContainer, otaProgress, setupFlowOtaBody,
          setupFlowOtaHeaderBackground, setupFlowOtaHeaderTitle, setupFlowOtaProgress,
          setupFlowProgressPercent, tryagainButton, updateLater);
    }
    // Reached only through a break, when id holds the first child that was not found. For example,
    // after nine successful lookups, a missing update_later is the id named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
