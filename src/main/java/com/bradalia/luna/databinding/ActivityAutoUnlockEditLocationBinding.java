/*
 * Binds the edit-location layout, whose RelativeLayout root holds a map and its frame, the home
 * location row, a save button and a toolbar. inflate builds the layout and hands it to bind. bind
 * checks each required child in turn and builds the instance only when none is missing; otherwise
 * it throws with the first missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.gms.maps.MapView;

public final class ActivityAutoUnlockEditLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout homeLocationLayout;

  @NonNull
  public final ImageView houseLocationIcon;

  @NonNull
  public final FrameLayout mapLayout;

  @NonNull
  public final MapView mapView;

  /**
   * The same object as rootView, taken from the cast root rather than looked up by id.
   */
  @NonNull
  public final RelativeLayout relativeLayoutA;

  @NonNull
  public final Button saveLocationButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so every instance comes through bind with all of its views present.
   */
  private ActivityAutoUnlockEditLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout homeLocationLayout, @NonNull ImageView houseLocationIcon,
      @NonNull FrameLayout mapLayout, @NonNull MapView mapView,
      @NonNull RelativeLayout relativeLayoutA, @NonNull Button saveLocationButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.homeLocationLayout = homeLocationLayout;
    this.houseLocationIcon = houseLocationIcon;
    this.mapLayout = mapLayout;
    this.mapView = mapView;
    this.relativeLayoutA = relativeLayoutA;
    this.saveLocationButton = saveLocationButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockEditLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given a parent's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoUnlockEditLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's root rather than parent. The
    // addView below does the attaching instead, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_auto_unlock_edit_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first missing id, or a ClassCastException if the root
   * is not a RelativeLayout.
   */
  @NonNull
  public static ActivityAutoUnlockEditLocationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Setting id before the lookup keeps it pointing at this view if the lookup returns null and
      // the block is left.
      id = R.id.home_location_layout;
      ConstraintLayout homeLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeLocationLayout == null) {
        break missingId;
      }

      id = R.id.house_location_icon;
      ImageView houseLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (houseLocationIcon == null) {
        break missingId;
      }

      id = R.id.map_layout;
      FrameLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // The cast runs only after the four lookups above succeed, so a tree that lacks one of those
      // ids fails on the id before its root type is checked.
      RelativeLayout relativeLayoutA = (RelativeLayout) rootView;

      id = R.id.save_location_button;
      Button saveLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (saveLocationButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as relativeLayoutA.
      return new ActivityAutoUnlockEditLocationBinding((RelativeLayout) rootView,
          homeLocationLayout, houseLocationIcon, mapLayout, mapView, relativeLayoutA,
          saveLocationButton, toolbar);
    }
    // For example, a missing save button gives a resource name that ends in
    // "id/save_location_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
