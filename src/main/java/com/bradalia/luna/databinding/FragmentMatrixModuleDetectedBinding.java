/*
 * Binds the views of an inflated ConstraintLayout layout: three text views, an image and two
 * buttons. Each inflate overload inflates the layout and hands the result to bind. bind looks up
 * the six children by ID in a fixed order and returns a holder with all of them, or throws a
 * NullPointerException naming the first missing ID. Since the constructor is private, bind is the
 * only path to an instance and no field is ever null.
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

public final class FragmentMatrixModuleDetectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView moduleDetectedMessage;

  @NonNull
  public final TextView moduleDetectedMessageDescription;

  /**
   * Typed as TextView, so code using it gets TextView methods only, even if the layout gives it a
   * button's role.
   */
  @NonNull
  public final TextView moduleDetectedSkipButtonAugTeal;

  @NonNull
  public final ImageView moduleResultImageView;

  @NonNull
  public final Button useModuleButton;

  @NonNull
  public final Button useOtherOptionsButton;

  private FragmentMatrixModuleDetectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView moduleDetectedMessage, @NonNull TextView moduleDetectedMessageDescription,
      @NonNull TextView moduleDetectedSkipButtonAugTeal, @NonNull ImageView moduleResultImageView,
      @NonNull Button useModuleButton, @NonNull Button useOtherOptionsButton) {
    this.rootView = rootView;
    this.moduleDetectedMessage = moduleDetectedMessage;
    this.moduleDetectedMessageDescription = moduleDetectedMessageDescription;
    this.moduleDetectedSkipButtonAugTeal = moduleDetectedSkipButtonAugTeal;
    this.moduleResultImageView = moduleResultImageView;
    this.useModuleButton = useModuleButton;
    this.useOtherOptionsButton = useOtherOptionsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMatrixModuleDetectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMatrixModuleDetectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new root rather than the parent; the parent
    // only supplies layout params until addView below.
    View root = inflater.inflate(2131624237, parent, false);
    // Asking to attach with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMatrixModuleDetectedBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // A lookup that returns null leaves id set to its own ID and breaks to the error path; the six
    // checks run in the order the fields are declared.
    missingId: {
      id = 2131429179;
      TextView moduleDetectedMessage = ViewBindings.findChildViewById(rootView, id);
      if (moduleDetectedMessage == null) {
        break missingId;
      }

      id = 2131429180;
      TextView moduleDetectedMessageDescription = ViewBindings.findChildViewById(rootView, id);
      if (moduleDetectedMessageDescription == null) {
        break missingId;
      }

      id = 2131429181;
      TextView moduleDetectedSkipButtonAugTeal = ViewBindings.findChildViewById(rootView, id);
      if (moduleDetectedSkipButtonAugTeal == null) {
        break missingId;
      }

      id = 2131429189;
      ImageView moduleResultImageView = ViewBindings.findChildViewById(rootView, id);
      if (moduleResultImageView == null) {
        break missingId;
      }

      // The result is cast to Button, so a view with this ID of another class throws
      // ClassCastException instead of being reported as missing.
      id = 2131430015;
      Button useModuleButton = ViewBindings.findChildViewById(rootView, id);
      if (useModuleButton == null) {
        break missingId;
      }

      id = 2131430016;
      Button useOtherOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (useOtherOptionsButton == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new FragmentMatrixModuleDetectedBinding((ConstraintLayout) rootView,
          moduleDetectedMessage, moduleDetectedMessageDescription, moduleDetectedSkipButtonAugTeal,
          moduleResultImageView, useModuleButton, useOtherOptionsButton);
    }
    // The failed id is turned into its resource entry name so the message names the view rather
    // than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
