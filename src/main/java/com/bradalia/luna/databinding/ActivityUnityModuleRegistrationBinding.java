/*
 * Wraps an inflated activity_unity_module_registration layout and exposes only its header, as a
 * nested binding. inflate builds the tree and calls bind, which either finds header_action_bar and
 * returns the binding or throws naming that id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityUnityModuleRegistrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only handle exposed. Any other part of the layout has to be reached through getRoot.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding headerActionBar;

  private ActivityUnityModuleRegistrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderActivityDarkStatusbarBinding headerActionBar) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnityModuleRegistrationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnityModuleRegistrationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's layout params. Attaching is done below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_unity_module_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnityModuleRegistrationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the single required lookup, so the exception after the block can only name
      // header_action_bar.
      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      HeaderActivityDarkStatusbarBinding binding_headerActionBar = HeaderActivityDarkStatusbarBinding.bind(headerActionBar);

      // The root is cast here, after the lookup, so a root that is not a ConstraintLayout fails
      // only once the header has been found.
      return new ActivityUnityModuleRegistrationBinding((ConstraintLayout) rootView,
          binding_headerActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
