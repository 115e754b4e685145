/*
 * Gives typed access to the widgets of R.layout.fragment_alarm_no_led_light. bind resolves five
 * children by id and stops at the first one that is missing. The action bar view among them is
 * wrapped in an ActionbarLightBinding rather than stored as a View. Only after all five succeed
 * does the private constructor store them in final fields.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAlarmNoLedLightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alarmNoLedLightInstructions;

  /**
   * Holds the nested binding for the header_action_bar view, so its widgets are reached through
   * this field's own fields.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final Button hubContinue;

  @NonNull
  public final Button hubPlacementTips;

  @NonNull
  public final ImageView hubProductImage;

  private FragmentAlarmNoLedLightBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alarmNoLedLightInstructions, @NonNull ActionbarLightBinding headerActionBar,
      @NonNull Button hubContinue, @NonNull Button hubPlacementTips,
      @NonNull ImageView hubProductImage) {
    this.rootView = rootView;
    this.alarmNoLedLightInstructions = alarmNoLedLightInstructions;
    this.headerActionBar = headerActionBar;
    this.hubContinue = hubContinue;
    this.hubPlacementTips = hubPlacementTips;
    this.hubProductImage = hubProductImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlarmNoLedLightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlarmNoLedLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_alarm_no_led_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlarmNoLedLightBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Checks follow the order of the id names. If both buttons are missing, hub_continue is
    // reported, because it is checked before hub_placement_tips.
    missingId: {
      id = R.id.alarm_no_led_light_instructions;
      TextView alarmNoLedLightInstructions = ViewBindings.findChildViewById(rootView, id);
      if (alarmNoLedLightInstructions == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      // The included root is fetched as a plain View and null-checked here, so a missing include
      // is reported by its own id before the nested bind runs.
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.hub_continue;
      Button hubContinue = ViewBindings.findChildViewById(rootView, id);
      if (hubContinue == null) {
        break missingId;
      }

      id = R.id.hub_placement_tips;
      Button hubPlacementTips = ViewBindings.findChildViewById(rootView, id);
      if (hubPlacementTips == null) {
        break missingId;
      }

      id = R.id.hub_product_image;
      ImageView hubProductImage = ViewBindings.findChildViewById(rootView, id);
      if (hubProductImage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      // Otherwise every field receives a non-null reference.
      return new FragmentAlarmNoLedLightBinding((ConstraintLayout) rootView,
          alarmNoLedLightInstructions, binding_headerActionBar, hubContinue, hubPlacementTips,
          hubProductImage);
    }
    // The message carries the readable resource name of the first missing view, not its integer
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
