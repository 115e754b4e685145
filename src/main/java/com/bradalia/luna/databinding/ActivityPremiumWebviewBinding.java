/*
 * Binds the activity_premium_webview layout, whose root is a LinearLayout, to its progress bar and
 * web view. inflate builds the tree and bind looks up both children by ID, throwing an error that
 * names the first missing one.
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

public final class ActivityPremiumWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar premiumProgressbar;

  @NonNull
  public final WebView premiumWebview;

  private ActivityPremiumWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar premiumProgressbar, @NonNull WebView premiumWebview) {
    this.rootView = rootView;
    this.premiumProgressbar = premiumProgressbar;
    this.premiumWebview = premiumWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; attaching is left to addView, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_premium_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The progress bar is looked up first, so if both views are missing the error names
      // premium_progressbar.
      id = R.id.premium_progressbar;
      ProgressBar premiumProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (premiumProgressbar == null) {
        break missingId;
      }

      id = R.id.premium_webview;
      WebView premiumWebview = ViewBindings.findChildViewById(rootView, id);
      if (premiumWebview == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed, so a missing child is reported
      // before a wrong root type would throw ClassCastException.
      return new ActivityPremiumWebviewBinding((LinearLayout) rootView, premiumProgressbar,
          premiumWebview);
    }
    // When control leaves the labeled block by break, id still holds the lookup that failed;
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
