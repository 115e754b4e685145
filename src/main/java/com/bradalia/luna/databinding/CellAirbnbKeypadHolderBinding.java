/*
 * Binds the cell_airbnb_keypad_holder layout to two TextViews, one holding the house name and one
 * the keypad name. Callers inflate it through either overload, which funnels into bind, or bind a
 * root they already hold; the constructor is private, so bind is the only way an instance is made.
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

public final class CellAirbnbKeypadHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView airbnbKeypadHouseName;

  @NonNull
  public final TextView airbnbKeypadName;

  /**
   * Stores the views without checks, since bind has already made sure none is null.
   */
  private CellAirbnbKeypadHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView airbnbKeypadHouseName, @NonNull TextView airbnbKeypadName) {
    this.rootView = rootView;
    this.airbnbKeypadHouseName = airbnbKeypadHouseName;
    this.airbnbKeypadName = airbnbKeypadName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAirbnbKeypadHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAirbnbKeypadHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater here; it happens only through addView below
    // when requested.
    View root = inflater.inflate(R.layout.cell_airbnb_keypad_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAirbnbKeypadHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.airbnb_keypad_house_name;
      // The generic lookup is assigned to TextView, so a view of another class under this ID
      // throws ClassCastException.
      TextView airbnbKeypadHouseName = ViewBindings.findChildViewById(rootView, id);
      if (airbnbKeypadHouseName == null) {
        break missingId;
      }

      id = R.id.airbnb_keypad_name;
      TextView airbnbKeypadName = ViewBindings.findChildViewById(rootView, id);
      if (airbnbKeypadName == null) {
        break missingId;
      }

      return new CellAirbnbKeypadHolderBinding((ConstraintLayout) rootView, airbnbKeypadHouseName,
          airbnbKeypadName);
    }
    // Reached only via a break, when id names the first child that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
