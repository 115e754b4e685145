/*
 * Holds typed references to the views of the signal-strength setup screen layout, so screen code
 * can reach each view without doing its own lookups. Callers can inflate the layout through either
 * inflate method, and both of those end in bind. Callers can also call bind directly on a view
 * tree they already have. bind looks up each required child by resource ID in a fixed order, wraps
 * the header in its own nested binding, and passes everything to the private constructor. As a
 * result, an instance exists only when every view was found, and its final fields are set once and
 * never change.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ConnectedViews;

public final class ActivitySetupflowSignalStrengthBinding implements ViewBinding {
  /**
   * Root of the tree. bind casts the view it receives to ConstraintLayout only after all lookups
   * pass, so a tree whose root is another type fails with ClassCastException rather than the
   * missing-view exception.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView deviceImage;

  /**
   * This is a nested binding rather than a View. bind finds the header's root here and hands it to
   * HeaderActivityDarkStatusbarBinding.bind, so the header's own children are reached through this
   * object.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding headerActionBar;

  @NonNull
  public final Guideline heroImageSeperationGuideline;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final ImageView routerOrLock;

  @NonNull
  public final LinearLayout signalStrengthButtonsContainer;

  @NonNull
  public final ConnectedViews signalStrengthConnectedViews;

  @NonNull
  public final TextView signalStrengthContent;

  @NonNull
  public final TextView signalStrengthContinueButton;

  @NonNull
  public final TextView signalStrengthFinalizeButton;

  @NonNull
  public final TextView signalStrengthHeaderText;

  @NonNull
  public final LinearLayout signalStrengthProgressContainer;

  @NonNull
  public final TextView signalStrengthProgressText;

  @NonNull
  public final TextView signalStrengthResult;

  @NonNull
  public final TextView signalStrengthSkipButton;

  @NonNull
  public final TextView signalStrengthTestButton;

  @NonNull
  public final TextView testSignalHint;

  private ActivitySetupflowSignalStrengthBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView deviceImage,
      @NonNull HeaderActivityDarkStatusbarBinding headerActionBar,
      @NonNull Guideline heroImageSeperationGuideline, @NonNull ImageView productImage,
      @NonNull ImageView routerOrLock, @NonNull LinearLayout signalStrengthButtonsContainer,
      @NonNull ConnectedViews signalStrengthConnectedViews, @NonNull TextView signalStrengthContent,
      @NonNull TextView signalStrengthContinueButton,
      @NonNull TextView signalStrengthFinalizeButton, @NonNull TextView signalStrengthHeaderText,
      @NonNull LinearLayout signalStrengthProgressContainer,
      @NonNull TextView signalStrengthProgressText, @NonNull TextView signalStrengthResult,
      @NonNull TextView signalStrengthSkipButton, @NonNull TextView signalStrengthTestButton,
      @NonNull TextView testSignalHint) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.deviceImage = deviceImage;
    this.headerActionBar = headerActionBar;
    this.heroImageSeperationGuideline = heroImageSeperationGuideline;
    this.productImage = productImage;
    this.routerOrLock = routerOrLock;
    this.signalStrengthButtonsContainer = signalStrengthButtonsContainer;
    this.signalStrengthConnectedViews = signalStrengthConnectedViews;
    this.signalStrengthContent = signalStrengthContent;
    this.signalStrengthContinueButton = signalStrengthContinueButton;
    this.signalStrengthFinalizeButton = signalStrengthFinalizeButton;
    this.signalStrengthHeaderText = signalStrengthHeaderText;
    this.signalStrengthProgressContainer = signalStrengthProgressContainer;
    this.signalStrengthProgressText = signalStrengthProgressText;
    this.signalStrengthResult = signalStrengthResult;
    this.signalStrengthSkipButton = signalStrengthSkipButton;
    this.signalStrengthTestButton = signalStrengthTestButton;
    this.testSignalHint = testSignalHint;
  }

  /**
   * Returns the same ConstraintLayout that was passed to the constructor, which is the view to
   * place in a window or parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the layout's root gets no layout params from a
   * parent.
   */
  @NonNull
  public static ActivitySetupflowSignalStrengthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupflowSignalStrengthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so parent only supplies layout params for the
    // root. Attaching happens separately through addView below, which lets bind run on the same
    // root view either way.
    View root = inflater.inflate(R.layout.activity_setupflow_signal_strength, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupflowSignalStrengthBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed and the code below can name that ID.
    int id;
    // Each step sets id before its lookup and breaks out of this block on null. Reaching the
    // return at the end means every view was found. For example, if device_image and product_image
    // are both absent, the break happens at device_image with id set to it, and product_image is
    // never checked.
    missingId: {
      id = R.id.background_image;
      // findChildViewById searches rootView's descendants, not rootView itself, and its result is
      // cast to the declared type of the receiving variable.
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      // Looked up as a plain View because only the header's root is needed here. The header's
      // inner views are resolved by the nested bind call below.
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // Turns the found header view into its nested binding, so the field exposes the header's
      // children with their types.
      HeaderActivityDarkStatusbarBinding binding_headerActionBar = HeaderActivityDarkStatusbarBinding.bind(headerActionBar);

      id = R.id.hero_image_seperation_guideline;
      // The guideline is looked up like any visible view, so the layout must also give it this ID
      // or binding fails.
      Guideline heroImageSeperationGuideline = ViewBindings.findChildViewById(rootView, id);
      if (heroImageSeperationGuideline == null) {
        break missingId;
      }

      id = R.id.product_image;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.router_or_lock;
      ImageView routerOrLock = ViewBindings.findChildViewById(rootView, id);
      if (routerOrLock == null) {
        break missingId;
      }

      id = R.id.signal_strength_buttons_container;
      LinearLayout signalStrengthButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthButtonsContainer == null) {
        break missingId;
      }

      id = R.id.signal_strength_connected_views;
      ConnectedViews signalStrengthConnectedViews = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthConnectedViews == null) {
        break missingId;
      }

      id = R.id.signal_strength_content;
      TextView signalStrengthContent = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthContent == null) {
        break missingId;
      }

      id = R.id.signal_strength_continue_button;
      TextView signalStrengthContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthContinueButton == null) {
        break missingId;
      }

      id = R.id.signal_strength_finalize_button;
      TextView signalStrengthFinalizeButton = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthFinalizeButton == null) {
        break missingId;
      }

      id = R.id.signal_strength_header_text;
      TextView signalStrengthHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthHeaderText == null) {
        break missingId;
      }

      id = R.id.signal_strength_progress_container;
      LinearLayout signalStrengthProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthProgressContainer == null) {
        break missingId;
      }

      id = R.id.signal_strength_progress_text;
      TextView signalStrengthProgressText = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthProgressText == null) {
        break missingId;
      }

      id = R.id.signal_strength_result;
      TextView signalStrengthResult = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthResult == null) {
        break missingId;
      }

      id = R.id.signal_strength_skip_button;
      TextView signalStrengthSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthSkipButton == null) {
        break missingId;
      }

      id = R.id.signal_strength_test_button;
      TextView signalStrengthTestButton = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthTestButton == null) {
        break missingId;
      }

      id = R.id.test_signal_hint;
      TextView testSignalHint = ViewBindings.findChildViewById(rootView, id);
      if (testSignalHint == null) {
        break missingId;
      }

      // The cast of the root to ConstraintLayout happens only here, after every required child has
      // been found.
      return new ActivitySetupflowSignalStrengthBinding((ConstraintLayout) rootView,
          backgroundImage, deviceImage, binding_headerActionBar, heroImageSeperationGuideline,
          productImage, routerOrLock, signalStrengthButtonsContainer, signalStrengthConnectedViews,
          signalStrengthContent, signalStrengthContinueButton, signalStrengthFinalizeButton,
          signalStrengthHeaderText, signalStrengthProgressContainer, signalStrengthProgressText,
          signalStrengthResult, signalStrengthSkipButton, signalStrengthTestButton, testSignalHint);
    }
    // getResourceName turns the integer ID into its package:type/name form, so the message names
    // the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means callers never receive a binding with unset
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
