/*
 * Binds a Wi-Fi network list layout rooted in a ConstraintLayout. The root holds a RecyclerView, a
 * SwipeRefreshLayout, two TextViews, an ImageView, a nested ConstraintLayout and a Button. inflate
 * loads the layout and passes its root to bind. bind looks up all seven children in a fixed order.
 * It either returns an object holding them in final fields or throws a NullPointerException with
 * the resource name of the first id it could not find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentWifiNetworkListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id anywhere under the root, so the check passes whether the list sits inside
   * refreshWifiNetworks or beside it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshWifiNetworks;

  @NonNull
  public final TextView wifiConfigTitle;

  @NonNull
  public final TextView wifiErrorDescription;

  @NonNull
  public final ImageView wifiErrorImage;

  /**
   * A second ConstraintLayout found by its own id. It is separate from rootView, which is returned
   * by getRoot.
   */
  @NonNull
  public final ConstraintLayout wifiErrorLayout;

  @NonNull
  public final Button wifiScanTryAgain;

  private FragmentWifiNetworkListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshWifiNetworks,
      @NonNull TextView wifiConfigTitle, @NonNull TextView wifiErrorDescription,
      @NonNull ImageView wifiErrorImage, @NonNull ConstraintLayout wifiErrorLayout,
      @NonNull Button wifiScanTryAgain) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshWifiNetworks = refreshWifiNetworks;
    this.wifiConfigTitle = wifiConfigTitle;
    this.wifiErrorDescription = wifiErrorDescription;
    this.wifiErrorImage = wifiErrorImage;
    this.wifiErrorLayout = wifiErrorLayout;
    this.wifiScanTryAgain = wifiScanTryAgain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWifiNetworkListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWifiNetworkListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build fitting layout params, and attachToRoot is false. Attaching
    // happens below, so bind always receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.fragment_wifi_network_list, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWifiNetworkListBinding bind(@NonNull View rootView) {
    int id;
    // Every step writes id before its null test, so breaking out leaves id on the first absent
    // view in this order. For example, if the list and refresh layout are found but
    // wifi_config_title is missing, the message names that id and the remaining four are skipped.
    missingId: {
      id = R.id.recycler_view;
      // findChildViewById returns null when no view under rootView has this id, and that null is
      // the only thing that sends control to the error path.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_wifi_networks;
      SwipeRefreshLayout refreshWifiNetworks = ViewBindings.findChildViewById(rootView, id);
      if (refreshWifiNetworks == null) {
        break missingId;
      }

      id = R.id.wifi_config_title;
      TextView wifiConfigTitle = ViewBindings.findChildViewById(rootView, id);
      if (wifiConfigTitle == null) {
        break missingId;
      }

      id = R.id.wifi_error_description;
      TextView wifiErrorDescription = ViewBindings.findChildViewById(rootView, id);
      if (wifiErrorDescription == null) {
        break missingId;
      }

      id = R.id.wifi_error_image;
      ImageView wifiErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (wifiErrorImage == null) {
        break missingId;
      }

      id = R.id.wifi_error_layout;
      ConstraintLayout wifiErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (wifiErrorLayout == null) {
        break missingId;
      }

      id = R.id.wifi_scan_try_again;
      Button wifiScanTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (wifiScanTryAgain == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all seven children were found. A
      // root of another type throws a ClassCastException at this point.
      return new FragmentWifiNetworkListBinding((ConstraintLayout) rootView, recyclerView,
          refreshWifiNetworks, wifiConfigTitle, wifiErrorDescription, wifiErrorImage,
          wifiErrorLayout, wifiScanTryAgain);
    }
    // Reached only through a break. getResourceName gives the readable resource name of the
    // missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
