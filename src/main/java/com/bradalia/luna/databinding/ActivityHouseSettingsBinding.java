/*
 * Binds the activity_house_settings layout, whose root is a CoordinatorLayout, to typed fields for
 * its action bar, house image, name container and upload button. inflate builds the view tree and
 * passes it to bind. bind finds each required view by id and stops with a NullPointerException at
 * the first one that is absent. getRoot and houseSettingsCoordinatorLayout both hold the root
 * view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityHouseSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout houseSettingsActionBar;

  @NonNull
  public final ImageView houseSettingsActionBarButton;

  @NonNull
  public final FrameLayout houseSettingsActionBarRightButton;

  @NonNull
  public final TextView houseSettingsActionBarTitle;

  @NonNull
  public final FrameLayout houseSettingsBackButtonRipple;

  /**
   * Filled by casting the root rather than by an id lookup, so it is the object getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout houseSettingsCoordinatorLayout;

  @NonNull
  public final ImageView houseSettingsHouseImage;

  @NonNull
  public final FrameLayout houseSettingsNameContainer;

  @NonNull
  public final TextView houseSettingsNameTextview;

  @NonNull
  public final ImageView uploadImageButton;

  /**
   * Only bind calls this, after it has found every view, so no field here is ever null.
   */
  private ActivityHouseSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout houseSettingsActionBar,
      @NonNull ImageView houseSettingsActionBarButton,
      @NonNull FrameLayout houseSettingsActionBarRightButton,
      @NonNull TextView houseSettingsActionBarTitle,
      @NonNull FrameLayout houseSettingsBackButtonRipple,
      @NonNull CoordinatorLayout houseSettingsCoordinatorLayout,
      @NonNull ImageView houseSettingsHouseImage,
      @NonNull FrameLayout houseSettingsNameContainer, @NonNull TextView houseSettingsNameTextview,
      @NonNull ImageView uploadImageButton) {
    this.rootView = rootView;
    this.houseSettingsActionBar = houseSettingsActionBar;
    this.houseSettingsActionBarButton = houseSettingsActionBarButton;
    this.houseSettingsActionBarRightButton = houseSettingsActionBarRightButton;
    this.houseSettingsActionBarTitle = houseSettingsActionBarTitle;
    this.houseSettingsBackButtonRipple = houseSettingsBackButtonRipple;
    this.houseSettingsCoordinatorLayout = houseSettingsCoordinatorLayout;
    this.houseSettingsHouseImage = houseSettingsHouseImage;
    this.houseSettingsNameContainer = houseSettingsNameContainer;
    this.houseSettingsNameTextview = houseSettingsNameTextview;
    this.uploadImageButton = uploadImageButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHouseSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHouseSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when one is given, only supplies LayoutParams, because false keeps the inflater
    // from attaching. inflate therefore returns the settings root and not the parent.
    View root = inflater.inflate(R.layout.activity_house_settings, parent, false);
    // The parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a CoordinatorLayout fails the casts below with a ClassCastException, even
   * when every child view is present.
   */
  @NonNull
  public static ActivityHouseSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order of the lookups decides which id is reported when several are missing. For example,
    // without both the title and uploadImageButton, only houseSettingsActionBarTitle is named.
    missingId: {
      id = R.id.houseSettingsActionBar;
      RelativeLayout houseSettingsActionBar = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsActionBar == null) {
        break missingId;
      }

      id = R.id.houseSettingsActionBarButton;
      ImageView houseSettingsActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsActionBarButton == null) {
        break missingId;
      }

      id = R.id.houseSettingsActionBarRightButton;
      FrameLayout houseSettingsActionBarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsActionBarRightButton == null) {
        break missingId;
      }

      id = R.id.houseSettingsActionBarTitle;
      TextView houseSettingsActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsActionBarTitle == null) {
        break missingId;
      }

      id = R.id.houseSettingsBackButtonRipple;
      FrameLayout houseSettingsBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsBackButtonRipple == null) {
        break missingId;
      }

      // The root cannot be found by findChildViewById, which looks only at descendants. It is cast
      // instead, and nothing updates id at this step.
      CoordinatorLayout houseSettingsCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.houseSettingsHouseImage;
      ImageView houseSettingsHouseImage = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsHouseImage == null) {
        break missingId;
      }

      id = R.id.houseSettingsNameContainer;
      FrameLayout houseSettingsNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsNameContainer == null) {
        break missingId;
      }

      id = R.id.houseSettingsNameTextview;
      TextView houseSettingsNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (houseSettingsNameTextview == null) {
        break missingId;
      }

      id = R.id.uploadImageButton;
      ImageView uploadImageButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadImageButton == null) {
        break missingId;
      }

      // Runs only after all nine lookups have succeeded.
      return new ActivityHouseSettingsBinding((CoordinatorLayout) rootView, houseSettingsActionBar,
          houseSettingsActionBarButton, houseSettingsActionBarRightButton,
          houseSettingsActionBarTitle, houseSettingsBackButtonRipple, houseSettingsCoordinatorLayout,
          houseSettingsHouseImage, houseSettingsNameContainer, houseSettingsNameTextview,
          uploadImageButton);
    }
    // id still holds the last value assigned before the break, so the resource name reported
    // belongs to the view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
