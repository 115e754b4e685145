/*
 * Binds the fragment_bridge_setup_scan_devices layout to typed final fields: two images, an image
 * frame, a continue button, a progress bar, its loading text and a title. The one-argument inflate
 * delegates to the three-argument one, which inflates, optionally attaches and hands the root to
 * bind. bind looks up all seven children and builds the holder only when none is missing.
 * Otherwise it throws, naming the first absent ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentBridgeSetupScanDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bridgeScanDevicesBackgroundImage;

  @NonNull
  public final Button bridgeScanDevicesContinue;

  @NonNull
  public final FrameLayout bridgeScanDevicesImageFrame;

  @NonNull
  public final ProgressBar bridgeScanDevicesLoading;

  @NonNull
  public final TextView bridgeScanDevicesLoadingText;

  @NonNull
  public final ImageView bridgeScanDevicesProductImage;

  @NonNull
  public final TextView bridgeScanDevicesTitle;

  /**
   * Parameters come in the same order in which bind finds the views, which is also the
   * alphabetical order of their IDs. Adding a view means changing bind's checks, this constructor
   * and the fields together.
   */
  private FragmentBridgeSetupScanDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bridgeScanDevicesBackgroundImage,
      @NonNull Button bridgeScanDevicesContinue,
      @NonNull FrameLayout bridgeScanDevicesImageFrame,
      @NonNull ProgressBar bridgeScanDevicesLoading,
      @NonNull TextView bridgeScanDevicesLoadingText,
      @NonNull ImageView bridgeScanDevicesProductImage, @NonNull TextView bridgeScanDevicesTitle) {
    this.rootView = rootView;
    this.bridgeScanDevicesBackgroundImage = bridgeScanDevicesBackgroundImage;
    this.bridgeScanDevicesContinue = bridgeScanDevicesContinue;
    this.bridgeScanDevicesImageFrame = bridgeScanDevicesImageFrame;
    this.bridgeScanDevicesLoading = bridgeScanDevicesLoading;
    this.bridgeScanDevicesLoadingText = bridgeScanDevicesLoadingText;
    this.bridgeScanDevicesProductImage = bridgeScanDevicesProductImage;
    this.bridgeScanDevicesTitle = bridgeScanDevicesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeSetupScanDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent gives the root no layout params from a container and leaves it
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeSetupScanDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when parent is non-null, because inflating with attach true returns the
    // parent instead of the layout root, and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_bridge_setup_scan_devices, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeSetupScanDevicesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // With seven lookups, only the earliest failing one in this order is reported, not every
    // missing view. If both the progress bar and the title are absent, id stops at
    // R.id.bridge_scan_devices_loading and the title is never looked up.
    missingId: {
      id = R.id.bridge_scan_devices_background_image;
      ImageView bridgeScanDevicesBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeScanDevicesBackgroundImage == null) {
        break missingId;
      }

      id = R.id.bridge_scan_devices_continue;
      Button bridgeScanDevicesContinue = ViewBindings.findChildViewById(rootView, id);
      if (bridgeScanDevicesContinue == null) {
        break missingId;
      }

      id = R.id.bridge_scan_devices_image_frame;
      FrameLayout bridgeScanDevicesImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (bridgeScanDevicesImageFrame == null) {
        break missingId;
      }

      id = R.id.bridge_scan_devices_loading;
      ProgressBar bridgeScanDevicesLoading = ViewBindings.findChildViewById(rootView, id);
      if (bridgeScanDevicesLoading == null) {
        break missingId;
      }

      id = R.id.bridge_scan_devices_loading_text;
      TextView bridgeScanDevicesLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (bridgeScanDevicesLoadingText == null) {
        break missingId;
      }

      id = R.id.bridge_scan_devices_product_image;
      ImageView bridgeScanDevicesProductImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeScanDevicesProductImage == null) {
        break missingId;
      }

      id = R.id.bridge_scan_devices_title;
      TextView bridgeScanDevicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (bridgeScanDevicesTitle == null) {
        break missingId;
      }

      return new FragmentBridgeSetupScanDevicesBinding((ConstraintLayout) rootView,
          bridgeScanDevicesBackgroundImage, bridgeScanDevicesContinue,
          bridgeScanDevicesImageFrame, bridgeScanDevicesLoading, bridgeScanDevicesLoadingText,
          bridgeScanDevicesProductImage, bridgeScanDevicesTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message reads
    // as a layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
