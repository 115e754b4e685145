/*
 * Binds the wifi_network layout, a ConstraintLayout holding a name TextView and two ImageViews, to
 * typed fields. The inflate overloads build the view tree and call bind. bind looks up each child
 * by id and throws if one is missing, so any binding it returns holds all three. The root is cast
 * only after every child is found.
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

public final class WifiNetworkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView networkCellName;

  @NonNull
  public final ImageView networkCellSecurity;

  @NonNull
  public final ImageView networkCellWifi;

  private WifiNetworkBinding(@NonNull ConstraintLayout rootView, @NonNull TextView networkCellName,
      @NonNull ImageView networkCellSecurity, @NonNull ImageView networkCellWifi) {
    this.rootView = rootView;
    this.networkCellName = networkCellName;
    this.networkCellSecurity = networkCellSecurity;
    this.networkCellWifi = networkCellWifi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent gives the root no layout parameters from a container and does not
    // attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, with parent supplying only layout parameters; the attach
    // step needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.wifi_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiNetworkBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // Children are checked as name, then security, then wifi, so the exception names the first
      // missing one; with security and wifi both absent it reports network_cell_security.
      id = R.id.network_cell_name;
      TextView networkCellName = ViewBindings.findChildViewById(rootView, id);
      if (networkCellName == null) {
        break missingId;
      }

      id = R.id.network_cell_security;
      // A view found under this id that is not an ImageView throws ClassCastException on
      // assignment, not the missing-view exception.
      ImageView networkCellSecurity = ViewBindings.findChildViewById(rootView, id);
      if (networkCellSecurity == null) {
        break missingId;
      }

      id = R.id.network_cell_wifi;
      ImageView networkCellWifi = ViewBindings.findChildViewById(rootView, id);
      if (networkCellWifi == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, only after all three
      // lookups have passed.
      return new WifiNetworkBinding((ConstraintLayout) rootView, networkCellName,
          networkCellSecurity, networkCellWifi);
    }
    // Converts the id current at the break into its resource name so the message says which view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
