/*
 * Holds typed references into the cell_guest_list_alluser layout: a LinearLayout root and one
 * ImageView found by ID. Both inflate overloads inflate the layout and pass the new root to bind.
 * bind finds the image view and builds the holder, so once any factory returns, both fields point
 * into that one view tree.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellGuestListAlluserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView allUserImageview;

  private CellGuestListAlluserBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView allUserImageview) {
    this.rootView = rootView;
    this.allUserImageview = allUserImageview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGuestListAlluserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGuestListAlluserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach is always false, so the inflater can use the parent's layout
    // params without attaching. Attaching is done by hand next, which means parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.cell_guest_list_alluser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGuestListAlluserBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.all_user_imageview;
      ImageView allUserImageview = ViewBindings.findChildViewById(rootView, id);
      if (allUserImageview == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type fails here with
      // ClassCastException.
      return new CellGuestListAlluserBinding((LinearLayout) rootView, allUserImageview);
    }
    // Reached only through the break, with id holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
