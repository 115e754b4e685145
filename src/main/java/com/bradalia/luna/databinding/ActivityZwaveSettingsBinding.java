/*
 * Binds the Z-Wave settings screen, a ConstraintLayout root with a header include, logo, text
 * switcher body and three buttons each built from a frame and an inner label, to typed fields.
 * inflate builds the layout and hands its root to bind. bind casts the root first, then searches
 * the remaining ids in field order, wraps the header include in a HeaderActivityBinding, and
 * throws a NullPointerException naming the first id it cannot find. Callers reach every view
 * through the public final fields once bind has returned.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityZwaveSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root ConstraintLayout itself, the same object as rootView, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutA;

  /**
   * A TextSwitcher, so body text changes go through its switching methods rather than a single
   * TextView.
   */
  @NonNull
  public final TextSwitcher zwaveBody;

  /**
   * Each button is a FrameLayout paired with an inner TextView; both are looked up by their own
   * ids, so a layout missing either half fails bind.
   */
  @NonNull
  public final FrameLayout zwaveButtonNegative;

  @NonNull
  public final TextView zwaveButtonNegativeInner;

  @NonNull
  public final FrameLayout zwaveButtonNeutral;

  @NonNull
  public final TextView zwaveButtonNeutralInner;

  @NonNull
  public final FrameLayout zwaveButtonPositive;

  @NonNull
  public final TextView zwaveButtonPositiveInner;

  /**
   * Holds the header include's own binding, so the header's children are reached through it.
   */
  @NonNull
  public final HeaderActivityBinding zwaveHeader;

  @NonNull
  public final ImageView zwaveLogo;

  private ActivityZwaveSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayoutA, @NonNull TextSwitcher zwaveBody,
      @NonNull FrameLayout zwaveButtonNegative, @NonNull TextView zwaveButtonNegativeInner,
      @NonNull FrameLayout zwaveButtonNeutral, @NonNull TextView zwaveButtonNeutralInner,
      @NonNull FrameLayout zwaveButtonPositive, @NonNull TextView zwaveButtonPositiveInner,
      @NonNull HeaderActivityBinding zwaveHeader, @NonNull ImageView zwaveLogo) {
    this.rootView = rootView;
    this.constraintLayoutA = constraintLayoutA;
    this.zwaveBody = zwaveBody;
    this.zwaveButtonNegative = zwaveButtonNegative;
    this.zwaveButtonNegativeInner = zwaveButtonNegativeInner;
    this.zwaveButtonNeutral = zwaveButtonNeutral;
    this.zwaveButtonNeutralInner = zwaveButtonNeutralInner;
    this.zwaveButtonPositive = zwaveButtonPositive;
    this.zwaveButtonPositiveInner = zwaveButtonPositiveInner;
    this.zwaveHeader = zwaveHeader;
    this.zwaveLogo = zwaveLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZwaveSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZwaveSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout root comes back for bind; the parent only supplies layout
    // params, and attaching happens below.
    View root = inflater.inflate(R.layout.activity_zwave_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZwaveSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A break out of this block carries the id of the first missing view to the exception after
    // it.
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout throws ClassCastException
      // before any missing-view error can arise.
      ConstraintLayout constraintLayoutA = (ConstraintLayout) rootView;

      id = R.id.zwave_body;
      TextSwitcher zwaveBody = ViewBindings.findChildViewById(rootView, id);
      if (zwaveBody == null) {
        break missingId;
      }

      id = R.id.zwave_button_negative;
      FrameLayout zwaveButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (zwaveButtonNegative == null) {
        break missingId;
      }

      id = R.id.zwave_button_negative_inner;
      TextView zwaveButtonNegativeInner = ViewBindings.findChildViewById(rootView, id);
      if (zwaveButtonNegativeInner == null) {
        break missingId;
      }

      id = R.id.zwave_button_neutral;
      FrameLayout zwaveButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (zwaveButtonNeutral == null) {
        break missingId;
      }

      id = R.id.zwave_button_neutral_inner;
      TextView zwaveButtonNeutralInner = ViewBindings.findChildViewById(rootView, id);
      if (zwaveButtonNeutralInner == null) {
        break missingId;
      }

      id = R.id.zwave_button_positive;
      FrameLayout zwaveButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (zwaveButtonPositive == null) {
        break missingId;
      }

      id = R.id.zwave_button_positive_inner;
      TextView zwaveButtonPositiveInner = ViewBindings.findChildViewById(rootView, id);
      if (zwaveButtonPositiveInner == null) {
        break missingId;
      }

      id = R.id.zwave_header;
      // Fetched as a plain View because it roots an included layout; it is wrapped on the next
      // line.
      View zwaveHeader = ViewBindings.findChildViewById(rootView, id);
      if (zwaveHeader == null) {
        break missingId;
      }
      // Runs before the zwave_logo lookup, so anything this bind throws surfaces before a missing
      // logo would be reported.
      HeaderActivityBinding binding_zwaveHeader = HeaderActivityBinding.bind(zwaveHeader);

      id = R.id.zwave_logo;
      ImageView zwaveLogo = ViewBindings.findChildViewById(rootView, id);
      if (zwaveLogo == null) {
        break missingId;
      }

      return new ActivityZwaveSettingsBinding((ConstraintLayout) rootView, constraintLayoutA,
          zwaveBody, zwaveButtonNegative, zwaveButtonNegativeInner, zwaveButtonNeutral,
          zwaveButtonNeutralInner, zwaveButtonPositive, zwaveButtonPositiveInner,
          binding_zwaveHeader, zwaveLogo);
    }
    // Example: if zwave_button_neutral_inner is missing, the body and negative button pass, the
    // positive button, header and logo are never searched, and the message names
    // com.bradalia.luna:id/zwave_button_neutral_inner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
