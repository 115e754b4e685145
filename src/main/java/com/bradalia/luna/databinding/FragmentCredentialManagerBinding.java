/*
 * Gathers the views of the fragment_credential_manager layout into one object: a CoordinatorLayout
 * root, a LottieAnimationView, four TextViews, a RippleFrameLayout from the app's widgets package
 * and a ConstraintLayout container. Callers inflate through the inflate methods or pass an
 * existing root to bind. bind casts the root first, then resolves seven ids in a fixed order, and
 * throws on the first one without a view. When all are found, it builds the binding, passing the
 * root both as rootView and as coordinatorLayoutF.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class FragmentCredentialManagerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Filled by bind with the root view itself, so it and getRoot return the same object.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final LottieAnimationView registerCredentialImage;

  @NonNull
  public final TextView registerCredentialLoadingText;

  @NonNull
  public final TextView registerCredentialMessage;

  /**
   * Typed with the app's own class, so the layout must declare this id with that class or a
   * subclass, or the lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final RippleFrameLayout registerCredentialPositive;

  @NonNull
  public final TextView registerCredentialPositiveButton;

  /**
   * A nested ConstraintLayout found by id below the root; it is separate from the
   * CoordinatorLayout root.
   */
  @NonNull
  public final ConstraintLayout registerCredentialProgressContainer;

  @NonNull
  public final TextView registerCredentialSubMessage;

  private FragmentCredentialManagerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull LottieAnimationView registerCredentialImage,
      @NonNull TextView registerCredentialLoadingText,
      @NonNull TextView registerCredentialMessage,
      @NonNull RippleFrameLayout registerCredentialPositive,
      @NonNull TextView registerCredentialPositiveButton,
      @NonNull ConstraintLayout registerCredentialProgressContainer,
      @NonNull TextView registerCredentialSubMessage) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.registerCredentialImage = registerCredentialImage;
    this.registerCredentialLoadingText = registerCredentialLoadingText;
    this.registerCredentialMessage = registerCredentialMessage;
    this.registerCredentialPositive = registerCredentialPositive;
    this.registerCredentialPositiveButton = registerCredentialPositiveButton;
    this.registerCredentialProgressContainer = registerCredentialProgressContainer;
    this.registerCredentialSubMessage = registerCredentialSubMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCredentialManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is built without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCredentialManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only reads layout params from parent here; attaching is left to the explicit
    // check that follows, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_credential_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a layout missing a child throws with the root
    // already in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCredentialManagerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Because this cast runs before any lookup, a root of the wrong type throws
      // ClassCastException instead of the missing-id NullPointerException.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.register_credential_image;
      // The generic lookup casts on assignment to LottieAnimationView, which comes from the Lottie
      // library imported above.
      LottieAnimationView registerCredentialImage = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialImage == null) {
        break missingId;
      }

      id = R.id.register_credential_loading_text;
      TextView registerCredentialLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialLoadingText == null) {
        break missingId;
      }

      id = R.id.register_credential_message;
      TextView registerCredentialMessage = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialMessage == null) {
        break missingId;
      }

      id = R.id.register_credential_positive;
      RippleFrameLayout registerCredentialPositive = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialPositive == null) {
        break missingId;
      }

      id = R.id.register_credential_positive_button;
      TextView registerCredentialPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialPositiveButton == null) {
        break missingId;
      }

      id = R.id.register_credential_progress_container;
      ConstraintLayout registerCredentialProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialProgressContainer == null) {
        break missingId;
      }

      id = R.id.register_credential_sub_message;
      TextView registerCredentialSubMessage = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialSubMessage == null) {
        break missingId;
      }

      // rootView is cast again; this is the same instance already held in coordinatorLayoutF.
      return new FragmentCredentialManagerBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, registerCredentialImage, registerCredentialLoadingText,
          registerCredentialMessage, registerCredentialPositive, registerCredentialPositiveButton,
          registerCredentialProgressContainer, registerCredentialSubMessage);
    }
    // The name has the form package:id/entry. For example, if both register_credential_message and
    // register_credential_sub_message are missing, register_credential_message is reported because
    // it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps every field of a returned binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
