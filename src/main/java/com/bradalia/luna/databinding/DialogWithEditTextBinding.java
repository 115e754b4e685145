/*
 * Wraps the dialog_with_edit_text layout in typed fields for its text input and its input layout.
 * Both inflate overloads end in bind, which looks up each child by id and either builds the
 * binding or throws, naming the first id it could not find.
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
import com.google.android.material.textfield.TextInputLayout;

public final class DialogWithEditTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText dialogInputInner;

  @NonNull
  public final TextInputLayout dialogNameInput;

  private DialogWithEditTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText dialogInputInner, @NonNull TextInputLayout dialogNameInput) {
    this.rootView = rootView;
    this.dialogInputInner = dialogInputInner;
    this.dialogNameInput = dialogNameInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWithEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the parent only supplies layout params, then adds the
   * view by hand when asked. If attachToParent is true, parent must be non-null or addView throws.
   */
  @NonNull
  public static DialogWithEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_with_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in field order, so if both views are missing, only dialog_input_inner is
   * reported. The final cast needs the root to be a LinearLayout; any other root throws
   * ClassCastException instead of the missing-view message.
   */
  @NonNull
  public static DialogWithEditTextBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.dialog_input_inner;
      TextInputEditText dialogInputInner = ViewBindings.findChildViewById(rootView, id);
      if (dialogInputInner == null) {
        break missingId;
      }

      id = R.id.dialog_name_input;
      TextInputLayout dialogNameInput = ViewBindings.findChildViewById(rootView, id);
      if (dialogNameInput == null) {
        break missingId;
      }

      return new DialogWithEditTextBinding((LinearLayout) rootView, dialogInputInner,
          dialogNameInput);
    }
    // Turns the numeric id into its resource name, so the message shows the layout's id text
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
