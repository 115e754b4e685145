/*
 * Collects typed references to the change-password screen's views: action bar pieces, the new and
 * confirm password fields, the rule and strength texts, the strength and match indicators and the
 * save control. inflate builds the layout and passes its root to bind. Bind runs twenty child
 * lookups in a fixed order, then either returns a fully populated instance or throws naming the
 * first missing ID. All fields are final and set once by the private constructor, so an instance
 * never holds a null view and never changes which views it refers to.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each field's type is fixed by the cast in bind, so swapping a widget class in the layout makes
   * bind throw ClassCastException rather than a missing-ID error.
   */
  @NonNull
  public final RelativeLayout changePassActionBar;

  @NonNull
  public final ImageButton changePassActionBarButton;

  @NonNull
  public final FrameLayout changePassActionBarRightButton;

  @NonNull
  public final TextView changePassActionBarTitle;

  @NonNull
  public final FrameLayout changePassBackButtonRipple;

  /**
   * The confirm and new password fields are separate EditText views; nothing here compares their
   * contents, so any matching is done by the code that reads them.
   */
  @NonNull
  public final EditText changePassConfirmNewPassField;

  @NonNull
  public final EditText changePassNewPassField;

  @NonNull
  public final TextView changePassPasswordLengthText;

  @NonNull
  public final TextView changePassPasswordLowercaseText;

  @NonNull
  public final RelativeLayout changePassPasswordMatchedContainer;

  /**
   * Held as a plain View because bind takes it without a cast, so the layout may use any widget
   * class here; only View methods are available without a further cast.
   */
  @NonNull
  public final View changePassPasswordMatchesColor;

  @NonNull
  public final TextView changePassPasswordMatchesText;

  @NonNull
  public final TextView changePassPasswordNumberText;

  @NonNull
  public final TextView changePassPasswordSpecialCharacterText;

  /**
   * Also held as a plain View, for the same reason as the match indicator: bind accepts whatever
   * class the layout declares.
   */
  @NonNull
  public final View changePassPasswordStrengthColor;

  @NonNull
  public final RelativeLayout changePassPasswordStrengthContainer;

  @NonNull
  public final TextView changePassPasswordStrengthText;

  @NonNull
  public final TextView changePassPasswordUppercaseText;

  /**
   * Same object as rootView, filled by casting the root instead of a lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final TextView passwordRules;

  /**
   * A TextView rather than a Button, so it reacts to taps only once a click listener or clickable
   * attribute is set on it.
   */
  @NonNull
  public final TextView savePassword;

  /**
   * Private so that instances come only from bind, which has already checked every view; the
   * constructor itself checks nothing.
   */
  private ActivityChangePasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout changePassActionBar,
      @NonNull ImageButton changePassActionBarButton,
      @NonNull FrameLayout changePassActionBarRightButton,
      @NonNull TextView changePassActionBarTitle, @NonNull FrameLayout changePassBackButtonRipple,
      @NonNull EditText changePassConfirmNewPassField, @NonNull EditText changePassNewPassField,
      @NonNull TextView changePassPasswordLengthText,
      @NonNull TextView changePassPasswordLowercaseText,
      @NonNull RelativeLayout changePassPasswordMatchedContainer,
      @NonNull View changePassPasswordMatchesColor,
      @NonNull TextView changePassPasswordMatchesText,
      @NonNull TextView changePassPasswordNumberText,
      @NonNull TextView changePassPasswordSpecialCharacterText,
      @NonNull View changePassPasswordStrengthColor,
      @NonNull RelativeLayout changePassPasswordStrengthContainer,
      @NonNull TextView changePassPasswordStrengthText,
      @NonNull TextView changePassPasswordUppercaseText,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull TextView passwordRules,
      @NonNull TextView savePassword) {
    this.rootView = rootView;
    this.changePassActionBar = changePassActionBar;
    this.changePassActionBarButton = changePassActionBarButton;
    this.changePassActionBarRightButton = changePassActionBarRightButton;
    this.changePassActionBarTitle = changePassActionBarTitle;
    this.changePassBackButtonRipple = changePassBackButtonRipple;
    this.changePassConfirmNewPassField = changePassConfirmNewPassField;
    this.changePassNewPassField = changePassNewPassField;
    this.changePassPasswordLengthText = changePassPasswordLengthText;
    this.changePassPasswordLowercaseText = changePassPasswordLowercaseText;
    this.changePassPasswordMatchedContainer = changePassPasswordMatchedContainer;
    this.changePassPasswordMatchesColor = changePassPasswordMatchesColor;
    this.changePassPasswordMatchesText = changePassPasswordMatchesText;
    this.changePassPasswordNumberText = changePassPasswordNumberText;
    this.changePassPasswordSpecialCharacterText = changePassPasswordSpecialCharacterText;
    this.changePassPasswordStrengthColor = changePassPasswordStrengthColor;
    this.changePassPasswordStrengthContainer = changePassPasswordStrengthContainer;
    this.changePassPasswordStrengthText = changePassPasswordStrengthText;
    this.changePassPasswordUppercaseText = changePassPasswordUppercaseText;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.passwordRules = passwordRules;
    this.savePassword = savePassword;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the layout params; the root is attached on the next line when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the root stays added to parent when the
    // exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it holds the ID of the view that was not
    // found.
    int id;
    // Each of the twenty lookups below ends the block with break when it returns null, skipping
    // straight to the exception; reaching the return means every view was found. With
    // change_pass_action_bar absent, the very first check breaks, and the error names that ID even
    // if later views are missing too.
    missingId: {
      id = R.id.change_pass_action_bar;
      // findChildViewById searches below rootView, not rootView itself, so these views may be
      // nested at any depth.
      RelativeLayout changePassActionBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.change_pass_action_bar);
      if (changePassActionBar == null) {
        break missingId;
      }

      id = R.id.change_pass_action_bar_button;
      ImageButton changePassActionBarButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.change_pass_action_bar_button);
      if (changePassActionBarButton == null) {
        break missingId;
      }

      id = R.id.change_pass_action_bar_right_button;
      FrameLayout changePassActionBarRightButton = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.change_pass_action_bar_right_button);
      if (changePassActionBarRightButton == null) {
        break missingId;
      }

      id = R.id.change_pass_action_bar_title;
      TextView changePassActionBarTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.change_pass_action_bar_title);
      if (changePassActionBarTitle == null) {
        break missingId;
      }

      id = R.id.change_pass_back_button_ripple;
      FrameLayout changePassBackButtonRipple = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.change_pass_back_button_ripple);
      if (changePassBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.change_pass_confirm_new_pass_field;
      EditText changePassConfirmNewPassField = (EditText) ViewBindings.findChildViewById(rootView, R.id.change_pass_confirm_new_pass_field);
      if (changePassConfirmNewPassField == null) {
        break missingId;
      }

      id = R.id.change_pass_new_pass_field;
      EditText changePassNewPassField = (EditText) ViewBindings.findChildViewById(rootView, R.id.change_pass_new_pass_field);
      if (changePassNewPassField == null) {
        break missingId;
      }

      id = R.id.change_pass_password_length_text;
      TextView changePassPasswordLengthText = (TextView) ViewBindings.findChildViewById(rootView, R.id.change_pass_password_length_text);
      if (changePassPasswordLengthText == null) {
        break missingId;
      }

      id = R.id.change_pass_password_lowercase_text;
      TextView changePassPasswordLowercaseText = (TextView) ViewBindings.findChildViewById(rootView, R.id.change_pass_password_lowercase_text);
      if (changePassPasswordLowercaseText == null) {
        break missingId;
      }

      id = R.id.change_pass_password_matched_container;
      RelativeLayout changePassPasswordMatchedContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.change_pass_password_matched_container);
      if (changePassPasswordMatchedContainer == null) {
        break missingId;
      }

      id = R.id.change_pass_password_matches_color;
      // No cast here, which is why the matching field is declared as a plain View.
      View changePassPasswordMatchesColor = ViewBindings.findChildViewById(rootView, R.id.change_pass_password_matches_color);
      if (changePassPasswordMatchesColor == null) {
        break missingId;
      }

      id = R.id.change_pass_password_matches_text;
      TextView changePassPasswordMatchesText = (TextView) ViewBindings.findChildViewById(rootView, R.id.change_pass_password_matches_text);
      if (changePassPasswordMatchesText == null) {
        break missingId;
      }

      id = R.id.change_pass_password_number_text;
      TextView changePassPasswordNumberText = (TextView) ViewBindings.findChildViewById(rootView, R.id.change_pass_password_number_text);
      if (changePassPasswordNumberText == null) {
        break missingId;
      }

      id = R.id.change_pass_password_special_character_text;
      TextView changePassPasswordSpecialCharacterText = (TextView) ViewBindings.findChildViewById(rootView, R.id.change_pass_password_special_character_text);
      if (changePassPasswordSpecialCharacterText == null) {
        break missingId;
      }

      id = R.id.change_pass_password_strength_color;
      View changePassPasswordStrengthColor = ViewBindings.findChildViewById(rootView, R.id.change_pass_password_strength_color);
      if (changePassPasswordStrengthColor == null) {
        break missingId;
      }

      id = R.id.change_pass_password_strength_container;
      RelativeLayout changePassPasswordStrengthContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.change_pass_password_strength_container);
      if (changePassPasswordStrengthContainer == null) {
        break missingId;
      }

      id = R.id.change_pass_password_strength_text;
      TextView changePassPasswordStrengthText = (TextView) ViewBindings.findChildViewById(rootView, R.id.change_pass_password_strength_text);
      if (changePassPasswordStrengthText == null) {
        break missingId;
      }

      id = R.id.change_pass_password_uppercase_text;
      TextView changePassPasswordUppercaseText = (TextView) ViewBindings.findChildViewById(rootView, R.id.change_pass_password_uppercase_text);
      if (changePassPasswordUppercaseText == null) {
        break missingId;
      }

      // The root is cast, not searched, so id keeps the previous value; a root of another class
      // throws ClassCastException here rather than reaching the missing-ID message.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.password_rules;
      TextView passwordRules = (TextView) ViewBindings.findChildViewById(rootView, R.id.password_rules);
      if (passwordRules == null) {
        break missingId;
      }

      // Last lookup; a missing save_password is only detected after all nineteen earlier views
      // were found.
      id = R.id.save_password;
      TextView savePassword = (TextView) ViewBindings.findChildViewById(rootView, R.id.save_password);
      if (savePassword == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; several neighbours share a type,
      // so swapping two TextViews would compile yet bind the wrong views.
      return new ActivityChangePasswordBinding((CoordinatorLayout) rootView, changePassActionBar,
          changePassActionBarButton, changePassActionBarRightButton, changePassActionBarTitle,
          changePassBackButtonRipple, changePassConfirmNewPassField, changePassNewPassField,
          changePassPasswordLengthText, changePassPasswordLowercaseText,
          changePassPasswordMatchedContainer, changePassPasswordMatchesColor,
          changePassPasswordMatchesText, changePassPasswordNumberText,
          changePassPasswordSpecialCharacterText, changePassPasswordStrengthColor,
          changePassPasswordStrengthContainer, changePassPasswordStrengthText,
          changePassPasswordUppercaseText, coordinatorLayoutA, passwordRules, savePassword);
    }
    // getResourceName turns the int ID into package:type/entry form, for example a name ending in
    // id/save_password.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
