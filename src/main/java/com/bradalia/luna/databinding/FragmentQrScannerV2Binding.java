/*
 * Binds the fragment_qr_scanner_v2 layout, rooted at a ConstraintLayout, which holds a camera
 * preview, an overlay view, instruction and link text, a sample image and a scroll view. Both
 * inflate overloads end in bind, which looks up six children in a fixed order and builds the
 * holder only when all are present. The preview and overlay fields are typed as app classes, so
 * the layout must declare those classes at those ids for binding to succeed.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.camera.CameraSourcePreview;
import com.bradalia.luna.ui.setup.barcode2.BarcodeOverlay;

public final class FragmentQrScannerV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CameraSourcePreview barcodeScanPreview;

  @NonNull
  public final BarcodeOverlay barcodeScanPreviewOverlay;

  @NonNull
  public final TextView barcodeScanningInstructions;

  @NonNull
  public final TextView cannotScanBarcodeLink;

  @NonNull
  public final ImageView sampleQrCodeImage;

  @NonNull
  public final ScrollView scrollView;

  /**
   * The constructor is private, so instances are only built by bind once every lookup has
   * succeeded.
   */
  private FragmentQrScannerV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull CameraSourcePreview barcodeScanPreview,
      @NonNull BarcodeOverlay barcodeScanPreviewOverlay,
      @NonNull TextView barcodeScanningInstructions, @NonNull TextView cannotScanBarcodeLink,
      @NonNull ImageView sampleQrCodeImage, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.barcodeScanPreview = barcodeScanPreview;
    this.barcodeScanPreviewOverlay = barcodeScanPreviewOverlay;
    this.barcodeScanningInstructions = barcodeScanningInstructions;
    this.cannotScanBarcodeLink = cannotScanBarcodeLink;
    this.sampleQrCodeImage = sampleQrCodeImage;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrScannerV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrScannerV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; a non-null parent only shapes the root's layout
    // params, and attaching happens below when requested.
    View root = inflater.inflate(R.layout.fragment_qr_scanner_v2, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrScannerV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    missingId: {
      id = R.id.barcode_scan_preview;
      // findChildViewById is generic, so this assignment carries an implicit cast; a view at this
      // id that is not a CameraSourcePreview throws ClassCastException instead of being reported
      // as missing.
      CameraSourcePreview barcodeScanPreview = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanPreview == null) {
        break missingId;
      }

      id = R.id.barcode_scan_preview_overlay;
      BarcodeOverlay barcodeScanPreviewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanPreviewOverlay == null) {
        break missingId;
      }

      id = R.id.barcode_scanning_instructions;
      TextView barcodeScanningInstructions = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanningInstructions == null) {
        break missingId;
      }

      id = R.id.cannot_scan_barcode_link;
      TextView cannotScanBarcodeLink = ViewBindings.findChildViewById(rootView, id);
      if (cannotScanBarcodeLink == null) {
        break missingId;
      }

      id = R.id.sample_qr_code_image;
      ImageView sampleQrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (sampleQrCodeImage == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all six
      // lookups succeeded.
      return new FragmentQrScannerV2Binding((ConstraintLayout) rootView, barcodeScanPreview,
          barcodeScanPreviewOverlay, barcodeScanningInstructions, cannotScanBarcodeLink,
          sampleQrCodeImage, scrollView);
    }
    // If every view except scroll_view is found, id still holds R.id.scroll_view and the message
    // names it. Only the first missing id is ever reported, because the ids after it are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
