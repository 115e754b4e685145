/*
 * Wraps the fragment_unity_module_registration_result layout so callers reach its ConstraintLayout
 * root and four required child views through typed final fields. The inflate overloads create the
 * view tree and pass it to bind. bind looks the four children up in order, throws on the first one
 * absent, and otherwise builds the binding, whose fields stay fixed.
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

public final class FragmentUnityModuleRegistrationResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView unityModuleRegGetHelp;

  @NonNull
  public final ImageView unityModuleRegResultIcon;

  @NonNull
  public final Button unityModuleRegTryAgainButton;

  @NonNull
  public final TextView unityModuleRegistrationMessage;

  private FragmentUnityModuleRegistrationResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView unityModuleRegGetHelp, @NonNull ImageView unityModuleRegResultIcon,
      @NonNull Button unityModuleRegTryAgainButton,
      @NonNull TextView unityModuleRegistrationMessage) {
    this.rootView = rootView;
    this.unityModuleRegGetHelp = unityModuleRegGetHelp;
    this.unityModuleRegResultIcon = unityModuleRegResultIcon;
    this.unityModuleRegTryAgainButton = unityModuleRegTryAgainButton;
    this.unityModuleRegistrationMessage = unityModuleRegistrationMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnityModuleRegistrationResultBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is passed, so the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnityModuleRegistrationResultBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so a true attachToParent with a null parent throws a
    // NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_unity_module_registration_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnityModuleRegistrationResultBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first; if unity_module_reg_result_icon is missing, id holds that id
    // at the break and the try-again button and message are never searched for.
    missingId: {
      id = R.id.unity_module_reg_get_help;
      TextView unityModuleRegGetHelp = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegGetHelp == null) {
        break missingId;
      }

      id = R.id.unity_module_reg_result_icon;
      ImageView unityModuleRegResultIcon = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegResultIcon == null) {
        break missingId;
      }

      id = R.id.unity_module_reg_try_again_button;
      Button unityModuleRegTryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegTryAgainButton == null) {
        break missingId;
      }

      id = R.id.unity_module_registration_message;
      TextView unityModuleRegistrationMessage = ViewBindings.findChildViewById(rootView, id);
      if (unityModuleRegistrationMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // four children were found.
      return new FragmentUnityModuleRegistrationResultBinding((ConstraintLayout) rootView,
          unityModuleRegGetHelp, unityModuleRegResultIcon, unityModuleRegTryAgainButton,
          unityModuleRegistrationMessage);
    }
    // Only a break reaches here; the message appends the full resource name of the missing id to
    // the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
