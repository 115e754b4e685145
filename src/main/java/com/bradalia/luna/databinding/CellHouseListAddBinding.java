/*
 * Wraps a row layout that holds a house name label and a radio button icon, keeping typed
 * references so callers skip repeated lookups. Callers either inflate the layout through one of
 * the inflate overloads, both of which end in bind, or pass an existing view to bind directly.
 * bind finds each child by resource id and builds the binding only when every child is present;
 * otherwise it throws.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellHouseListAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cellHouseHouseName;

  @NonNull
  public final AppCompatRadioButton cellHouseIcon;

  private CellHouseListAddBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cellHouseHouseName, @NonNull AppCompatRadioButton cellHouseIcon) {
    this.rootView = rootView;
    this.cellHouseHouseName = cellHouseHouseName;
    this.cellHouseIcon = cellHouseIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellHouseListAddBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is never
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellHouseListAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the new layout root rather than the parent, so bind
    // receives the right view. When attachToParent is true, parent must be non-null because the
    // root is added to it here.
    View root = inflater.inflate(R.layout.cell_house_list_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellHouseListAddBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource id.
    int id;
    // Lookups run in field order, so the first absent child is the one reported. If
    // cell_house_house_name is missing, the icon is never looked up.
    missingId: {
      id = R.id.cell_house_house_name;
      TextView cellHouseHouseName = ViewBindings.findChildViewById(rootView, id);
      if (cellHouseHouseName == null) {
        break missingId;
      }

      id = R.id.cell_house_icon;
      AppCompatRadioButton cellHouseIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellHouseIcon == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root fails this cast, and only after both
      // children were found.
      return new CellHouseListAddBinding((LinearLayout) rootView, cellHouseHouseName, cellHouseIcon);
    }
    // id still holds the value set just before the failed lookup, so the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
