/*
 * Holds typed references to the activity_module_register_instructions layout: a header, a continue
 * button, an image, two message texts and a progress bar. inflate builds the tree and passes the
 * root to bind, which can also be used on a tree inflated elsewhere. bind resolves each ID in a
 * fixed order and wraps the header view in an ActionbarLightBinding. On the first missing view it
 * throws a NullPointerException that names its ID, so every field of a returned binding is
 * non-null.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityModuleRegisterInstructionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The included header is exposed through its own binding type rather than as a raw view.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final Button moduleRegisterContinueBtn;

  @NonNull
  public final ImageView moduleRegisterInstructionsImage;

  @NonNull
  public final TextView moduleRegisterInstructionsMessagePrimary;

  @NonNull
  public final TextView moduleRegisterInstructionsMessageSecondary;

  @NonNull
  public final ProgressBar moduleRegisterProgressbar;

  /**
   * Private, so instances come only from bind once every required view has been found.
   */
  private ActivityModuleRegisterInstructionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionbarLightBinding headerActionBar, @NonNull Button moduleRegisterContinueBtn,
      @NonNull ImageView moduleRegisterInstructionsImage,
      @NonNull TextView moduleRegisterInstructionsMessagePrimary,
      @NonNull TextView moduleRegisterInstructionsMessageSecondary,
      @NonNull ProgressBar moduleRegisterProgressbar) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
    this.moduleRegisterContinueBtn = moduleRegisterContinueBtn;
    this.moduleRegisterInstructionsImage = moduleRegisterInstructionsImage;
    this.moduleRegisterInstructionsMessagePrimary = moduleRegisterInstructionsMessagePrimary;
    this.moduleRegisterInstructionsMessageSecondary = moduleRegisterInstructionsMessageSecondary;
    this.moduleRegisterProgressbar = moduleRegisterProgressbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModuleRegisterInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModuleRegisterInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root for bind; attaching manually afterwards
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_module_register_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModuleRegisterInstructionsBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so on any break it holds exactly the ID that was not
    // found.
    missingId: {
      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so a missing header is reported under
      // header_action_bar and ActionbarLightBinding.bind is never handed null.
      ActionbarLightBinding _headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.moduleRegisterContinueBtn;
      Button moduleRegisterContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (moduleRegisterContinueBtn == null) {
        break missingId;
      }

      id = R.id.moduleRegisterInstructionsImage;
      ImageView moduleRegisterInstructionsImage = ViewBindings.findChildViewById(rootView, id);
      if (moduleRegisterInstructionsImage == null) {
        break missingId;
      }

      id = R.id.moduleRegisterInstructionsMessagePrimary;
      TextView moduleRegisterInstructionsMessagePrimary = ViewBindings.findChildViewById(rootView, id);
      if (moduleRegisterInstructionsMessagePrimary == null) {
        break missingId;
      }

      id = R.id.moduleRegisterInstructionsMessageSecondary;
      TextView moduleRegisterInstructionsMessageSecondary = ViewBindings.findChildViewById(rootView, id);
      if (moduleRegisterInstructionsMessageSecondary == null) {
        break missingId;
      }

      id = R.id.moduleRegisterProgressbar;
      ProgressBar moduleRegisterProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (moduleRegisterProgressbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityModuleRegisterInstructionsBinding((ConstraintLayout) rootView,
          _headerActionBar, moduleRegisterContinueBtn, moduleRegisterInstructionsImage,
          moduleRegisterInstructionsMessagePrimary, moduleRegisterInstructionsMessageSecondary,
          moduleRegisterProgressbar);
    }
    // Worked case: if only moduleRegisterProgressbar is missing, the first five lookups succeed
    // and the last break leaves id at R.id.moduleRegisterProgressbar, whose resource name ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
