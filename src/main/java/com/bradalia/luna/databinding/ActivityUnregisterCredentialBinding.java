/*
 * Wraps an inflated activity_unregister_credential layout. It gives typed handles to a progress
 * bar, a message text, a status text, a text button, a ripple frame and a light action-bar
 * sub-binding. inflate builds the tree and passes the root to bind. bind casts the root, checks
 * each required id in order, and either returns a populated binding or throws naming the first id
 * not found.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class ActivityUnregisterCredentialBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The root itself under a second name. bind casts it instead of looking it up, so it always
   * equals getRoot.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  /**
   * A nested binding of the action-bar sub-layout. It is built with ActionbarLightBinding, not the
   * HeaderActivityDarkStatusbarBinding the other bindings here use.
   */
  @NonNull
  public final ActionbarLightBinding headerActionBar;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView unregister2FAMessage;

  /**
   * RippleFrameLayout is a widget from this app's ui.widgets package, and the view with this id
   * must be that class or a subclass.
   */
  @NonNull
  public final RippleFrameLayout unregisterCredentialNeutralLight;

  @NonNull
  public final TextView unregisterCredentialStatus;

  @NonNull
  public final TextView unregisterCredentialTextButton;

  private ActivityUnregisterCredentialBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull ActionbarLightBinding headerActionBar,
      @NonNull ProgressBar progress, @NonNull TextView unregister2FAMessage,
      @NonNull RippleFrameLayout unregisterCredentialNeutralLight,
      @NonNull TextView unregisterCredentialStatus,
      @NonNull TextView unregisterCredentialTextButton) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.headerActionBar = headerActionBar;
    this.progress = progress;
    this.unregister2FAMessage = unregister2FAMessage;
    this.unregisterCredentialNeutralLight = unregisterCredentialNeutralLight;
    this.unregisterCredentialStatus = unregisterCredentialStatus;
    this.unregisterCredentialTextButton = unregisterCredentialTextButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnregisterCredentialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnregisterCredentialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends the root its layout params. The attach happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_unregister_credential, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnregisterCredentialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // before any id is checked.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.header_action_bar;
      // Only the action bar's root is checked here. ActionbarLightBinding.bind then wraps it,
      // before the progress lookup runs.
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.unregister_2FA_message;
      TextView unregister2FAMessage = ViewBindings.findChildViewById(rootView, id);
      if (unregister2FAMessage == null) {
        break missingId;
      }

      id = R.id.unregister_credential_neutral_light;
      RippleFrameLayout unregisterCredentialNeutralLight = ViewBindings.findChildViewById(rootView, id);
      if (unregisterCredentialNeutralLight == null) {
        break missingId;
      }

      id = R.id.unregister_credential_status;
      TextView unregisterCredentialStatus = ViewBindings.findChildViewById(rootView, id);
      if (unregisterCredentialStatus == null) {
        break missingId;
      }

      id = R.id.unregister_credential_text_button;
      TextView unregisterCredentialTextButton = ViewBindings.findChildViewById(rootView, id);
      if (unregisterCredentialTextButton == null) {
        break missingId;
      }

      return new ActivityUnregisterCredentialBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, binding_headerActionBar, progress, unregister2FAMessage,
          unregisterCredentialNeutralLight, unregisterCredentialStatus,
          unregisterCredentialTextButton);
    }
    // id is the last lookup attempted. If the status text is absent, for instance, it is
    // R.id.unregister_credential_status, and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
