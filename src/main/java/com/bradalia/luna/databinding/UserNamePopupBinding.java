/*
 * Binds the user-name popup, a LinearLayout root with two TextInputEditText fields for first and
 * last name. Both inflate overloads end in bind, which looks up the first-name field and then the
 * last-name field. If either is absent, no binding is built and the exception names the first
 * missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.textfield.TextInputEditText;

public final class UserNamePopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the view with id user_name_first_name_field.
   */
  @NonNull
  public final TextInputEditText userNameFirstNameField;

  @NonNull
  public final TextInputEditText userNameLastNameField;

  private UserNamePopupBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText userNameFirstNameField,
      @NonNull TextInputEditText userNameLastNameField) {
    this.rootView = rootView;
    this.userNameFirstNameField = userNameFirstNameField;
    this.userNameLastNameField = userNameLastNameField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserNamePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserNamePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the popup root itself; a non-null parent still provides its
    // layout parameters.
    View root = inflater.inflate(R.layout.user_name_popup, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserNamePopupBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.user_name_first_name_field;
      // Checked first, so if both fields are absent the message names user_name_first_name_field.
      TextInputEditText userNameFirstNameField = ViewBindings.findChildViewById(rootView, id);
      if (userNameFirstNameField == null) {
        break missingId;
      }

      id = R.id.user_name_last_name_field;
      // Reached only when the first-name field exists; if this one is absent, the message names
      // user_name_last_name_field.
      TextInputEditText userNameLastNameField = ViewBindings.findChildViewById(rootView, id);
      if (userNameLastNameField == null) {
        break missingId;
      }

      // Throws ClassCastException if the popup root is not a LinearLayout.
      return new UserNamePopupBinding((LinearLayout) rootView, userNameFirstNameField,
          userNameLastNameField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
