/*
 * Binds the activity_module_enrollment layout, whose only required child is an OrchestraToolbar.
 * inflate creates the view tree and forwards its root to bind. bind looks the toolbar up by ID and
 * throws a NullPointerException naming that ID if it is absent.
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
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class ActivityModuleEnrollmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OrchestraToolbar moduleEnrollmentToolbar;

  private ActivityModuleEnrollmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrchestraToolbar moduleEnrollmentToolbar) {
    this.rootView = rootView;
    this.moduleEnrollmentToolbar = moduleEnrollmentToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModuleEnrollmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModuleEnrollmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation makes the call return the layout root; it is added to parent
    // afterwards only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_module_enrollment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModuleEnrollmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.moduleEnrollmentToolbar;
      OrchestraToolbar moduleEnrollmentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (moduleEnrollmentToolbar == null) {
        break missingId;
      }

      // Reached only when the toolbar was found; the root must be a ConstraintLayout, or the cast
      // throws ClassCastException.
      return new ActivityModuleEnrollmentBinding((ConstraintLayout) rootView,
          moduleEnrollmentToolbar);
    }
    // id can only hold the toolbar's ID here, so the message always names moduleEnrollmentToolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
