/*
 * Wraps the views of the install-instructions layout so callers reach them through typed final
 * fields instead of repeated lookups. Either inflate overload inflates the layout resource and
 * hands the resulting tree to bind. bind resolves each required child by ID, wraps the header
 * action bar in its own nested binding, and passes everything to the private constructor. An
 * instance therefore exists only when every required view was found, so its fields can be used
 * without null checks, and any failed lookup makes bind throw instead of returning a partial
 * binding.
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

public final class ActivityInstallInstructionsBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts the passed view to ConstraintLayout, so a layout whose
   * root is another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding built by ActionbarLightBinding.bind over the header view rather than
   * the raw view, so the header's children are reached through this object's own fields.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final Button installInstructionsBtn;

  @NonNull
  public final Button installInstructionsContinueBtn;

  @NonNull
  public final ImageView installInstructionsImage;

  @NonNull
  public final TextView installInstructionsMessagePrimary;

  @NonNull
  public final TextView installInstructionsMessageSecondary;

  private ActivityInstallInstructionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionbarLightBinding headerActionBar, @NonNull Button installInstructionsBtn,
      @NonNull Button installInstructionsContinueBtn, @NonNull ImageView installInstructionsImage,
      @NonNull TextView installInstructionsMessagePrimary,
      @NonNull TextView installInstructionsMessageSecondary) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
    this.installInstructionsBtn = installInstructionsBtn;
    this.installInstructionsContinueBtn = installInstructionsContinueBtn;
    this.installInstructionsImage = installInstructionsImage;
    this.installInstructionsMessagePrimary = installInstructionsMessagePrimary;
    this.installInstructionsMessageSecondary = installInstructionsMessageSecondary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while leaving attachment to the check below; when attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_install_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstallInstructionsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so when a break leaves this block, id
    // still names the first missing view; lookups run in field order, so only that first gap is
    // reported.
    missingId: {
      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.install_instructions_btn;
      Button installInstructionsBtn = ViewBindings.findChildViewById(rootView, id);
      if (installInstructionsBtn == null) {
        break missingId;
      }

      id = R.id.install_instructions_continue_btn;
      Button installInstructionsContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (installInstructionsContinueBtn == null) {
        break missingId;
      }

      id = R.id.install_instructions_image;
      ImageView installInstructionsImage = ViewBindings.findChildViewById(rootView, id);
      if (installInstructionsImage == null) {
        break missingId;
      }

      id = R.id.install_instructions_message_primary;
      TextView installInstructionsMessagePrimary = ViewBindings.findChildViewById(rootView, id);
      if (installInstructionsMessagePrimary == null) {
        break missingId;
      }

      id = R.id.install_instructions_message_secondary;
      TextView installInstructionsMessageSecondary = ViewBindings.findChildViewById(rootView, id);
      if (installInstructionsMessageSecondary == null) {
        break missingId;
      }

      return new ActivityInstallInstructionsBinding((ConstraintLayout) rootView,
          binding_headerActionBar, installInstructionsBtn, installInstructionsContinueBtn,
          installInstructionsImage, installInstructionsMessagePrimary,
          installInstructionsMessageSecondary);
    }
    // Turns the numeric ID into its resource name, of the form
    // package:id/install_instructions_btn, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
