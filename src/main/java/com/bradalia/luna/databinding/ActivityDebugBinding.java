/*
 * Binds the activity_debug layout into one object holding thirty typed views under a
 * CoordinatorLayout root. These include text views, a Button, an ImageButton, frame, relative and
 * linear layouts, eleven Switch toggles and a Spinner. inflate builds the tree and calls bind.
 * bind checks twenty-nine child ids in a fixed order, uses the root itself as coordinatorLayoutA,
 * and constructs the object only when every lookup succeeds. The first view not found stops
 * binding with a NullPointerException that names its id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityDebugBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as TextView, so the view under button_email_logs must be a TextView or a subclass of it;
   * a Button qualifies because Button extends TextView.
   */
  @NonNull
  public final TextView buttonEmailLogs;

  @NonNull
  public final TextView buttonEmailLogsButton;

  @NonNull
  public final TextView buttonSave;

  /**
   * Not a separate child: bind casts the root into this field, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final TextView currentGlobalConfig;

  @NonNull
  public final TextView currentGlobalConfigDetails;

  /**
   * Here the action bar is a plain RelativeLayout found by id, not a nested binding as on the pin
   * and credential screens. Its button, title and ripple are separate fields, each looked up from
   * the same root.
   */
  @NonNull
  public final RelativeLayout debugActionBar;

  @NonNull
  public final ImageButton debugActionBarButton;

  @NonNull
  public final TextView debugActionBarTitle;

  @NonNull
  public final FrameLayout debugBackButtonRipple;

  /**
   * Both this container and debugEmployeeContent are required, so the layout must contain both,
   * whichever one the screen shows.
   */
  @NonNull
  public final RelativeLayout debugCustomerContent;

  @NonNull
  public final FrameLayout debugCustomerFeedbackDislikeButton;

  @NonNull
  public final FrameLayout debugCustomerFeedbackLoveButton;

  @NonNull
  public final TextView debugCustomerMessage;

  /**
   * Every toggle field shares the android.widget.Switch type. If the layout uses a different
   * compound-button class under one of these ids, bind fails at that assignment with
   * ClassCastException.
   */
  @NonNull
  public final Switch debugDisableGlobalConfig;

  @NonNull
  public final Switch debugDisableNativeAuthentication;

  @NonNull
  public final RelativeLayout debugEmployeeContent;

  @NonNull
  public final TextView debugInstallDateText;

  @NonNull
  public final Switch debugLogServerResponses;

  @NonNull
  public final Switch debugPromptForFeedbackSwitch;

  @NonNull
  public final Switch debugRemoteLogStaging;

  @NonNull
  public final Switch debugShowToast;

  /**
   * The only Spinner in the binding; bind only finds it, and its adapter and selection are left to
   * the caller.
   */
  @NonNull
  public final Spinner debugSpinnerApiRoot;

  /**
   * A LinearLayout found by id like the other containers; its children, if any, are not bound here
   * unless they carry their own ids listed below.
   */
  @NonNull
  public final LinearLayout footerContainer;

  @NonNull
  public final Switch switchAutoUnlockDebugging;

  @NonNull
  public final Switch switchChooseLock;

  @NonNull
  public final Switch switchDisableFirmwareUpdates;

  @NonNull
  public final Switch switchForceOffline;

  @NonNull
  public final Switch switchVulcanDebugging;

  @NonNull
  public final Button updateGlobalConfigButton;

  /**
   * Private; bind is the only caller. Each parameter is assigned to its field exactly once, so the
   * binding's view references stay fixed for its lifetime.
   */
  private ActivityDebugBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView buttonEmailLogs, @NonNull TextView buttonEmailLogsButton,
      @NonNull TextView buttonSave, @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull TextView currentGlobalConfig, @NonNull TextView currentGlobalConfigDetails,
      @NonNull RelativeLayout debugActionBar, @NonNull ImageButton debugActionBarButton,
      @NonNull TextView debugActionBarTitle, @NonNull FrameLayout debugBackButtonRipple,
      @NonNull RelativeLayout debugCustomerContent,
      @NonNull FrameLayout debugCustomerFeedbackDislikeButton,
      @NonNull FrameLayout debugCustomerFeedbackLoveButton,
      @NonNull TextView debugCustomerMessage, @NonNull Switch debugDisableGlobalConfig,
      @NonNull Switch debugDisableNativeAuthentication,
      @NonNull RelativeLayout debugEmployeeContent, @NonNull TextView debugInstallDateText,
      @NonNull Switch debugLogServerResponses, @NonNull Switch debugPromptForFeedbackSwitch,
      @NonNull Switch debugRemoteLogStaging, @NonNull Switch debugShowToast,
      @NonNull Spinner debugSpinnerApiRoot, @NonNull LinearLayout footerContainer,
      @NonNull Switch switchAutoUnlockDebugging, @NonNull Switch switchChooseLock,
      @NonNull Switch switchDisableFirmwareUpdates, @NonNull Switch switchForceOffline,
      @NonNull Switch switchVulcanDebugging, @NonNull Button updateGlobalConfigButton) {
    this.rootView = rootView;
    this.buttonEmailLogs = buttonEmailLogs;
    this.buttonEmailLogsButton = buttonEmailLogsButton;
    this.buttonSave = buttonSave;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.currentGlobalConfig = currentGlobalConfig;
    this.currentGlobalConfigDetails = currentGlobalConfigDetails;
    this.debugActionBar = debugActionBar;
    this.debugActionBarButton = debugActionBarButton;
    this.debugActionBarTitle = debugActionBarTitle;
    this.debugBackButtonRipple = debugBackButtonRipple;
    this.debugCustomerContent = debugCustomerContent;
    this.debugCustomerFeedbackDislikeButton = debugCustomerFeedbackDislikeButton;
    this.debugCustomerFeedbackLoveButton = debugCustomerFeedbackLoveButton;
    this.debugCustomerMessage = debugCustomerMessage;
    this.debugDisableGlobalConfig = debugDisableGlobalConfig;
    this.debugDisableNativeAuthentication = debugDisableNativeAuthentication;
    this.debugEmployeeContent = debugEmployeeContent;
    this.debugInstallDateText = debugInstallDateText;
    this.debugLogServerResponses = debugLogServerResponses;
    this.debugPromptForFeedbackSwitch = debugPromptForFeedbackSwitch;
    this.debugRemoteLogStaging = debugRemoteLogStaging;
    this.debugShowToast = debugShowToast;
    this.debugSpinnerApiRoot = debugSpinnerApiRoot;
    this.footerContainer = footerContainer;
    this.switchAutoUnlockDebugging = switchAutoUnlockDebugging;
    this.switchChooseLock = switchChooseLock;
    this.switchDisableFirmwareUpdates = switchDisableFirmwareUpdates;
    this.switchForceOffline = switchForceOffline;
    this.switchVulcanDebugging = switchVulcanDebugging;
    this.updateGlobalConfigButton = updateGlobalConfigButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The attach happens below and needs parent to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // With twenty-nine lookups inside this block, the first null result jumps to the throw, and
    // only that earliest missing id is reported.
    missingId: {
      id = R.id.button_email_logs;
      TextView buttonEmailLogs = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmailLogs == null) {
        break missingId;
      }

      id = R.id.button_email_logs_button;
      TextView buttonEmailLogsButton = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmailLogsButton == null) {
        break missingId;
      }

      id = R.id.button_save;
      TextView buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      // The root cast sits after the first three lookups. If button_email_logs is absent, the
      // missing-view exception comes first. If those three are found but the root is not a
      // CoordinatorLayout, ClassCastException is thrown here instead.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.current_global_config;
      TextView currentGlobalConfig = ViewBindings.findChildViewById(rootView, id);
      if (currentGlobalConfig == null) {
        break missingId;
      }

      id = R.id.current_global_config_details;
      TextView currentGlobalConfigDetails = ViewBindings.findChildViewById(rootView, id);
      if (currentGlobalConfigDetails == null) {
        break missingId;
      }

      id = R.id.debug_action_bar;
      RelativeLayout debugActionBar = ViewBindings.findChildViewById(rootView, id);
      if (debugActionBar == null) {
        break missingId;
      }

      id = R.id.debug_action_bar_button;
      ImageButton debugActionBarButton = ViewBindings.findChildViewById(rootView, id);
      if (debugActionBarButton == null) {
        break missingId;
      }

      id = R.id.debug_action_bar_title;
      TextView debugActionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (debugActionBarTitle == null) {
        break missingId;
      }

      // A FrameLayout separate from debugActionBarButton; both must exist under their own ids for
      // binding to succeed.
      id = R.id.debug_back_button_ripple;
      FrameLayout debugBackButtonRipple = ViewBindings.findChildViewById(rootView, id);
      if (debugBackButtonRipple == null) {
        break missingId;
      }

      id = R.id.debug_customer_content;
      RelativeLayout debugCustomerContent = ViewBindings.findChildViewById(rootView, id);
      if (debugCustomerContent == null) {
        break missingId;
      }

      // The dislike and love views are FrameLayouts, not buttons, so callers get only FrameLayout
      // methods on them.
      id = R.id.debug_customer_feedback_dislike_button;
      FrameLayout debugCustomerFeedbackDislikeButton = ViewBindings.findChildViewById(rootView, id);
      if (debugCustomerFeedbackDislikeButton == null) {
        break missingId;
      }

      id = R.id.debug_customer_feedback_love_button;
      FrameLayout debugCustomerFeedbackLoveButton = ViewBindings.findChildViewById(rootView, id);
      if (debugCustomerFeedbackLoveButton == null) {
        break missingId;
      }

      id = R.id.debug_customer_message;
      TextView debugCustomerMessage = ViewBindings.findChildViewById(rootView, id);
      if (debugCustomerMessage == null) {
        break missingId;
      }

      // The Switch lookups are interleaved with the other views in id order rather than grouped;
      // moving one changes which id is reported when several are missing.
      id = R.id.debug_disable_global_config;
      Switch debugDisableGlobalConfig = ViewBindings.findChildViewById(rootView, id);
      if (debugDisableGlobalConfig == null) {
        break missingId;
      }

      id = R.id.debug_disable_native_authentication;
      Switch debugDisableNativeAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (debugDisableNativeAuthentication == null) {
        break missingId;
      }

      id = R.id.debug_employee_content;
      RelativeLayout debugEmployeeContent = ViewBindings.findChildViewById(rootView, id);
      if (debugEmployeeContent == null) {
        break missingId;
      }

      id = R.id.debug_install_date_text;
      TextView debugInstallDateText = ViewBindings.findChildViewById(rootView, id);
      if (debugInstallDateText == null) {
        break missingId;
      }

      id = R.id.debug_log_server_responses;
      Switch debugLogServerResponses = ViewBindings.findChildViewById(rootView, id);
      if (debugLogServerResponses == null) {
        break missingId;
      }

      id = R.id.debug_prompt_for_feedback_switch;
      Switch debugPromptForFeedbackSwitch = ViewBindings.findChildViewById(rootView, id);
      if (debugPromptForFeedbackSwitch == null) {
        break missingId;
      }

      id = R.id.debug_remote_log_staging;
      Switch debugRemoteLogStaging = ViewBindings.findChildViewById(rootView, id);
      if (debugRemoteLogStaging == null) {
        break missingId;
      }

      id = R.id.debug_show_toast;
      Switch debugShowToast = ViewBindings.findChildViewById(rootView, id);
      if (debugShowToast == null) {
        break missingId;
      }

      // Assigning to Spinner checks the type of the view found under debug_spinner_api_root, so a
      // different view class there throws ClassCastException.
      id = R.id.debug_spinner_api_root;
      Spinner debugSpinnerApiRoot = ViewBindings.findChildViewById(rootView, id);
      if (debugSpinnerApiRoot == null) {
        break missingId;
      }

      id = R.id.footer_container;
      LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.switch_auto_unlock_debugging;
      Switch switchAutoUnlockDebugging = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoUnlockDebugging == null) {
        break missingId;
      }

      id = R.id.switch_choose_lock;
      Switch switchChooseLock = ViewBindings.findChildViewById(rootView, id);
      if (switchChooseLock == null) {
        break missingId;
      }

      id = R.id.switch_disable_firmware_updates;
      Switch switchDisableFirmwareUpdates = ViewBindings.findChildViewById(rootView, id);
      if (switchDisableFirmwareUpdates == null) {
        break missingId;
      }

      id = R.id.switch_force_offline;
      Switch switchForceOffline = ViewBindings.findChildViewById(rootView, id);
      if (switchForceOffline == null) {
        break missingId;
      }

      id = R.id.switch_vulcan_debugging;
      Switch switchVulcanDebugging = ViewBindings.findChildViewById(rootView, id);
      if (switchVulcanDebugging == null) {
        break missingId;
      }

      // This is the last lookup. If update_global_config_button alone is absent, all twenty-eight
      // earlier lookups run before the break, and the message names this id.
      id = R.id.update_global_config_button;
      Button updateGlobalConfigButton = ViewBindings.findChildViewById(rootView, id);
      if (updateGlobalConfigButton == null) {
        break missingId;
      }

      // The arguments must match the constructor's parameter order. Many share a type, such as the
      // Switch toggles, so a swap would still compile but would bind the wrong view.
      // coordinatorLayoutA goes fifth, and it is the same object as the first argument.
      return new ActivityDebugBinding((CoordinatorLayout) rootView, buttonEmailLogs,
          buttonEmailLogsButton, buttonSave, coordinatorLayoutA, currentGlobalConfig,
          currentGlobalConfigDetails, debugActionBar, debugActionBarButton, debugActionBarTitle,
          debugBackButtonRipple, debugCustomerContent, debugCustomerFeedbackDislikeButton,
          debugCustomerFeedbackLoveButton, debugCustomerMessage, debugDisableGlobalConfig,
          debugDisableNativeAuthentication, debugEmployeeContent, debugInstallDateText,
          debugLogServerResponses, debugPromptForFeedbackSwitch, debugRemoteLogStaging,
          debugShowToast, debugSpinnerApiRoot, footerContainer, switchAutoUnlockDebugging,
          switchChooseLock, switchDisableFirmwareUpdates, switchForceOffline, switchVulcanDebugging,
          updateGlobalConfigButton);
    }
    // getResourceName maps the integer id back to its package:type/entry name, so the exception
    // text identifies the view by name, for example ending in id/footer_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
