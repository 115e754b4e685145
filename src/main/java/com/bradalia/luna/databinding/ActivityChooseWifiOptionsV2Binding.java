/*
 * Binds the views of the activity_choose_wifi_options_v_2 layout to typed fields. inflate builds
 * the view tree and hands its root to bind. bind looks up the nav host container, the header and
 * the header's toolbar, and builds the holder only when all three are found; otherwise it throws a
 * NullPointerException that names the missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityChooseWifiOptionsV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerNavHost;

  @NonNull
  public final AppBarLayout wifiSetupHeader;

  @NonNull
  public final Toolbar wifiSetupHeaderToolbar;

  /**
   * Private, so every instance comes from bind, which passes only views it has already found; none
   * of the fields can end up null.
   */
  private ActivityChooseWifiOptionsV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainerNavHost,
      @NonNull AppBarLayout wifiSetupHeader, @NonNull Toolbar wifiSetupHeaderToolbar) {
    this.rootView = rootView;
    this.fragmentContainerNavHost = fragmentContainerNavHost;
    this.wifiSetupHeader = wifiSetupHeader;
    this.wifiSetupHeaderToolbar = wifiSetupHeaderToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseWifiOptionsV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseWifiOptionsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from parent
    // without adding the view; the add happens just below. A true attachToParent therefore needs a
    // non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.activity_choose_wifi_options_v_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseWifiOptionsV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The first failed lookup breaks out of this block to the throw below, so only one id is ever
    // reported. If the header is absent, the message names wifi_setup_header even when the toolbar
    // is missing too.
    missingId: {
      id = R.id.fragment_container_nav_host;
      FragmentContainerView fragmentContainerNavHost = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerNavHost == null) {
        break missingId;
      }

      id = R.id.wifi_setup_header;
      AppBarLayout wifiSetupHeader = ViewBindings.findChildViewById(rootView, id);
      if (wifiSetupHeader == null) {
        break missingId;
      }

      id = R.id.wifi_setup_header_toolbar;
      Toolbar wifiSetupHeaderToolbar = ViewBindings.findChildViewById(rootView, id);
      if (wifiSetupHeaderToolbar == null) {
        break missingId;
      }

      // The top view of the layout must be a ConstraintLayout; any other type throws
      // ClassCastException here after all three lookups have succeeded.
      return new ActivityChooseWifiOptionsV2Binding((ConstraintLayout) rootView,
          fragmentContainerNavHost, wifiSetupHeader, wifiSetupHeaderToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
