/*
 * Binds the integration screen, a RelativeLayout root holding a custom action bar, its banner,
 * buttons and a fragment container, to typed fields. inflate builds the layout and hands the root
 * to bind. bind searches six ids in a fixed order and throws a NullPointerException naming the
 * first one missing; only when all are present does it cast the root and build the holder. Callers
 * then reach each view through the public final fields.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityWorkswithIntegrationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A child RelativeLayout found by id, a separate view from rootView even though both have the
   * same type.
   */
  @NonNull
  public final RelativeLayout workswithIntegrationActionbar;

  @NonNull
  public final ImageView workswithIntegrationActionbarBanner;

  @NonNull
  public final ImageButton workswithIntegrationActionbarButton;

  /**
   * Typed FrameLayout rather than a button class, so any click handling attaches to this
   * container.
   */
  @NonNull
  public final FrameLayout workswithIntegrationActionbarRightButton;

  /**
   * Also a FrameLayout, found by its own id; the back button inside it is the separate ImageButton
   * field above.
   */
  @NonNull
  public final FrameLayout workswithIntegrationBackButtonRipple;

  /**
   * A plain FrameLayout, so whatever content is shown here is added into it at run time rather
   * than through this holder.
   */
  @NonNull
  public final FrameLayout workswithIntegrationFragmentContainer;

  private ActivityWorkswithIntegrationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout workswithIntegrationActionbar,
      @NonNull ImageView workswithIntegrationActionbarBanner,
      @NonNull ImageButton workswithIntegrationActionbarButton,
      @NonNull FrameLayout workswithIntegrationActionbarRightButton,
      @NonNull FrameLayout workswithIntegrationBackButtonRipple,
      @NonNull FrameLayout workswithIntegrationFragmentContainer) {
    this.rootView = rootView;
    this.workswithIntegrationActionbar = workswithIntegrationActionbar;
    this.workswithIntegrationActionbarBanner = workswithIntegrationActionbarBanner;
    this.workswithIntegrationActionbarButton = workswithIntegrationActionbarButton;
    this.workswithIntegrationActionbarRightButton = workswithIntegrationActionbarRightButton;
    this.workswithIntegrationBackButtonRipple = workswithIntegrationBackButtonRipple;
    this.workswithIntegrationFragmentContainer = workswithIntegrationFragmentContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkswithIntegrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkswithIntegrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the layout root is returned for bind; attaching, if asked, is done
    // below by addView.
    View root = inflater.inflate(R.layout.activity_workswith_integration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkswithIntegrationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so a break carries the id of the first view that
    // was not found.
    missingId: {
      id = R.id.workswith_integration_actionbar;
      // findChildViewById returns null when no descendant of rootView has this id, which each
      // check tests.
      RelativeLayout workswithIntegrationActionbar = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationActionbar == null) {
        break missingId;
      }

      id = R.id.workswith_integration_actionbar_banner;
      ImageView workswithIntegrationActionbarBanner = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationActionbarBanner == null) {
        break missingId;
      }

      id = R.id.workswith_integration_actionbar_button;
      ImageButton workswithIntegrationActionbarButton = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationActionbarButton == null) {
        break missingId;
      }

      id = R.id.workswith_integration_actionbar_right_button;
      FrameLayout workswithIntegrationActionbarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationActionbarRightButton == null) {
        break missingId;
      }

      id = R.id.workswith_integration_back_button_ripple;
      FrameLayout workswithIntegrationBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.workswith_integration_fragment_container;
      FrameLayout workswithIntegrationFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationFragmentContainer == null) {
        break missingId;
      }

      // The root cast happens only after all six lookups succeed, so a missing child is reported
      // before any ClassCastException from a wrong root type.
      return new ActivityWorkswithIntegrationBinding((RelativeLayout) rootView,
          workswithIntegrationActionbar, workswithIntegrationActionbarBanner,
          workswithIntegrationActionbarButton, workswithIntegrationActionbarRightButton,
          workswithIntegrationBackButtonRipple, workswithIntegrationFragmentContainer);
    }
    // Example: if the banner is missing while the action bar exists, id holds
    // R.id.workswith_integration_actionbar_banner, the four later ids are never searched, and the
    // message ends with com.bradalia.luna:id/workswith_integration_actionbar_banner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
