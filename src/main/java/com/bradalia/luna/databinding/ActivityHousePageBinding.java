/*
 * Wraps the views of the activity_house_page layout in typed final fields, so callers reach them
 * without looking each one up. A binding is made either by inflate, which builds the layout and
 * hands its root to bind, or by calling bind on a root that is already inflated. bind looks up
 * every required view in a fixed order and calls the private constructor only when all of them are
 * found. The first missing view ends in a NullPointerException that names its resource. The root
 * must be a DrawerLayout, and it is exposed both through getRoot and through the drawerLayout
 * field.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.house.navbar.HomeNavigationBarView;
import com.bradalia.luna.ui.widgets.BadgeView;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class ActivityHousePageBinding implements ViewBinding {
  /**
   * Holds the DrawerLayout that bind received, which is the same object as drawerLayout; getRoot
   * returns it.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ComposeView accessControlIntroBottomSheet;

  @NonNull
  public final ComposeView accessControlIntroTooltip;

  @NonNull
  public final ComposeView connectivityBottomSheet;

  @NonNull
  public final ComposeView connectivityFeatureIntroTooltip;

  @NonNull
  public final View divider;

  /**
   * bind never looks this up by id. It casts the root to fill it, so it always refers to the same
   * view as rootView.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final HomeNavigationBarView homeNavigationBarView;

  @NonNull
  public final ImageView houseActivityDotsButton;

  @NonNull
  public final RippleFrameLayout houseActivityDotsButtonContainer;

  @NonNull
  public final RippleFrameLayout houseActivityDrawerButtonContainer;

  @NonNull
  public final ImageView houseActivityMenuButton;

  @NonNull
  public final BadgeView houseActivityMenuNotificationIcon;

  @NonNull
  public final ImageView houseImage;

  @NonNull
  public final TextView houseName;

  @NonNull
  public final ComposeView informationalBanner;

  @NonNull
  public final ComposeView introducingBatteryInsightsBottomSheet;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final ConstraintLayout toolbarContainer;

  @NonNull
  public final ComposeView tooltip;

  @NonNull
  public final ComposeView topBar;

  @NonNull
  public final ComposeView userSelectionBottomSheet;

  /**
   * Private, so instances come only from bind after every lookup has succeeded. The constructor
   * only stores the references it is given and checks none of them.
   */
  private ActivityHousePageBinding(@NonNull DrawerLayout rootView,
      @NonNull ComposeView accessControlIntroBottomSheet,
      @NonNull ComposeView accessControlIntroTooltip,
      @NonNull ComposeView connectivityBottomSheet,
      @NonNull ComposeView connectivityFeatureIntroTooltip, @NonNull View divider,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull HomeNavigationBarView homeNavigationBarView,
      @NonNull ImageView houseActivityDotsButton,
      @NonNull RippleFrameLayout houseActivityDotsButtonContainer,
      @NonNull RippleFrameLayout houseActivityDrawerButtonContainer,
      @NonNull ImageView houseActivityMenuButton,
      @NonNull BadgeView houseActivityMenuNotificationIcon, @NonNull ImageView houseImage,
      @NonNull TextView houseName, @NonNull ComposeView informationalBanner,
      @NonNull ComposeView introducingBatteryInsightsBottomSheet,
      @NonNull ConstraintLayout mainView, @NonNull ConstraintLayout toolbarContainer,
      @NonNull ComposeView tooltip, @NonNull ComposeView topBar,
      @NonNull ComposeView userSelectionBottomSheet) {
    this.rootView = rootView;
    this.accessControlIntroBottomSheet = accessControlIntroBottomSheet;
    this.accessControlIntroTooltip = accessControlIntroTooltip;
    this.connectivityBottomSheet = connectivityBottomSheet;
    this.connectivityFeatureIntroTooltip = connectivityFeatureIntroTooltip;
    this.divider = divider;
    this.drawerLayout = drawerLayout;
    this.fragmentContainer = fragmentContainer;
    this.homeNavigationBarView = homeNavigationBarView;
    this.houseActivityDotsButton = houseActivityDotsButton;
    this.houseActivityDotsButtonContainer = houseActivityDotsButtonContainer;
    this.houseActivityDrawerButtonContainer = houseActivityDrawerButtonContainer;
    this.houseActivityMenuButton = houseActivityMenuButton;
    this.houseActivityMenuNotificationIcon = houseActivityMenuNotificationIcon;
    this.houseImage = houseImage;
    this.houseName = houseName;
    this.informationalBanner = informationalBanner;
    this.introducingBatteryInsightsBottomSheet = introducingBatteryInsightsBottomSheet;
    this.mainView = mainView;
    this.toolbarContainer = toolbarContainer;
    this.tooltip = tooltip;
    this.topBar = topBar;
    this.userSelectionBottomSheet = userSelectionBottomSheet;
  }

  /**
   * The return type narrows ViewBinding's View to DrawerLayout, so callers can use drawer methods
   * without a cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build LayoutParams from, so layout attributes
   * on the root element are ignored until something attaches the view.
   */
  @NonNull
  public static ActivityHousePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHousePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed to the inflater even when attaching, so inflate returns the new root rather
    // than the parent. The parent is used only to build the root's LayoutParams, and attaching is
    // done by hand just below.
    View root = inflater.inflate(R.layout.activity_house_page, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflating has only built the view tree; bind then finds and checks the required children.
    return bind(root);
  }

  /**
   * Accepts any View, but the casts at the end need the root to be a DrawerLayout; any other root
   * class causes a ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ActivityHousePageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before it searches, and the views are checked in declaration order. If
    // both houseName and topBar were absent, the break at houseName would come first, so only
    // houseName would be reported.
    missingId: {
      id = R.id.accessControlIntroBottomSheet;
      // findChildViewById searches only beneath rootView and returns null when nothing matches. A
      // match of a different class fails the generic cast on this assignment with a
      // ClassCastException, which is not the null path.
      ComposeView accessControlIntroBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (accessControlIntroBottomSheet == null) {
        break missingId;
      }

      id = R.id.accessControlIntroTooltip;
      ComposeView accessControlIntroTooltip = ViewBindings.findChildViewById(rootView, id);
      if (accessControlIntroTooltip == null) {
        break missingId;
      }

      id = R.id.connectivityBottomSheet;
      ComposeView connectivityBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (connectivityBottomSheet == null) {
        break missingId;
      }

      id = R.id.connectivityFeatureIntroTooltip;
      ComposeView connectivityFeatureIntroTooltip = ViewBindings.findChildViewById(rootView, id);
      if (connectivityFeatureIntroTooltip == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root itself is the drawer. findChildViewById only searches the root's children and
      // never matches the root's own id, so the root is cast directly and there is no missing-view
      // check for it.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.homeNavigationBarView;
      HomeNavigationBarView homeNavigationBarView = ViewBindings.findChildViewById(rootView, id);
      if (homeNavigationBarView == null) {
        break missingId;
      }

      id = R.id.houseActivityDotsButton;
      ImageView houseActivityDotsButton = ViewBindings.findChildViewById(rootView, id);
      if (houseActivityDotsButton == null) {
        break missingId;
      }

      id = R.id.houseActivityDotsButtonContainer;
      RippleFrameLayout houseActivityDotsButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (houseActivityDotsButtonContainer == null) {
        break missingId;
      }

      id = R.id.houseActivityDrawerButtonContainer;
      RippleFrameLayout houseActivityDrawerButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (houseActivityDrawerButtonContainer == null) {
        break missingId;
      }

      id = R.id.houseActivityMenuButton;
      ImageView houseActivityMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (houseActivityMenuButton == null) {
        break missingId;
      }

      id = R.id.houseActivityMenuNotificationIcon;
      BadgeView houseActivityMenuNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (houseActivityMenuNotificationIcon == null) {
        break missingId;
      }

      id = R.id.houseImage;
      ImageView houseImage = ViewBindings.findChildViewById(rootView, id);
      if (houseImage == null) {
        break missingId;
      }

      id = R.id.houseName;
      TextView houseName = ViewBindings.findChildViewById(rootView, id);
      if (houseName == null) {
        break missingId;
      }

      id = R.id.informationalBanner;
      ComposeView informationalBanner = ViewBindings.findChildViewById(rootView, id);
      if (informationalBanner == null) {
        break missingId;
      }

      id = R.id.introducingBatteryInsightsBottomSheet;
      ComposeView introducingBatteryInsightsBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (introducingBatteryInsightsBottomSheet == null) {
        break missingId;
      }

      id = R.id.mainView;
      ConstraintLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      ConstraintLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.tooltip;
      ComposeView tooltip = ViewBindings.findChildViewById(rootView, id);
      if (tooltip == null) {
        break missingId;
      }

      id = R.id.topBar;
      ComposeView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.userSelectionBottomSheet;
      ComposeView userSelectionBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (userSelectionBottomSheet == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. rootView is cast again for the rootView
      // field, which gives two fields that point to one object.
      return new ActivityHousePageBinding((DrawerLayout) rootView, accessControlIntroBottomSheet,
          accessControlIntroTooltip, connectivityBottomSheet, connectivityFeatureIntroTooltip,
          divider, drawerLayout, fragmentContainer, homeNavigationBarView, houseActivityDotsButton,
          houseActivityDotsButtonContainer, houseActivityDrawerButtonContainer,
          houseActivityMenuButton, houseActivityMenuNotificationIcon, houseImage, houseName,
          informationalBanner, introducingBatteryInsightsBottomSheet, mainView, toolbarContainer,
          tooltip, topBar, userSelectionBottomSheet);
    }
    // Reached only through a break, so id still holds the id of the view that was not found. The
    // resource name has the form package:type/entry, for example com.bradalia.luna:id/topBar, which
    // is more readable than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing topBar yields the message Missing required view with ID:
    // com.bradalia.luna:id/topBar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
