/*
 * Binds the keychain page layout, whose DrawerLayout root holds five Compose hosts for review and
 * update prompts, a header action bar, a coordinator layout, a floating button, an empty-state
 * Compose host, a list and its swipe-to-refresh wrapper. Either inflate overload inflates the
 * layout and passes its root to bind. bind finds each child by ID, wraps the header in its own
 * nested binding, and constructs the instance only after every lookup succeeds. The drawer root is
 * available both as getRoot() and as drawerLayout, which point to the same view. Any absent child
 * ends bind with an exception naming its resource, so callers never receive a partly filled
 * binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityKeychainPageBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * A ComposeView hosts Jetpack Compose content inside this View tree; the binding only holds the
   * host, which shows nothing until content is given through its setContent.
   */
  @NonNull
  public final ComposeView appReviewOpenNoSoGreatShareFeedback;

  @NonNull
  public final ComposeView appReviewPromptDialog;

  @NonNull
  public final ComposeView appReviewRateUsDialog;

  @NonNull
  public final ComposeView appUpdateBanner;

  @NonNull
  public final ComposeView appUpdateDialog;

  /**
   * Same object as rootView; bind assigns it from the root instead of looking it up.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final CoordinatorLayout keychainCoordinatorLayout;

  @NonNull
  public final FloatingActionButton keychainDeveloperButton;

  @NonNull
  public final ComposeView keychainEmptyLayout;

  @NonNull
  public final RecyclerView keychainRecycleview;

  @NonNull
  public final SwipeRefreshLayout keychainSwipeRefreshLayout;

  private ActivityKeychainPageBinding(@NonNull DrawerLayout rootView,
      @NonNull ComposeView appReviewOpenNoSoGreatShareFeedback,
      @NonNull ComposeView appReviewPromptDialog, @NonNull ComposeView appReviewRateUsDialog,
      @NonNull ComposeView appUpdateBanner, @NonNull ComposeView appUpdateDialog,
      @NonNull DrawerLayout drawerLayout, @NonNull ActionbarLightBinding headerActionBar,
      @NonNull CoordinatorLayout keychainCoordinatorLayout,
      @NonNull FloatingActionButton keychainDeveloperButton,
      @NonNull ComposeView keychainEmptyLayout, @NonNull RecyclerView keychainRecycleview,
      @NonNull SwipeRefreshLayout keychainSwipeRefreshLayout) {
    this.rootView = rootView;
    this.appReviewOpenNoSoGreatShareFeedback = appReviewOpenNoSoGreatShareFeedback;
    this.appReviewPromptDialog = appReviewPromptDialog;
    this.appReviewRateUsDialog = appReviewRateUsDialog;
    this.appUpdateBanner = appUpdateBanner;
    this.appUpdateDialog = appUpdateDialog;
    this.drawerLayout = drawerLayout;
    this.headerActionBar = headerActionBar;
    this.keychainCoordinatorLayout = keychainCoordinatorLayout;
    this.keychainDeveloperButton = keychainDeveloperButton;
    this.keychainEmptyLayout = keychainEmptyLayout;
    this.keychainRecycleview = keychainRecycleview;
    this.keychainSwipeRefreshLayout = keychainSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKeychainPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKeychainPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_keychain_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKeychainPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appReviewOpenNoSoGreatShareFeedback;
      // Eleven lookups run in the order below, and the first null ends the block, so if both
      // appUpdateDialog and keychain_recycleview were missing, only appUpdateDialog would be
      // named.
      ComposeView appReviewOpenNoSoGreatShareFeedback = ViewBindings.findChildViewById(rootView, id);
      if (appReviewOpenNoSoGreatShareFeedback == null) {
        break missingId;
      }

      id = R.id.appReviewPromptDialog;
      ComposeView appReviewPromptDialog = ViewBindings.findChildViewById(rootView, id);
      if (appReviewPromptDialog == null) {
        break missingId;
      }

      id = R.id.appReviewRateUsDialog;
      ComposeView appReviewRateUsDialog = ViewBindings.findChildViewById(rootView, id);
      if (appReviewRateUsDialog == null) {
        break missingId;
      }

      id = R.id.appUpdateBanner;
      ComposeView appUpdateBanner = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateBanner == null) {
        break missingId;
      }

      id = R.id.appUpdateDialog;
      ComposeView appUpdateDialog = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateDialog == null) {
        break missingId;
      }

      // The root is cast between lookups, so a missing Compose host above is reported before a
      // wrong root type; otherwise a root that is not a DrawerLayout throws ClassCastException
      // here, before the header is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.header_action_bar;
      // Kept as a plain View because ActionbarLightBinding.bind below gives it its typed form;
      // that call runs only after the null check, so it never receives null.
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.keychain_coordinator_layout;
      CoordinatorLayout keychainCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (keychainCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.keychain_developer_button;
      FloatingActionButton keychainDeveloperButton = ViewBindings.findChildViewById(rootView, id);
      if (keychainDeveloperButton == null) {
        break missingId;
      }

      id = R.id.keychain_empty_layout;
      ComposeView keychainEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (keychainEmptyLayout == null) {
        break missingId;
      }

      id = R.id.keychain_recycleview;
      // The generic call casts to RecyclerView, so a view with this ID but of a different class
      // throws ClassCastException instead of the missing-view error.
      RecyclerView keychainRecycleview = ViewBindings.findChildViewById(rootView, id);
      if (keychainRecycleview == null) {
        break missingId;
      }

      id = R.id.keychain_swipe_refresh_layout;
      SwipeRefreshLayout keychainSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (keychainSwipeRefreshLayout == null) {
        break missingId;
      }

      return new ActivityKeychainPageBinding((DrawerLayout) rootView,
          appReviewOpenNoSoGreatShareFeedback, appReviewPromptDialog, appReviewRateUsDialog,
          appUpdateBanner, appUpdateDialog, drawerLayout, binding_headerActionBar,
          keychainCoordinatorLayout, keychainDeveloperButton, keychainEmptyLayout,
          keychainRecycleview, keychainSwipeRefreshLayout);
    }
    // Example: if keychain_empty_layout were absent, id holds that ID at the break, and the
    // message reads "Missing required view with ID: " followed by a name of the form
    // package:id/keychain_empty_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
