/*
 * Wraps the fragment_unity_module_reg_instructions layout, exposing its ConstraintLayout root,
 * three buttons, two text views and an image as typed final fields. Both inflate overloads inflate
 * the layout and finish in bind, which can also be given a root inflated elsewhere. bind searches
 * for the six children in field order and throws a NullPointerException naming the first one
 * absent. Otherwise it passes them all to the private constructor, so a binding never holds a null
 * view.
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

/**
 * The constructor is private, so bind is the single way to obtain an instance.
 */
public final class FragmentUnityModuleRegInstructionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button registeredButton;

  @NonNull
  public final Button registrationInstructionButton;

  @NonNull
  public final Button restartButton;

  @NonNull
  public final TextView unityModuleRegistrationInstructionsText;

  @NonNull
  public final ImageView unityModuleRegistrationRemoveBatteryImage;

  @NonNull
  public final TextView unityModuleRegistrationSubtitleMessage;

  private FragmentUnityModuleRegInstructionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button registeredButton, @NonNull Button registrationInstructionButton,
      @NonNull Button restartButton, @NonNull TextView unityModuleRegistrationInstructionsText,
      @NonNull ImageView unityModuleRegistrationRemoveBatteryImage,
      @NonNull TextView unityModuleRegistrationSubtitleMessage) {
    this.rootView = rootView;
    this.registeredButton = registeredButton;
    this.registrationInstructionButton = registrationInstructionButton;
    this.restartButton = restartButton;
    this.unityModuleRegistrationInstructionsText = unityModuleRegistrationInstructionsText;
    this.unityModuleRegistrationRemoveBatteryImage = unityModuleRegistrationRemoveBatteryImage;
    this.unityModuleRegistrationSubtitleMessage = unityModuleRegistrationSubtitleMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnityModuleRegInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root is not attached and receives no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnityModuleRegInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater produce layout params for the root; the addView call
    // attaches it, and throws a NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.fragment_unity_module_reg_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnityModuleRegInstructionsBinding bind(@NonNull View rootView) {
    // id is updated before each lookup and read after the labeled block, so the exception names
    // whichever view was searched for last.
    int id;
    missingId: {
      id = R.id.registered_button;
      Button registeredButton = ViewBindings.findChildViewById(rootView, id);
      if (registeredButton == null) {
        break missingId;
      }

      id = R.id.registration_instruction_button;
      Button registrationInstructionButton = ViewBindings.findChildViewById(rootView, id);
      if (registrationInstructionButton == null) {
        break missingId;
      }

      // For example, with both earlier buttons present and restart_button missing, id is
      // R.id.restart_button at the break and the three remaining lookups are skipped.
      id = R.id.restart_button;
      Button restartButton = ViewBindings.findChildViewById(rootView, id);
      if (restartButton == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_instructions_text;
      TextView unityModuleRegistrationInstructionsText = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationInstructionsText == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_remove_battery_image;
      ImageView unityModuleRegistrationRemoveBatteryImage = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationRemoveBatteryImage == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_subtitle_message;
      TextView unityModuleRegistrationSubtitleMessage = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationSubtitleMessage == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException after all
      // six lookups succeed.
      return new FragmentUnityModuleRegInstructionsBinding((ConstraintLayout) rootView,
          registeredButton, registrationInstructionButton, restartButton,
          unityModuleRegistrationInstructionsText, unityModuleRegistrationRemoveBatteryImage,
          unityModuleRegistrationSubtitleMessage);
    }
    // Reached only by a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
