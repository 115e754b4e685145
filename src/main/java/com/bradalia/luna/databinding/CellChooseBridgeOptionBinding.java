/*
 * Binds a ConstraintLayout row holding a name TextView and a selection ImageView. The inflate
 * overloads inflate the layout and pass the root to bind, which casts the root into bridgeItem and
 * then looks up bridge_name and bridge_select, throwing with the first missing id's name or
 * returning an instance with every field set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellChooseBridgeOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind assigns it from the root cast, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout bridgeItem;

  @NonNull
  public final TextView bridgeName;

  @NonNull
  public final ImageView bridgeSelect;

  private CellChooseBridgeOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bridgeItem, @NonNull TextView bridgeName,
      @NonNull ImageView bridgeSelect) {
    this.rootView = rootView;
    this.bridgeItem = bridgeItem;
    this.bridgeName = bridgeName;
    this.bridgeSelect = bridgeSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellChooseBridgeOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellChooseBridgeOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument inflate reaches here with parent null and attachToParent false, so the row
    // gets no LayoutParams from a container and is never added to one.
    View root = inflater.inflate(R.layout.cell_choose_bridge_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChooseBridgeOptionBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // The cast comes before id is first assigned, so a wrong root type fails here with
      // ClassCastException before any child is looked up.
      ConstraintLayout bridgeItem = (ConstraintLayout) rootView;

      id = R.id.bridge_name;
      TextView bridgeName = ViewBindings.findChildViewById(rootView, id);
      if (bridgeName == null) {
        break missingId;
      }

      id = R.id.bridge_select;
      ImageView bridgeSelect = ViewBindings.findChildViewById(rootView, id);
      if (bridgeSelect == null) {
        break missingId;
      }

      return new CellChooseBridgeOptionBinding((ConstraintLayout) rootView, bridgeItem, bridgeName,
          bridgeSelect);
    }
    // Reached only through a break, when id is bridge_name or bridge_select.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
