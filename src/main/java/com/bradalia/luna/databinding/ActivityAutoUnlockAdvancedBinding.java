/*
 * Gives the screen code typed, non-null handles to the views of the advanced auto-unlock layout: a
 * map and its frame, the home location row, mode text and icons, wifi and history containers, and
 * a toolbar. A caller can call inflate, which builds the layout and then calls bind, or it can
 * call bind directly on a view tree it already has. bind looks up each required child by id and
 * stops at the first one it cannot find. Only when every view is present does it pass them all to
 * the private constructor, so an instance never holds a missing view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.gms.maps.MapView;

/**
 * Instances cannot change: every field is final and set once in the constructor, and bind is the
 * only way to get one.
 */
public final class ActivityAutoUnlockAdvancedBinding implements ViewBinding {
  /**
   * The layout's top-level view; bind requires it to be a CoordinatorLayout and casts it without
   * any check.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView changeLocation;

  @NonNull
  public final FrameLayout changeLocationLayout;

  /**
   * Refers to the same object as rootView, because bind assigns the cast root here rather than
   * looking it up by id.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final FrameLayout historyContainter;

  @NonNull
  public final TextView homeLocation;

  @NonNull
  public final ConstraintLayout homeLocationLayout;

  @NonNull
  public final ImageView houseLocationIcon;

  @NonNull
  public final FrameLayout mapLayout;

  /**
   * The binding only holds this reference and makes no MapView lifecycle calls of its own.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView modeArrow;

  @NonNull
  public final TextView modeExplained;

  @NonNull
  public final ImageView modeHouse;

  @NonNull
  public final TextView modeTitle;

  @NonNull
  public final TextView modesChangeExplained;

  @NonNull
  public final View notificationsDivider;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView viewHistory;

  @NonNull
  public final FrameLayout wifiContainer;

  @NonNull
  public final TextView wifiHeader;

  /**
   * Private, so every instance comes through bind, after each argument has been checked for null.
   */
  private ActivityAutoUnlockAdvancedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView changeLocation, @NonNull FrameLayout changeLocationLayout,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull FrameLayout historyContainter,
      @NonNull TextView homeLocation, @NonNull ConstraintLayout homeLocationLayout,
      @NonNull ImageView houseLocationIcon, @NonNull FrameLayout mapLayout,
      @NonNull MapView mapView, @NonNull ImageView modeArrow, @NonNull TextView modeExplained,
      @NonNull ImageView modeHouse, @NonNull TextView modeTitle,
      @NonNull TextView modesChangeExplained, @NonNull View notificationsDivider,
      @NonNull Toolbar toolbar, @NonNull TextView viewHistory, @NonNull FrameLayout wifiContainer,
      @NonNull TextView wifiHeader) {
    this.rootView = rootView;
    this.changeLocation = changeLocation;
    this.changeLocationLayout = changeLocationLayout;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.historyContainter = historyContainter;
    this.homeLocation = homeLocation;
    this.homeLocationLayout = homeLocationLayout;
    this.houseLocationIcon = houseLocationIcon;
    this.mapLayout = mapLayout;
    this.mapView = mapView;
    this.modeArrow = modeArrow;
    this.modeExplained = modeExplained;
    this.modeHouse = modeHouse;
    this.modeTitle = modeTitle;
    this.modesChangeExplained = modesChangeExplained;
    this.notificationsDivider = notificationsDivider;
    this.toolbar = toolbar;
    this.viewHistory = viewHistory;
    this.wifiContainer = wifiContainer;
    this.wifiHeader = wifiHeader;
  }

  /**
   * Returns the same CoordinatorLayout that coordinatorLayoutA holds.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoUnlockAdvancedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root instead of
    // parent, while parent can still supply layout params; attaching, when asked for, is done by
    // addView below, and a true flag with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.activity_auto_unlock_advanced, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree that has these ids, not only one built by inflate. Throws a
   * NullPointerException naming the first missing id, or a ClassCastException if rootView is not a
   * CoordinatorLayout.
   */
  @NonNull
  public static ActivityAutoUnlockAdvancedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step sets id before its lookup, so when a lookup returns null the break leaves id
      // holding the view that failed.
      id = R.id.change_location;
      TextView changeLocation = ViewBindings.findChildViewById(rootView, id);
      if (changeLocation == null) {
        break missingId;
      }

      id = R.id.change_location_layout;
      FrameLayout changeLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeLocationLayout == null) {
        break missingId;
      }

      // There is no lookup here, because the root itself fills this field; a root of another type
      // fails only once the two lookups above have succeeded.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.history_containter;
      FrameLayout historyContainter = ViewBindings.findChildViewById(rootView, id);
      if (historyContainter == null) {
        break missingId;
      }

      id = R.id.home_location;
      TextView homeLocation = ViewBindings.findChildViewById(rootView, id);
      if (homeLocation == null) {
        break missingId;
      }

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

      id = R.id.mode_arrow;
      ImageView modeArrow = ViewBindings.findChildViewById(rootView, id);
      if (modeArrow == null) {
        break missingId;
      }

      id = R.id.mode_explained;
      TextView modeExplained = ViewBindings.findChildViewById(rootView, id);
      if (modeExplained == null) {
        break missingId;
      }

      id = R.id.mode_house;
      ImageView modeHouse = ViewBindings.findChildViewById(rootView, id);
      if (modeHouse == null) {
        break missingId;
      }

      id = R.id.mode_title;
      TextView modeTitle = ViewBindings.findChildViewById(rootView, id);
      if (modeTitle == null) {
        break missingId;
      }

      id = R.id.modes_change_explained;
      TextView modesChangeExplained = ViewBindings.findChildViewById(rootView, id);
      if (modesChangeExplained == null) {
        break missingId;
      }

      id = R.id.notifications_divider;
      View notificationsDivider = ViewBindings.findChildViewById(rootView, id);
      if (notificationsDivider == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_history;
      TextView viewHistory = ViewBindings.findChildViewById(rootView, id);
      if (viewHistory == null) {
        break missingId;
      }

      id = R.id.wifi_container;
      FrameLayout wifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (wifiContainer == null) {
        break missingId;
      }

      id = R.id.wifi_header;
      TextView wifiHeader = ViewBindings.findChildViewById(rootView, id);
      if (wifiHeader == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the root is passed twice, once as
      // the root and once as coordinatorLayoutA.
      return new ActivityAutoUnlockAdvancedBinding((CoordinatorLayout) rootView, changeLocation,
          changeLocationLayout, coordinatorLayoutA, historyContainter, homeLocation,
          homeLocationLayout, houseLocationIcon, mapLayout, mapView, modeArrow, modeExplained,
          modeHouse, modeTitle, modesChangeExplained, notificationsDivider, toolbar, viewHistory,
          wifiContainer, wifiHeader);
    }
    // Turns the numeric id into its resource name for the message; for example, a missing toolbar
    // gives a name that ends in "id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because the ids after it are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
