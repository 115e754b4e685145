/*
 * Binds the views of an operating-mode layout whose root is a CoordinatorLayout. Both inflate
 * methods load the layout and pass its root to bind. bind looks up one explanation TextSwitcher,
 * one RadioGroup and three RadioButtons. It returns an object that keeps them, and the root, as
 * final fields, or it throws and names the first id it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentUnityOperatingModeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Refers to the same object as rootView, because bind casts the one root view for both fields.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextSwitcher unityOpModeExplanation;

  @NonNull
  public final RadioButton unityOpModeNormal;

  @NonNull
  public final RadioButton unityOpModePrivacy;

  @NonNull
  public final RadioGroup unityOpModeRadioGroup;

  @NonNull
  public final RadioButton unityOpModeVacation;

  private FragmentUnityOperatingModeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull TextSwitcher unityOpModeExplanation,
      @NonNull RadioButton unityOpModeNormal, @NonNull RadioButton unityOpModePrivacy,
      @NonNull RadioGroup unityOpModeRadioGroup, @NonNull RadioButton unityOpModeVacation) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.unityOpModeExplanation = unityOpModeExplanation;
    this.unityOpModeNormal = unityOpModeNormal;
    this.unityOpModePrivacy = unityOpModePrivacy;
    this.unityOpModeRadioGroup = unityOpModeRadioGroup;
    this.unityOpModeVacation = unityOpModeVacation;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnityOperatingModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-specific layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnityOperatingModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout params that suit it. Attaching is
    // done by hand just below, so bind receives the same root whether or not it is attached.
    View root = inflater.inflate(R.layout.fragment_unity_operating_mode, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnityOperatingModeBinding bind(@NonNull View rootView) {
    // A root of any other type fails here with a ClassCastException, before any child is looked
    // up.
    CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

    int id;
    // Each step stores its id in id before the null check, so a break leaves id on the first
    // missing view in this fixed order. For example, if the explanation is found but the normal
    // button is not, id holds unity_op_mode_normal and the last three ids are never searched.
    missingId: {
      id = R.id.unity_op_mode_explanation;
      TextSwitcher unityOpModeExplanation = ViewBindings.findChildViewById(rootView, id);
      if (unityOpModeExplanation == null) {
        break missingId;
      }

      id = R.id.unity_op_mode_normal;
      RadioButton unityOpModeNormal = ViewBindings.findChildViewById(rootView, id);
      if (unityOpModeNormal == null) {
        break missingId;
      }

      id = R.id.unity_op_mode_privacy;
      RadioButton unityOpModePrivacy = ViewBindings.findChildViewById(rootView, id);
      if (unityOpModePrivacy == null) {
        break missingId;
      }

      id = R.id.unity_op_mode_radioGroup;
      RadioGroup unityOpModeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (unityOpModeRadioGroup == null) {
        break missingId;
      }

      id = R.id.unity_op_mode_vacation;
      RadioButton unityOpModeVacation = ViewBindings.findChildViewById(rootView, id);
      if (unityOpModeVacation == null) {
        break missingId;
      }

      return new FragmentUnityOperatingModeBinding((CoordinatorLayout) rootView, coordinatorLayoutF,
          unityOpModeExplanation, unityOpModeNormal, unityOpModePrivacy, unityOpModeRadioGroup,
          unityOpModeVacation);
    }
    // This is reached only through a break. The numeric id is turned into its full resource name
    // so the message says which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
