/*
 * Binds the module enrollment instruction layout to typed fields. inflate builds
 * R.layout.fragment_module_enrollment_instruction and passes its root to bind. bind finds a text
 * view, a button and a fragment container by id before building the instance. If any of them is
 * missing, bind throws with that view's resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentModuleEnrollmentInstructionBinding implements ViewBinding {

  private final @NonNull ConstraintLayout rootView;

  public final @NonNull TextView codesCleared;

  public final @NonNull Button continueEnroll;

  /**
   * Here this id refers to a FragmentContainerView, not an ImageView, so callers host a fragment
   * in it rather than setting a drawable.
   */
  public final @NonNull FragmentContainerView imageHolder;

  private FragmentModuleEnrollmentInstructionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView codesCleared, @NonNull Button continueEnroll,
      @NonNull FragmentContainerView imageHolder) {
    this.rootView = rootView;
    this.codesCleared = codesCleared;
    this.continueEnroll = continueEnroll;
    this.imageHolder = imageHolder;
  }

  @Override
  public @NonNull ConstraintLayout getRoot() {
    return rootView;
  }

  public static @NonNull FragmentModuleEnrollmentInstructionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Gives a detached tree; a null parent is fine because attachToParent is false.
    return inflate(inflater, null, false);
  }

  public static @NonNull FragmentModuleEnrollmentInstructionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout's root, which bind requires.
    // parent may be null here.
    View root = inflater.inflate(R.layout.fragment_module_enrollment_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull FragmentModuleEnrollmentInstructionBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its id for the error message.
    int id;
    // The order is codesCleared, continueEnroll, imageHolder. The first one not found sets the id
    // that gets reported.
    missingId: {
      id = R.id.codesCleared;
      TextView codesCleared = ViewBindings.findChildViewById(rootView, id);
      if (codesCleared == null) {
        break missingId;
      }

      id = R.id.continueEnroll;
      Button continueEnroll = ViewBindings.findChildViewById(rootView, id);
      if (continueEnroll == null) {
        break missingId;
      }

      id = R.id.imageHolder;
      FragmentContainerView imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws a ClassCastException.
      return new FragmentModuleEnrollmentInstructionBinding((ConstraintLayout) rootView,
          codesCleared, continueEnroll, imageHolder);
    }
    // Converts the int id from the failed step into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
