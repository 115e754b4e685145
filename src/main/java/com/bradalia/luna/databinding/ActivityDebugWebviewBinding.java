/*
 * Binds the debug web view screen's layout to typed fields. inflate builds the tree from
 * activity_debug_webview and hands it to bind, which finds the web view and the header action bar
 * by id, takes the root as a DrawerLayout and passes everything to the private constructor.
 * Callers use inflate for a new tree or bind for one already inflated. In either path a missing
 * child ends in a NullPointerException that names the absent id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityDebugWebviewBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final WebView augustDebugWebView;

  /**
   * Refers to the same object as rootView, because bind casts the root itself instead of searching
   * for a child.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ActionbarTransparentBinding headerActionBar;

  private ActivityDebugWebviewBinding(@NonNull DrawerLayout rootView,
      @NonNull WebView augustDebugWebView, @NonNull DrawerLayout drawerLayout,
      @NonNull ActionbarTransparentBinding headerActionBar) {
    this.rootView = rootView;
    this.augustDebugWebView = augustDebugWebView;
    this.drawerLayout = drawerLayout;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only so the inflater can build the root's layout params from it. Attaching
    // is left to addView below, which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_debug_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugWebviewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.august_debug_web_view;
      WebView augustDebugWebView = ViewBindings.findChildViewById(rootView, id);
      if (augustDebugWebView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a DrawerLayout. This line is reached
      // only after the web view was found, so a missing web view is reported first.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      ActionbarTransparentBinding binding_headerActionBar = ActionbarTransparentBinding.bind(headerActionBar);

      return new ActivityDebugWebviewBinding((DrawerLayout) rootView, augustDebugWebView,
          drawerLayout, binding_headerActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
