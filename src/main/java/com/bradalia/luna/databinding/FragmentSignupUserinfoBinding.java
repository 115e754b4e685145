/*
 * Wraps an inflated fragment_signup_userinfo layout in an object whose nineteen public final
 * fields hold its required child views, so callers reach them without their own id lookups. Both
 * inflate overloads inflate the layout and pass its root to bind. bind finds every child by id in
 * a fixed order and calls the private constructor only after all of them are found. If a child is
 * missing, construction stops with an exception that names that id. The root is kept private and
 * returned through getRoot, and an instance never changes once it is built.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. The private
 * constructor makes bind the only way to get an instance, and bind calls it only after every
 * lookup has succeeded, so no field is ever null.
 */
public final class FragmentSignupUserinfoBinding implements ViewBinding {
  /**
   * The layout's top view, reachable only through getRoot. bind casts the passed view to
   * ConstraintLayout, so a root of any other class fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView signupUserinfoCountryCodeIcon;

  @NonNull
  public final TextInputLayout signupUserinfoEmail;

  /**
   * The editable child that goes with signupUserinfoEmail. Email, first name and last name each
   * pair a TextInputLayout with a separate ...Inner TextInputEditText, and bind looks up each of
   * the two independently.
   */
  @NonNull
  public final TextInputEditText signupUserinfoEmailInner;

  @NonNull
  public final TextView signupUserinfoEula;

  @NonNull
  public final TextInputLayout signupUserinfoFirstname;

  @NonNull
  public final TextInputEditText signupUserinfoFirstnameInner;

  @NonNull
  public final TextInputLayout signupUserinfoLastname;

  @NonNull
  public final TextInputEditText signupUserinfoLastnameInner;

  /**
   * Declared as a TextView rather than a Button, so callers work with it through the TextView API.
   */
  @NonNull
  public final TextView signupUserinfoNext;

  /**
   * Unlike the email and name pairs, the password's TextInputEditText has the bare name, and its
   * TextInputLayout is signupUserinfoPasswordContainer. Code that reads the entered password text
   * uses this field.
   */
  @NonNull
  public final TextInputEditText signupUserinfoPassword;

  @NonNull
  public final TextInputLayout signupUserinfoPasswordContainer;

  /**
   * Typed as plain View, so any View subclass carrying this id in the layout satisfies the lookup
   * in bind.
   */
  @NonNull
  public final View signupUserinfoPasswordStrengthColor;

  @NonNull
  public final FrameLayout signupUserinfoPasswordStrengthContainer;

  @NonNull
  public final TextView signupUserinfoPasswordStrengthText;

  @NonNull
  public final LinearLayout signupUserinfoPhoneContainer;

  @NonNull
  public final LinearLayout signupUserinfoPhoneContainerCountryCodeContainer;

  @NonNull
  public final TextView signupUserinfoPhoneContainerCountryCodeText;

  @NonNull
  public final View signupUserinfoPhoneContainerDivider;

  /**
   * The only text entry typed as a plain EditText rather than a TextInputEditText.
   */
  @NonNull
  public final EditText signupUserinfoPhoneContainerPhoneEntry;

