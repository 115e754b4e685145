/*
 * Binds the first setup step screen, a ConstraintLayout holding a fragment container and a light
 * action bar header, to typed fields. inflate loads the layout without attaching it and hands the
 * root to bind. bind checks that both children exist and otherwise throws, naming the first
 * missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivitySetupStep1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Included layout exposed as its own binding, built in bind from the header view once it is
   * found.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  private ActivitySetupStep1Binding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ActionbarLightBinding headerActionBar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupStep1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, so bind gets the layout root rather
    // than the parent. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_setup_step_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupStep1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so if both views are missing the error names fragment_container.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // Wrapped only after the null check above, so the nested binding is never built from a null
      // view.
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      // The root is cast without a check; a root that is not a ConstraintLayout throws
      // ClassCastException here, after both lookups have succeeded.
      return new ActivitySetupStep1Binding((ConstraintLayout) rootView, fragmentContainer,
          binding_headerActionBar);
    }
    // Reached only through a break; id still holds the last id assigned, which is the one whose
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
