/*
 * Wraps the fragment_unity_keypad_settings layout, rooted in a CoordinatorLayout, exposing four
 * required child views plus the root as typed final fields. The inflate overloads inflate the
 * layout and end in bind. bind casts the root, finds the children in a fixed order and throws on
 * the first one missing, so no constructed instance holds a null view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;

public final class FragmentUnityKeypadSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView; bind assigns it from the cast root rather than from an id lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final Switch unityKeypadOneTouchSwitch;

  @NonNull
  public final FrameLayout unityKeypadSecurityButton;

  /**
   * Looked up from the root like the other views, not from within unityKeypadSecurityButton.
   */
  @NonNull
  public final TextView unityKeypadSecurityButtonInner;

  @NonNull
  public final RippleTitleValueView unityOperatingMode;

  private FragmentUnityKeypadSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull Switch unityKeypadOneTouchSwitch,
      @NonNull FrameLayout unityKeypadSecurityButton,
      @NonNull TextView unityKeypadSecurityButtonInner,
      @NonNull RippleTitleValueView unityOperatingMode) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.unityKeypadOneTouchSwitch = unityKeypadOneTouchSwitch;
    this.unityKeypadSecurityButton = unityKeypadSecurityButton;
    this.unityKeypadSecurityButtonInner = unityKeypadSecurityButtonInner;
    this.unityOperatingMode = unityOperatingMode;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnityKeypadSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnityKeypadSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true parent must be non-null, since the explicit addView below is
    // what attaches the root.
    View root = inflater.inflate(R.layout.fragment_unity_keypad_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnityKeypadSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting first means a root of the wrong type fails with ClassCastException before any
      // child is searched.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.unity_keypad_one_touch_switch;
      Switch unityKeypadOneTouchSwitch = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadOneTouchSwitch == null) {
        break missingId;
      }

      // If unity_keypad_security_button is absent, id is left holding its value, the break skips
      // the last two lookups, and the message names that id.
      id = R.id.unity_keypad_security_button;
      FrameLayout unityKeypadSecurityButton = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadSecurityButton == null) {
        break missingId;
      }

      id = R.id.unity_keypad_security_button_inner;
      TextView unityKeypadSecurityButtonInner = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadSecurityButtonInner == null) {
        break missingId;
      }

      id = R.id.unity_operating_mode;
      RippleTitleValueView unityOperatingMode = ViewBindings.findChildViewById(rootView, id);
      if (unityOperatingMode == null) {
        break missingId;
      }

      return new FragmentUnityKeypadSettingsBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, unityKeypadOneTouchSwitch, unityKeypadSecurityButton,
          unityKeypadSecurityButtonInner, unityOperatingMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
