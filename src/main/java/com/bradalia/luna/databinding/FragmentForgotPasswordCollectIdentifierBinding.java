/*
 * Binds the fragment_forgot_password_collect_identifier layout, whose root is a CoordinatorLayout,
 * to typed fields. These cover a spinner, an email entry, a phone container with its country code
 * parts, a continue frame and a mode switch text. Both inflate overloads end in bind, which casts
 * the root and then looks up twelve descendants by id in a fixed order, building the binding only
 * when all of them are found. A missing view stops the lookups at that point and raises an
 * exception naming its id. The root is stored twice, as the private rootView returned by getRoot
 * and as the public coordinatorLayoutF, and both refer to the same object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentForgotPasswordCollectIdentifierBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final ProgressBar identifierCollectSpinner;

  @NonNull
  public final ImageView signupFlowDropdownIcon;

  @NonNull
  public final EditText signupFlowEmailEntry;

  @NonNull
  public final TextView signupFlowEmailInsteadExplanation;

  @NonNull
  public final TextView signupFlowMobileNumberPrompt;

  @NonNull
  public final FrameLayout signupFlowPhoneCollectionContinue;

  @NonNull
  public final RelativeLayout signupFlowPhoneContainer;

  @NonNull
  public final LinearLayout signupFlowPhoneContainerCountryCodeContainer;

  @NonNull
  public final TextView signupFlowPhoneContainerCountryCodeText;

  @NonNull
  public final View signupFlowPhoneContainerDivider;

  @NonNull
  public final EditText signupFlowPhoneContainerPhoneEntry;

  @NonNull
  public final TextView signupFlowSwitchMode;

  /**
   * Called only from bind after every lookup succeeded. rootView and coordinatorLayoutF arrive as
   * the same instance.
   */
  private FragmentForgotPasswordCollectIdentifierBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull ProgressBar identifierCollectSpinner,
      @NonNull ImageView signupFlowDropdownIcon, @NonNull EditText signupFlowEmailEntry,
      @NonNull TextView signupFlowEmailInsteadExplanation,
      @NonNull TextView signupFlowMobileNumberPrompt,
      @NonNull FrameLayout signupFlowPhoneCollectionContinue,
      @NonNull RelativeLayout signupFlowPhoneContainer,
      @NonNull LinearLayout signupFlowPhoneContainerCountryCodeContainer,
      @NonNull TextView signupFlowPhoneContainerCountryCodeText,
      @NonNull View signupFlowPhoneContainerDivider,
      @NonNull EditText signupFlowPhoneContainerPhoneEntry,
      @NonNull TextView signupFlowSwitchMode) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.identifierCollectSpinner = identifierCollectSpinner;
    this.signupFlowDropdownIcon = signupFlowDropdownIcon;
    this.signupFlowEmailEntry = signupFlowEmailEntry;
    this.signupFlowEmailInsteadExplanation = signupFlowEmailInsteadExplanation;
    this.signupFlowMobileNumberPrompt = signupFlowMobileNumberPrompt;
    this.signupFlowPhoneCollectionContinue = signupFlowPhoneCollectionContinue;
    this.signupFlowPhoneContainer = signupFlowPhoneContainer;
    this.signupFlowPhoneContainerCountryCodeContainer = signupFlowPhoneContainerCountryCodeContainer;
    this.signupFlowPhoneContainerCountryCodeText = signupFlowPhoneContainerCountryCodeText;
    this.signupFlowPhoneContainerDivider = signupFlowPhoneContainerDivider;
    this.signupFlowPhoneContainerPhoneEntry = signupFlowPhoneContainerPhoneEntry;
    this.signupFlowSwitchMode = signupFlowSwitchMode;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordCollectIdentifierBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is left detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordCollectIdentifierBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater here. With attachToParent true, parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_forgot_password_collect_identifier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordCollectIdentifierBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return, so control reaches the throw with id set to the
    // lookup that failed.
    missingId: {
      // The root view itself is the coordinator layout.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      // The cast above runs before id is assigned. A root that is not a CoordinatorLayout
      // therefore fails with ClassCastException before any lookup, never with the missing-view
      // exception, and the first id recorded is the spinner's.
      id = R.id.identifier_collect_spinner;
      ProgressBar identifierCollectSpinner = ViewBindings.findChildViewById(rootView, id);
      if (identifierCollectSpinner == null) {
        break missingId;
      }

      id = R.id.signupFlow_dropdown_icon;
      ImageView signupFlowDropdownIcon = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowDropdownIcon == null) {
        break missingId;
      }

      id = R.id.signupFlow_email_entry;
      EditText signupFlowEmailEntry = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowEmailEntry == null) {
        break missingId;
      }

      id = R.id.signupFlow_email_instead_explanation;
      TextView signupFlowEmailInsteadExplanation = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowEmailInsteadExplanation == null) {
        break missingId;
      }

      id = R.id.signupFlow_mobile_number_prompt;
      TextView signupFlowMobileNumberPrompt = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowMobileNumberPrompt == null) {
        break missingId;
      }

      id = R.id.signupFlow_phone_collection_continue;
      FrameLayout signupFlowPhoneCollectionContinue = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowPhoneCollectionContinue == null) {
        break missingId;
      }

      id = R.id.signupFlow_phone_container;
      RelativeLayout signupFlowPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowPhoneContainer == null) {
        break missingId;
      }

      id = R.id.signupFlow_phone_container_country_code_container;
      // The country code container and its text are looked up separately from the phone container.
      // Each one must be found somewhere under the root; their nesting is not checked.
      LinearLayout signupFlowPhoneContainerCountryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowPhoneContainerCountryCodeContainer == null) {
        break missingId;
      }

      id = R.id.signupFlow_phone_container_country_code_text;
      TextView signupFlowPhoneContainerCountryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowPhoneContainerCountryCodeText == null) {
        break missingId;
      }

      id = R.id.signupFlow_phone_container_divider;
      View signupFlowPhoneContainerDivider = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowPhoneContainerDivider == null) {
        break missingId;
      }

      id = R.id.signupFlow_phone_container_phone_entry;
      EditText signupFlowPhoneContainerPhoneEntry = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowPhoneContainerPhoneEntry == null) {
        break missingId;
      }

      id = R.id.signupFlow_switch_mode;
      TextView signupFlowSwitchMode = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowSwitchMode == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter. This cannot fail here because the same
      // cast already succeeded at the top of the block.
      return new FragmentForgotPasswordCollectIdentifierBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, identifierCollectSpinner, signupFlowDropdownIcon, signupFlowEmailEntry,
          signupFlowEmailInsteadExplanation, signupFlowMobileNumberPrompt,
          signupFlowPhoneCollectionContinue, signupFlowPhoneContainer,
          signupFlowPhoneContainerCountryCodeContainer, signupFlowPhoneContainerCountryCodeText,
          signupFlowPhoneContainerDivider, signupFlowPhoneContainerPhoneEntry, signupFlowSwitchMode);
    }
    // Example: if the phone entry is absent, the first ten lookups succeed and the eleventh breaks
    // out. id then holds R.id.signupFlow_phone_container_phone_entry, and the switch-mode lookup
    // is never tried.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
