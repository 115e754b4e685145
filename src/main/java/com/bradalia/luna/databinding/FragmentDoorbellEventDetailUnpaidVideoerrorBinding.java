/*
 * Holds typed references to the views of the layout for the unpaid, video-error doorbell event
 * detail screen, with the same field set and lookup order as the video-available binding. Both
 * inflate overloads inflate this layout and hand the root to bind, which callers may also call
 * directly on a root inflated elsewhere. bind searches for sixteen ids one after another and
 * constructs the object only when each search returns a view. Otherwise it converts the id of the
 * first miss to its resource name and throws NullPointerException. All fields are final and
 * assigned once in the private constructor.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Implements ViewBinding, so code holding only the interface can still get the root through
 * getRoot.
 */
public final class FragmentDoorbellEventDetailUnpaidVideoerrorBinding implements ViewBinding {
  /**
   * Root of the inflated tree; coordinatorLayoutF points to this same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * bind fills this by casting the root, not by an id lookup, so it duplicates rootView as a
   * public field.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView motionDoorbellDvrTrialCta;

  @NonNull
  public final FrameLayout motionDoorbellDvrTrialCtaContainer;

  /**
   * Declared as plain View, so callers need a cast for anything beyond View methods.
   */
  @NonNull
  public final View motionDoorbellOverlay;

  @NonNull
  public final ImageButton motionDoorbellPlaybutton;

  @NonNull
  public final MaterialProgressBar motionDoorbellProcessingSpinner;

  @NonNull
  public final ImageView motionDoorbellSnapshot;

  @NonNull
  public final FrameLayout motionDoorbellSnapshotFrame;

  @NonNull
  public final TextView motionDoorbellText;

  @NonNull
  public final FrameLayout motionDoorbellUpgradeButtonContainer;

  @NonNull
  public final ImageView motionDoorbellUserPic;

  @NonNull
  public final VideoView motionDoorbellVideoview;

  @NonNull
  public final FloatingActionButton motionDownload;

  @NonNull
  public final FloatingActionButton motionFullscreen;

  @NonNull
  public final TextView motionMessageText;

  @NonNull
  public final NestedScrollView motionScrollview;

