/*
 * Binds the module enrollment info layout to typed fields. The two-argument inflate creates
 * R.layout.fragment_module_enrollment_info and gives its root to bind. bind finds a fragment
 * container, two buttons and a progress bar by id, then keeps them in final fields. If any of the
 * four is missing, bind throws instead of returning a partly filled binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentModuleEnrollmentInfoBinding implements ViewBinding {

  private final @NonNull ConstraintLayout rootView;

  /**
   * Typed as FragmentContainerView, so it is a host for a fragment, not an image widget, even
   * though its name matches the ImageView field in the configuration binding.
   */
  public final @NonNull FragmentContainerView imageHolder;

  public final @NonNull Button manageEnrollmentExternalSystem;

  public final @NonNull Button manageEnrollmentYaleAccess;

  /**
   * A ProgressBar that this class only exposes. Showing or hiding it is left to callers.
   */
  public final @NonNull ProgressBar processAction;

  private FragmentModuleEnrollmentInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView imageHolder,
      @NonNull Button manageEnrollmentExternalSystem,
      @NonNull Button manageEnrollmentYaleAccess, @NonNull ProgressBar processAction) {
    this.rootView = rootView;
    this.imageHolder = imageHolder;
    this.manageEnrollmentExternalSystem = manageEnrollmentExternalSystem;
    this.manageEnrollmentYaleAccess = manageEnrollmentYaleAccess;
    this.processAction = processAction;
  }

  @Override
  public @NonNull ConstraintLayout getRoot() {
    return rootView;
  }

  public static @NonNull FragmentModuleEnrollmentInfoBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, which gives a tree that is not attached to any
    // parent.
    return inflate(inflater, null, false);
  }

  public static @NonNull FragmentModuleEnrollmentInfoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that root is the layout's top view. parent, when given,
    // only supplies its layout params.
    View root = inflater.inflate(R.layout.fragment_module_enrollment_info, parent, false);
    if (attachToParent) {
      // Here parent must be non-null; the caller chose to attach by passing true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull FragmentModuleEnrollmentInfoBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its id for the error message.
    int id;
    // The lookups run in field order and stop at the first failure. If imageHolder is missing,
    // none of the three later lookups run.
    missingId: {
      id = R.id.imageHolder;
      FragmentContainerView imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.manageEnrollmentExternalSystem;
      Button manageEnrollmentExternalSystem = ViewBindings.findChildViewById(rootView, id);
      if (manageEnrollmentExternalSystem == null) {
        break missingId;
      }

      id = R.id.manageEnrollmentYaleAccess;
      Button manageEnrollmentYaleAccess = ViewBindings.findChildViewById(rootView, id);
      if (manageEnrollmentYaleAccess == null) {
        break missingId;
      }

      id = R.id.processAction;
      ProgressBar processAction = ViewBindings.findChildViewById(rootView, id);
      if (processAction == null) {
        break missingId;
      }

      // Built only once all four lookups have returned non-null views.
      return new FragmentModuleEnrollmentInfoBinding((ConstraintLayout) rootView, imageHolder,
          manageEnrollmentExternalSystem, manageEnrollmentYaleAccess, processAction);
    }
    // Names the missing view by its resource entry so the exception shows which id the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
