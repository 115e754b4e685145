/*
 * Binds the layout_edit_house_owners screen, a CoordinatorLayout root holding an action bar, its
 * button, title and back-button ripple, and a list. inflate builds the tree and passes it to bind.
 * bind casts the root and finds the five remaining children by id in order, and the first missing
 * one ends in a NullPointerException naming that id. The root appears twice in the result, once
 * privately as rootView and once publicly as coordinatorLayoutA.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class LayoutEditHouseOwnersBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final RelativeLayout editOwnersActionBar;

  @NonNull
  public final ImageView editOwnersActionBarButton;

  @NonNull
  public final TextView editOwnersActionBarTitle;

  @NonNull
  public final FrameLayout editOwnersBackButtonRipple;

  @NonNull
  public final RecyclerView editOwnersRecycler;

  private LayoutEditHouseOwnersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull RelativeLayout editOwnersActionBar, @NonNull ImageView editOwnersActionBarButton,
      @NonNull TextView editOwnersActionBarTitle,
      @NonNull FrameLayout editOwnersBackButtonRipple, @NonNull RecyclerView editOwnersRecycler) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.editOwnersActionBar = editOwnersActionBar;
    this.editOwnersActionBarButton = editOwnersActionBarButton;
    this.editOwnersActionBarTitle = editOwnersActionBarTitle;
    this.editOwnersBackButtonRipple = editOwnersBackButtonRipple;
    this.editOwnersRecycler = editOwnersRecycler;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditHouseOwnersBinding inflate(@NonNull LayoutInflater inflater) {
    // A root inflated this way has no parent, so it carries no layout params from a container
    // until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditHouseOwnersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent, the view is still not attached at this point; only addView below does that,
    // and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_edit_house_owners, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditHouseOwnersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // The root itself serves as this field, so there is no lookup and no missing check for it. A
      // root that is not a CoordinatorLayout throws ClassCastException here, before any child is
      // searched.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      // Lookups search only below the root. If both editOwnersActionBarTitle and
      // editOwnersRecycler are missing, the title is the one reported, because it is checked
      // first.
      id = R.id.editOwnersActionBar;
      RelativeLayout editOwnersActionBar = ViewBindings.findChildViewById(rootView, id);
      if (editOwnersActionBar == null) {
        break missingId;
      }

      id = R.id.editOwnersActionBarButton;
      ImageView editOwnersActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (editOwnersActionBarButton == null) {
        break missingId;
      }

      id = R.id.editOwnersActionBarTitle;
      TextView editOwnersActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (editOwnersActionBarTitle == null) {
        break missingId;
      }

      id = R.id.editOwnersBackButtonRipple;
      FrameLayout editOwnersBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (editOwnersBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.editOwnersRecycler;
      RecyclerView editOwnersRecycler = ViewBindings.findChildViewById(rootView, id);
      if (editOwnersRecycler == null) {
        break missingId;
      }

      // The root is passed twice, cast again for rootView and already cast as coordinatorLayoutA,
      // so both fields refer to the same object.
      return new LayoutEditHouseOwnersBinding((CoordinatorLayout) rootView, coordinatorLayoutA,
          editOwnersActionBar, editOwnersActionBarButton, editOwnersActionBarTitle,
          editOwnersBackButtonRipple, editOwnersRecycler);
    }
    // Reached only by a break, with id still set to the child that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
