/*
 * Turns the fragment_lock layout into typed view references. inflate parses the layout and hands
 * its root to bind, which looks up 23 required child views by ID in a fixed order. bind passes
 * them, together with the root, to the private constructor. The root is kept both as rootView for
 * getRoot and as the public coordinatorLayoutF, which is the same object. The first child missing
 * in lookup order aborts binding with a NullPointerException naming its resource, so no partly
 * filled binding is ever returned.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.animation.LottieLockView;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

/**
 * Has 25 final fields, all set only by the constructor. An instance exists only after every lookup
 * has succeeded, so none of the 24 public fields is ever null.
 */
public final class FragmentLockBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot. It holds the same object as coordinatorLayoutF.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ComposeView accessControlIntroBanner;

  @NonNull
  public final ComposeView appReviewPromptDialog;

  @NonNull
  public final ComposeView appUpdateBanner;

  @NonNull
  public final ComposeView appUpdateDialog;

  @NonNull
  public final ComposeView batteryEducationFlowInitialBanner;

  @NonNull
  public final ComposeView batteryEducationFlowTooltip;

  @NonNull
  public final LinearLayout batteryIndicator;

  @NonNull
  public final ImageView batteryIndicatorIcon;

  @NonNull
  public final TextView batteryIndicatorLabel;

  /**
   * bind requires this ComposeView and oldConnectivityIndicator alike. The same holds for
   * batteryIndicator and oldBatteryIcon: if either view of a pair is absent, binding fails.
   */
  @NonNull
  public final ComposeView connectivityIndicator;

  @NonNull
  public final LinearLayout container;

  /**
   * Filled by casting the root itself rather than by a child lookup, so it always equals rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final ProgressBar firmwareProgressBar;

  @NonNull
  public final ImageButton firmwareProgressHelpButton;

  @NonNull
  public final RelativeLayout firmwareProgressLayout;

  @NonNull
  public final TextView firmwareProgressText;

  /**
   * Typed as the app's RippleFrameLayout, so the view at keypad_update_available_container must be
   * that class. Any other type fails with ClassCastException in bind.
   */
  @NonNull
  public final RippleFrameLayout keypadUpdateAvailableContainer;

  @NonNull
  public final LottieLockView lockButton;

  @NonNull
  public final RippleFrameLayout lockButtonFrame;

  @NonNull
  public final TextView lockNameTextview;

  @NonNull
  public final TextView lockStatusTextview;

  @NonNull
  public final ImageView noAccessImage;

  @NonNull
  public final ImageView oldBatteryIcon;

  @NonNull
  public final ImageView oldConnectivityIndicator;

  /**
   * Arguments follow the field order. Only bind calls this, passing the root twice, as rootView
   * and as coordinatorLayoutF.
   */
  private FragmentLockBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ComposeView accessControlIntroBanner, @NonNull ComposeView appReviewPromptDialog,
      @NonNull ComposeView appUpdateBanner, @NonNull ComposeView appUpdateDialog,
      @NonNull ComposeView batteryEducationFlowInitialBanner,
      @NonNull ComposeView batteryEducationFlowTooltip, @NonNull LinearLayout batteryIndicator,
      @NonNull ImageView batteryIndicatorIcon, @NonNull TextView batteryIndicatorLabel,
      @NonNull ComposeView connectivityIndicator, @NonNull LinearLayout container,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull ProgressBar firmwareProgressBar,
      @NonNull ImageButton firmwareProgressHelpButton,
      @NonNull RelativeLayout firmwareProgressLayout, @NonNull TextView firmwareProgressText,
      @NonNull RippleFrameLayout keypadUpdateAvailableContainer, @NonNull LottieLockView lockButton,
      @NonNull RippleFrameLayout lockButtonFrame, @NonNull TextView lockNameTextview,
      @NonNull TextView lockStatusTextview, @NonNull ImageView noAccessImage,
      @NonNull ImageView oldBatteryIcon, @NonNull ImageView oldConnectivityIndicator) {
    this.rootView = rootView;
    this.accessControlIntroBanner = accessControlIntroBanner;
    this.appReviewPromptDialog = appReviewPromptDialog;
    this.appUpdateBanner = appUpdateBanner;
    this.appUpdateDialog = appUpdateDialog;
    this.batteryEducationFlowInitialBanner = batteryEducationFlowInitialBanner;
    this.batteryEducationFlowTooltip = batteryEducationFlowTooltip;
    this.batteryIndicator = batteryIndicator;
    this.batteryIndicatorIcon = batteryIndicatorIcon;
    this.batteryIndicatorLabel = batteryIndicatorLabel;
    this.connectivityIndicator = connectivityIndicator;
    this.container = container;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.firmwareProgressBar = firmwareProgressBar;
    this.firmwareProgressHelpButton = firmwareProgressHelpButton;
    this.firmwareProgressLayout = firmwareProgressLayout;
    this.firmwareProgressText = firmwareProgressText;
    this.keypadUpdateAvailableContainer = keypadUpdateAvailableContainer;
    this.lockButton = lockButton;
    this.lockButtonFrame = lockButtonFrame;
    this.lockNameTextview = lockNameTextview;
    this.lockStatusTextview = lockStatusTextview;
    this.noAccessImage = noAccessImage;
    this.oldBatteryIcon = oldBatteryIcon;
    this.oldConnectivityIndicator = oldConnectivityIndicator;
  }

  /**
   * Returns the CoordinatorLayout root, which callers can also reach through the public
   * coordinatorLayoutF.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root stays detached and gets no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind always receives the layout's root rather than the parent.
    // Any attaching happens in the addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each break leaves id set to the ID whose lookup just returned null, and the code after the
    // block reads it. Each result is cast to the declared local type on assignment. A view of a
    // different class at an ID, such as lock_button not being a LottieLockView, therefore throws
    // ClassCastException instead of reaching the null check.
    missingId: {
      // Lookups run in this order, and when several children are missing only the first one
      // reached is reported. Example: with app_update_banner and lock_button both absent, the
      // exception names app_update_banner and lock_button is never searched.
      id = R.id.accessControl_introBanner;
      ComposeView accessControlIntroBanner = ViewBindings.findChildViewById(rootView, id);
      if (accessControlIntroBanner == null) {
        break missingId;
      }

      id = R.id.app_review_prompt_dialog;
      ComposeView appReviewPromptDialog = ViewBindings.findChildViewById(rootView, id);
      if (appReviewPromptDialog == null) {
        break missingId;
      }

      id = R.id.app_update_banner;
      ComposeView appUpdateBanner = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateBanner == null) {
        break missingId;
      }

      id = R.id.app_update_dialog;
      ComposeView appUpdateDialog = ViewBindings.findChildViewById(rootView, id);
      if (appUpdateDialog == null) {
        break missingId;
      }

      id = R.id.battery_education_flow_initial_banner;
      ComposeView batteryEducationFlowInitialBanner = ViewBindings.findChildViewById(rootView, id);
      if (batteryEducationFlowInitialBanner == null) {
        break missingId;
      }

      id = R.id.battery_education_flow_tooltip;
      ComposeView batteryEducationFlowTooltip = ViewBindings.findChildViewById(rootView, id);
      if (batteryEducationFlowTooltip == null) {
        break missingId;
      }

      id = R.id.batteryIndicator;
      LinearLayout batteryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (batteryIndicator == null) {
        break missingId;
      }

      id = R.id.battery_indicator_icon;
      ImageView batteryIndicatorIcon = ViewBindings.findChildViewById(rootView, id);
      if (batteryIndicatorIcon == null) {
        break missingId;
      }

      id = R.id.battery_indicator_label;
      TextView batteryIndicatorLabel = ViewBindings.findChildViewById(rootView, id);
      if (batteryIndicatorLabel == null) {
        break missingId;
      }

      id = R.id.connectivity_indicator;
      ComposeView connectivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (connectivityIndicator == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root cast sits after the first eleven lookups. A root that is not a CoordinatorLayout
      // throws ClassCastException only once those eleven children are found. If one of them is
      // missing, its NullPointerException comes first instead.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.firmware_progress_bar;
      ProgressBar firmwareProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (firmwareProgressBar == null) {
        break missingId;
      }

      id = R.id.firmware_progress_help_button;
      ImageButton firmwareProgressHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (firmwareProgressHelpButton == null) {
        break missingId;
      }

      id = R.id.firmware_progress_layout;
      RelativeLayout firmwareProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (firmwareProgressLayout == null) {
        break missingId;
      }

      id = R.id.firmware_progress_text;
      TextView firmwareProgressText = ViewBindings.findChildViewById(rootView, id);
      if (firmwareProgressText == null) {
        break missingId;
      }

      id = R.id.keypad_update_available_container;
      RippleFrameLayout keypadUpdateAvailableContainer = ViewBindings.findChildViewById(rootView, id);
      if (keypadUpdateAvailableContainer == null) {
        break missingId;
      }

      id = R.id.lock_button;
      LottieLockView lockButton = ViewBindings.findChildViewById(rootView, id);
      if (lockButton == null) {
        break missingId;
      }

      id = R.id.lock_button_frame;
      RippleFrameLayout lockButtonFrame = ViewBindings.findChildViewById(rootView, id);
      if (lockButtonFrame == null) {
        break missingId;
      }

      id = R.id.lock_name_textview;
      TextView lockNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (lockNameTextview == null) {
        break missingId;
      }

      id = R.id.lock_status_textview;
      TextView lockStatusTextview = ViewBindings.findChildViewById(rootView, id);
      if (lockStatusTextview == null) {
        break missingId;
      }

      id = R.id.noAccessImage;
      ImageView noAccessImage = ViewBindings.findChildViewById(rootView, id);
      if (noAccessImage == null) {
        break missingId;
      }

      id = R.id.old_battery_icon;
      ImageView oldBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (oldBatteryIcon == null) {
        break missingId;
      }

      id = R.id.old_connectivity_indicator;
      ImageView oldConnectivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (oldConnectivityIndicator == null) {
        break missingId;
      }

      // Casting rootView again yields the same object as coordinatorLayoutF, so the first
      // constructor argument and coordinatorLayoutF are always one view.
      return new FragmentLockBinding((CoordinatorLayout) rootView, accessControlIntroBanner,
          appReviewPromptDialog, appUpdateBanner, appUpdateDialog, batteryEducationFlowInitialBanner,
          batteryEducationFlowTooltip, batteryIndicator, batteryIndicatorIcon, batteryIndicatorLabel,
          connectivityIndicator, container, coordinatorLayoutF, firmwareProgressBar,
          firmwareProgressHelpButton, firmwareProgressLayout, firmwareProgressText,
          keypadUpdateAvailableContainer, lockButton, lockButtonFrame, lockNameTextview,
          lockStatusTextview, noAccessImage, oldBatteryIcon, oldConnectivityIndicator);
    }
    // Reached only through a break. id then holds the last ID assigned, the one whose lookup
    // failed, and getResourceName expands it to package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
