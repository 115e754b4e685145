/*
 * Binds the activity_credential_validate layout. Its CoordinatorLayout root holds an included
 * light action bar, several text views, two guidelines, a progress bar and a PinEntryView. inflate
 * builds the tree and hands it to bind. bind checks ten child ids in a fixed order, wraps the
 * action bar in an ActionbarLightBinding, and only then calls the private constructor. Callers
 * therefore get either an object with every field set, or a NullPointerException naming the first
 * id that was not found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.PinEntryView;

public final class ActivityCredentialValidateBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is the root view again, the same object getRoot returns, stored under a second name.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  /**
   * A nested binding over the included action bar, whose inner views are reached through its own
   * fields.
   */
  @NonNull
  public final ActionbarLightBinding credentialValidateActionBar;

  @NonNull
  public final TextView credentialValidateCredField;

  @NonNull
  public final TextView credentialValidateDidntRecieve;

  /**
   * Guidelines are required like any other child, so removing one from the layout makes bind
   * throw, even though a guideline draws nothing.
   */
  @NonNull
  public final Guideline credentialValidateEndGutter;

  @NonNull
  public final TextView credentialValidateMessage;

  @NonNull
  public final TextView credentialValidateResendButtonContainer;

  @NonNull
  public final ProgressBar credentialValidateSpinner;

  @NonNull
  public final Guideline credentialValidateStartGutter;

  @NonNull
  public final TextView credentialValidateSubmitButtonContainer;

  /**
   * The lookup only checks that a view with this id exists. The assignment in bind then requires
   * that view to be a PinEntryView or a subclass of it.
   */
  @NonNull
  public final PinEntryView credentialValidateTextfield;

  /**
   * Every field is assigned once here from views bind has already verified, and none can be
   * reassigned afterwards.
   */
  private ActivityCredentialValidateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull ActionbarLightBinding credentialValidateActionBar,
      @NonNull TextView credentialValidateCredField,
      @NonNull TextView credentialValidateDidntRecieve,
      @NonNull Guideline credentialValidateEndGutter,
      @NonNull TextView credentialValidateMessage,
      @NonNull TextView credentialValidateResendButtonContainer,
      @NonNull ProgressBar credentialValidateSpinner,
      @NonNull Guideline credentialValidateStartGutter,
      @NonNull TextView credentialValidateSubmitButtonContainer,
      @NonNull PinEntryView credentialValidateTextfield) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.credentialValidateActionBar = credentialValidateActionBar;
    this.credentialValidateCredField = credentialValidateCredField;
    this.credentialValidateDidntRecieve = credentialValidateDidntRecieve;
    this.credentialValidateEndGutter = credentialValidateEndGutter;
    this.credentialValidateMessage = credentialValidateMessage;
    this.credentialValidateResendButtonContainer = credentialValidateResendButtonContainer;
    this.credentialValidateSpinner = credentialValidateSpinner;
    this.credentialValidateStartGutter = credentialValidateStartGutter;
    this.credentialValidateSubmitButtonContainer = credentialValidateSubmitButtonContainer;
    this.credentialValidateTextfield = credentialValidateTextfield;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCredentialValidateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCredentialValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and the add is done below, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_credential_validate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCredentialValidateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup runs, so a root of another type fails with
      // ClassCastException before any id is checked.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.credential_validate_action_bar;
      View credentialValidateActionBar = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateActionBar == null) {
        break missingId;
      }
      // The nested binding is created as soon as the action bar is found, so
      // ActionbarLightBinding.bind has already run even if a later lookup fails.
      ActionbarLightBinding binding_credentialValidateActionBar = ActionbarLightBinding.bind(credentialValidateActionBar);

      id = R.id.credential_validate_cred_field;
      TextView credentialValidateCredField = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateCredField == null) {
        break missingId;
      }

      id = R.id.credential_validate_didnt_recieve;
      TextView credentialValidateDidntRecieve = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateDidntRecieve == null) {
        break missingId;
      }

      id = R.id.credential_validate_end_gutter;
      Guideline credentialValidateEndGutter = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateEndGutter == null) {
        break missingId;
      }

      id = R.id.credential_validate_message;
      TextView credentialValidateMessage = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateMessage == null) {
        break missingId;
      }

      id = R.id.credential_validate_resend_button_container;
      TextView credentialValidateResendButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateResendButtonContainer == null) {
        break missingId;
      }

      // Example: if credential_validate_spinner is absent, the lookups from the action bar through
      // the resend container succeed, id becomes credential_validate_spinner, and the break
      // reports that id; the two gutters, submit and textfield ids after it are never checked.
      id = R.id.credential_validate_spinner;
      ProgressBar credentialValidateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateSpinner == null) {
        break missingId;
      }

      id = R.id.credential_validate_start_gutter;
      Guideline credentialValidateStartGutter = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateStartGutter == null) {
        break missingId;
      }

      id = R.id.credential_validate_submit_button_container;
      TextView credentialValidateSubmitButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateSubmitButtonContainer == null) {
        break missingId;
      }

      id = R.id.credential_validate_textfield;
      // findChildViewById returns a generic type, so the type check happens at this assignment. A
      // view of another class under this id throws ClassCastException, not the missing-view
      // exception.
      PinEntryView credentialValidateTextfield = ViewBindings.findChildViewById(rootView, id);
      if (credentialValidateTextfield == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Several of them are
      // TextViews, so swapping two of them would still compile but would store the wrong views.
      return new ActivityCredentialValidateBinding((CoordinatorLayout) rootView, coordinatorLayoutA,
          binding_credentialValidateActionBar, credentialValidateCredField,
          credentialValidateDidntRecieve, credentialValidateEndGutter, credentialValidateMessage,
          credentialValidateResendButtonContainer, credentialValidateSpinner,
          credentialValidateStartGutter, credentialValidateSubmitButtonContainer,
          credentialValidateTextfield);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message names
    // the view, for example ending in id/credential_validate_spinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
