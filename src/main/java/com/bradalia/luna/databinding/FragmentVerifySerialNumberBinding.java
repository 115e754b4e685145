/*
 * Binds a serial-number layout whose root is a ConstraintLayout holding a Button, a ScrollView, an
 * EditText and a TextView. inflate loads the layout and forwards its root to bind. bind looks up
 * the four children in order and either returns an object keeping them as final fields or throws a
 * NullPointerException naming the first one it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentVerifySerialNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button continueAndVerify;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText serialNumberEditText;

  @NonNull
  public final TextView verifyDescription;

  private FragmentVerifySerialNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueAndVerify, @NonNull ScrollView scrollView,
      @NonNull EditText serialNumberEditText, @NonNull TextView verifyDescription) {
    this.rootView = rootView;
    this.continueAndVerify = continueAndVerify;
    this.scrollView = scrollView;
    this.serialNumberEditText = serialNumberEditText;
    this.verifyDescription = verifyDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifySerialNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, which leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerifySerialNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root for that parent. The
    // root is then attached only by the branch below.
    View root = inflater.inflate(R.layout.fragment_verify_serial_number, parent, false);
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifySerialNumberBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its null check, so a break reports the first missing view. For
    // example, if the button and scroll view are found but the EditText is not, id is
    // serial_number_edit_text.
    missingId: {
      id = R.id.continue_and_verify;
      Button continueAndVerify = ViewBindings.findChildViewById(rootView, id);
      if (continueAndVerify == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.serial_number_edit_text;
      EditText serialNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberEditText == null) {
        break missingId;
      }

      id = R.id.verify_description;
      TextView verifyDescription = ViewBindings.findChildViewById(rootView, id);
      if (verifyDescription == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups succeed. A root that is not a
      // ConstraintLayout therefore throws a ClassCastException only once every child has been
      // found.
      return new FragmentVerifySerialNumberBinding((ConstraintLayout) rootView, continueAndVerify,
          scrollView, serialNumberEditText, verifyDescription);
    }
    // Reached only by a break. The full resource name of the missing id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
