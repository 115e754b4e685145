/*
 * Binds the cell_network layout: a name TextView and three ImageViews inside a ConstraintLayout
 * root. inflate produces the tree and passes its root to bind, which finds each child by id and
 * either returns the filled binding or throws a NullPointerException naming the first id it could
 * not find.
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

public final class CellNetworkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView networkCellName;

  @NonNull
  public final ImageView networkCellSecurity;

  @NonNull
  public final ImageView networkCellSelectedIcon;

  @NonNull
  public final ImageView networkCellWifi;

  private CellNetworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView networkCellName, @NonNull ImageView networkCellSecurity,
      @NonNull ImageView networkCellSelectedIcon, @NonNull ImageView networkCellWifi) {
    this.rootView = rootView;
    this.networkCellName = networkCellName;
    this.networkCellSecurity = networkCellSecurity;
    this.networkCellSelectedIcon = networkCellSelectedIcon;
    this.networkCellWifi = networkCellWifi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is done separately so bind always
    // receives the inflated root.
    View root = inflater.inflate(R.layout.cell_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellNetworkBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource to report.
    int id;
    // Four lookups run in field order, and id is updated before each so that a break reports the
    // right one. For example, with name and security present but the selected icon absent, the
    // checks stop at network_cell_selected_icon and network_cell_wifi is never looked up.
    missingId: {
      id = R.id.network_cell_name;
      TextView networkCellName = ViewBindings.findChildViewById(rootView, id);
      if (networkCellName == null) {
        break missingId;
      }

      id = R.id.network_cell_security;
      ImageView networkCellSecurity = ViewBindings.findChildViewById(rootView, id);
      if (networkCellSecurity == null) {
        break missingId;
      }

      id = R.id.network_cell_selected_icon;
      ImageView networkCellSelectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (networkCellSelectedIcon == null) {
        break missingId;
      }

      id = R.id.network_cell_wifi;
      ImageView networkCellWifi = ViewBindings.findChildViewById(rootView, id);
      if (networkCellWifi == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout; the children may sit at any depth below it,
      // since each lookup searches the subtrees inside the root.
      return new CellNetworkBinding((ConstraintLayout) rootView, networkCellName,
          networkCellSecurity, networkCellSelectedIcon, networkCellWifi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
