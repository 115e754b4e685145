/*
 * Holds typed references to the views of the layout for the unpaid, video-available doorbell event
 * detail screen, so callers use fields instead of repeated id lookups. A caller either inflates
 * the layout through one of the inflate overloads, which both end in bind, or passes an already
 * inflated root straight to bind. bind finds each required view by resource id in a fixed order
 * and builds the object only when all sixteen lookups succeed. The first absent id stops the
 * search and is reported by its resource name in a NullPointerException. Every field is final and
 * set once in the private constructor, so an instance always refers to one view tree.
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
 * Implements ViewBinding so generic code can reach the inflated tree through getRoot without
 * knowing this layout's fields.
 */
public final class FragmentDoorbellEventDetailUnpaidVideoavailableBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; it is the same object as coordinatorLayoutF.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Not found by id: bind fills it by casting the root itself, so it exposes rootView under a
   * public name.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView motionDoorbellDvrTrialCta;

  @NonNull
  public final FrameLayout motionDoorbellDvrTrialCtaContainer;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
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
   * Only bind calls this, and only after every lookup has passed its null check, so no argument
   * arrives null by that path.
   */
  private FragmentDoorbellEventDetailUnpaidVideoavailableBinding(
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
   * Returns the root that was passed to bind, whether it was inflated here or elsewhere.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere.
   */
  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoavailableBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Giving parent to the inflater with attach set to false lets it build the root's layout
   * parameters from the parent, while attachment is left to the explicit addView below.
   */
  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoavailableBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_doorbell_event_detail_unpaid_videoavailable, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise this addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step writes its id into id before searching, so a break out of the labeled block leaves
   * id naming exactly the view that was absent. For example, if every view up to the snapshot
   * frame is found but motion_doorbell_text is not, the checks stop there and the later ids are
   * never searched.
   */
  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoavailableBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.constraint_layout;
      // findChildViewById returns null when no view with this id is found under the root, and the
      // check below turns that into a break.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Casts the root instead of searching for it; a root of any other type throws
      // ClassCastException here, after constraint_layout has already been found.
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

      // Reached only when no check broke out; the root is cast again for the private rootView
      // field.
      return new FragmentDoorbellEventDetailUnpaidVideoavailableBinding((CoordinatorLayout) rootView,
          constraintLayout, coordinatorLayoutF, motionDoorbellDvrTrialCta,
          motionDoorbellDvrTrialCtaContainer, motionDoorbellOverlay, motionDoorbellPlaybutton,
          motionDoorbellProcessingSpinner, motionDoorbellSnapshot, motionDoorbellSnapshotFrame,
          motionDoorbellText, motionDoorbellUpgradeButtonContainer, motionDoorbellUserPic,
          motionDoorbellVideoview, motionDownload, motionFullscreen, motionMessageText,
          motionScrollview);
    }
    // The name has the form package:type/entry, for example "com.bradalia.luna:id/motion_scrollview"
    // when the scroll view is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying the resource name, and nothing is
    // returned on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
