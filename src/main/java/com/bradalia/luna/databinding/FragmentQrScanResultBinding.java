/*
 * Binds the views of the fragment_qr_scan_result layout, whose root is a CoordinatorLayout, to
 * typed public fields so callers avoid repeated id lookups. Callers either inflate the layout
 * through one of the inflate overloads, both of which end in bind, or pass an already inflated
 * view straight to bind. bind resolves seven child views in a fixed order and builds the immutable
 * holder only when every one is found; otherwise it throws an exception naming the first id it
 * could not find. getRoot returns the root view to hand back from a fragment or add to a screen.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentQrScanResultBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView barcodeCodeIntroNegative;

  @NonNull
  public final TextView barcodeCodeIntroPositive;

  @NonNull
  public final TextView qrSetupErrorTitle;

  @NonNull
  public final AppCompatImageView qrSetupScannedDevice;

  @NonNull
  public final TextView qrSetupScannedDeviceBody;

  @NonNull
  public final AppCompatImageView qrSetupScannedDeviceError;

  @NonNull
  public final TextView qrSetupScannedDeviceTitle;

  /**
   * The constructor is private, so every instance comes from bind, which calls it only after all
   * seven lookups returned non-null views from the same tree.
   */
  private FragmentQrScanResultBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView barcodeCodeIntroNegative, @NonNull TextView barcodeCodeIntroPositive,
      @NonNull TextView qrSetupErrorTitle, @NonNull AppCompatImageView qrSetupScannedDevice,
      @NonNull TextView qrSetupScannedDeviceBody,
      @NonNull AppCompatImageView qrSetupScannedDeviceError,
      @NonNull TextView qrSetupScannedDeviceTitle) {
    this.rootView = rootView;
    this.barcodeCodeIntroNegative = barcodeCodeIntroNegative;
    this.barcodeCodeIntroPositive = barcodeCodeIntroPositive;
    this.qrSetupErrorTitle = qrSetupErrorTitle;
    this.qrSetupScannedDevice = qrSetupScannedDevice;
    this.qrSetupScannedDeviceBody = qrSetupScannedDeviceBody;
    this.qrSetupScannedDeviceError = qrSetupScannedDeviceError;
    this.qrSetupScannedDeviceTitle = qrSetupScannedDeviceTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrScanResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent gives the root no layout params from a container and attaches it
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a non-null parent still supplies the root's
    // layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_qr_scan_result, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrScanResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    missingId: {
      id = R.id.barcode_code_intro_negative;
      TextView barcodeCodeIntroNegative = ViewBindings.findChildViewById(rootView, id);
      if (barcodeCodeIntroNegative == null) {
        break missingId;
      }

      id = R.id.barcode_code_intro_positive;
      TextView barcodeCodeIntroPositive = ViewBindings.findChildViewById(rootView, id);
      if (barcodeCodeIntroPositive == null) {
        break missingId;
      }

      id = R.id.qr_setup_error_title;
      TextView qrSetupErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrSetupErrorTitle == null) {
        break missingId;
      }

      id = R.id.qr_setup_scanned_device;
      AppCompatImageView qrSetupScannedDevice = ViewBindings.findChildViewById(rootView, id);
      if (qrSetupScannedDevice == null) {
        break missingId;
      }

      id = R.id.qr_setup_scanned_device_body;
      TextView qrSetupScannedDeviceBody = ViewBindings.findChildViewById(rootView, id);
      if (qrSetupScannedDeviceBody == null) {
        break missingId;
      }

      id = R.id.qr_setup_scanned_device_error;
      AppCompatImageView qrSetupScannedDeviceError = ViewBindings.findChildViewById(rootView, id);
      if (qrSetupScannedDeviceError == null) {
        break missingId;
      }

      id = R.id.qr_setup_scanned_device_title;
      TextView qrSetupScannedDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrSetupScannedDeviceTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CoordinatorLayout; any other root type fails here
      // with ClassCastException, after all seven children were found.
      return new FragmentQrScanResultBinding((CoordinatorLayout) rootView,
          barcodeCodeIntroNegative, barcodeCodeIntroPositive, qrSetupErrorTitle,
          qrSetupScannedDevice, qrSetupScannedDeviceBody, qrSetupScannedDeviceError,
          qrSetupScannedDeviceTitle);
    }
    // This line is reached only through a break, while id still holds the id whose lookup returned
    // null. For example, if both intro text views are found but qr_setup_error_title is not, the
    // message ends with that entry's resource name and the later four ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
