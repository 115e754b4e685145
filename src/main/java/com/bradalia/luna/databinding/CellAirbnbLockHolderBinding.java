/*
 * Binds the cell_airbnb_lock_holder layout, exposing the house name and lock name TextViews.
 * Inflation ends in bind, which finds both children by ID under the root, then casts the root to
 * ConstraintLayout and builds the binding; a missing child ends in an exception naming its ID.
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

public final class CellAirbnbLockHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView airbnbLockHouseName;

  @NonNull
  public final TextView airbnbLockName;

  private CellAirbnbLockHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView airbnbLockHouseName, @NonNull TextView airbnbLockName) {
    this.rootView = rootView;
    this.airbnbLockHouseName = airbnbLockHouseName;
    this.airbnbLockName = airbnbLockName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAirbnbLockHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, giving a detached root the caller must add to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAirbnbLockHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_airbnb_lock_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAirbnbLockHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The house name is looked up first, so if both children are missing the exception names
      // airbnb_lock_house_name.
      id = R.id.airbnb_lock_house_name;
      TextView airbnbLockHouseName = ViewBindings.findChildViewById(rootView, id);
      if (airbnbLockHouseName == null) {
        break missingId;
      }

      id = R.id.airbnb_lock_name;
      TextView airbnbLockName = ViewBindings.findChildViewById(rootView, id);
      if (airbnbLockName == null) {
        break missingId;
      }

      // Casting last means a root of the wrong class is caught only after both children were
      // found.
      return new CellAirbnbLockHolderBinding((ConstraintLayout) rootView, airbnbLockHouseName,
          airbnbLockName);
    }
    // The resource name in the message shows which child of the lock holder layout is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
