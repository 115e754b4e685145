/*
 * Holds the five child views of one help layout plus its ConstraintLayout root. The inflate
 * overloads build the view tree and pass its root to bind. bind looks up each child by id and
 * stops at the first missing one with a NullPointerException naming it. Otherwise it passes all of
 * the children to the private constructor.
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

public final class FragmentBridgeSetupGetHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bridgeGetHelpContinue;

  @NonNull
  public final TextView bridgeSetUpGetHelpContent;

  @NonNull
  public final ImageView bridgeSetupGetHelpBackgroundImage;

  @NonNull
  public final FrameLayout bridgeSetupGetHelpFrame;

  @NonNull
  public final ImageView bridgeSetupGetHelpProductImage;

  /**
   * Reached only from bind, so every field is non-null once an instance exists. The background and
   * product images are both ImageView, so swapping those two arguments in bind would compile and
   * bind the wrong views.
   */
  private FragmentBridgeSetupGetHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bridgeGetHelpContinue, @NonNull TextView bridgeSetUpGetHelpContent,
      @NonNull ImageView bridgeSetupGetHelpBackgroundImage,
      @NonNull FrameLayout bridgeSetupGetHelpFrame,
      @NonNull ImageView bridgeSetupGetHelpProductImage) {
    this.rootView = rootView;
    this.bridgeGetHelpContinue = bridgeGetHelpContinue;
    this.bridgeSetUpGetHelpContent = bridgeSetUpGetHelpContent;
    this.bridgeSetupGetHelpBackgroundImage = bridgeSetupGetHelpBackgroundImage;
    this.bridgeSetupGetHelpFrame = bridgeSetupGetHelpFrame;
    this.bridgeSetupGetHelpProductImage = bridgeSetupGetHelpProductImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeSetupGetHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching; the caller places
    // getRoot into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeSetupGetHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns this layout's root, which bind needs. A
    // non-null parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_bridge_setup_get_help, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeSetupGetHelpBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that, after a break, it names the lookup that failed.
    int id;
    // Falling out of this block means a child is missing; a complete set returns from inside it.
    missingId: {
      id = R.id.bridge_get_help_continue;
      Button bridgeGetHelpContinue = ViewBindings.findChildViewById(rootView, id);
      if (bridgeGetHelpContinue == null) {
        break missingId;
      }

      id = R.id.bridge_set_up_get_help_content;
      TextView bridgeSetUpGetHelpContent = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetUpGetHelpContent == null) {
        break missingId;
      }

      id = R.id.bridge_setup_get_help_background_image;
      ImageView bridgeSetupGetHelpBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupGetHelpBackgroundImage == null) {
        break missingId;
      }

      id = R.id.bridge_setup_get_help_frame;
      FrameLayout bridgeSetupGetHelpFrame = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupGetHelpFrame == null) {
        break missingId;
      }

      // The last lookup. If it fails, id still holds this value after the break and the message
      // ends with id/bridge_setup_get_help_product_image.
      id = R.id.bridge_setup_get_help_product_image;
      ImageView bridgeSetupGetHelpProductImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSetupGetHelpProductImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, and it is
      // reached only after all five children were found.
      return new FragmentBridgeSetupGetHelpBinding((ConstraintLayout) rootView,
          bridgeGetHelpContinue, bridgeSetUpGetHelpContent, bridgeSetupGetHelpBackgroundImage,
          bridgeSetupGetHelpFrame, bridgeSetupGetHelpProductImage);
    }
    // getResourceName converts the id into its package:type/entry name for the message, and throws
    // Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no caller gets a binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
