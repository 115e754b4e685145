/*
 * Wraps the fragment_test_signal layout so callers reach its nine required child views through
 * typed final fields rather than repeated lookups. Both inflate overloads create the view tree and
 * pass it to bind, and bind may also be called directly on a root inflated elsewhere. bind
 * searches for each child in a fixed order and throws on the first one it cannot find. Otherwise
 * it passes all of them to the private constructor, so an instance exists only when every view was
 * found. No field changes after construction.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ConnectedViews;

public final class FragmentTestSignalBinding implements ViewBinding {
  /**
   * Kept private; callers get it through getRoot, whose return type is narrowed to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button completeButton;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final Button reTestSignal;

  @NonNull
  public final ImageView routerOrLock;

  @NonNull
  public final ConnectedViews signalStrengthConnectedViews;

  @NonNull
  public final TextView testingBody;

  @NonNull
  public final ProgressBar testingProgressbar;

  @NonNull
  public final TextView testingProgressbarBody;

  private FragmentTestSignalBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button completeButton, @NonNull Button continueButton,
      @NonNull ImageView productImage, @NonNull Button reTestSignal,
      @NonNull ImageView routerOrLock, @NonNull ConnectedViews signalStrengthConnectedViews,
      @NonNull TextView testingBody, @NonNull ProgressBar testingProgressbar,
      @NonNull TextView testingProgressbarBody) {
    this.rootView = rootView;
    this.completeButton = completeButton;
    this.continueButton = continueButton;
    this.productImage = productImage;
    this.reTestSignal = reTestSignal;
    this.routerOrLock = routerOrLock;
    this.signalStrengthConnectedViews = signalStrengthConnectedViews;
    this.testingBody = testingBody;
    this.testingProgressbar = testingProgressbar;
    this.testingProgressbarBody = testingProgressbarBody;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestSignalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTestSignalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing parent to the inflater with attachToRoot false lets it build layout params for the
    // root, while attaching is left to addView; parent must be non-null whenever attachToParent is
    // true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_test_signal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTestSignalBinding bind(@NonNull View rootView) {
    int id;
    // id lives outside the labeled block so that after a break it still holds the last id searched
    // for; if complete_button is found but continue_button is not, id is R.id.continue_button and
    // the seven later views are never looked up.
    missingId: {
      id = R.id.complete_button;
      Button completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.product_image;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.re_test_signal;
      Button reTestSignal = ViewBindings.findChildViewById(rootView, id);
      if (reTestSignal == null) {
        break missingId;
      }

      id = R.id.router_or_lock;
      ImageView routerOrLock = ViewBindings.findChildViewById(rootView, id);
      if (routerOrLock == null) {
        break missingId;
      }

      id = R.id.signal_strength_connected_views;
      ConnectedViews signalStrengthConnectedViews = ViewBindings.findChildViewById(rootView, id);
      if (signalStrengthConnectedViews == null) {
        break missingId;
      }

      id = R.id.testing_body;
      TextView testingBody = ViewBindings.findChildViewById(rootView, id);
      if (testingBody == null) {
        break missingId;
      }

      id = R.id.testing_progressbar;
      ProgressBar testingProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (testingProgressbar == null) {
        break missingId;
      }

      id = R.id.testing_progressbar_body;
      TextView testingProgressbarBody = ViewBindings.findChildViewById(rootView, id);
      if (testingProgressbarBody == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even after all
      // nine children were found.
      return new FragmentTestSignalBinding((ConstraintLayout) rootView, completeButton,
          continueButton, productImage, reTestSignal, routerOrLock, signalStrengthConnectedViews,
          testingBody, testingProgressbar, testingProgressbarBody);
    }
    // Reached only through a break; the message ends with the full resource name of the missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
