/*
 * Holds typed references to the views of a layout whose root is a ConstraintLayout, exposing that
 * root both through getRoot and as the coordinatorLayoutF field. Both inflate overloads end in
 * bind. bind checks each child by id before the private constructor runs, so a built instance has
 * no null field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class FragmentBridgeSetupChooseLockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chooseDeviceForBridgeTitle;

  @NonNull
  public final TextView chooseLockForBridgePositiveButton;

  @NonNull
  public final RippleFrameLayout chooseLockForBridgePositiveContainer;

  @NonNull
  public final RecyclerView chooseLockForBridgeRecycleView;

  /**
   * Refers to the same object as rootView; bind takes it from the root itself, not from a child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout coordinatorLayoutF;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * Only bind calls this, and it passes the same object for rootView and coordinatorLayoutF.
   */
  private FragmentBridgeSetupChooseLockBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chooseDeviceForBridgeTitle,
      @NonNull TextView chooseLockForBridgePositiveButton,
      @NonNull RippleFrameLayout chooseLockForBridgePositiveContainer,
      @NonNull RecyclerView chooseLockForBridgeRecycleView,
      @NonNull ConstraintLayout coordinatorLayoutF, @NonNull ProgressBar loadingProgress) {
    this.rootView = rootView;
    this.chooseDeviceForBridgeTitle = chooseDeviceForBridgeTitle;
    this.chooseLockForBridgePositiveButton = chooseLockForBridgePositiveButton;
    this.chooseLockForBridgePositiveContainer = chooseLockForBridgePositiveContainer;
    this.chooseLockForBridgeRecycleView = chooseLockForBridgeRecycleView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeSetupChooseLockBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach; the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeSetupChooseLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation rather than by the inflater, so bind receives this
    // layout's root and not the parent. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_bridge_setup_choose_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeSetupChooseLockBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here with id still set to the missing view's id. The code after the
    // block turns that id into the error message.
    missingId: {
      id = R.id.choose_device_for_bridge_title;
      TextView chooseDeviceForBridgeTitle = ViewBindings.findChildViewById(rootView, id);
      if (chooseDeviceForBridgeTitle == null) {
        break missingId;
      }

      id = R.id.choose_lock_for_bridge_positive_button;
      TextView chooseLockForBridgePositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseLockForBridgePositiveButton == null) {
        break missingId;
      }

      id = R.id.choose_lock_for_bridge_positive_container;
      RippleFrameLayout chooseLockForBridgePositiveContainer = ViewBindings.findChildViewById(rootView, id);
      if (chooseLockForBridgePositiveContainer == null) {
        break missingId;
      }

      id = R.id.choose_lock_for_bridge_recycle_view;
      RecyclerView chooseLockForBridgeRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (chooseLockForBridgeRecycleView == null) {
        break missingId;
      }

      // Has no lookup or null check: the root is cast directly, because findChildViewById only
      // searches below rootView and would not return it. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      ConstraintLayout coordinatorLayoutF = (ConstraintLayout) rootView;

      // Checked after the root cast, so a root of the wrong type fails with ClassCastException
      // before a missing progress bar is reported.
      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      return new FragmentBridgeSetupChooseLockBinding((ConstraintLayout) rootView,
          chooseDeviceForBridgeTitle, chooseLockForBridgePositiveButton,
          chooseLockForBridgePositiveContainer, chooseLockForBridgeRecycleView, coordinatorLayoutF,
          loadingProgress);
    }
    // Example: if loading_progress is absent, id still holds R.id.loading_progress here and the
    // message ends with id/loading_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
