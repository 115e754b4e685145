/*
 * Wraps the cell_guest_list_header layout, whose LinearLayout root is also exposed as
 * cellGuestListHeader, along with one TextView for the header text. The inflate overloads inflate
 * the layout, optionally add it to a parent, then delegate to bind. bind resolves the TextView by
 * ID and fails fast if it is absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellGuestListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellGuestListHeader;

  @NonNull
  public final TextView cellListHeaderText;

  private CellGuestListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellGuestListHeader, @NonNull TextView cellListHeaderText) {
    this.rootView = rootView;
    this.cellGuestListHeader = cellGuestListHeader;
    this.cellListHeaderText = cellListHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGuestListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still applies the parent's layout params; the manual
    // addView below then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_guest_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The root itself fills the cellGuestListHeader field, so that field and getRoot() return
      // the same object. No lookup is done for it, so it can never be reported missing, but a
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout cellGuestListHeader = (LinearLayout) rootView;

      id = R.id.cell_list_header_text;
      TextView cellListHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (cellListHeaderText == null) {
        break missingId;
      }

      return new CellGuestListHeaderBinding((LinearLayout) rootView, cellGuestListHeader,
          cellListHeaderText);
    }
    // Only the break path reaches this, and in this method id can only be cell_list_header_text.
    // Its resource name becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
