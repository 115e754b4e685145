/*
 * Binds the device picker screen's layout to typed fields. inflate creates the tree from
 * activity_device_picker and always routes it through bind. bind casts the root to
 * ConstraintLayout, looks up the title, inner layout, fragment container and header action bar by
 * id, wraps the header in ActionbarLightBinding and builds the instance. The first child not found
 * aborts with a NullPointerException naming its id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityDevicePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate view: bind fills it with the root itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout coordinatorLayoutA;

  @NonNull
  public final TextView devicePickerChooseDeviceTitle;

  @NonNull
  public final ConstraintLayout devicePickerConstraintLayout;

  @NonNull
  public final FrameLayout deviceSetupFragmentContainer;

  @NonNull
  public final ActionbarLightBinding headerActionBar;

  private ActivityDevicePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout coordinatorLayoutA,
      @NonNull TextView devicePickerChooseDeviceTitle,
      @NonNull ConstraintLayout devicePickerConstraintLayout,
      @NonNull FrameLayout deviceSetupFragmentContainer,
      @NonNull ActionbarLightBinding headerActionBar) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.devicePickerChooseDeviceTitle = devicePickerChooseDeviceTitle;
    this.devicePickerConstraintLayout = devicePickerConstraintLayout;
    this.deviceSetupFragmentContainer = deviceSetupFragmentContainer;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevicePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to derive layout params from, so the root's own
    // layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevicePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevicePickerBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another class fails at once with
      // ClassCastException rather than the missing-view error.
      ConstraintLayout coordinatorLayoutA = (ConstraintLayout) rootView;

      // Lookups run in this fixed order and the first null breaks out, so only one id is reported.
      // For example, if both the title and the fragment container are absent, the message names
      // the title.
      id = R.id.device_picker_choose_device_title;
      TextView devicePickerChooseDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerChooseDeviceTitle == null) {
        break missingId;
      }

      id = R.id.device_picker_constraint_layout;
      ConstraintLayout devicePickerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.device_setup_fragment_container;
      FrameLayout deviceSetupFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceSetupFragmentContainer == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      return new ActivityDevicePickerBinding((ConstraintLayout) rootView, coordinatorLayoutA,
          devicePickerChooseDeviceTitle, devicePickerConstraintLayout, deviceSetupFragmentContainer,
          binding_headerActionBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
