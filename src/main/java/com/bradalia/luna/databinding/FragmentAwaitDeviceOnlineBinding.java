/*
 * Holds final references to the twelve child views of the fragment_await_device_online layout and
 * to its ConstraintLayout root, so callers can use them without repeated id lookups. Both inflate
 * overloads end in bind. bind looks up each child by id in a fixed order and passes the results to
 * the private constructor. If any required view is absent, binding stops with a
 * NullPointerException that names the missing resource. The object holds no state beyond these
 * references, which are set once at construction.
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
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAwaitDeviceOnlineBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which is how the ViewBinding contract hands the
   * top-level view to a host; the cast in bind fixes its type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView automaticUpdatesView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView descriptionWaiting;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final Button getHelpWifiSetup;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final TextView progressTextWaiting;

  @NonNull
  public final ProgressBar progressWaiting;

  @NonNull
  public final Button skipSignalTest;

  @NonNull
  public final Button testSignal;

  @NonNull
  public final Button tryAgain;

  @NonNull
  public final Button venusMovedCloser;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup
   * returned a non-null view.
   */
  private FragmentAwaitDeviceOnlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView automaticUpdatesView, @NonNull ImageView backgroundImage,
      @NonNull TextView descriptionWaiting, @NonNull ImageView deviceImage,
      @NonNull Button getHelpWifiSetup, @NonNull ImageView placeholderImage,
      @NonNull TextView progressTextWaiting, @NonNull ProgressBar progressWaiting,
      @NonNull Button skipSignalTest, @NonNull Button testSignal, @NonNull Button tryAgain,
      @NonNull Button venusMovedCloser) {
    this.rootView = rootView;
    this.automaticUpdatesView = automaticUpdatesView;
    this.backgroundImage = backgroundImage;
    this.descriptionWaiting = descriptionWaiting;
    this.deviceImage = deviceImage;
    this.getHelpWifiSetup = getHelpWifiSetup;
    this.placeholderImage = placeholderImage;
    this.progressTextWaiting = progressTextWaiting;
    this.progressWaiting = progressWaiting;
    this.skipSignalTest = skipSignalTest;
    this.testSignal = testSignal;
    this.tryAgain = tryAgain;
    this.venusMovedCloser = venusMovedCloser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAwaitDeviceOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes produce no LayoutParams until the view
    // is later added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAwaitDeviceOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only supplies LayoutParams and inflate
    // returns the layout's own root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_await_device_online, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, so a caller
      // asking to attach must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAwaitDeviceOnlineBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id, which is reported below.
    int id;
    // Lookups run in field order and stop at the first miss: if device_image is absent, the first
    // three succeed, id is left as R.id.device_image, and the eight later ids are never searched.
    missingId: {
      id = R.id.automatic_updates_view;
      // The lookup is generic, so a view with this id but an incompatible class fails at this
      // assignment with ClassCastException rather than at the null check.
      ComposeView automaticUpdatesView = ViewBindings.findChildViewById(rootView, id);
      if (automaticUpdatesView == null) {
        break missingId;
      }

      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.description_waiting;
      TextView descriptionWaiting = ViewBindings.findChildViewById(rootView, id);
      if (descriptionWaiting == null) {
        break missingId;
      }

      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.get_help_wifi_setup;
      Button getHelpWifiSetup = ViewBindings.findChildViewById(rootView, id);
      if (getHelpWifiSetup == null) {
        break missingId;
      }

      id = R.id.placeholder_image;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.progress_text_waiting;
      TextView progressTextWaiting = ViewBindings.findChildViewById(rootView, id);
      if (progressTextWaiting == null) {
        break missingId;
      }

      id = R.id.progress_waiting;
      ProgressBar progressWaiting = ViewBindings.findChildViewById(rootView, id);
      if (progressWaiting == null) {
        break missingId;
      }

      id = R.id.skip_signal_test;
      Button skipSignalTest = ViewBindings.findChildViewById(rootView, id);
      if (skipSignalTest == null) {
        break missingId;
      }

      id = R.id.test_signal;
      Button testSignal = ViewBindings.findChildViewById(rootView, id);
      if (testSignal == null) {
        break missingId;
      }

      id = R.id.try_again;
      Button tryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tryAgain == null) {
        break missingId;
      }

      id = R.id.venus_moved_closer;
      Button venusMovedCloser = ViewBindings.findChildViewById(rootView, id);
      if (venusMovedCloser == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout; any other root class
      // throws ClassCastException here, even though every child was found.
      return new FragmentAwaitDeviceOnlineBinding((ConstraintLayout) rootView,
          automaticUpdatesView, backgroundImage, descriptionWaiting, deviceImage, getHelpWifiSetup,
          placeholderImage, progressTextWaiting, progressWaiting, skipSignalTest, testSignal,
          tryAgain, venusMovedCloser);
    }
    // This point is reached only through a break, so id holds the first missing view's id;
    // getResourceName renders it as package:type/entry, for example ending in id/device_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
