/*
 * Binds the three child views of an inflated ConstraintLayout layout: a message text, a result
 * icon and a button. inflate produces the tree and bind looks the children up by ID in order. bind
 * returns a holder when all three exist and otherwise throws with the first missing ID's resource
 * name.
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

public final class FragmentMasterCodeSetupResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView masterCodeSetupMessage;

  @NonNull
  public final ImageView masterCodeSetupResultIcon;

  @NonNull
  public final Button masterCodeSetupTryAgainButton;

  private FragmentMasterCodeSetupResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView masterCodeSetupMessage, @NonNull ImageView masterCodeSetupResultIcon,
      @NonNull Button masterCodeSetupTryAgainButton) {
    this.rootView = rootView;
    this.masterCodeSetupMessage = masterCodeSetupMessage;
    this.masterCodeSetupResultIcon = masterCodeSetupResultIcon;
    this.masterCodeSetupTryAgainButton = masterCodeSetupTryAgainButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMasterCodeSetupResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMasterCodeSetupResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated root itself; a passed parent supplies
    // only layout params until it is added below.
    View root = inflater.inflate(2131624236, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMasterCodeSetupResultBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // After a break, id is the ID whose lookup returned null; with all three found, the return
    // inside the block is taken and the code after it never runs.
    missingId: {
      id = 2131429093;
      TextView masterCodeSetupMessage = ViewBindings.findChildViewById(rootView, id);
      if (masterCodeSetupMessage == null) {
        break missingId;
      }

      id = 2131429094;
      ImageView masterCodeSetupResultIcon = ViewBindings.findChildViewById(rootView, id);
      if (masterCodeSetupResultIcon == null) {
        break missingId;
      }

      id = 2131429096;
      Button masterCodeSetupTryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (masterCodeSetupTryAgainButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentMasterCodeSetupResultBinding((ConstraintLayout) rootView,
          masterCodeSetupMessage, masterCodeSetupResultIcon, masterCodeSetupTryAgainButton);
    }
    // getResourceName throws Resources.NotFoundException for an id the resources do not contain,
    // instead of the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
