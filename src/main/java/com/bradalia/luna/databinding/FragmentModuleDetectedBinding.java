/*
 * Binds the module detected layout to typed fields. The two-argument inflate builds the tree from
 * R.layout.fragment_module_detected and hands its root to bind. bind finds three text views, an
 * image and two buttons by id. The constructor runs only after all six are found, so no field of a
 * returned binding is null. The one-argument inflate just delegates with no parent and no
 * attaching.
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

public final class FragmentModuleDetectedBinding implements ViewBinding {

  /**
   * Returned by getRoot. It is the same object bind received, cast to ConstraintLayout.
   */
  private final @NonNull ConstraintLayout rootView;

  public final @NonNull TextView moduleDetectedMessage;

  public final @NonNull TextView moduleDetectedMessageDescription;

  /**
   * Typed as TextView even though its name says button, so callers get only the TextView API. A
   * click listener can still be set on it, as on any View.
   */
  public final @NonNull TextView moduleDetectedSkipButtonAugTeal;

  /**
   * The only image in this layout. It is found by R.id.moduleResultImageView like the rest, and a
   * layout without it makes bind throw.
   */
  public final @NonNull ImageView moduleResultImageView;

  public final @NonNull Button useModuleButton;

  public final @NonNull Button useOtherOptionsButton;

  private FragmentModuleDetectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView moduleDetectedMessage,
      @NonNull TextView moduleDetectedMessageDescription,
      @NonNull TextView moduleDetectedSkipButtonAugTeal,
      @NonNull ImageView moduleResultImageView, @NonNull Button useModuleButton,
      @NonNull Button useOtherOptionsButton) {
    this.rootView = rootView;
    this.moduleDetectedMessage = moduleDetectedMessage;
    this.moduleDetectedMessageDescription = moduleDetectedMessageDescription;
    this.moduleDetectedSkipButtonAugTeal = moduleDetectedSkipButtonAugTeal;
    this.moduleResultImageView = moduleResultImageView;
    this.useModuleButton = useModuleButton;
    this.useOtherOptionsButton = useOtherOptionsButton;
  }

  @Override
  public @NonNull ConstraintLayout getRoot() {
    return rootView;
  }

  public static @NonNull FragmentModuleDetectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull FragmentModuleDetectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root rather than parent. parent still
    // supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_module_detected, parent, false);
    if (attachToParent) {
      // Adds the root by hand only when asked. A null parent with attachToParent true throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull FragmentModuleDetectedBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its id for the error message.
    int id;
    // The lookups run in the order the fields are declared. If the first two views exist but
    // moduleDetectedSkipButtonAugTeal does not, id is left at R.id.moduleDetectedSkipButtonAugTeal
    // when the break happens.
    missingId: {
      id = R.id.moduleDetectedMessage;
      TextView moduleDetectedMessage = ViewBindings.findChildViewById(rootView, id);
      if (moduleDetectedMessage == null) {
        break missingId;
      }

      id = R.id.moduleDetectedMessageDescription;
      TextView moduleDetectedMessageDescription = ViewBindings.findChildViewById(rootView, id);
      if (moduleDetectedMessageDescription == null) {
        break missingId;
      }

      id = R.id.moduleDetectedSkipButtonAugTeal;
      TextView moduleDetectedSkipButtonAugTeal = ViewBindings.findChildViewById(rootView, id);
      if (moduleDetectedSkipButtonAugTeal == null) {
        break missingId;
      }

      id = R.id.moduleResultImageView;
      ImageView moduleResultImageView = ViewBindings.findChildViewById(rootView, id);
      if (moduleResultImageView == null) {
        break missingId;
      }

      id = R.id.useModuleButton;
      Button useModuleButton = ViewBindings.findChildViewById(rootView, id);
      if (useModuleButton == null) {
        break missingId;
      }

      id = R.id.useOtherOptionsButton;
      Button useOtherOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (useOtherOptionsButton == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The cast assumes the layout's top view is a
      // ConstraintLayout.
      return new FragmentModuleDetectedBinding((ConstraintLayout) rootView, moduleDetectedMessage,
          moduleDetectedMessageDescription, moduleDetectedSkipButtonAugTeal, moduleResultImageView,
          useModuleButton, useOtherOptionsButton);
    }
    // The error is reached only by a break, and turns the saved int id back into its resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
