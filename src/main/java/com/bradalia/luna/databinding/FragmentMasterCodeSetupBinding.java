/*
 * Binds the views of an inflated ConstraintLayout layout: a progress bar, a frame layout, an image
 * and two text views. Both inflate overloads route through bind. bind looks up each child by ID in
 * a fixed order and builds a holder only when all five are found. Otherwise it throws a
 * NullPointerException naming the first ID that was missing. The private constructor means every
 * instance has all fields set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMasterCodeSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar devicePickerProgressbar;

  @NonNull
  public final FrameLayout masterCodeSetupFrameLayout;

  @NonNull
  public final ImageView masterCodeSetupImage;

  @NonNull
  public final TextView masterCodeSetupTitleText;

  @NonNull
  public final TextView unityModuleRegCheckModuleText;

  private FragmentMasterCodeSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar devicePickerProgressbar,
      @NonNull FrameLayout masterCodeSetupFrameLayout, @NonNull ImageView masterCodeSetupImage,
      @NonNull TextView masterCodeSetupTitleText,
      @NonNull TextView unityModuleRegCheckModuleText) {
    this.rootView = rootView;
    this.devicePickerProgressbar = devicePickerProgressbar;
    this.masterCodeSetupFrameLayout = masterCodeSetupFrameLayout;
    this.masterCodeSetupImage = masterCodeSetupImage;
    this.masterCodeSetupTitleText = masterCodeSetupTitleText;
    this.unityModuleRegCheckModuleText = unityModuleRegCheckModuleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMasterCodeSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMasterCodeSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated root; attaching, when asked, is
    // done by addView below.
    View root = inflater.inflate(2131624235, parent, false);
    // Requires a non-null parent; true with null throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMasterCodeSetupBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The order of the lookups below decides which ID is reported when more than one child is
    // missing.
    missingId: {
      id = 2131428347;
      // Searches the children of rootView and their descendants; a match of another class throws
      // ClassCastException when cast to ProgressBar.
      ProgressBar devicePickerProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerProgressbar == null) {
        break missingId;
      }

      id = 2131429091;
      FrameLayout masterCodeSetupFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (masterCodeSetupFrameLayout == null) {
        break missingId;
      }

      id = 2131429092;
      ImageView masterCodeSetupImage = ViewBindings.findChildViewById(rootView, id);
      if (masterCodeSetupImage == null) {
        break missingId;
      }

      id = 2131429095;
      TextView masterCodeSetupTitleText = ViewBindings.findChildViewById(rootView, id);
      if (masterCodeSetupTitleText == null) {
        break missingId;
      }

      id = 2131429970;
      TextView unityModuleRegCheckModuleText = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegCheckModuleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout; reached only when all
      // five lookups succeed.
      return new FragmentMasterCodeSetupBinding((ConstraintLayout) rootView,
          devicePickerProgressbar, masterCodeSetupFrameLayout, masterCodeSetupImage,
          masterCodeSetupTitleText, unityModuleRegCheckModuleText);
    }
    // id still holds the last ID tried, which is the one that returned null; getResourceName gives
    // its entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
