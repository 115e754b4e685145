/*
 * Binds the fragment_send_reset_request layout to typed fields: two Buttons, two TextViews and an
 * ImageView under a ConstraintLayout root. The inflate overloads create the view tree and hand the
 * root to bind. bind finds each child by id in a fixed order and returns a binding only when all
 * five are present. The first missing child stops the search and makes bind throw a
 * NullPointerException that names it.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public final class FragmentSendResetRequestBinding implements ViewBinding {
  // Reachable only through getRoot, since no public field holds the root.
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView factoryResetRequestBody;

  @NonNull
  public final TextView factoryResetRequestBodyOtherOwner;

  @NonNull
  public final ImageView factoryResetRequestLockImage;

  @NonNull
  public final Button learnMoreButton;

  // Private; bind is the only way to obtain an instance, and it passes only non-null views.
  private FragmentSendResetRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueButton, @NonNull TextView factoryResetRequestBody,
      @NonNull TextView factoryResetRequestBodyOtherOwner,
      @NonNull ImageView factoryResetRequestLockImage, @NonNull Button learnMoreButton) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.factoryResetRequestBody = factoryResetRequestBody;
    this.factoryResetRequestBodyOtherOwner = factoryResetRequestBodyOtherOwner;
    this.factoryResetRequestLockImage = factoryResetRequestLockImage;
    this.learnMoreButton = learnMoreButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendResetRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // If parent is supplied, it determines the root's layout parameters. Attaching is a separate
  // addView call, which needs a non-null parent when attachToParent is true.
  @NonNull
  public static FragmentSendResetRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_send_reset_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendResetRequestBinding bind(@NonNull View rootView) {
    // The root's type is not checked until the final constructor call casts it to
    // ConstraintLayout, after all five lookups succeed; a wrong root type then throws
    // ClassCastException.
    int id;
    missingId: {
      // id is updated before each lookup so that, on a break, it names the child that was not
      // found, for example R.id.factory_reset_request_lock_image when only the image is absent.
      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, R.id.continue_button);
      if (continueButton == null) {
        break missingId;
      }
      id = R.id.factory_reset_request_body;
      TextView factoryResetRequestBody = ViewBindings.findChildViewById(rootView, R.id.factory_reset_request_body);
      if (factoryResetRequestBody == null) {
        break missingId;
      }
      id = R.id.factory_reset_request_body_other_owner;
      TextView factoryResetRequestBodyOtherOwner = ViewBindings.findChildViewById(rootView, R.id.factory_reset_request_body_other_owner);
      if (factoryResetRequestBodyOtherOwner == null) {
        break missingId;
      }
      id = R.id.factory_reset_request_lock_image;
      ImageView factoryResetRequestLockImage = ViewBindings.findChildViewById(rootView, R.id.factory_reset_request_lock_image);
      if (factoryResetRequestLockImage == null) {
        break missingId;
      }
      id = R.id.learn_more_button;
      Button learnMoreButton = ViewBindings.findChildViewById(rootView, R.id.learn_more_button);
      if (learnMoreButton == null) {
        break missingId;
      }
      return new FragmentSendResetRequestBinding((ConstraintLayout) rootView, continueButton, factoryResetRequestBody, factoryResetRequestBodyOtherOwner, factoryResetRequestLockImage, learnMoreButton);
    }
    // Resource name in "package:type/entry" form, e.g. "com.bradalia.luna:id/learn_more_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
