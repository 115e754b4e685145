/*
 * Binds the cell_airbnb_select_lock_holder layout, exposing a CheckBox and the lock name TextView.
 * Either inflate overload creates the tree and passes it to bind; bind finds the checkbox first,
 * then the name, then casts the root to ConstraintLayout, and throws naming the first ID it cannot
 * find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellAirbnbSelectLockHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox airbnbLockCheckbox;

  @NonNull
  public final TextView airbnbSelectLockName;

  private CellAirbnbSelectLockHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox airbnbLockCheckbox, @NonNull TextView airbnbSelectLockName) {
    this.rootView = rootView;
    this.airbnbLockCheckbox = airbnbLockCheckbox;
    this.airbnbSelectLockName = airbnbSelectLockName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAirbnbSelectLockHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAirbnbSelectLockHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater itself; the parent only shapes the root's layout params here.
    View root = inflater.inflate(R.layout.cell_airbnb_select_lock_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAirbnbSelectLockHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.airbnb_lock_checkbox;
      // A null result for the checkbox skips the name lookup entirely, so the error names
      // airbnb_lock_checkbox.
      CheckBox airbnbLockCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (airbnbLockCheckbox == null) {
        break missingId;
      }

      id = R.id.airbnb_select_lock_name;
      TextView airbnbSelectLockName = ViewBindings.findChildViewById(rootView, id);
      if (airbnbSelectLockName == null) {
        break missingId;
      }

      // Built only when both lookups succeed; a non-ConstraintLayout root throws
      // ClassCastException here.
      return new CellAirbnbSelectLockHolderBinding((ConstraintLayout) rootView, airbnbLockCheckbox,
          airbnbSelectLockName);
    }
    // The message carries the resource name of whichever ID was last assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
