/*
 * Gives typed access to the widgets of R.layout.fragment_airbnb. The inflate overloads build the
 * tree and call bind. bind looks up five children by id and reports the first one that is missing.
 * Only when all five are found does the private constructor store them in final fields.
 * coordinatorLayoutAirbnb is never looked up: it is the root itself, so it and getRoot hold the
 * same object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentAirbnbBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView airbnbListingConnectedText;

  @NonNull
  public final Button airbnbListingDisconnectButton;

  @NonNull
  public final TextView airbnbMessageTop;

  /**
   * Set to rootView by bind rather than found by id, because findChildViewById only searches below
   * the root and would never return the root.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutAirbnb;

  @NonNull
  public final ImageView imageAirbnb;

  @NonNull
  public final RecyclerView listingsRecyclerView;

  private FragmentAirbnbBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView airbnbListingConnectedText, @NonNull Button airbnbListingDisconnectButton,
      @NonNull TextView airbnbMessageTop, @NonNull CoordinatorLayout coordinatorLayoutAirbnb,
      @NonNull ImageView imageAirbnb, @NonNull RecyclerView listingsRecyclerView) {
    this.rootView = rootView;
    this.airbnbListingConnectedText = airbnbListingConnectedText;
    this.airbnbListingDisconnectButton = airbnbListingDisconnectButton;
    this.airbnbMessageTop = airbnbMessageTop;
    this.coordinatorLayoutAirbnb = coordinatorLayoutAirbnb;
    this.imageAirbnb = imageAirbnb;
    this.listingsRecyclerView = listingsRecyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAirbnbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAirbnbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView after inflating with false, rather than letting the inflater
    // attach, still lets parent supply the root's layout params.
    View root = inflater.inflate(R.layout.fragment_airbnb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAirbnbBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Checks follow the order of the id names. If both the connected text and the recycler view
    // are missing, the error names airbnb_listing_connected_text, because it is checked first.
    missingId: {
      id = R.id.airbnb_listing_connected_text;
      TextView airbnbListingConnectedText = ViewBindings.findChildViewById(rootView, id);
      if (airbnbListingConnectedText == null) {
        break missingId;
      }

      id = R.id.airbnb_listing_disconnect_button;
      Button airbnbListingDisconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (airbnbListingDisconnectButton == null) {
        break missingId;
      }

      id = R.id.airbnb_message_top;
      TextView airbnbMessageTop = ViewBindings.findChildViewById(rootView, id);
      if (airbnbMessageTop == null) {
        break missingId;
      }

      // Needs no null check, since the root is always present. If the root is some other type,
      // this cast fails with ClassCastException before any later lookup runs.
      CoordinatorLayout coordinatorLayoutAirbnb = (CoordinatorLayout) rootView;

      id = R.id.image_airbnb;
      ImageView imageAirbnb = ViewBindings.findChildViewById(rootView, id);
      if (imageAirbnb == null) {
        break missingId;
      }

      id = R.id.listings_recycler_view;
      RecyclerView listingsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (listingsRecyclerView == null) {
        break missingId;
      }

      // Every argument here is non-null. The root is passed twice, once as the private root and
      // once as the public field.
      return new FragmentAirbnbBinding((CoordinatorLayout) rootView, airbnbListingConnectedText,
          airbnbListingDisconnectButton, airbnbMessageTop, coordinatorLayoutAirbnb, imageAirbnb,
          listingsRecyclerView);
    }
    // The id still holds the lookup that failed, and getResourceName turns it into a readable
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
