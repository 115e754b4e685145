/*
 * Holds typed references to the brightness modal's views: four level options, open and close
 * buttons, an open-state container and a title. inflate adds the modal's layout straight into a
 * caller-supplied parent and binds that parent, so the parent is the binding's root and getRoot
 * returns it. bind resolves all eight children in a fixed order, throwing on the first absent ID,
 * so every field of a built binding is non-null.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ViewMars2BrightnessModalBinding implements ViewBinding {
  /**
   * Typed only as View because the root is whatever the caller passed to bind or inflate, not a
   * view from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView mars2BrightnessButtonHigh;

  @NonNull
  public final TextView mars2BrightnessButtonLow;

  @NonNull
  public final TextView mars2BrightnessButtonMedium;

  @NonNull
  public final TextView mars2BrightnessButtonOff;

  @NonNull
  public final FrameLayout mars2BrightnessCloseButton;

  @NonNull
  public final FrameLayout mars2BrightnessOpenButton;

  @NonNull
  public final ConstraintLayout mars2BrightnessOpenContainer;

  @NonNull
  public final TextView mars2BrightnessTitle;

  private ViewMars2BrightnessModalBinding(@NonNull View rootView,
      @NonNull TextView mars2BrightnessButtonHigh, @NonNull TextView mars2BrightnessButtonLow,
      @NonNull TextView mars2BrightnessButtonMedium, @NonNull TextView mars2BrightnessButtonOff,
      @NonNull FrameLayout mars2BrightnessCloseButton,
      @NonNull FrameLayout mars2BrightnessOpenButton,
      @NonNull ConstraintLayout mars2BrightnessOpenContainer,
      @NonNull TextView mars2BrightnessTitle) {
    this.rootView = rootView;
    this.mars2BrightnessButtonHigh = mars2BrightnessButtonHigh;
    this.mars2BrightnessButtonLow = mars2BrightnessButtonLow;
    this.mars2BrightnessButtonMedium = mars2BrightnessButtonMedium;
    this.mars2BrightnessButtonOff = mars2BrightnessButtonOff;
    this.mars2BrightnessCloseButton = mars2BrightnessCloseButton;
    this.mars2BrightnessOpenButton = mars2BrightnessOpenButton;
    this.mars2BrightnessOpenContainer = mars2BrightnessOpenContainer;
    this.mars2BrightnessTitle = mars2BrightnessTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMars2BrightnessModalBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so a null parent is rejected here with the
    // parameter name as the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is dropped: with a non-null root this inflate call attaches the layout's
    // views to parent and returns parent, which is then bound directly.
    inflater.inflate(R.layout.view_mars2_brightness_modal, parent);
    // bind searches the whole subtree of parent, including any children it held before this call.
    return ViewMars2BrightnessModalBinding.bind(parent);
  }

  @NonNull
  public static ViewMars2BrightnessModalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each ID is written to id before its lookup, so on a break id names the failed view; if the
    // tree lacks only mars2_brightness_open_container, the first six checks pass and the error
    // names that container.
    missingId: {
      id = R.id.mars2_brightness_button_high;
      TextView mars2BrightnessButtonHigh = ViewBindings.findChildViewById(rootView, id);
      if (mars2BrightnessButtonHigh == null) {
        break missingId;
      }

      id = R.id.mars2_brightness_button_low;
      TextView mars2BrightnessButtonLow = ViewBindings.findChildViewById(rootView, id);
      if (mars2BrightnessButtonLow == null) {
        break missingId;
      }

      id = R.id.mars2_brightness_button_medium;
      TextView mars2BrightnessButtonMedium = ViewBindings.findChildViewById(rootView, id);
      if (mars2BrightnessButtonMedium == null) {
        break missingId;
      }

      id = R.id.mars2_brightness_button_off;
      TextView mars2BrightnessButtonOff = ViewBindings.findChildViewById(rootView, id);
      if (mars2BrightnessButtonOff == null) {
        break missingId;
      }

      id = R.id.mars2_brightness_close_button;
      FrameLayout mars2BrightnessCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (mars2BrightnessCloseButton == null) {
        break missingId;
      }

      id = R.id.mars2_brightness_open_button;
      FrameLayout mars2BrightnessOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (mars2BrightnessOpenButton == null) {
        break missingId;
      }

      id = R.id.mars2_brightness_open_container;
      ConstraintLayout mars2BrightnessOpenContainer = ViewBindings.findChildViewById(rootView, id);
      if (mars2BrightnessOpenContainer == null) {
        break missingId;
      }

      id = R.id.mars2_brightness_title;
      TextView mars2BrightnessTitle = ViewBindings.findChildViewById(rootView, id);
      if (mars2BrightnessTitle == null) {
        break missingId;
      }

      // No cast is needed since the root field is a plain View.
      return new ViewMars2BrightnessModalBinding(rootView, mars2BrightnessButtonHigh,
          mars2BrightnessButtonLow, mars2BrightnessButtonMedium, mars2BrightnessButtonOff,
          mars2BrightnessCloseButton, mars2BrightnessOpenButton, mars2BrightnessOpenContainer,
          mars2BrightnessTitle);
    }
    // Converts the numeric ID to its resource name so the message reads as a layout ID rather than
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
