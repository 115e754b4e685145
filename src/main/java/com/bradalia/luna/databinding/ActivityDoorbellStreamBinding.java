/*
 * Binds the doorbell stream screen's layout to typed fields so callers reach its buttons, text
 * views, rendering surface, lock view, floodlight modal and other controls without repeated
 * lookups. inflate creates the tree from activity_doorbell_stream and forwards it to bind. bind
 * runs twenty-five child lookups in a fixed order inside a labelled block, casts the root to
 * ConstraintLayout between the twentieth and twenty-first, and hands every reference to the
 * private constructor. Fields are final and set once. The first id that is not found stops binding
 * with a NullPointerException that names it.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.animation.LottieLockView;
import com.bradalia.luna.ui.main.doorbell.TextureViewRenderer;
import com.bradalia.luna.ui.widgets.Mars2FloodlightModal;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityDoorbellStreamBinding implements ViewBinding {
  /**
   * The layout root; getRoot returns it and topConstraintLayout holds the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton answerCallButton;

  @NonNull
  public final RelativeLayout audioOnlyWarning;

  /**
   * Declared as the library's LottieAnimationView, so the view under connecting_spinner must be
   * that class or a subclass.
   */
  @NonNull
  public final LottieAnimationView connectingSpinner;

  @NonNull
  public final TextView connectingText;

  @NonNull
  public final TextView debugText;

  @NonNull
  public final FloatingActionButton declineCallButton;

  @NonNull
  public final FloatingActionButton fingerprintButton;

  @NonNull
  public final ImageView iconNoVideoWhite;

  @NonNull
  public final TextView inboundVideo;

  @NonNull
  public final TextView lockState;

  @NonNull
  public final FloatingActionButton micOffButton;

  @NonNull
  public final FloatingActionButton micOnButton;

  @NonNull
  public final TextView microphonePermission;

  @NonNull
  public final LottieLockView operateLock;

  /**
   * A ConstraintLayout Group is a View subclass, so findChildViewById can return it under its id
   * like any other child.
   */
  @NonNull
  public final Group ringingButtonsGroup;

  @NonNull
  public final TextureViewRenderer rtcSurface;

  @NonNull
  public final FloatingActionButton sessionButton;

  @NonNull
  public final ImageView snapshotView;

  @NonNull
  public final TableLayout statsContainer;

  @NonNull
  public final ImageView surfaceOverview;

  /**
   * Not looked up by id: bind fills it by casting the root, so it equals rootView.
   */
  @NonNull
  public final ConstraintLayout topConstraintLayout;

  @NonNull
  public final TextView trackVideo;

  @NonNull
  public final TextView videostreamDoorbellName;

  @NonNull
  public final FrameLayout videostreamFrameControls;

  @NonNull
  public final TextView videostreamHouseName;

  /**
   * Typed as Mars2FloodlightModal from the widgets package; any other class under this id fails
   * the assignment in bind.
   */
  @NonNull
  public final Mars2FloodlightModal videostreamMars2Floodlight;

  /**
   * Private so that instances come only from bind, after every reference has been found; it stores
   * them without checking.
   */
  private ActivityDoorbellStreamBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton answerCallButton,
      @NonNull RelativeLayout audioOnlyWarning,
      @NonNull LottieAnimationView connectingSpinner,
      @NonNull TextView connectingText,
      @NonNull TextView debugText,
      @NonNull FloatingActionButton declineCallButton,
      @NonNull FloatingActionButton fingerprintButton,
      @NonNull ImageView iconNoVideoWhite,
      @NonNull TextView inboundVideo,
      @NonNull TextView lockState,
      @NonNull FloatingActionButton micOffButton,
      @NonNull FloatingActionButton micOnButton,
      @NonNull TextView microphonePermission,
      @NonNull LottieLockView operateLock,
      @NonNull Group ringingButtonsGroup,
      @NonNull TextureViewRenderer rtcSurface,
      @NonNull FloatingActionButton sessionButton,
      @NonNull ImageView snapshotView,
      @NonNull TableLayout statsContainer,
      @NonNull ImageView surfaceOverview,
      @NonNull ConstraintLayout topConstraintLayout,
      @NonNull TextView trackVideo,
      @NonNull TextView videostreamDoorbellName,
      @NonNull FrameLayout videostreamFrameControls,
      @NonNull TextView videostreamHouseName,
      @NonNull Mars2FloodlightModal videostreamMars2Floodlight) {
    this.rootView = rootView;
    this.answerCallButton = answerCallButton;
    this.audioOnlyWarning = audioOnlyWarning;
    this.connectingSpinner = connectingSpinner;
    this.connectingText = connectingText;
    this.debugText = debugText;
    this.declineCallButton = declineCallButton;
    this.fingerprintButton = fingerprintButton;
    this.iconNoVideoWhite = iconNoVideoWhite;
    this.inboundVideo = inboundVideo;
    this.lockState = lockState;
    this.micOffButton = micOffButton;
    this.micOnButton = micOnButton;
    this.microphonePermission = microphonePermission;
    this.operateLock = operateLock;
    this.ringingButtonsGroup = ringingButtonsGroup;
    this.rtcSurface = rtcSurface;
    this.sessionButton = sessionButton;
    this.snapshotView = snapshotView;
    this.statsContainer = statsContainer;
    this.surfaceOverview = surfaceOverview;
    this.topConstraintLayout = topConstraintLayout;
    this.trackVideo = trackVideo;
    this.videostreamDoorbellName = videostreamDoorbellName;
    this.videostreamFrameControls = videostreamFrameControls;
    this.videostreamHouseName = videostreamHouseName;
    this.videostreamMars2Floodlight = videostreamMars2Floodlight;
  }

  /**
   * Returns the ConstraintLayout itself rather than a plain View, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDoorbellStreamBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is left unattached; the caller must place getRoot into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDoorbellStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_doorbell_stream, parent, false);
    // Adding here rather than letting the inflater attach keeps root pointing at the inflated
    // layout, so bind searches the right tree. parent must be non-null on this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDoorbellStreamBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Every failed lookup breaks out of this block, so control reaches the throw below only with
    // id set to the view that was not found. The normal path returns from inside the block.
    missingId: {
      // Lookups follow this order, so when several views are absent only the first is reported.
      // For example, with both answer_call_button and debug_text missing, the message names
      // answer_call_button.
      id = R.id.answer_call_button;
      // The generic result is cast to FloatingActionButton here, so a view with this id of another
      // class raises ClassCastException instead of reaching the null check.
      FloatingActionButton answerCallButton = ViewBindings.findChildViewById(rootView, id);
      if (answerCallButton == null) {
        break missingId;
      }

      id = R.id.audio_only_warning;
      RelativeLayout audioOnlyWarning = ViewBindings.findChildViewById(rootView, id);
      if (audioOnlyWarning == null) {
        break missingId;
      }

      id = R.id.connecting_spinner;
      LottieAnimationView connectingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (connectingSpinner == null) {
        break missingId;
      }

      id = R.id.connecting_text;
      TextView connectingText = ViewBindings.findChildViewById(rootView, id);
      if (connectingText == null) {
        break missingId;
      }

      id = R.id.debug_text;
      TextView debugText = ViewBindings.findChildViewById(rootView, id);
      if (debugText == null) {
        break missingId;
      }

      id = R.id.decline_call_button;
      FloatingActionButton declineCallButton = ViewBindings.findChildViewById(rootView, id);
      if (declineCallButton == null) {
        break missingId;
      }

      id = R.id.fingerprint_button;
      FloatingActionButton fingerprintButton = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintButton == null) {
        break missingId;
      }

      id = R.id.icon_no_video_white;
      ImageView iconNoVideoWhite = ViewBindings.findChildViewById(rootView, id);
      if (iconNoVideoWhite == null) {
        break missingId;
      }

      id = R.id.inbound_video;
      TextView inboundVideo = ViewBindings.findChildViewById(rootView, id);
      if (inboundVideo == null) {
        break missingId;
      }

      id = R.id.lock_state;
      TextView lockState = ViewBindings.findChildViewById(rootView, id);
      if (lockState == null) {
        break missingId;
      }

      id = R.id.mic_off_button;
      FloatingActionButton micOffButton = ViewBindings.findChildViewById(rootView, id);
      if (micOffButton == null) {
        break missingId;
      }

      id = R.id.mic_on_button;
      FloatingActionButton micOnButton = ViewBindings.findChildViewById(rootView, id);
      if (micOnButton == null) {
        break missingId;
      }

      id = R.id.microphone_permission;
      TextView microphonePermission = ViewBindings.findChildViewById(rootView, id);
      if (microphonePermission == null) {
        break missingId;
      }

      id = R.id.operate_lock;
      // The view under this id must be a LottieLockView or a subclass, or the assignment throws
      // ClassCastException.
      LottieLockView operateLock = ViewBindings.findChildViewById(rootView, id);
      if (operateLock == null) {
        break missingId;
      }

      id = R.id.ringing_buttons_group;
      Group ringingButtonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (ringingButtonsGroup == null) {
        break missingId;
      }

      id = R.id.rtc_surface;
      // rtc_surface must resolve to a TextureViewRenderer; the field gives callers that type
      // directly.
      TextureViewRenderer rtcSurface = ViewBindings.findChildViewById(rootView, id);
      if (rtcSurface == null) {
        break missingId;
      }

      id = R.id.session_button;
      FloatingActionButton sessionButton = ViewBindings.findChildViewById(rootView, id);
      if (sessionButton == null) {
        break missingId;
      }

      id = R.id.snapshot_view;
      ImageView snapshotView = ViewBindings.findChildViewById(rootView, id);
      if (snapshotView == null) {
        break missingId;
      }

      id = R.id.stats_container;
      TableLayout statsContainer = ViewBindings.findChildViewById(rootView, id);
      if (statsContainer == null) {
        break missingId;
      }

      id = R.id.surface_overview;
      ImageView surfaceOverview = ViewBindings.findChildViewById(rootView, id);
      if (surfaceOverview == null) {
        break missingId;
      }

      // The cast sits after twenty lookups, so a root of the wrong class surfaces as
      // ClassCastException only when every earlier child exists. A missing earlier child is
      // reported first.
      ConstraintLayout topConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.track_video;
      TextView trackVideo = ViewBindings.findChildViewById(rootView, id);
      if (trackVideo == null) {
        break missingId;
      }

      id = R.id.videostream_doorbell_name;
      TextView videostreamDoorbellName = ViewBindings.findChildViewById(rootView, id);
      if (videostreamDoorbellName == null) {
        break missingId;
      }

      id = R.id.videostream_frame_controls;
      // Typed as FrameLayout here, so swapping that container for another layout class in the XML
      // breaks binding at this line.
      FrameLayout videostreamFrameControls = ViewBindings.findChildViewById(rootView, id);
      if (videostreamFrameControls == null) {
        break missingId;
      }

      id = R.id.videostream_house_name;
      TextView videostreamHouseName = ViewBindings.findChildViewById(rootView, id);
      if (videostreamHouseName == null) {
        break missingId;
      }

      // Last lookup; once it succeeds no path can reach the throw below.
      id = R.id.videostream_mars_2_floodlight;
      Mars2FloodlightModal videostreamMars2Floodlight = ViewBindings.findChildViewById(rootView, id);
      if (videostreamMars2Floodlight == null) {
        break missingId;
      }

      // Passes (ConstraintLayout) rootView for rootView and the same object again as
      // topConstraintLayout. Argument order must match the constructor's parameter list. The
      // several same-typed TextView and FloatingActionButton parameters make it easy to mix up
      // without a compile error.
      return new ActivityDoorbellStreamBinding((ConstraintLayout) rootView, answerCallButton,
          audioOnlyWarning, connectingSpinner, connectingText, debugText, declineCallButton,
          fingerprintButton, iconNoVideoWhite, inboundVideo, lockState, micOffButton, micOnButton,
          microphonePermission, operateLock, ringingButtonsGroup, rtcSurface, sessionButton,
          snapshotView, statsContainer, surfaceOverview, topConstraintLayout, trackVideo,
          videostreamDoorbellName, videostreamFrameControls, videostreamHouseName,
          videostreamMars2Floodlight);
    }
    // getResourceName converts the int id into its package:type/entry form, so the message shows a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown unchecked, so nothing forces callers of bind or inflate to handle it. A layout
    // missing any listed id fails when binding, before any field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
