/*
 * Binds the fragment_calibration_lock_test layout to typed final fields: a LottieLockView, two
 * TextSwitcher views, a LinearLayout and a TextView with ID calibration_lock_complete_button. The
 * one-argument inflate calls the three-argument one, which calls bind. bind looks up the five
 * children and builds the holder only when all exist; otherwise it throws with the first missing
 * ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.animation.LottieLockView;

public final class FragmentCalibrationLockTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a TextView, not a Button, because a view binding field takes the view class used for
   * this ID in the layout.
   */
  @NonNull
  public final TextView calibrationLockCompleteButton;

  @NonNull
  public final LinearLayout calibrationLockCompleteFrame;

  @NonNull
  public final LottieLockView calibrationLockTestLockimage;

  @NonNull
  public final TextSwitcher calibrationLockTestMessage;

  @NonNull
  public final TextSwitcher calibrationLockTestState;

  /**
   * Called only by bind, once each argument has been checked against null.
   */
  private FragmentCalibrationLockTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView calibrationLockCompleteButton,
      @NonNull LinearLayout calibrationLockCompleteFrame,
      @NonNull LottieLockView calibrationLockTestLockimage,
      @NonNull TextSwitcher calibrationLockTestMessage,
      @NonNull TextSwitcher calibrationLockTestState) {
    this.rootView = rootView;
    this.calibrationLockCompleteButton = calibrationLockCompleteButton;
    this.calibrationLockCompleteFrame = calibrationLockCompleteFrame;
    this.calibrationLockTestLockimage = calibrationLockTestLockimage;
    this.calibrationLockTestMessage = calibrationLockTestMessage;
    this.calibrationLockTestState = calibrationLockTestState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalibrationLockTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalibrationLockTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; inflating with attach true
    // would return parent, which bind could not cast.
    View root = inflater.inflate(R.layout.fragment_calibration_lock_test, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalibrationLockTestBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Example: if the layout lacks calibration_lock_test_message, the first three checks pass and
    // the fourth breaks out with id at R.id.calibration_lock_test_message.
    // calibration_lock_test_state is then not looked up.
    missingId: {
      id = R.id.calibration_lock_complete_button;
      TextView calibrationLockCompleteButton = ViewBindings.findChildViewById(rootView, id);
      if (calibrationLockCompleteButton == null) {
        break missingId;
      }

      id = R.id.calibration_lock_complete_frame;
      LinearLayout calibrationLockCompleteFrame = ViewBindings.findChildViewById(rootView, id);
      if (calibrationLockCompleteFrame == null) {
        break missingId;
      }

      id = R.id.calibration_lock_test_lockimage;
      LottieLockView calibrationLockTestLockimage = ViewBindings.findChildViewById(rootView, id);
      if (calibrationLockTestLockimage == null) {
        break missingId;
      }

      id = R.id.calibration_lock_test_message;
      TextSwitcher calibrationLockTestMessage = ViewBindings.findChildViewById(rootView, id);
      if (calibrationLockTestMessage == null) {
        break missingId;
      }

      id = R.id.calibration_lock_test_state;
      TextSwitcher calibrationLockTestState = ViewBindings.findChildViewById(rootView, id);
      if (calibrationLockTestState == null) {
        break missingId;
      }

      return new FragmentCalibrationLockTestBinding((ConstraintLayout) rootView,
          calibrationLockCompleteButton, calibrationLockCompleteFrame, calibrationLockTestLockimage,
          calibrationLockTestMessage, calibrationLockTestState);
    }
    // Converts the numeric ID to its resource name so the exception text identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
