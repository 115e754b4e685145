/*
 * Turns the fragment_identifier_validate layout into typed view references. inflate parses the
 * layout and passes its root to bind. bind casts the root to CoordinatorLayout, looks up six
 * required children by ID and builds the binding through the private constructor. The root is
 * stored twice, as the private rootView returned by getRoot and as the public coordinatorLayoutF,
 * so both always refer to the same object. The first child missing in lookup order ends binding
 * with a NullPointerException that names its resource.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentIdentifierValidateBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Not found by a child lookup: bind fills it with the cast root itself, so it is always the same
   * object as rootView. This gives callers public access to the root as a CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView signupFlowDidntRecieve;

  @NonNull
  public final TextView signupFlowEmailValue;

  @NonNull
  public final EditText signupFlowEnterEmailCodeField;

  @NonNull
  public final TextView signupFlowMobileNumberSentCode;

  @NonNull
  public final FrameLayout signupFlowResendEmailCodeButton;

  @NonNull
  public final FrameLayout signupFlowValidateEmailCodeContinueButton;

  /**
   * Only bind calls this. It passes one object as both rootView and coordinatorLayoutF, and the
   * other six arguments have already been checked for null.
   */
  private FragmentIdentifierValidateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull TextView signupFlowDidntRecieve,
      @NonNull TextView signupFlowEmailValue, @NonNull EditText signupFlowEnterEmailCodeField,
      @NonNull TextView signupFlowMobileNumberSentCode,
      @NonNull FrameLayout signupFlowResendEmailCodeButton,
      @NonNull FrameLayout signupFlowValidateEmailCodeContinueButton) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.signupFlowDidntRecieve = signupFlowDidntRecieve;
    this.signupFlowEmailValue = signupFlowEmailValue;
    this.signupFlowEnterEmailCodeField = signupFlowEnterEmailCodeField;
    this.signupFlowMobileNumberSentCode = signupFlowMobileNumberSentCode;
    this.signupFlowResendEmailCodeButton = signupFlowResendEmailCodeButton;
    this.signupFlowValidateEmailCodeContinueButton = signupFlowValidateEmailCodeContinueButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIdentifierValidateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root carries no layout params
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIdentifierValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent, if given, only shapes the root's layout params. The
    // addView below attaches when asked, and it needs a non-null parent in that case. bind
    // therefore always sees the layout root, never the parent.
    View root = inflater.inflate(R.layout.fragment_identifier_validate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIdentifierValidateBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each break jumps past the block to the failure lines with id still set to the ID just looked
    // up. Every break sits after its id assignment, so the failure path always reads a defined
    // value.
    missingId: {
      // The cast runs before any lookup. A root that is not a CoordinatorLayout therefore throws
      // ClassCastException even when every child exists, and no resource name is reported.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.signup_flow_didnt_recieve;
      TextView signupFlowDidntRecieve = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowDidntRecieve == null) {
        break missingId;
      }

      id = R.id.signup_flow_email_value;
      TextView signupFlowEmailValue = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowEmailValue == null) {
        break missingId;
      }

      id = R.id.signup_flow_enter_email_code_field;
      EditText signupFlowEnterEmailCodeField = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowEnterEmailCodeField == null) {
        break missingId;
      }

      id = R.id.signup_flow_mobile_number_sent_code;
      TextView signupFlowMobileNumberSentCode = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowMobileNumberSentCode == null) {
        break missingId;
      }

      id = R.id.signup_flow_resend_email_code_button;
      FrameLayout signupFlowResendEmailCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowResendEmailCodeButton == null) {
        break missingId;
      }

      id = R.id.signup_flow_validate_email_code_continue_button;
      FrameLayout signupFlowValidateEmailCodeContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (signupFlowValidateEmailCodeContinueButton == null) {
        break missingId;
      }

      return new FragmentIdentifierValidateBinding(coordinatorLayoutF,
          coordinatorLayoutF, signupFlowDidntRecieve, signupFlowEmailValue,
          signupFlowEnterEmailCodeField, signupFlowMobileNumberSentCode,
          signupFlowResendEmailCodeButton, signupFlowValidateEmailCodeContinueButton);
    }
    // Example: the first three lookups succeed and signup_flow_mobile_number_sent_code returns
    // null. id still holds that ID, so the exception names it, and the two FrameLayout buttons are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
