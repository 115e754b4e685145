/*
 * Holds the views of the fragment_credential_register_code layout: a CoordinatorLayout root, a
 * Material text field made of a TextInputLayout wrapping a TextInputEditText, a TextView inside a
 * RippleFrameLayout container, and a second TextView. The inflate methods create the layout and
 * delegate to bind. bind takes the root as a CoordinatorLayout, looks up five ids in order, and
 * either returns a complete binding or throws with the first missing id's resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentCredentialRegisterCodeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The root itself, not a descendant, so it always matches getRoot.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  /**
   * This is the editable field, while registerCredentialCodeContainer is the TextInputLayout
   * around it; each is looked up by its own id.
   */
  @NonNull
  public final TextInputEditText registerCredentialCode;

  @NonNull
  public final TextView registerCredentialCodeButton;

  @NonNull
  public final RippleFrameLayout registerCredentialCodeButtonContainer;

  @NonNull
  public final TextInputLayout registerCredentialCodeContainer;

  @NonNull
  public final TextView registerCredentialSubMessage;

  /**
   * Private, and reached only from bind once all five lookups have succeeded.
   */
  private FragmentCredentialRegisterCodeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull TextInputEditText registerCredentialCode,
      @NonNull TextView registerCredentialCodeButton,
      @NonNull RippleFrameLayout registerCredentialCodeButtonContainer,
      @NonNull TextInputLayout registerCredentialCodeContainer,
      @NonNull TextView registerCredentialSubMessage) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.registerCredentialCode = registerCredentialCode;
    this.registerCredentialCodeButton = registerCredentialCodeButton;
    this.registerCredentialCodeButtonContainer = registerCredentialCodeButtonContainer;
    this.registerCredentialCodeContainer = registerCredentialCodeContainer;
    this.registerCredentialSubMessage = registerCredentialSubMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCredentialRegisterCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container-derived layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCredentialRegisterCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to create layout params; adding to it happens below and requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_credential_register_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCredentialRegisterCodeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The cast precedes the lookups, so a non-CoordinatorLayout root fails with
      // ClassCastException before any id is checked.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.register_credential_code;
      // The lookup casts on assignment, so a view with this id that is not a TextInputEditText
      // throws ClassCastException.
      TextInputEditText registerCredentialCode = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialCode == null) {
        break missingId;
      }

      id = R.id.register_credential_code_button;
      TextView registerCredentialCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialCodeButton == null) {
        break missingId;
      }

      id = R.id.register_credential_code_button_container;
      RippleFrameLayout registerCredentialCodeButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialCodeButtonContainer == null) {
        break missingId;
      }

      id = R.id.register_credential_code_container;
      TextInputLayout registerCredentialCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialCodeContainer == null) {
        break missingId;
      }

      id = R.id.register_credential_sub_message;
      TextView registerCredentialSubMessage = ViewBindings.findChildViewById(rootView, id);
      if (registerCredentialSubMessage == null) {
        break missingId;
      }

      // rootView is cast a second time and is the same object as coordinatorLayoutF.
      return new FragmentCredentialRegisterCodeBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, registerCredentialCode, registerCredentialCodeButton,
          registerCredentialCodeButtonContainer, registerCredentialCodeContainer,
          registerCredentialSubMessage);
    }
    // For example, a layout lacking register_credential_sub_message yields a name ending in
    // id/register_credential_sub_message, because the four earlier ids were found first.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so a caller never receives a binding with null
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
