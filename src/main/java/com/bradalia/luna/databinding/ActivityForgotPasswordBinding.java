/*
 * Inflates or wraps the activity_forgot_password layout and exposes its RelativeLayout root plus
 * six children as public final fields: two RelativeLayouts, an ImageView, a TextView, a
 * FrameLayout and a ProgressBar. The inflate overloads delegate to bind, which resolves each child
 * by ID in field order. It either returns a complete binding or throws, naming the first ID it
 * could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout forgotPassFlowActionBar;

  @NonNull
  public final ImageView forgotPassFlowActionBarButton;

  @NonNull
  public final TextView forgotPassFlowActionBarTitle;

  @NonNull
  public final FrameLayout forgotPassFlowBackButtonRipple;

  @NonNull
  public final RelativeLayout forgotPassFlowContentContainer;

  @NonNull
  public final ProgressBar forgotPassFlowSpinner;

  private ActivityForgotPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout forgotPassFlowActionBar,
      @NonNull ImageView forgotPassFlowActionBarButton,
      @NonNull TextView forgotPassFlowActionBarTitle,
      @NonNull FrameLayout forgotPassFlowBackButtonRipple,
      @NonNull RelativeLayout forgotPassFlowContentContainer,
      @NonNull ProgressBar forgotPassFlowSpinner) {
    this.rootView = rootView;
    this.forgotPassFlowActionBar = forgotPassFlowActionBar;
    this.forgotPassFlowActionBarButton = forgotPassFlowActionBarButton;
    this.forgotPassFlowActionBarTitle = forgotPassFlowActionBarTitle;
    this.forgotPassFlowBackButtonRipple = forgotPassFlowBackButtonRipple;
    this.forgotPassFlowContentContainer = forgotPassFlowContentContainer;
    this.forgotPassFlowSpinner = forgotPassFlowSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup to derive the root's layout params from, and
    // nothing gets attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the addView below is the only way the root gets
    // attached. A non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the failure path can report it after a break.
    int id;
    // Lookups run top to bottom, and the first null breaks out. Later children are not checked,
    // and no partial binding is ever built.
    missingId: {
      id = R.id.forgot_pass_flow_action_bar;
      RelativeLayout forgotPassFlowActionBar = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassFlowActionBar == null) {
        break missingId;
      }

      id = R.id.forgot_pass_flow_action_bar_button;
      ImageView forgotPassFlowActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassFlowActionBarButton == null) {
        break missingId;
      }

      id = R.id.forgot_pass_flow_action_bar_title;
      TextView forgotPassFlowActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassFlowActionBarTitle == null) {
        break missingId;
      }

      id = R.id.forgot_pass_flow_back_button_ripple;
      FrameLayout forgotPassFlowBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassFlowBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.forgot_pass_flow_content_container;
      RelativeLayout forgotPassFlowContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassFlowContentContainer == null) {
        break missingId;
      }

      id = R.id.forgot_pass_flow_spinner;
      ProgressBar forgotPassFlowSpinner = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassFlowSpinner == null) {
        break missingId;
      }

      // Requires the passed view itself to be a RelativeLayout; the cast throws ClassCastException
      // for any other root type.
      return new ActivityForgotPasswordBinding((RelativeLayout) rootView, forgotPassFlowActionBar,
          forgotPassFlowActionBarButton, forgotPassFlowActionBarTitle,
          forgotPassFlowBackButtonRipple, forgotPassFlowContentContainer, forgotPassFlowSpinner);
    }
    // For example, a layout lacking forgot_pass_flow_spinner passes the first five checks and
    // breaks on the sixth, so the message carries that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
