/*
 * Gathers the eleven child views of the fragment_ble_test_signal layout, including a Guideline and
 * an app-specific ConnectedViews widget, into one object rooted at a ConstraintLayout. A caller
 * either inflates through the two-argument or three-argument inflate, or hands an existing view to
 * bind. Both paths converge on bind, which resolves ids one after another and builds the object
 * only when every view is present. Otherwise it throws a NullPointerException that names the first
 * missing id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ConnectedViews;

public final class FragmentBleTestSignalBinding implements ViewBinding {
  /**
   * Returned by getRoot; a host typically passes this view on as its content, so it must be the
   * inflated layout's root and not its parent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConnectedViews bleSignalStrengthConnectedViews;

  @NonNull
  public final Button bleTestCompleteButton;

  @NonNull
  public final ImageView bleTestProductImage;

  @NonNull
  public final ImageView bleTestRouterOrLock;

  @NonNull
  public final Button bleTestSignalButton;

  @NonNull
  public final TextView bleTestingBody;

  @NonNull
  public final ProgressBar bleTestingProgressbar;

  @NonNull
  public final TextView bleTestingProgressbarBody;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Button reBleTestSignal;

  @NonNull
  public final Button skipBleSignalTest;

  /**
   * Private, so the only way to get an instance is through bind, after all eleven views have been
   * resolved.
   */
  private FragmentBleTestSignalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConnectedViews bleSignalStrengthConnectedViews, @NonNull Button bleTestCompleteButton,
      @NonNull ImageView bleTestProductImage, @NonNull ImageView bleTestRouterOrLock,
      @NonNull Button bleTestSignalButton, @NonNull TextView bleTestingBody,
      @NonNull ProgressBar bleTestingProgressbar, @NonNull TextView bleTestingProgressbarBody,
      @NonNull Guideline guideline, @NonNull Button reBleTestSignal,
      @NonNull Button skipBleSignalTest) {
    this.rootView = rootView;
    this.bleSignalStrengthConnectedViews = bleSignalStrengthConnectedViews;
    this.bleTestCompleteButton = bleTestCompleteButton;
    this.bleTestProductImage = bleTestProductImage;
    this.bleTestRouterOrLock = bleTestRouterOrLock;
    this.bleTestSignalButton = bleTestSignalButton;
    this.bleTestingBody = bleTestingBody;
    this.bleTestingProgressbar = bleTestingProgressbar;
    this.bleTestingProgressbarBody = bleTestingProgressbarBody;
    this.guideline = guideline;
    this.reBleTestSignal = reBleTestSignal;
    this.skipBleSignalTest = skipBleSignalTest;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBleTestSignalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root gets no LayoutParams from a container; add it to a
    // ViewGroup or hand it to a host later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBleTestSignalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root; the manual
    // addView below then does the attaching that true would have done.
    View root = inflater.inflate(R.layout.fragment_ble_test_signal, parent, false);
    if (attachToParent) {
      // parent is annotated Nullable but must be non-null on this branch, otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBleTestSignalBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id, which is reported below.
    int id;
    // If guideline is missing, the first eight lookups succeed, id becomes R.id.guideline, the
    // break skips re_ble_test_signal and skip_ble_signal_test, and the error names guideline.
    missingId: {
      id = R.id.ble_signal_strength_connected_views;
      ConnectedViews bleSignalStrengthConnectedViews = ViewBindings.findChildViewById(rootView, id);
      if (bleSignalStrengthConnectedViews == null) {
        break missingId;
      }

      id = R.id.ble_test_complete_button;
      Button bleTestCompleteButton = ViewBindings.findChildViewById(rootView, id);
      if (bleTestCompleteButton == null) {
        break missingId;
      }

      id = R.id.ble_test_product_image;
      ImageView bleTestProductImage = ViewBindings.findChildViewById(rootView, id);
      if (bleTestProductImage == null) {
        break missingId;
      }

      id = R.id.ble_test_router_or_lock;
      ImageView bleTestRouterOrLock = ViewBindings.findChildViewById(rootView, id);
      if (bleTestRouterOrLock == null) {
        break missingId;
      }

      id = R.id.ble_test_signal_button;
      Button bleTestSignalButton = ViewBindings.findChildViewById(rootView, id);
      if (bleTestSignalButton == null) {
        break missingId;
      }

      id = R.id.ble_testing_body;
      TextView bleTestingBody = ViewBindings.findChildViewById(rootView, id);
      if (bleTestingBody == null) {
        break missingId;
      }

      id = R.id.ble_testing_progressbar;
      ProgressBar bleTestingProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (bleTestingProgressbar == null) {
        break missingId;
      }

      id = R.id.ble_testing_progressbar_body;
      TextView bleTestingProgressbarBody = ViewBindings.findChildViewById(rootView, id);
      if (bleTestingProgressbarBody == null) {
        break missingId;
      }

      // As with every lookup, a view found under this id but of another class throws
      // ClassCastException on assignment instead of reaching the null check.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.re_ble_test_signal;
      Button reBleTestSignal = ViewBindings.findChildViewById(rootView, id);
      if (reBleTestSignal == null) {
        break missingId;
      }

      id = R.id.skip_ble_signal_test;
      Button skipBleSignalTest = ViewBindings.findChildViewById(rootView, id);
      if (skipBleSignalTest == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast, after every
      // child lookup has already passed.
      return new FragmentBleTestSignalBinding((ConstraintLayout) rootView,
          bleSignalStrengthConnectedViews, bleTestCompleteButton, bleTestProductImage,
          bleTestRouterOrLock, bleTestSignalButton, bleTestingBody, bleTestingProgressbar,
          bleTestingProgressbarBody, guideline, reBleTestSignal, skipBleSignalTest);
    }
    // id still holds the value set just before the failing break, so the message reports exactly
    // the first absent view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