  /**
   * Only stores its arguments and performs no checks of its own. It relies on bind to pass views
   * that were already found non-null under rootView.
   */
  private FragmentSignupUserinfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView signupUserinfoCountryCodeIcon,
      @NonNull TextInputLayout signupUserinfoEmail,
      @NonNull TextInputEditText signupUserinfoEmailInner, @NonNull TextView signupUserinfoEula,
      @NonNull TextInputLayout signupUserinfoFirstname,
      @NonNull TextInputEditText signupUserinfoFirstnameInner,
      @NonNull TextInputLayout signupUserinfoLastname,
      @NonNull TextInputEditText signupUserinfoLastnameInner, @NonNull TextView signupUserinfoNext,
      @NonNull TextInputEditText signupUserinfoPassword,
      @NonNull TextInputLayout signupUserinfoPasswordContainer,
      @NonNull View signupUserinfoPasswordStrengthColor,
      @NonNull FrameLayout signupUserinfoPasswordStrengthContainer,
      @NonNull TextView signupUserinfoPasswordStrengthText,
      @NonNull LinearLayout signupUserinfoPhoneContainer,
      @NonNull LinearLayout signupUserinfoPhoneContainerCountryCodeContainer,
      @NonNull TextView signupUserinfoPhoneContainerCountryCodeText,
      @NonNull View signupUserinfoPhoneContainerDivider,
      @NonNull EditText signupUserinfoPhoneContainerPhoneEntry) {
    this.rootView = rootView;
    this.signupUserinfoCountryCodeIcon = signupUserinfoCountryCodeIcon;
    this.signupUserinfoEmail = signupUserinfoEmail;
    this.signupUserinfoEmailInner = signupUserinfoEmailInner;
    this.signupUserinfoEula = signupUserinfoEula;
    this.signupUserinfoFirstname = signupUserinfoFirstname;
    this.signupUserinfoFirstnameInner = signupUserinfoFirstnameInner;
    this.signupUserinfoLastname = signupUserinfoLastname;
    this.signupUserinfoLastnameInner = signupUserinfoLastnameInner;
    this.signupUserinfoNext = signupUserinfoNext;
    this.signupUserinfoPassword = signupUserinfoPassword;
    this.signupUserinfoPasswordContainer = signupUserinfoPasswordContainer;
    this.signupUserinfoPasswordStrengthColor = signupUserinfoPasswordStrengthColor;
    this.signupUserinfoPasswordStrengthContainer = signupUserinfoPasswordStrengthContainer;
    this.signupUserinfoPasswordStrengthText = signupUserinfoPasswordStrengthText;
    this.signupUserinfoPhoneContainer = signupUserinfoPhoneContainer;
    this.signupUserinfoPhoneContainerCountryCodeContainer = signupUserinfoPhoneContainerCountryCodeContainer;
    this.signupUserinfoPhoneContainerCountryCodeText = signupUserinfoPhoneContainerCountryCodeText;
    this.signupUserinfoPhoneContainerDivider = signupUserinfoPhoneContainerDivider;
    this.signupUserinfoPhoneContainerPhoneEntry = signupUserinfoPhoneContainerPhoneEntry;
  }

  /**
   * Returns the same view that was passed to bind. The ConstraintLayout return type spares callers
   * a cast from View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentSignupUserinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching goes through
   * parent.addView.
   */
  @NonNull
  public static FragmentSignupUserinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent without attaching. It also makes inflate return the layout's own top view, which bind
    // needs; attaching here would make inflate return parent instead.
    View root = inflater.inflate(R.layout.fragment_signup_userinfo, parent, false);
    if (attachToParent) {
      // The view is attached only after inflation, using the params computed above. A null parent
      // here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child by id in declaration order and stops at the first one not found. A layout
   * that lacks several views therefore reports only the earliest in this order.
   */
  @NonNull
  public static FragmentSignupUserinfoBinding bind(@NonNull View rootView) {
    // Each lookup leaves its id in "id" so a missing view can be reported after the block.
    int id;
    missingId: {
      // Example: if the first four lookups succeed and signup_userinfo_firstname is absent, id
      // holds that resource when the break runs, and the exception message names
      // id/signup_userinfo_firstname.
      id = R.id.signup_userinfo_countryCodeIcon;
      // findChildViewById returns null when no view has the id, which is what these checks rely
      // on. The result is assigned to the declared type, so a view of another class under this id
      // fails with ClassCastException.
      ImageView signupUserinfoCountryCodeIcon = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoCountryCodeIcon == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_email;
      TextInputLayout signupUserinfoEmail = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoEmail == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_email_inner;
      TextInputEditText signupUserinfoEmailInner = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoEmailInner == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_eula;
      TextView signupUserinfoEula = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoEula == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_firstname;
      TextInputLayout signupUserinfoFirstname = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoFirstname == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_firstname_inner;
      TextInputEditText signupUserinfoFirstnameInner = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoFirstnameInner == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_lastname;
      TextInputLayout signupUserinfoLastname = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoLastname == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_lastname_inner;
      TextInputEditText signupUserinfoLastnameInner = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoLastnameInner == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_next;
      TextView signupUserinfoNext = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoNext == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_password;
      TextInputEditText signupUserinfoPassword = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPassword == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_password_container;
      TextInputLayout signupUserinfoPasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPasswordContainer == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_password_strengthColor;
      View signupUserinfoPasswordStrengthColor = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPasswordStrengthColor == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_password_strengthContainer;
      FrameLayout signupUserinfoPasswordStrengthContainer = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPasswordStrengthContainer == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_password_strengthText;
      TextView signupUserinfoPasswordStrengthText = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPasswordStrengthText == null) {
        break missingId;
      }

      // The phone container and the views nested in it are each looked up from rootView, not from
      // signupUserinfoPhoneContainer, so moving them within the layout does not change how they
      // are found.
      id = R.id.signup_userinfo_phone_container;
      LinearLayout signupUserinfoPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPhoneContainer == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_phone_container_countryCodeContainer;
      LinearLayout signupUserinfoPhoneContainerCountryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPhoneContainerCountryCodeContainer == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_phone_container_countryCodeText;
      TextView signupUserinfoPhoneContainerCountryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPhoneContainerCountryCodeText == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_phone_container_divider;
      View signupUserinfoPhoneContainerDivider = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPhoneContainerDivider == null) {
        break missingId;
      }

      id = R.id.signup_userinfo_phone_container_phoneEntry;
      EditText signupUserinfoPhoneContainerPhoneEntry = ViewBindings.findChildViewById(rootView, id);
      if (signupUserinfoPhoneContainerPhoneEntry == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The root's type is checked only here, so a
      // non-ConstraintLayout root throws ClassCastException after all lookups pass.
      return new FragmentSignupUserinfoBinding((ConstraintLayout) rootView,
          signupUserinfoCountryCodeIcon, signupUserinfoEmail, signupUserinfoEmailInner,
          signupUserinfoEula, signupUserinfoFirstname, signupUserinfoFirstnameInner,
          signupUserinfoLastname, signupUserinfoLastnameInner, signupUserinfoNext,
          signupUserinfoPassword, signupUserinfoPasswordContainer,
          signupUserinfoPasswordStrengthColor, signupUserinfoPasswordStrengthContainer,
          signupUserinfoPasswordStrengthText, signupUserinfoPhoneContainer,
          signupUserinfoPhoneContainerCountryCodeContainer,
          signupUserinfoPhoneContainerCountryCodeText, signupUserinfoPhoneContainerDivider,
          signupUserinfoPhoneContainerPhoneEntry);
    }
    // Reached only through a break, when id still holds the failing lookup's resource.
    // getResourceName turns it into the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout edited without matching changes to the fields fails here at bind time, rather than
    // when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
