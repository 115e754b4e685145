/*
 * Binds an inflated fragment_speed_test layout to eleven final view fields, so callers reach the
 * begin button, the speed texts, the progress bar and the bubble containers directly. Either
 * inflate overload inflates the layout and hands the root to bind. bind resolves every child by id
 * in order and calls the private constructor only when all of them are present; otherwise it
 * throws, naming the first missing id. getRoot exposes the RelativeLayout root.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentSpeedTestBinding implements ViewBinding {
  /**
   * Reachable only through getRoot. bind casts the passed view to RelativeLayout after all lookups
   * succeed, so any other root type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button speedTestBeginButton;

  @NonNull
  public final RelativeLayout speedTestBubblesContainer;

  /**
   * Download and upload each have a bubble container, a label and a value text as separate fields,
   * and bind requires all three of each.
   */
  @NonNull
  public final RelativeLayout speedTestDownloadSpeedBubble;

  @NonNull
  public final TextView speedTestDownloadSpeedLabel;

  @NonNull
  public final TextView speedTestDownloadSpeedText;

  @NonNull
  public final TextView speedTestInfoMessage;

  @NonNull
  public final ProgressBar speedTestProgressBar;

  @NonNull
  public final TextView speedTestResultText;

  @NonNull
  public final RelativeLayout speedTestUploadSpeedBubble;

  @NonNull
  public final TextView speedTestUploadSpeedLabel;

  @NonNull
  public final TextView speedTestUploadSpeedText;

  /**
   * Stores the views without checking them. Only bind calls it, after confirming each view is
   * non-null.
   */
  private FragmentSpeedTestBinding(@NonNull RelativeLayout rootView,
      @NonNull Button speedTestBeginButton, @NonNull RelativeLayout speedTestBubblesContainer,
      @NonNull RelativeLayout speedTestDownloadSpeedBubble,
      @NonNull TextView speedTestDownloadSpeedLabel, @NonNull TextView speedTestDownloadSpeedText,
      @NonNull TextView speedTestInfoMessage, @NonNull ProgressBar speedTestProgressBar,
      @NonNull TextView speedTestResultText, @NonNull RelativeLayout speedTestUploadSpeedBubble,
      @NonNull TextView speedTestUploadSpeedLabel, @NonNull TextView speedTestUploadSpeedText) {
    this.rootView = rootView;
    this.speedTestBeginButton = speedTestBeginButton;
    this.speedTestBubblesContainer = speedTestBubblesContainer;
    this.speedTestDownloadSpeedBubble = speedTestDownloadSpeedBubble;
    this.speedTestDownloadSpeedLabel = speedTestDownloadSpeedLabel;
    this.speedTestDownloadSpeedText = speedTestDownloadSpeedText;
    this.speedTestInfoMessage = speedTestInfoMessage;
    this.speedTestProgressBar = speedTestProgressBar;
    this.speedTestResultText = speedTestResultText;
    this.speedTestUploadSpeedBubble = speedTestUploadSpeedBubble;
    this.speedTestUploadSpeedLabel = speedTestUploadSpeedLabel;
    this.speedTestUploadSpeedText = speedTestUploadSpeedText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeedTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root has no layout params from a container until the
    // caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeedTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout's own root,
    // which bind casts to RelativeLayout. A non-null parent still supplies matching layout params.
    View root = inflater.inflate(R.layout.fragment_speed_test, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first failed lookup, in the order below. For example, if the begin button and
   * bubbles container are present but speed_test_downloadSpeedBubble is absent, the break leaves
   * id at that resource and the thrown message names it.
   */
  @NonNull
  public static FragmentSpeedTestBinding bind(@NonNull View rootView) {
    // Each lookup leaves its id in "id" so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.speed_test_beginButton;
      Button speedTestBeginButton = ViewBindings.findChildViewById(rootView, id);
      if (speedTestBeginButton == null) {
        break missingId;
      }

      id = R.id.speed_test_bubbles_container;
      RelativeLayout speedTestBubblesContainer = ViewBindings.findChildViewById(rootView, id);
      if (speedTestBubblesContainer == null) {
        break missingId;
      }

      id = R.id.speed_test_downloadSpeedBubble;
      RelativeLayout speedTestDownloadSpeedBubble = ViewBindings.findChildViewById(rootView, id);
      if (speedTestDownloadSpeedBubble == null) {
        break missingId;
      }

      id = R.id.speed_test_downloadSpeedLabel;
      TextView speedTestDownloadSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (speedTestDownloadSpeedLabel == null) {
        break missingId;
      }

      id = R.id.speed_test_downloadSpeedText;
      TextView speedTestDownloadSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (speedTestDownloadSpeedText == null) {
        break missingId;
      }

      id = R.id.speed_test_infoMessage;
      TextView speedTestInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (speedTestInfoMessage == null) {
        break missingId;
      }

      id = R.id.speed_test_progressBar;
      ProgressBar speedTestProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (speedTestProgressBar == null) {
        break missingId;
      }

      id = R.id.speed_test_resultText;
      TextView speedTestResultText = ViewBindings.findChildViewById(rootView, id);
      if (speedTestResultText == null) {
        break missingId;
      }

      id = R.id.speed_test_uploadSpeedBubble;
      RelativeLayout speedTestUploadSpeedBubble = ViewBindings.findChildViewById(rootView, id);
      if (speedTestUploadSpeedBubble == null) {
        break missingId;
      }

      id = R.id.speed_test_uploadSpeedLabel;
      TextView speedTestUploadSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (speedTestUploadSpeedLabel == null) {
        break missingId;
      }

      id = R.id.speed_test_uploadSpeedText;
      TextView speedTestUploadSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (speedTestUploadSpeedText == null) {
        break missingId;
      }

      // Runs only when all eleven lookups returned views. A root that is not a RelativeLayout
      // throws ClassCastException here.
      return new FragmentSpeedTestBinding((RelativeLayout) rootView, speedTestBeginButton,
          speedTestBubblesContainer, speedTestDownloadSpeedBubble, speedTestDownloadSpeedLabel,
          speedTestDownloadSpeedText, speedTestInfoMessage, speedTestProgressBar,
          speedTestResultText, speedTestUploadSpeedBubble, speedTestUploadSpeedLabel,
          speedTestUploadSpeedText);
    }
    // Converts the id left by the failed lookup into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
