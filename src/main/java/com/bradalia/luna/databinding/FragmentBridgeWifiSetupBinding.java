/*
 * Binds the fragment_bridge_wifi_setup layout, whose root is a RelativeLayout, to typed final
 * fields: a RecyclerView, a SwipeRefreshLayout, a title, a frame and a button with ID
 * footer_right_button. Both inflate overloads end in bind. bind resolves all five children before
 * it builds the holder, and otherwise throws, naming the first one absent.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentBridgeWifiSetupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView bridgeWifiConfigRecycler;

  @NonNull
  public final SwipeRefreshLayout bridgeWifiConfigRefresh;

  @NonNull
  public final TextView bridgeWifiConfigTitle;

  @NonNull
  public final FrameLayout bridgeWifiFrame;

  @NonNull
  public final Button footerRightButton;

  private FragmentBridgeWifiSetupBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView bridgeWifiConfigRecycler,
      @NonNull SwipeRefreshLayout bridgeWifiConfigRefresh,
      @NonNull TextView bridgeWifiConfigTitle, @NonNull FrameLayout bridgeWifiFrame,
      @NonNull Button footerRightButton) {
    this.rootView = rootView;
    this.bridgeWifiConfigRecycler = bridgeWifiConfigRecycler;
    this.bridgeWifiConfigRefresh = bridgeWifiConfigRefresh;
    this.bridgeWifiConfigTitle = bridgeWifiConfigTitle;
    this.bridgeWifiFrame = bridgeWifiFrame;
    this.footerRightButton = footerRightButton;
  }

  /**
   * The return type is narrowed to RelativeLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeWifiSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeWifiSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the returned view is the layout root and not parent. parent still
    // supplies the layout params for the root.
    View root = inflater.inflate(R.layout.fragment_bridge_wifi_setup, parent, false);
    // Throws NullPointerException if attachToParent is true but parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeWifiSetupBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in alphabetical ID order, so footer_right_button is checked last. It is reported
    // only if the four views before it were all found.
    missingId: {
      id = R.id.bridge_wifi_config_recycler;
      RecyclerView bridgeWifiConfigRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bridgeWifiConfigRecycler == null) {
        break missingId;
      }

      id = R.id.bridge_wifi_config_refresh;
      SwipeRefreshLayout bridgeWifiConfigRefresh = ViewBindings.findChildViewById(rootView, id);
      if (bridgeWifiConfigRefresh == null) {
        break missingId;
      }

      id = R.id.bridge_wifi_config_title;
      TextView bridgeWifiConfigTitle = ViewBindings.findChildViewById(rootView, id);
      if (bridgeWifiConfigTitle == null) {
        break missingId;
      }

      id = R.id.bridge_wifi_frame;
      FrameLayout bridgeWifiFrame = ViewBindings.findChildViewById(rootView, id);
      if (bridgeWifiFrame == null) {
        break missingId;
      }

      id = R.id.footer_right_button;
      Button footerRightButton = ViewBindings.findChildViewById(rootView, id);
      if (footerRightButton == null) {
        break missingId;
      }

      // Fails with ClassCastException if bind is given a root that is not a RelativeLayout, such
      // as a view from another layout.
      return new FragmentBridgeWifiSetupBinding((RelativeLayout) rootView,
          bridgeWifiConfigRecycler, bridgeWifiConfigRefresh, bridgeWifiConfigTitle,
          bridgeWifiFrame, footerRightButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
