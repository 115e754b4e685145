/*
 * Binds the fragment_bridge_setup_provisioning layout to typed final fields: a continue button, a
 * title, two images and a frame around the product image. Both inflate methods end in bind, which
 * can also be given a root that was already inflated. bind resolves all five children before it
 * builds the holder, so a returned binding has no null field, and each field is set once.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentBridgeSetupProvisioningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bridgeProvisioningContinue;

  @NonNull
  public final TextView bridgeSetUpProvisioningTitle;

  @NonNull
  public final ImageView bridgeSetupProvisioningBackgroundImage;

  @NonNull
  public final ImageView bridgeSetupProvisioningProductImage;

  @NonNull
  public final FrameLayout bridgeSetupProvisioningProductImageFrame;

  private FragmentBridgeSetupProvisioningBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bridgeProvisioningContinue, @NonNull TextView bridgeSetUpProvisioningTitle,
      @NonNull ImageView bridgeSetupProvisioningBackgroundImage,
      @NonNull ImageView bridgeSetupProvisioningProductImage,
      @NonNull FrameLayout bridgeSetupProvisioningProductImageFrame) {
    this.rootView = rootView;
    this.bridgeProvisioningContinue = bridgeProvisioningContinue;
    this.bridgeSetUpProvisioningTitle = bridgeSetUpProvisioningTitle;
    this.bridgeSetupProvisioningBackgroundImage = bridgeSetupProvisioningBackgroundImage;
    this.bridgeSetupProvisioningProductImage = bridgeSetupProvisioningProductImage;
    this.bridgeSetupProvisioningProductImageFrame = bridgeSetupProvisioningProductImageFrame;
  }

  /**
   * Narrows the View return type declared by ViewBinding to the ConstraintLayout root, which bind
   * stored after casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeSetupProvisioningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeSetupProvisioningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when a parent is given. The parent only supplies layout params, and
    // inflating with attach true would return the parent rather than the layout root that bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_bridge_setup_provisioning, parent, false);
    // Needs a non-null parent whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeSetupProvisioningBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed check breaks out of this labeled block with id still holding the ID that was not
    // found. The return at the end of the block runs only when all five lookups succeed.
    missingId: {
      id = R.id.bridge_provisioning_continue;
      Button bridgeProvisioningContinue = ViewBindings.findChildViewById(rootView, id);
      if (bridgeProvisioningContinue == null) {
        break missingId;
      }

      id = R.id.bridge_set_up_provisioning_title;
      TextView bridgeSetUpProvisioningTitle = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetUpProvisioningTitle == null) {
        break missingId;
      }

      id = R.id.bridge_setup_provisioning_background_image;
      ImageView bridgeSetupProvisioningBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupProvisioningBackgroundImage == null) {
        break missingId;
      }

      id = R.id.bridge_setup_provisioning_product_image;
      ImageView bridgeSetupProvisioningProductImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupProvisioningProductImage == null) {
        break missingId;
      }

      id = R.id.bridge_setup_provisioning_product_image_frame;
      FrameLayout bridgeSetupProvisioningProductImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupProvisioningProductImageFrame == null) {
        break missingId;
      }

      return new FragmentBridgeSetupProvisioningBinding((ConstraintLayout) rootView,
          bridgeProvisioningContinue, bridgeSetUpProvisioningTitle,
          bridgeSetupProvisioningBackgroundImage, bridgeSetupProvisioningProductImage,
          bridgeSetupProvisioningProductImageFrame);
    }
    // Example: if the continue button is present but the title is not, the second check breaks
    // with id equal to R.id.bridge_set_up_provisioning_title. That ID's name, in
    // package:type/entry form, ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
