/*
 * Gives typed access to the gray entry-field layout, a LinearLayout root around one
 * TextInputEditText. The inflate overloads end in bind, which finds the field and fails at once,
 * naming the resource, if the layout lacks it.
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

public final class LunaGrayEntryFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText entryField;

  private LunaGrayEntryFieldBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText entryField) {
    this.rootView = rootView;
    this.entryField = entryField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LunaGrayEntryFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LunaGrayEntryFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root parent's layout parameters while still
    // returning the layout root that bind expects.
    View root = inflater.inflate(R.layout.luna_gray_entry_field, parent, false);
    if (attachToParent) {
      // Throws when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LunaGrayEntryFieldBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its id can be reported.
    int id;
    missingId: {
      id = R.id.entry_field;
      // Searches only below rootView, so an entry_field id on the root itself would not be found.
      TextInputEditText entryField = ViewBindings.findChildViewById(rootView, id);
      if (entryField == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new LunaGrayEntryFieldBinding((LinearLayout) rootView, entryField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
