/*
 * Holds typed references to the cell_airbnb_header layout's listing name text, select-listing text
 * and divider. Both inflate overloads end in bind, and bind resolves the three children in a fixed
 * order, stopping at the first one that is absent. As a result only one missing ID is reported
 * even when several are absent, and a root from an unrelated layout fails the same way.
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

public final class CellAirbnbHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView airbnbListingName;

  @NonNull
  public final TextView airbnbListingSelectListing;

  @NonNull
  public final View listingDivider;

  private CellAirbnbHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView airbnbListingName, @NonNull TextView airbnbListingSelectListing,
      @NonNull View listingDivider) {
    this.rootView = rootView;
    this.airbnbListingName = airbnbListingName;
    this.airbnbListingSelectListing = airbnbListingSelectListing;
    this.listingDivider = listingDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAirbnbHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAirbnbHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_airbnb_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAirbnbHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run name, select-listing, divider; for a root lacking both the select-listing and
    // the divider, the break fires at the second lookup and the exception names
    // airbnb_listing_select_listing.
    missingId: {
      id = R.id.airbnb_listing_name;
      TextView airbnbListingName = ViewBindings.findChildViewById(rootView, id);
      if (airbnbListingName == null) {
        break missingId;
      }

      id = R.id.airbnb_listing_select_listing;
      TextView airbnbListingSelectListing = ViewBindings.findChildViewById(rootView, id);
      if (airbnbListingSelectListing == null) {
        break missingId;
      }

      id = R.id.listing_divider;
      View listingDivider = ViewBindings.findChildViewById(rootView, id);
      if (listingDivider == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout comes only after all three lookups succeed.
      return new CellAirbnbHeaderBinding((ConstraintLayout) rootView, airbnbListingName,
          airbnbListingSelectListing, listingDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
