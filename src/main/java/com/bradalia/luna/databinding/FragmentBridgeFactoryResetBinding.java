/*
 * Collects the six child views of the fragment_bridge_factory_reset layout, two of them
 * app-specific RippleFrameLayout widgets, behind a ConstraintLayout root. inflate builds the view
 * tree and optionally attaches it to a parent before delegating to bind. bind resolves each id in
 * turn and constructs the object only if every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first absent view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class FragmentBridgeFactoryResetBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind's cast guarantees it is a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bridgeFactoryResetImage;

  /**
   * Declared as RippleFrameLayout, so the layout must use that class or a subclass under this id.
   */
  @NonNull
  public final RippleFrameLayout bridgeFactoryResetImageFrame;

  @NonNull
  public final TextView bridgeFactoryResetMessage;

  @NonNull
  public final RippleFrameLayout bridgeFactoryResetPositive;

  /**
   * Declared as TextView, so any TextView subclass in the layout satisfies the lookup for this id.
   */
  @NonNull
  public final TextView bridgeFactoryResetPositiveButton;

  @NonNull
  public final ProgressBar bridgeFactoryResetProgressbar;

  /**
   * Reachable only from bind, which supplies non-null views for all six arguments.
   */
  private FragmentBridgeFactoryResetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bridgeFactoryResetImage,
      @NonNull RippleFrameLayout bridgeFactoryResetImageFrame,
      @NonNull TextView bridgeFactoryResetMessage,
      @NonNull RippleFrameLayout bridgeFactoryResetPositive,
      @NonNull TextView bridgeFactoryResetPositiveButton,
      @NonNull ProgressBar bridgeFactoryResetProgressbar) {
    this.rootView = rootView;
    this.bridgeFactoryResetImage = bridgeFactoryResetImage;
    this.bridgeFactoryResetImageFrame = bridgeFactoryResetImageFrame;
    this.bridgeFactoryResetMessage = bridgeFactoryResetMessage;
    this.bridgeFactoryResetPositive = bridgeFactoryResetPositive;
    this.bridgeFactoryResetPositiveButton = bridgeFactoryResetPositiveButton;
    this.bridgeFactoryResetProgressbar = bridgeFactoryResetProgressbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeFactoryResetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; without a parent the root's layout_ attributes yield no LayoutParams
    // until it is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeFactoryResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams here, and attachToRoot is false, so root is the
    // layout's own top view and not the parent.
    View root = inflater.inflate(R.layout.fragment_bridge_factory_reset, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException at this
      // addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeFactoryResetBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id, which is reported below.
    int id;
    // If bridge_factory_reset_message is missing, the image and frame lookups succeed, id is left
    // at R.id.bridge_factory_reset_message, and the remaining three ids are never searched.
    missingId: {
      id = R.id.bridge_factory_reset_image;
      ImageView bridgeFactoryResetImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeFactoryResetImage == null) {
        break missingId;
      }

      id = R.id.bridge_factory_reset_image_frame;
      RippleFrameLayout bridgeFactoryResetImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (bridgeFactoryResetImageFrame == null) {
        break missingId;
      }

      id = R.id.bridge_factory_reset_message;
      TextView bridgeFactoryResetMessage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeFactoryResetMessage == null) {
        break missingId;
      }

      id = R.id.bridge_factory_reset_positive;
      RippleFrameLayout bridgeFactoryResetPositive = ViewBindings.findChildViewById(rootView, id);
      if (bridgeFactoryResetPositive == null) {
        break missingId;
      }

      id = R.id.bridge_factory_reset_positive_button;
      TextView bridgeFactoryResetPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (bridgeFactoryResetPositiveButton == null) {
        break missingId;
      }

      id = R.id.bridge_factory_reset_progressbar;
      ProgressBar bridgeFactoryResetProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (bridgeFactoryResetProgressbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout, since the cast
      // runs only after all lookups pass.
      return new FragmentBridgeFactoryResetBinding((ConstraintLayout) rootView,
          bridgeFactoryResetImage, bridgeFactoryResetImageFrame, bridgeFactoryResetMessage,
          bridgeFactoryResetPositive, bridgeFactoryResetPositiveButton,
          bridgeFactoryResetProgressbar);
    }
    // Only a break reaches here, so id names the first missing view, formatted by getResourceName
    // as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
