/*
 * Binds the Wi-Fi option screen's loading spinner, its app bar layout header and a toolbar.
 * inflate builds the layout and passes its root to bind, which checks the three views in order and
 * throws naming the first missing ID.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityChooseWifiOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final AppBarLayout wifiSetupHeader;

  /**
   * The toolbar is the androidx.appcompat class, not the platform one; the layout must use that
   * class or bind's cast throws.
   */
  @NonNull
  public final Toolbar wifiSetupHeaderToolbar;

  private ActivityChooseWifiOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loadingProgress, @NonNull AppBarLayout wifiSetupHeader,
      @NonNull Toolbar wifiSetupHeaderToolbar) {
    this.rootView = rootView;
    this.loadingProgress = loadingProgress;
    this.wifiSetupHeader = wifiSetupHeader;
    this.wifiSetupHeaderToolbar = wifiSetupHeaderToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseWifiOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseWifiOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the layout params; the root is attached on the next line, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_choose_wifi_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseWifiOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading_progress;
      ProgressBar loadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.loading_progress);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.wifi_setup_header;
      AppBarLayout wifiSetupHeader = (AppBarLayout) ViewBindings.findChildViewById(rootView, R.id.wifi_setup_header);
      if (wifiSetupHeader == null) {
        break missingId;
      }

      // Searched from the root like the others, so the toolbar is found wherever it sits under the
      // root, not only as a child of the header.
      id = R.id.wifi_setup_header_toolbar;
      Toolbar wifiSetupHeaderToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.wifi_setup_header_toolbar);
      if (wifiSetupHeaderToolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a root of another class throws ClassCastException
      // here, after all three lookups succeeded.
      return new ActivityChooseWifiOptionBinding((ConstraintLayout) rootView, loadingProgress,
          wifiSetupHeader, wifiSetupHeaderToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
