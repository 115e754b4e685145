/*
 * Binds the fragment_bridge_setup_register layout to typed final fields: a background image, an
 * image frame, a loading text, a product image and a title. The one-argument inflate calls the
 * three-argument one, which calls bind. bind checks the five children in field order before it
 * builds the holder. Callers of either entry point get either a fully populated binding or an
 * exception that names the first absent view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentBridgeSetupRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bridgeSetupRegisterBackgroundImage;

  @NonNull
  public final FrameLayout bridgeSetupRegisterImageFrame;

  @NonNull
  public final TextView bridgeSetupRegisterLoadingText;

  @NonNull
  public final ImageView bridgeSetupRegisterProductImage;

  @NonNull
  public final TextView bridgeSetupRegisterTitle;

  private FragmentBridgeSetupRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bridgeSetupRegisterBackgroundImage,
      @NonNull FrameLayout bridgeSetupRegisterImageFrame,
      @NonNull TextView bridgeSetupRegisterLoadingText,
      @NonNull ImageView bridgeSetupRegisterProductImage,
      @NonNull TextView bridgeSetupRegisterTitle) {
    this.rootView = rootView;
    this.bridgeSetupRegisterBackgroundImage = bridgeSetupRegisterBackgroundImage;
    this.bridgeSetupRegisterImageFrame = bridgeSetupRegisterImageFrame;
    this.bridgeSetupRegisterLoadingText = bridgeSetupRegisterLoadingText;
    this.bridgeSetupRegisterProductImage = bridgeSetupRegisterProductImage;
    this.bridgeSetupRegisterTitle = bridgeSetupRegisterTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeSetupRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeSetupRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root take layout params from parent while still
    // being the returned view, so the cast in bind applies to it.
    View root = inflater.inflate(R.layout.fragment_bridge_setup_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeSetupRegisterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each null check jump straight to the throw below. The shared id
    // variable tells the throw which lookup failed.
    missingId: {
      id = R.id.bridge_setup_register_background_image;
      ImageView bridgeSetupRegisterBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupRegisterBackgroundImage == null) {
        break missingId;
      }

      id = R.id.bridge_setup_register_image_frame;
      FrameLayout bridgeSetupRegisterImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupRegisterImageFrame == null) {
        break missingId;
      }

      id = R.id.bridge_setup_register_loading_text;
      TextView bridgeSetupRegisterLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupRegisterLoadingText == null) {
        break missingId;
      }

      id = R.id.bridge_setup_register_product_image;
      ImageView bridgeSetupRegisterProductImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupRegisterProductImage == null) {
        break missingId;
      }

      id = R.id.bridge_setup_register_title;
      TextView bridgeSetupRegisterTitle = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupRegisterTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a root of another type passed to
      // bind fails here with ClassCastException.
      return new FragmentBridgeSetupRegisterBinding((ConstraintLayout) rootView,
          bridgeSetupRegisterBackgroundImage, bridgeSetupRegisterImageFrame,
          bridgeSetupRegisterLoadingText, bridgeSetupRegisterProductImage,
          bridgeSetupRegisterTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
