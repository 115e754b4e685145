/*
 * Binds the views of the fragment_doorbell_event_detail_paid_videoprogress layout to typed final
 * fields, using the same ids, types and lookup order as the error binding above. Both inflate
 * overloads inflate that layout and hand its root to bind, which callers may also call directly on
 * a root they inflated themselves. bind checks each required child in turn, leaves at the first
 * absent one and throws with its resource name. Otherwise it passes all found views to the private
 * constructor, and getRoot later returns the root CoordinatorLayout.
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
 * Built only through bind, because the constructor is private, so each field is non-null and never
 * reassigned.
 */
public final class FragmentDoorbellEventDetailPaidVideoprogressBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to CoordinatorLayout; returned by getRoot and stored again as
   * coordinatorLayoutF.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Filled from the root itself rather than by id, so it always refers to the same object as
   * rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView motionDoorbellDvrTrialCta;

  @NonNull
  public final FrameLayout motionDoorbellDvrTrialCtaContainer;

  /**
   * Declared as a plain View, so a caller needs a cast for anything beyond View methods.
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
   * Stores its arguments as given; all checking of the views happens earlier, in bind.
   */
  private FragmentDoorbellEventDetailPaidVideoprogressBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextView motionDoorbellDvrTrialCta,
      @NonNull FrameLayout motionDoorbellDvrTrialCtaContainer, @NonNull View motionDoorbellOverlay,
      @NonNull ImageButton motionDoorbellPlaybutton,
      @NonNull MaterialProgressBar motionDoorbellProcessingSpinner,
      @NonNull ImageView motionDoorbellSnapshot, @NonNull FrameLayout motionDoorbellSnapshotFrame,
      @NonNull TextView motionDoorbellText,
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

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // The top view of the inflated layout, for a caller to attach or use as its content.
    return rootView;
  }

  @NonNull
  public static FragmentDoorbellEventDetailPaidVideoprogressBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent, the root receives no container LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoorbellEventDetailPaidVideoprogressBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself instead of parent, which
    // is the view bind expects; a non-null parent still yields proper LayoutParams.
    View root = inflater.inflate(R.layout.fragment_doorbell_event_detail_paid_videoprogress, parent, false);
    if (attachToParent) {
      // Passing true for attachToParent with a null parent throws NullPointerException at this
      // call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoorbellEventDetailPaidVideoprogressBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Breaking out of this labelled block bypasses the constructor and reaches the throw below,
    // with id naming the view that was not found.
    missingId: {
      id = R.id.constraint_layout;
      // The generic lookup casts to the declared variable type, so a view of the wrong class under
      // this id throws ClassCastException instead of producing null.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // No lookup here; the cast throws ClassCastException if the inflated root is not a
      // CoordinatorLayout, before any later ids are checked.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      // When several views are missing, only the first in this order is reported.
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

      // Bound only; this class neither sets a video source nor starts playback.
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

      // Final required lookup; once it passes, every constructor argument is known to be non-null.
      id = R.id.motion_scrollview;
      NestedScrollView motionScrollview = ViewBindings.findChildViewById(rootView, id);
      if (motionScrollview == null) {
        break missingId;
      }

      // rootView is cast again for the private field, so rootView and coordinatorLayoutF are one
      // and the same view.
      return new FragmentDoorbellEventDetailPaidVideoprogressBinding((CoordinatorLayout) rootView,
          constraintLayout, coordinatorLayoutF, motionDoorbellDvrTrialCta,
          motionDoorbellDvrTrialCtaContainer, motionDoorbellOverlay, motionDoorbellPlaybutton,
          motionDoorbellProcessingSpinner, motionDoorbellSnapshot, motionDoorbellSnapshotFrame,
          motionDoorbellText, motionDoorbellUpgradeButtonContainer, motionDoorbellUserPic,
          motionDoorbellVideoview, motionDownload, motionFullscreen, motionMessageText,
          motionScrollview);
    }
    // Example: if motion_download is absent, id still equals R.id.motion_download, and
    // getResourceName gives the fully qualified name ending in id/motion_download, which becomes
    // part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so callers never receive a binding with null
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
