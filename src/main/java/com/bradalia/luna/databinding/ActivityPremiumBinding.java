/*
 * Binds the activity_premium layout to typed fields. inflate builds the view tree from the layout
 * resource and passes it to bind. bind casts the root to CoordinatorLayout, looks up each required
 * child by ID in a fixed order, and hands them all to the private constructor. The header view is
 * wrapped in its own ActionbarLightBinding rather than stored as a plain view. The finished object
 * only holds these references, and getRoot returns the root for use as a content view or for
 * adding to a container.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityPremiumBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is the same object as rootView: bind casts the root once and passes it twice, so this
   * field and getRoot refer to one CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Nested binding for the header, built by ActionbarLightBinding.bind from the view found under
   * header_ActionBar; its own views are reached through it.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final FrameLayout premiumCarousel;

  @NonNull
  public final RecyclerView premiumList;

  @NonNull
  public final RelativeLayout premiumNodeviceContainer;

  @NonNull
  public final TextView premiumNodeviceShop;

  @NonNull
  public final FloatingActionButton premiumPaymentManage;

  @NonNull
  public final SwipeRefreshLayout premiumSwiperefresh;

  /**
   * Only bind calls this, after every lookup has returned a view, so no argument here is null.
   */
  private ActivityPremiumBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA, @NonNull DrawerLayout drawerLayout,
      @NonNull ActionbarLightBinding headerActionBar, @NonNull FrameLayout premiumCarousel,
      @NonNull RecyclerView premiumList, @NonNull RelativeLayout premiumNodeviceContainer,
      @NonNull TextView premiumNodeviceShop,
      @NonNull FloatingActionButton premiumPaymentManage,
      @NonNull SwipeRefreshLayout premiumSwiperefresh) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.drawerLayout = drawerLayout;
    this.headerActionBar = headerActionBar;
    this.premiumCarousel = premiumCarousel;
    this.premiumList = premiumList;
    this.premiumNodeviceContainer = premiumNodeviceContainer;
    this.premiumNodeviceShop = premiumNodeviceShop;
    this.premiumPaymentManage = premiumPaymentManage;
    this.premiumSwiperefresh = premiumSwiperefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a given parent only supplies layout params, and attaching
    // is left to the addView below.
    View root = inflater.inflate(R.layout.activity_premium, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still names the first view that
    // was not found.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a CoordinatorLayout throws
      // ClassCastException ahead of any missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
      id = R.id.drawerLayout;
      // Lookups run in the order written; a null result breaks out of the labeled block, and later
      // IDs are never searched.
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.header_ActionBar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      // The header view is wrapped in its own binding before the remaining lookups continue.
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.premium_carousel;
      FrameLayout premiumCarousel = ViewBindings.findChildViewById(rootView, id);
      if (premiumCarousel == null) {
        break missingId;
      }

      id = R.id.premium_list;
      RecyclerView premiumList = ViewBindings.findChildViewById(rootView, id);
      if (premiumList == null) {
        break missingId;
      }

      id = R.id.premium_nodevice_container;
      RelativeLayout premiumNodeviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (premiumNodeviceContainer == null) {
        break missingId;
      }

      id = R.id.premium_nodevice_shop;
      TextView premiumNodeviceShop = ViewBindings.findChildViewById(rootView, id);
      if (premiumNodeviceShop == null) {
        break missingId;
      }

      id = R.id.premium_paymentManage;
      FloatingActionButton premiumPaymentManage = ViewBindings.findChildViewById(rootView, id);
      if (premiumPaymentManage == null) {
        break missingId;
      }

      id = R.id.premium_swiperefresh;
      SwipeRefreshLayout premiumSwiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (premiumSwiperefresh == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned a view.
      return new ActivityPremiumBinding((CoordinatorLayout) rootView, coordinatorLayout, drawerLayout,
          binding_headerActionBar, premiumCarousel, premiumList, premiumNodeviceContainer,
          premiumNodeviceShop, premiumPaymentManage, premiumSwiperefresh);
    }
    // Runs only after a break. For example, if premium_list is absent, id still holds
    // R.id.premium_list, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
