/*
 * Binds one layout's six child views and its ConstraintLayout root into final fields for direct
 * use. The two inflate overloads create the view tree and pass the root to bind, which can also
 * take an already inflated view. bind finds every child by id in a fixed order. On the first one
 * missing it throws a NullPointerException naming that id; otherwise it hands all of them to the
 * private constructor, so a built instance has no null field.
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

public final class FragmentBridgeSetupInstallInstructionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bridgeInstallInstructionsBtn;

  @NonNull
  public final Button bridgeInstallInstructionsContinue;

  @NonNull
  public final TextView bridgeInstallInstructionsMessagePrimary;

  @NonNull
  public final ImageView installInstructionsBackgroundImage;

  @NonNull
  public final ImageView installInstructionsImage;

  @NonNull
  public final FrameLayout installInstructionsImageFrame;

  /**
   * Only bind calls this. The two Button parameters and the two ImageView parameters share types,
   * so a swap in bind's call would compile and bind the wrong views.
   */
  private FragmentBridgeSetupInstallInstructionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bridgeInstallInstructionsBtn,
      @NonNull Button bridgeInstallInstructionsContinue,
      @NonNull TextView bridgeInstallInstructionsMessagePrimary,
      @NonNull ImageView installInstructionsBackgroundImage,
      @NonNull ImageView installInstructionsImage,
      @NonNull FrameLayout installInstructionsImageFrame) {
    this.rootView = rootView;
    this.bridgeInstallInstructionsBtn = bridgeInstallInstructionsBtn;
    this.bridgeInstallInstructionsContinue = bridgeInstallInstructionsContinue;
    this.bridgeInstallInstructionsMessagePrimary = bridgeInstallInstructionsMessagePrimary;
    this.installInstructionsBackgroundImage = installInstructionsBackgroundImage;
    this.installInstructionsImage = installInstructionsImage;
    this.installInstructionsImageFrame = installInstructionsImageFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeSetupInstallInstructionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach; the caller must add getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeSetupInstallInstructionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, so it returns this layout's root, which bind
    // requires. A non-null parent only provides layout params.
    View root = inflater.inflate(R.layout.fragment_bridge_setup_install_instruction, parent, false);
    // A true value needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeSetupInstallInstructionBinding bind(@NonNull View rootView) {
    // Outlives the labeled block so that, after a break, it still holds the id whose lookup
    // failed.
    int id;
    // Every null lookup breaks out of this block. Only when all six children are found does the
    // return inside it run.
    missingId: {
      id = R.id.bridge_install_instructions_btn;
      // findChildViewById searches below rootView, so the root's own id would not match here.
      Button bridgeInstallInstructionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (bridgeInstallInstructionsBtn == null) {
        break missingId;
      }

      id = R.id.bridge_install_instructions_continue;
      Button bridgeInstallInstructionsContinue = ViewBindings.findChildViewById(rootView, id);
      if (bridgeInstallInstructionsContinue == null) {
        break missingId;
      }

      // Example: if both buttons are found but this text view is not, id keeps
      // R.id.bridge_install_instructions_message_primary and the message ends with
      // id/bridge_install_instructions_message_primary.
      id = R.id.bridge_install_instructions_message_primary;
      TextView bridgeInstallInstructionsMessagePrimary = ViewBindings.findChildViewById(rootView, id);
      if (bridgeInstallInstructionsMessagePrimary == null) {
        break missingId;
      }

      id = R.id.install_instructions_background_image;
      ImageView installInstructionsBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (installInstructionsBackgroundImage == null) {
        break missingId;
      }

      id = R.id.install_instructions_image;
      ImageView installInstructionsImage = ViewBindings.findChildViewById(rootView, id);
      if (installInstructionsImage == null) {
        break missingId;
      }

      id = R.id.install_instructions_image_frame;
      FrameLayout installInstructionsImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (installInstructionsImageFrame == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; it runs only
      // after every child was found.
      return new FragmentBridgeSetupInstallInstructionBinding((ConstraintLayout) rootView,
          bridgeInstallInstructionsBtn, bridgeInstallInstructionsContinue,
          bridgeInstallInstructionsMessagePrimary, installInstructionsBackgroundImage,
          installInstructionsImage, installInstructionsImageFrame);
    }
    // getResourceName turns the numeric id into its package:type/entry name, and throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
