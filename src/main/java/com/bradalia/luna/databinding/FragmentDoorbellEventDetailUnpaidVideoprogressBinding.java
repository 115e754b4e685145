/*
 * Inflates the fragment_doorbell_event_detail_unpaid_videoprogress layout and exposes its views as
 * typed public final fields. The field names match the videoexpired binding, but here
 * motionDoorbellDvrTrialCtaContainer, motionDoorbellSnapshotFrame and
 * motionDoorbellUpgradeButtonContainer are typed RippleFrameLayout instead of FrameLayout. Both
 * inflate overloads produce the root and hand it to bind, which casts it to CoordinatorLayout,
 * fetches sixteen children by id in a fixed order and passes them to the private constructor. A
 * failed lookup ends bind with an exception naming the first absent id, so no partly filled
 * binding is ever returned.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Instances hold references only: every field is final and assigned once, so each keeps naming the
 * view found at bind time.
 */
public final class FragmentDoorbellEventDetailUnpaidVideoprogressBinding implements ViewBinding {
  /**
   * This holds the same object as coordinatorLayoutF, because bind casts one root view for both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView motionDoorbellDvrTrialCta;

  /**
   * Declared as RippleFrameLayout, unlike the FrameLayout field of the same name in the
   * videoexpired binding. The layout must declare this id with a matching class, or bind fails
   * with a cast error.
   */
  @NonNull
  public final RippleFrameLayout motionDoorbellDvrTrialCtaContainer;

  @NonNull
  public final View motionDoorbellOverlay;

  @NonNull
  public final ImageButton motionDoorbellPlaybutton;

  @NonNull
  public final MaterialProgressBar motionDoorbellProcessingSpinner;

  @NonNull
  public final ImageView motionDoorbellSnapshot;

  @NonNull
  public final RippleFrameLayout motionDoorbellSnapshotFrame;

  @NonNull
  public final TextView motionDoorbellText;

  @NonNull
  public final RippleFrameLayout motionDoorbellUpgradeButtonContainer;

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
   * Only bind calls this, after checking every view for null; it stores the references and does
   * nothing else.
   */
  private FragmentDoorbellEventDetailUnpaidVideoprogressBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextView motionDoorbellDvrTrialCta,
      @NonNull RippleFrameLayout motionDoorbellDvrTrialCtaContainer,
      @NonNull View motionDoorbellOverlay, @NonNull ImageButton motionDoorbellPlaybutton,
      @NonNull MaterialProgressBar motionDoorbellProcessingSpinner,
      @NonNull ImageView motionDoorbellSnapshot,
      @NonNull RippleFrameLayout motionDoorbellSnapshotFrame, @NonNull TextView motionDoorbellText,
      @NonNull RippleFrameLayout motionDoorbellUpgradeButtonContainer,
      @NonNull ImageView motionDoorbellUserPic, @NonNull VideoView motionDoorbellVideoview,
      @NonNull FloatingActionButton motionDownload,
      @NonNull FloatingActionButton motionFullscreen, @NonNull TextView motionMessageText,
      @NonNull NestedScrollView motionScrollview) {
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
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root comes back unattached, and its XML
   * layout_ attributes have no parent to build layout params from.
   */
  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoprogressBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoprogressBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's root instead of parent, while a
    // non-null parent still provides layout params; attaching happens separately just after.
    View root = inflater.inflate(R.layout.fragment_doorbell_event_detail_unpaid_videoprogress, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the given tree for each required id in the order below and returns at the first gap.
   * With both motion_doorbell_snapshot and motion_scrollview absent, only motion_doorbell_snapshot
   * appears in the exception.
   */
  @NonNull
  public static FragmentDoorbellEventDetailUnpaidVideoprogressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Storing the id before its lookup means a break leaves the failed id behind for the message
      // at the end; moving the assignment after the lookup would misreport it.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Cast instead of looked up, so this can never be the reported missing view; a root that is
      // not a CoordinatorLayout throws ClassCastException here.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.motion_doorbell_dvr_trial_cta;
      TextView motionDoorbellDvrTrialCta = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellDvrTrialCta == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_dvr_trial_cta_container;
      // The generic result is cast on assignment, so a view of another class carrying this id
      // throws ClassCastException rather than being reported missing.
      RippleFrameLayout motionDoorbellDvrTrialCtaContainer = ViewBindings.findChildViewById(rootView, id);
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
      RippleFrameLayout motionDoorbellSnapshotFrame = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellSnapshotFrame == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_text;
      TextView motionDoorbellText = ViewBindings.findChildViewById(rootView, id);
      if (motionDoorbellText == null) {
        break missingId;
      }

      id = R.id.motion_doorbell_upgrade_button_container;
      RippleFrameLayout motionDoorbellUpgradeButtonContainer = ViewBindings.findChildViewById(rootView, id);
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

      // All sixteen lookups passed; rootView is given twice because it fills both the private root
      // and coordinatorLayoutF.
      return new FragmentDoorbellEventDetailUnpaidVideoprogressBinding(
          (CoordinatorLayout) rootView, constraintLayout, coordinatorLayoutF,
          motionDoorbellDvrTrialCta, motionDoorbellDvrTrialCtaContainer, motionDoorbellOverlay,
          motionDoorbellPlaybutton, motionDoorbellProcessingSpinner, motionDoorbellSnapshot,
          motionDoorbellSnapshotFrame, motionDoorbellText, motionDoorbellUpgradeButtonContainer,
          motionDoorbellUserPic, motionDoorbellVideoview, motionDownload, motionFullscreen,
          motionMessageText, motionScrollview);
    }
    // getResourceName gives the "package:type/entry" form, e.g.
    // "com.bradalia.luna:id/motion_scrollview" when the scroll view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException, so a caller that wants to tell it apart from
    // other errors must catch that type and read the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
