/*
 * Binds the login page layout to one object holding its CoordinatorLayout root and all twenty-one
 * required child views. These cover the email, password and phone entry groups, the submit and
 * switch controls, a spinner, and the ConstraintLayout guidelines and barrier. The inflate methods
 * inflate the layout and hand the root to bind. bind looks up every id in a fixed order and either
 * returns a fully filled binding or throws, naming the first id it could not find. Fields are
 * final and set once, so a kept binding always refers to these exact view objects.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityLoginPageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The root under its own type; it is the same object as rootView and as the result of getRoot.
   */
  @NonNull
  public final CoordinatorLayout coordinatorA;

  @NonNull
  public final Toolbar headerToolbar;

  /**
   * Barrier and Guideline are ConstraintLayout helper views, but bind requires them exactly like
   * the visible views, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Barrier loginBarrier;

  /**
   * loginEmail and loginEmailInner come from two separate lookups, so both ids must be in the
   * layout; the same holds for loginPasswordContainer and loginPasswordField.
   */
  @NonNull
  public final TextInputLayout loginEmail;

  @NonNull
  public final TextInputEditText loginEmailInner;

  @NonNull
  public final Guideline loginEndGutter;

  /**
   * Although named Container, this field is typed TextView, so only TextView members are reachable
   * through it; the same goes for loginLostPhoneContainer and loginSubmitButtonContainer.
   */
  @NonNull
  public final TextView loginForgotPassContainer;

  @NonNull
  public final ImageView loginHeaderImage;

  @NonNull
  public final TextView loginLostPhoneContainer;

  @NonNull
  public final TextInputLayout loginPasswordContainer;

  @NonNull
  public final TextInputEditText loginPasswordField;

  @NonNull
  public final LinearLayout loginPhoneContainer;

  /**
   * Typed as plain View, so a view of any class under this id satisfies the lookup;
   * loginPhoneContainerDivider works the same way.
   */
  @NonNull
  public final View loginPhoneContainerBottom;

  @NonNull
  public final LinearLayout loginPhoneContainerCountryCodeContainer;

  @NonNull
  public final TextView loginPhoneContainerCountryCodeText;

  @NonNull
  public final View loginPhoneContainerDivider;

  @NonNull
  public final EditText loginPhoneContainerPhoneEntry;

  @NonNull
  public final ProgressBar loginSpinner;

  @NonNull
  public final Guideline loginStartGutter;

  @NonNull
  public final TextView loginSubmitButtonContainer;

  @NonNull
  public final TextView loginSwitchCredential;

  @NonNull
  public final Guideline loginTopGutter;

  /**
   * Only bind calls this, after every lookup has succeeded, which is what allows each field to be
   * marked NonNull.
   */
  private ActivityLoginPageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Toolbar headerToolbar,
      @NonNull Barrier loginBarrier, @NonNull TextInputLayout loginEmail,
      @NonNull TextInputEditText loginEmailInner, @NonNull Guideline loginEndGutter,
      @NonNull TextView loginForgotPassContainer, @NonNull ImageView loginHeaderImage,
      @NonNull TextView loginLostPhoneContainer, @NonNull TextInputLayout loginPasswordContainer,
      @NonNull TextInputEditText loginPasswordField, @NonNull LinearLayout loginPhoneContainer,
      @NonNull View loginPhoneContainerBottom,
      @NonNull LinearLayout loginPhoneContainerCountryCodeContainer,
      @NonNull TextView loginPhoneContainerCountryCodeText, @NonNull View loginPhoneContainerDivider,
      @NonNull EditText loginPhoneContainerPhoneEntry, @NonNull ProgressBar loginSpinner,
      @NonNull Guideline loginStartGutter, @NonNull TextView loginSubmitButtonContainer,
      @NonNull TextView loginSwitchCredential, @NonNull Guideline loginTopGutter) {
    this.rootView = rootView;
    this.coordinatorA = coordinatorLayout;
    this.headerToolbar = headerToolbar;
    this.loginBarrier = loginBarrier;
    this.loginEmail = loginEmail;
    this.loginEmailInner = loginEmailInner;
    this.loginEndGutter = loginEndGutter;
    this.loginForgotPassContainer = loginForgotPassContainer;
    this.loginHeaderImage = loginHeaderImage;
    this.loginLostPhoneContainer = loginLostPhoneContainer;
    this.loginPasswordContainer = loginPasswordContainer;
    this.loginPasswordField = loginPasswordField;
    this.loginPhoneContainer = loginPhoneContainer;
    this.loginPhoneContainerBottom = loginPhoneContainerBottom;
    this.loginPhoneContainerCountryCodeContainer = loginPhoneContainerCountryCodeContainer;
    this.loginPhoneContainerCountryCodeText = loginPhoneContainerCountryCodeText;
    this.loginPhoneContainerDivider = loginPhoneContainerDivider;
    this.loginPhoneContainerPhoneEntry = loginPhoneContainerPhoneEntry;
    this.loginSpinner = loginSpinner;
    this.loginStartGutter = loginStartGutter;
    this.loginSubmitButtonContainer = loginSubmitButtonContainer;
    this.loginSwitchCredential = loginSwitchCredential;
    this.loginTopGutter = loginTopGutter;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout params because attach is false here;
    // attaching happens separately below and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_login_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginPageBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast happens once, up front; a root of another type throws ClassCastException before
      // any lookup, so the missing-view message never appears for it.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Each result is cast to the declared local type. A view that exists under the id but has
      // another class throws ClassCastException at this assignment instead of reaching the null
      // check.
      id = R.id.header_toolbar;
      Toolbar headerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      // The lookups follow the id names alphabetically, and that order decides which id is
      // reported when several are missing. For example, if both login_email and login_spinner are
      // absent, the exception names login_email.
      id = R.id.login_barrier;
      Barrier loginBarrier = ViewBindings.findChildViewById(rootView, id);
      if (loginBarrier == null) {
        break missingId;
      }

      id = R.id.login_email;
      TextInputLayout loginEmail = ViewBindings.findChildViewById(rootView, id);
      if (loginEmail == null) {
        break missingId;
      }

      id = R.id.login_email_inner;
      TextInputEditText loginEmailInner = ViewBindings.findChildViewById(rootView, id);
      if (loginEmailInner == null) {
        break missingId;
      }

      id = R.id.login_end_gutter;
      Guideline loginEndGutter = ViewBindings.findChildViewById(rootView, id);
      if (loginEndGutter == null) {
        break missingId;
      }

      id = R.id.login_forgot_pass_container;
      TextView loginForgotPassContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginForgotPassContainer == null) {
        break missingId;
      }

      id = R.id.login_header_image;
      ImageView loginHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (loginHeaderImage == null) {
        break missingId;
      }

      id = R.id.login_lost_phone_container;
      TextView loginLostPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginLostPhoneContainer == null) {
        break missingId;
      }

      id = R.id.login_password_container;
      TextInputLayout loginPasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordContainer == null) {
        break missingId;
      }

      id = R.id.login_password_field;
      TextInputEditText loginPasswordField = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordField == null) {
        break missingId;
      }

      id = R.id.login_phone_container;
      LinearLayout loginPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneContainer == null) {
        break missingId;
      }

      id = R.id.login_phone_container_bottom;
      View loginPhoneContainerBottom = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneContainerBottom == null) {
        break missingId;
      }

      id = R.id.login_phone_container_country_code_container;
      LinearLayout loginPhoneContainerCountryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneContainerCountryCodeContainer == null) {
        break missingId;
      }

      id = R.id.login_phone_container_country_code_text;
      TextView loginPhoneContainerCountryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneContainerCountryCodeText == null) {
        break missingId;
      }

      id = R.id.login_phone_container_divider;
      View loginPhoneContainerDivider = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneContainerDivider == null) {
        break missingId;
      }

      id = R.id.login_phone_container_phone_entry;
      EditText loginPhoneContainerPhoneEntry = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneContainerPhoneEntry == null) {
        break missingId;
      }

      id = R.id.login_spinner;
      ProgressBar loginSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loginSpinner == null) {
        break missingId;
      }

      id = R.id.login_start_gutter;
      Guideline loginStartGutter = ViewBindings.findChildViewById(rootView, id);
      if (loginStartGutter == null) {
        break missingId;
      }

      id = R.id.login_submit_button_container;
      TextView loginSubmitButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginSubmitButtonContainer == null) {
        break missingId;
      }

      id = R.id.login_switch_credential;
      TextView loginSwitchCredential = ViewBindings.findChildViewById(rootView, id);
      if (loginSwitchCredential == null) {
        break missingId;
      }

      id = R.id.login_top_gutter;
      Guideline loginTopGutter = ViewBindings.findChildViewById(rootView, id);
      if (loginTopGutter == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned views. Arguments must follow the
      // constructor's parameter order: many share a type, such as the TextViews and the three
      // Guidelines, so a swap would still compile but bind the wrong view.
      return new ActivityLoginPageBinding((CoordinatorLayout) rootView, coordinatorLayout,
          headerToolbar, loginBarrier, loginEmail, loginEmailInner, loginEndGutter,
          loginForgotPassContainer, loginHeaderImage, loginLostPhoneContainer,
          loginPasswordContainer, loginPasswordField, loginPhoneContainer,
          loginPhoneContainerBottom, loginPhoneContainerCountryCodeContainer,
          loginPhoneContainerCountryCodeText, loginPhoneContainerDivider,
          loginPhoneContainerPhoneEntry, loginSpinner, loginStartGutter,
          loginSubmitButtonContainer, loginSwitchCredential, loginTopGutter);
    }
    // getResourceName turns the int id into package:type/entry form; if only the last lookup
    // fails, this gives com.bradalia.luna:id/login_top_gutter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
