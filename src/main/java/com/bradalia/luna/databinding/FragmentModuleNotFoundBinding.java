/*
 * Binds the module-not-found screen's layout to typed view references. inflate builds the view
 * tree from R.layout.fragment_module_not_found and passes it to bind, which looks up six required
 * children by ID and stores them with the root in an immutable holder. Callers can either inflate
 * through this class or hand an already inflated view to bind, and both routes end in the same
 * lookups. A missing child stops construction with a NullPointerException naming that resource, so
 * a returned instance has every field set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentModuleNotFoundBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and returned by getRoot typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar errorPageProgress;

  @NonNull
  public final Button firstInstallationInstructionBtn;

  @NonNull
  public final FragmentContainerView imageHolder;

  @NonNull
  public final TextView moduleConfigDesc;

  @NonNull
  public final Button myModuleIsInstalledBtn;

  @NonNull
  public final Button secondInstallationInstructionBtn;

  /**
   * Private so that instances come only from bind, after each lookup has succeeded.
   */
  private FragmentModuleNotFoundBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar errorPageProgress, @NonNull Button firstInstallationInstructionBtn,
      @NonNull FragmentContainerView imageHolder, @NonNull TextView moduleConfigDesc,
      @NonNull Button myModuleIsInstalledBtn, @NonNull Button secondInstallationInstructionBtn) {
    this.rootView = rootView;
    this.errorPageProgress = errorPageProgress;
    this.firstInstallationInstructionBtn = firstInstallationInstructionBtn;
    this.imageHolder = imageHolder;
    this.moduleConfigDesc = moduleConfigDesc;
    this.myModuleIsInstalledBtn = myModuleIsInstalledBtn;
    this.secondInstallationInstructionBtn = secondInstallationInstructionBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModuleNotFoundBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModuleNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed to the inflater even when attaching, so it returns the inflated root itself
    // rather than the parent, while parent still supplies layout parameters. Attachment is done by
    // hand on the next lines, and with attachToParent true the parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.fragment_module_not_found, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModuleNotFoundBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break out of this labeled block leaves id holding
    // the first missing view's ID. Lookups run in the order shown: if error_page_progress is
    // present but first_installation_instruction_btn is absent, the error names the latter.
    missingId: {
      id = R.id.error_page_progress;
      ProgressBar errorPageProgress = ViewBindings.findChildViewById(rootView, id);
      if (errorPageProgress == null) {
        break missingId;
      }

      id = R.id.first_installation_instruction_btn;
      Button firstInstallationInstructionBtn = ViewBindings.findChildViewById(rootView, id);
      if (firstInstallationInstructionBtn == null) {
        break missingId;
      }

      id = R.id.image_holder;
      FragmentContainerView imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.module_config_desc;
      TextView moduleConfigDesc = ViewBindings.findChildViewById(rootView, id);
      if (moduleConfigDesc == null) {
        break missingId;
      }

      id = R.id.my_module_is_installed_btn;
      Button myModuleIsInstalledBtn = ViewBindings.findChildViewById(rootView, id);
      if (myModuleIsInstalledBtn == null) {
        break missingId;
      }

      id = R.id.second_installation_instruction_btn;
      Button secondInstallationInstructionBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondInstallationInstructionBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root view is not a ConstraintLayout.
      return new FragmentModuleNotFoundBinding((ConstraintLayout) rootView, errorPageProgress,
          firstInstallationInstructionBtn, imageHolder, moduleConfigDesc, myModuleIsInstalledBtn,
          secondInstallationInstructionBtn);
    }
    // Reached only through a break; getResourceName turns the integer ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
