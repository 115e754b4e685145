/*
 * Binds the low battery unlock settings layout: a CoordinatorLayout root, two guidelines, a
 * message TextView, a Switch, and a header wrapped by HeaderActivityBinding. inflate builds the
 * layout and hands its root to bind. bind finds each required child in turn, builds the header
 * binding from the header view with HeaderActivityBinding.bind, and returns an instance only when
 * nothing is missing. Otherwise it throws, naming the first missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityLowBatteryUnlockSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final Guideline lowBatteryUnlockGutterLeft;

  @NonNull
  public final Guideline lowBatteryUnlockGutterRight;

  /**
   * Holds a nested HeaderActivityBinding, not the header view itself; bind builds it from the view
   * found under low_battery_unlock_settings_action_bar.
   */
  @NonNull
  public final HeaderActivityBinding lowBatteryUnlockSettingsActionBar;

  @NonNull
  public final TextView lowBatteryUnlockSettingsMessaging;

  @NonNull
  public final Switch lowBatteryUnlockSettingsSwitch;

  private ActivityLowBatteryUnlockSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Guideline lowBatteryUnlockGutterLeft,
      @NonNull Guideline lowBatteryUnlockGutterRight,
      @NonNull HeaderActivityBinding lowBatteryUnlockSettingsActionBar,
      @NonNull TextView lowBatteryUnlockSettingsMessaging,
      @NonNull Switch lowBatteryUnlockSettingsSwitch) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayout;
    this.lowBatteryUnlockGutterLeft = lowBatteryUnlockGutterLeft;
    this.lowBatteryUnlockGutterRight = lowBatteryUnlockGutterRight;
    this.lowBatteryUnlockSettingsActionBar = lowBatteryUnlockSettingsActionBar;
    this.lowBatteryUnlockSettingsMessaging = lowBatteryUnlockSettingsMessaging;
    this.lowBatteryUnlockSettingsSwitch = lowBatteryUnlockSettingsSwitch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLowBatteryUnlockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLowBatteryUnlockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout params; attaching is done separately below
    // and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_low_battery_unlock_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLowBatteryUnlockSettingsBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first required view that is missing.
    int id;
    missingId: {
      // A root of any other type throws ClassCastException here, before the guidelines are looked
      // up.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.low_battery_unlock_gutter_left;
      Guideline lowBatteryUnlockGutterLeft = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryUnlockGutterLeft == null) {
        break missingId;
      }

      id = R.id.low_battery_unlock_gutter_right;
      Guideline lowBatteryUnlockGutterRight = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryUnlockGutterRight == null) {
        break missingId;
      }

      id = R.id.low_battery_unlock_settings_action_bar;
      // Found as a plain View because only HeaderActivityBinding.bind, which receives it next,
      // depends on its type. The null check must come first, so a missing header is reported under
      // this id.
      View lowBatteryUnlockSettingsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryUnlockSettingsActionBar == null) {
        break missingId;
      }
      // Runs after the header lookup but before the messaging and switch lookups, so any exception
      // it raises comes before those two views are checked.
      HeaderActivityBinding binlowBatteryUnlockSettingsActionBar = HeaderActivityBinding.bind(lowBatteryUnlockSettingsActionBar);

      id = R.id.low_battery_unlock_settings_messaging;
      TextView lowBatteryUnlockSettingsMessaging = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryUnlockSettingsMessaging == null) {
        break missingId;
      }

      id = R.id.low_battery_unlock_settings_switch;
      Switch lowBatteryUnlockSettingsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryUnlockSettingsSwitch == null) {
        break missingId;
      }

      // Passes the nested binding rather than the raw header view, matching the field's type.
      return new ActivityLowBatteryUnlockSettingsBinding((CoordinatorLayout) rootView,
          coordinatorLayout, lowBatteryUnlockGutterLeft, lowBatteryUnlockGutterRight,
          binlowBatteryUnlockSettingsActionBar, lowBatteryUnlockSettingsMessaging,
          lowBatteryUnlockSettingsSwitch);
    }
    // If both guidelines and the header are present but the messaging text is absent, id is
    // R.id.low_battery_unlock_settings_messaging and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
