/*
 * Gives typed access to the seven child views of one layout and to its ConstraintLayout root. A
 * caller inflates through one of the inflate overloads or hands an existing root to bind. Either
 * way bind does the lookups in a fixed order and fails on the first missing child with a
 * NullPointerException naming its id. Only a complete set reaches the private constructor, so a
 * built instance never holds a null field.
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

public final class FragmentBridgeSetupIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bridgeSetupIntroBackgroundImage;

  @NonNull
  public final ProgressBar bridgeSetupIntroLoadingProgress;

  @NonNull
  public final TextView bridgeSetupIntroMessage;

  @NonNull
  public final Button bridgeSetupIntroPositive;

  @NonNull
  public final ImageView bridgeSetupIntroProductImage;

  @NonNull
  public final FrameLayout bridgeSetupIntroProductImageFrame;

  @NonNull
  public final TextView bridgeSetupIntroTitle;

  /**
   * Reached only from bind. Message and title are both TextView, and the background and product
   * images are both ImageView, so swapping either pair in bind's call would compile and bind the
   * wrong views.
   */
  private FragmentBridgeSetupIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bridgeSetupIntroBackgroundImage,
      @NonNull ProgressBar bridgeSetupIntroLoadingProgress,
      @NonNull TextView bridgeSetupIntroMessage, @NonNull Button bridgeSetupIntroPositive,
      @NonNull ImageView bridgeSetupIntroProductImage,
      @NonNull FrameLayout bridgeSetupIntroProductImageFrame,
      @NonNull TextView bridgeSetupIntroTitle) {
    this.rootView = rootView;
    this.bridgeSetupIntroBackgroundImage = bridgeSetupIntroBackgroundImage;
    this.bridgeSetupIntroLoadingProgress = bridgeSetupIntroLoadingProgress;
    this.bridgeSetupIntroMessage = bridgeSetupIntroMessage;
    this.bridgeSetupIntroPositive = bridgeSetupIntroPositive;
    this.bridgeSetupIntroProductImage = bridgeSetupIntroProductImage;
    this.bridgeSetupIntroProductImageFrame = bridgeSetupIntroProductImageFrame;
    this.bridgeSetupIntroTitle = bridgeSetupIntroTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeSetupIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching; the caller must add
    // getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeSetupIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is not handed to the inflater, so it returns this layout's root rather than the
    // parent, which is what bind needs. A non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_bridge_setup_intro, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeSetupIntroBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so that, after a break, it still holds the id of the view
    // that was not found.
    int id;
    // A failed lookup breaks out of this block. Reaching its end means all seven children were
    // found and the return inside runs.
    missingId: {
      id = R.id.bridge_setup_intro_background_image;
      // findChildViewById searches only below rootView, so an id carried by the root itself would
      // not match.
      ImageView bridgeSetupIntroBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupIntroBackgroundImage == null) {
        break missingId;
      }

      id = R.id.bridge_setup_intro_loading_progress;
      ProgressBar bridgeSetupIntroLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupIntroLoadingProgress == null) {
        break missingId;
      }

      id = R.id.bridge_setup_intro_message;
      TextView bridgeSetupIntroMessage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupIntroMessage == null) {
        break missingId;
      }

      // Example: if the first three lookups succeed and this one fails, id keeps
      // R.id.bridge_setup_intro_positive and the message ends with id/bridge_setup_intro_positive.
      id = R.id.bridge_setup_intro_positive;
      Button bridgeSetupIntroPositive = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupIntroPositive == null) {
        break missingId;
      }

      id = R.id.bridge_setup_intro_product_image;
      ImageView bridgeSetupIntroProductImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupIntroProductImage == null) {
        break missingId;
      }

      id = R.id.bridge_setup_intro_product_image_frame;
      FrameLayout bridgeSetupIntroProductImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupIntroProductImageFrame == null) {
        break missingId;
      }

      id = R.id.bridge_setup_intro_title;
      TextView bridgeSetupIntroTitle = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupIntroTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; it runs only
      // after every child has been found.
      return new FragmentBridgeSetupIntroBinding((ConstraintLayout) rootView,
          bridgeSetupIntroBackgroundImage, bridgeSetupIntroLoadingProgress, bridgeSetupIntroMessage,
          bridgeSetupIntroPositive, bridgeSetupIntroProductImage, bridgeSetupIntroProductImageFrame,
          bridgeSetupIntroTitle);
    }
    // getResourceName converts the id into its package:type/entry name for the message, and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never hold a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
