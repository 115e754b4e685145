/*
 * Binds a settings layout under a CoordinatorLayout root that holds two SeekBars, five TextViews
 * and nothing else that is checked. Callers either inflate the layout, which passes its new root
 * straight into bind, or call bind on a root they already have. bind succeeds only when all seven
 * children are present. It then returns an object whose final fields keep those references.
 * Otherwise it throws a NullPointerException that carries the resource name of the first id it
 * could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentUnitySettingsSecurityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The same object as rootView, exposed under a second, public name.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView unityKeypadShutdownExplanation;

  @NonNull
  public final SeekBar unityKeypadShutdownSeekbar;

  @NonNull
  public final TextView unityKeypadShutdownTitle;

  @NonNull
  public final TextView unityKeypadShutdownValue;

  @NonNull
  public final SeekBar unityKeypadWrongCodeSeekbar;

  @NonNull
  public final TextView unityKeypadWrongCodeTitle;

  @NonNull
  public final TextView unityKeypadWrongCodeValue;

  private FragmentUnitySettingsSecurityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextView unityKeypadShutdownExplanation,
      @NonNull SeekBar unityKeypadShutdownSeekbar, @NonNull TextView unityKeypadShutdownTitle,
      @NonNull TextView unityKeypadShutdownValue, @NonNull SeekBar unityKeypadWrongCodeSeekbar,
      @NonNull TextView unityKeypadWrongCodeTitle, @NonNull TextView unityKeypadWrongCodeValue) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.unityKeypadShutdownExplanation = unityKeypadShutdownExplanation;
    this.unityKeypadShutdownSeekbar = unityKeypadShutdownSeekbar;
    this.unityKeypadShutdownTitle = unityKeypadShutdownTitle;
    this.unityKeypadShutdownValue = unityKeypadShutdownValue;
    this.unityKeypadWrongCodeSeekbar = unityKeypadWrongCodeSeekbar;
    this.unityKeypadWrongCodeTitle = unityKeypadWrongCodeTitle;
    this.unityKeypadWrongCodeValue = unityKeypadWrongCodeValue;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnitySettingsSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout params come from a container and the root is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnitySettingsSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the parent serves only to build matching layout
    // params. Attaching happens in the branch below, so adding the root to the parent is the only
    // thing attachToParent changes.
    View root = inflater.inflate(R.layout.fragment_unity_settings_security, parent, false);
    // If attachToParent is true while parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnitySettingsSecurityBinding bind(@NonNull View rootView) {
    // The root must be a CoordinatorLayout. Any other view type throws a ClassCastException here,
    // ahead of the child checks.
    CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

    int id;
    // The seven lookups run in a fixed order, and each one writes its id before testing for null.
    // A break therefore leaves id on the first absent view. For example, if both shutdown views
    // are found but the wrong-code seek bar is missing, id holds unity_keypad_wrong_code_seekbar
    // and the last two are never searched.
    missingId: {
      id = R.id.unity_keypad_shutdown_explanation;
      // findChildViewById searches beneath rootView and returns null when no view has this id. The
      // null return is what sends control to the error path.
      TextView unityKeypadShutdownExplanation = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadShutdownExplanation == null) {
        break missingId;
      }

      id = R.id.unity_keypad_shutdown_seekbar;
      SeekBar unityKeypadShutdownSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadShutdownSeekbar == null) {
        break missingId;
      }

      id = R.id.unity_keypad_shutdown_title;
      TextView unityKeypadShutdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadShutdownTitle == null) {
        break missingId;
      }

      id = R.id.unity_keypad_shutdown_value;
      TextView unityKeypadShutdownValue = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadShutdownValue == null) {
        break missingId;
      }

      id = R.id.unity_keypad_wrong_code_seekbar;
      SeekBar unityKeypadWrongCodeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadWrongCodeSeekbar == null) {
        break missingId;
      }

      id = R.id.unity_keypad_wrong_code_title;
      TextView unityKeypadWrongCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadWrongCodeTitle == null) {
        break missingId;
      }

      id = R.id.unity_keypad_wrong_code_value;
      TextView unityKeypadWrongCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (unityKeypadWrongCodeValue == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null, so every @NonNull field receives a
      // real view.
      return new FragmentUnitySettingsSecurityBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, unityKeypadShutdownExplanation, unityKeypadShutdownSeekbar,
          unityKeypadShutdownTitle, unityKeypadShutdownValue, unityKeypadWrongCodeSeekbar,
          unityKeypadWrongCodeTitle, unityKeypadWrongCodeValue);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message identifies the view. This line runs only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
