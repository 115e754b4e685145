/*
 * Holds typed references to the calibration screen's views so callers reach them without repeated
 * ID lookups. Both inflate methods build the layout and end in bind, and bind can also be called
 * on a view tree obtained elsewhere. Bind looks up each required view in a fixed order. It then
 * either builds an instance with every final field set, or throws naming the first ID it could not
 * find. The included header is held as its own binding object rather than as a plain view.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityCalibrationBinding implements ViewBinding {
  /**
   * The view handed to bind, returned as is by getRoot; it is the same object stored in
   * coordinatorLayoutA.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView calibrateBody;

  @NonNull
  public final TextView calibrateButtonNeutral;

  @NonNull
  public final TextView calibrateButtonPositive;

  @NonNull
  public final FrameLayout calibrateFragmentFrame;

  @NonNull
  public final ImageView calibrateHero;

  @NonNull
  public final ProgressBar calibrateProgressBar;

  /**
   * Not searched for: bind fills it by casting the root view, so it always equals rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  /**
   * Binding of the included header layout, not a view; the header's own views are reached through
   * this object's fields.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding headerActionBar;

  private ActivityCalibrationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView calibrateBody, @NonNull TextView calibrateButtonNeutral,
      @NonNull TextView calibrateButtonPositive, @NonNull FrameLayout calibrateFragmentFrame,
      @NonNull ImageView calibrateHero, @NonNull ProgressBar calibrateProgressBar,
      @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull HeaderActivityDarkStatusbarBinding headerActionBar) {
    this.rootView = rootView;
    this.calibrateBody = calibrateBody;
    this.calibrateButtonNeutral = calibrateButtonNeutral;
    this.calibrateButtonPositive = calibrateButtonPositive;
    this.calibrateFragmentFrame = calibrateFragmentFrame;
    this.calibrateHero = calibrateHero;
    this.calibrateProgressBar = calibrateProgressBar;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is attached nowhere and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can make layout params that suit it; attaching is done
    // on the next line, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalibrationBinding bind(@NonNull View rootView) {
    // Records the ID being looked up, so code after the labeled block knows which lookup broke
    // out.
    int id;
    // Each null lookup breaks out of this block; only the return at its end avoids the exception
    // below. Because the order is fixed, if both calibrate_body and calibrate_hero were missing,
    // the message would name calibrate_body.
    missingId: {
      id = R.id.calibrate_body;
      TextView calibrateBody = (TextView) ViewBindings.findChildViewById(rootView, R.id.calibrate_body);
      if (calibrateBody == null) {
        break missingId;
      }

      id = R.id.calibrate_button_neutral;
      TextView calibrateButtonNeutral = (TextView) ViewBindings.findChildViewById(rootView, R.id.calibrate_button_neutral);
      if (calibrateButtonNeutral == null) {
        break missingId;
      }

      id = R.id.calibrate_button_positive;
      TextView calibrateButtonPositive = (TextView) ViewBindings.findChildViewById(rootView, R.id.calibrate_button_positive);
      if (calibrateButtonPositive == null) {
        break missingId;
      }

      id = R.id.calibrate_fragment_frame;
      FrameLayout calibrateFragmentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.calibrate_fragment_frame);
      if (calibrateFragmentFrame == null) {
        break missingId;
      }

      id = R.id.calibrate_hero;
      ImageView calibrateHero = (ImageView) ViewBindings.findChildViewById(rootView, R.id.calibrate_hero);
      if (calibrateHero == null) {
        break missingId;
      }

      id = R.id.calibrate_progress_bar;
      ProgressBar calibrateProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.calibrate_progress_bar);
      if (calibrateProgressBar == null) {
        break missingId;
      }

      // The root is cast rather than searched, so no ID is recorded; a root of another class fails
      // here with ClassCastException, not the missing-ID error.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, R.id.header_action_bar);
      if (headerActionBar == null) {
        break missingId;
      }
      // The header view is wrapped by its own binding class, whose bind checks the views inside
      // it.
      HeaderActivityDarkStatusbarBinding binding_headerActionBar = HeaderActivityDarkStatusbarBinding.bind(headerActionBar);

      return new ActivityCalibrationBinding((CoordinatorLayout) rootView, calibrateBody,
          calibrateButtonNeutral, calibrateButtonPositive, calibrateFragmentFrame, calibrateHero,
          calibrateProgressBar, coordinatorLayoutA, binding_headerActionBar);
    }
    // getResourceName gives the package:type/entry form, such as a name ending in
    // id/calibrate_hero, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