  /**
   * Called only from bind after all null checks pass, so each argument is a view found in the same
   * tree.
   */
  private FragmentDoorbellEventDetailUnpaidVideoerrorBinding(
      @NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextView motionDoorbellDvrTrialCta,
      @NonNull FrameLayout motionDoorbellDvrTrialCtaContainer, @NonNull View motionDoorbellOverlay,
      @NonNull ImageButton motionDoorbellPlaybutton,
      @NonNull MaterialProgressBar motionDoorbellProcessingSpinner,
      @NonNull ImageView motionDoorbellSnapshot,
      @NonNull FrameLayout motionDoorbellSnapshotFrame, @NonNull TextView motionDoorbellText,
      @NonNull FrameLayout motionDoorbellUpgradeButtonContainer,
      @NonNull ImageView motionDoorbellUserPic, @NonNull VideoView motionDoorbellVideoview,
      @NonNull FloatingActionButton motionDownload, @NonNull FloatingActionButton motionFullscreen,
      @NonNull TextView motionMessageText, @NonNull NestedScrollView motionScrollview) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.motionDoorbellDvrTrialCta = motionDoorbellDvrTrialCta;
    this.motionDoorbellDvrTrialCtaContainer = motionDoorbellDvrTrialCtaContainer;
    this.motionDoorbellOverlay = motionDoorbellOverlay;
    this.motionDoorbellPlaybutton = motionDoorbellPlaybutton;
    this.motionDoorbellProcessingSpinner = motionDoorbellProcessingSpinner;
    this.motionDoorbellSnapshot = motionDoorbellSnapshot;
    this.motionDoorbellSnapshotFrame = motionDoorbellSnapshotFrame;
    this.motionDoorbellText = motionDoorbellText;
    this.motionDoorbellUpgradeButtonContainer = motionDoorbellUpgradeButtonContainer;
    this.motionDoorbellUserPic = motionDoorbellUserPic;
    this.motionDoorbellVideoview = motionDoorbellVideoview;
    this.motionDownload = motionDownload;
    this.motionFullscreen = motionFullscreen;
    this.motionMessageText = motionMessageText;
    this.motionScrollview = motionScrollview;
  }

  /**
   * Gives back the root handed to bind, which is the top of this layout's tree.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the returned root is detached and has no
   * parent-derived layout parameters.
   */
  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoerrorBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach; when attachToParent is true, the root is added to
   * parent only after inflation, then bound.
   */
  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoerrorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_doorbell_event_detail_unpaid_videoerror, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is overwritten before every lookup, so when a check breaks out of the labeled block, id
   * still holds the failed id. For example, if motion_download cannot be found, the searches for
   * motion_fullscreen, motion_message_text and motion_scrollview never run, and the error names
   * motion_download.
   */
  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoerrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.constraint_layout;
      // A null result means no view under the root carries this id, and that ends the lookups at
      // once.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // The root is cast, not searched for; a root that is not a CoordinatorLayout throws
      // ClassCastException here instead of the missing-view error.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;
      id = R.id.motion_doorbell_dvr_trial_cta;
      TextView motionDoorbellDvrTrialCta = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellDvrTrialCta == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_dvr_trial_cta_container;
      FrameLayout motionDoorbellDvrTrialCtaContainer = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellDvrTrialCtaContainer == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_overlay;
      View motionDoorbellOverlay = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellOverlay == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_playbutton;
      ImageButton motionDoorbellPlaybutton = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellPlaybutton == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_processing_spinner;
      MaterialProgressBar motionDoorbellProcessingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellProcessingSpinner == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_snapshot;
      ImageView motionDoorbellSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellSnapshot == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_snapshot_frame;
      FrameLayout motionDoorbellSnapshotFrame = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellSnapshotFrame == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_text;
      TextView motionDoorbellText = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellText == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_upgrade_button_container;
      FrameLayout motionDoorbellUpgradeButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellUpgradeButtonContainer == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_user_pic;
      ImageView motionDoorbellUserPic = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellUserPic == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_videoview;
      VideoView motionDoorbellVideoview = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellVideoview == null) {
        break missingId;
      }

      id = R.id.motion_download;
      FloatingActionButton motionDownload = ViewBindings.findChildViewById(rootView, id);
      if (motionDownload == null) {
        break missingId;
      }

      id = R.id.motion_fullscreen;
      FloatingActionButton motionFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (motionFullscreen == null) {
        break missingId;
      }

      id = R.id.motion_message_text;
      TextView motionMessageText = ViewBindings.findChildViewById(rootView, id);
      if (motionMessageText == null) {
        break missingId;
      }

      id = R.id.motion_scrollview;
      NestedScrollView motionScrollview = ViewBindings.findChildViewById(rootView, id);
      if (motionScrollview == null) {
        break missingId;
      }

      // Only reached when all sixteen lookups succeeded; the root is cast a second time for the
      // private rootView field.
      return new FragmentDoorbellEventDetailUnpaidVideoerrorBinding((CoordinatorLayout) rootView,
          constraintLayout, coordinatorLayoutF, motionDoorbellDvrTrialCta,
          motionDoorbellDvrTrialCtaContainer, motionDoorbellOverlay, motionDoorbellPlaybutton,
          motionDoorbellProcessingSpinner, motionDoorbellSnapshot, motionDoorbellSnapshotFrame,
          motionDoorbellText, motionDoorbellUpgradeButtonContainer, motionDoorbellUserPic,
          motionDoorbellVideoview, motionDownload, motionFullscreen, motionMessageText,
          motionScrollview);
    }
    // The name reads package:type/entry, for example "com.bradalia.luna:id/motion_download" when the
    // download button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // This path never returns a binding; the exception message ends with the resource name of the
    // absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
