/*
 * Wraps the chime-name view, rooted in a ConstraintLayout, with a title, a text input layout, its
 * inner edit text and a positive action text view. inflate builds the view from its layout,
 * optionally adds it to a parent, and passes the new root to bind, which resolves the four
 * children in order or throws naming the first absent ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ViewChimeNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout chimeNameInput;

  @NonNull
  public final TextInputEditText chimeNameInputInner;

  @NonNull
  public final TextView chimeNamePositive;

  @NonNull
  public final TextView chimeNameTitle;

  private ViewChimeNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout chimeNameInput, @NonNull TextInputEditText chimeNameInputInner,
      @NonNull TextView chimeNamePositive, @NonNull TextView chimeNameTitle) {
    this.rootView = rootView;
    this.chimeNameInput = chimeNameInput;
    this.chimeNameInputInner = chimeNameInputInner;
    this.chimeNamePositive = chimeNamePositive;
    this.chimeNameTitle = chimeNameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChimeNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChimeNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the new root; addView then attaches it
    // only when asked, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.view_chime_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChimeNameBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The inner edit text is looked up on its own under rootView rather than through
    // chimeNameInput, so both IDs must be found in the tree.
    missingId: {
      id = R.id.chime_name_input;
      TextInputLayout chimeNameInput = ViewBindings.findChildViewById(rootView, id);
      if (chimeNameInput == null) {
        break missingId;
      }

      id = R.id.chime_name_input_inner;
      TextInputEditText chimeNameInputInner = ViewBindings.findChildViewById(rootView, id);
      if (chimeNameInputInner == null) {
        break missingId;
      }

      id = R.id.chime_name_positive;
      TextView chimeNamePositive = ViewBindings.findChildViewById(rootView, id);
      if (chimeNamePositive == null) {
        break missingId;
      }

      id = R.id.chime_name_title;
      TextView chimeNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (chimeNameTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast requires a ConstraintLayout root.
      return new ViewChimeNameBinding((ConstraintLayout) rootView, chimeNameInput,
          chimeNameInputInner, chimeNamePositive, chimeNameTitle);
    }
    // Reached only through a break, when id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
