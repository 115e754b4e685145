/*
 * Binds the device install screen, a LinearLayout root holding a progress bar and a WebView, to
 * typed fields. inflate builds the layout and hands its root to bind; bind casts the root, finds
 * the two children in order and throws a NullPointerException naming the first id it cannot find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityWebviewDeviceinstallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root LinearLayout itself, the same object as rootView, not a child found by id.
   */
  @NonNull
  public final LinearLayout coordinatorLayoutA;

  @NonNull
  public final ProgressBar deviceInstallProgressbar;

  @NonNull
  public final WebView deviceInstallWebview;

  private ActivityWebviewDeviceinstallBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout coordinatorLayoutA, @NonNull ProgressBar deviceInstallProgressbar,
      @NonNull WebView deviceInstallWebview) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.deviceInstallProgressbar = deviceInstallProgressbar;
    this.deviceInstallWebview = deviceInstallWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewDeviceinstallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewDeviceinstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root, so bind always receives it; the
    // parent, if any, only lends layout params.
    View root = inflater.inflate(R.layout.activity_webview_deviceinstall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewDeviceinstallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A break from here carries the id of the first child not found; returning inside is the only
    // other way out.
    missingId: {
      // A cast, not a lookup: a root that is not a LinearLayout throws ClassCastException before
      // either child is searched.
      LinearLayout coordinatorLayoutA = (LinearLayout) rootView;

      id = R.id.device_install_progressbar;
      ProgressBar deviceInstallProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (deviceInstallProgressbar == null) {
        break missingId;
      }

      id = R.id.device_install_webview;
      WebView deviceInstallWebview = ViewBindings.findChildViewById(rootView, id);
      if (deviceInstallWebview == null) {
        break missingId;
      }

      return new ActivityWebviewDeviceinstallBinding((LinearLayout) rootView, coordinatorLayoutA,
          deviceInstallProgressbar, deviceInstallWebview);
    }
    // Example: if device_install_progressbar is missing, the WebView lookup never runs and the
    // message ends with com.bradalia.luna:id/device_install_progressbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
