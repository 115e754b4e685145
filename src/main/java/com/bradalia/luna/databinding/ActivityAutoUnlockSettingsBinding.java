/*
 * Wraps the inflated auto-unlock settings layout in an object holding typed references to the
 * views the screen uses, so callers read fields instead of searching the tree again. Both inflate
 * overloads inflate the layout resource and pass its root to bind. bind looks up each required id
 * in a fixed order and either builds the binding or throws, naming the first id it could not find.
 * Every field is final and set once by the private constructor, so one binding always reflects
 * exactly one inflated view tree.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityAutoUnlockSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aboutAuText;

  @NonNull
  public final FrameLayout aboutContainer;

  @NonNull
  public final FrameLayout advancedContainer;

  @NonNull
  public final TextView advancedSettingsText;

  @NonNull
  public final Switch auEnabledSwitch;

  @NonNull
  public final Switch auNotificationsSwitch;

  @NonNull
  public final TextView autoCloseSettingsWarning;

  @NonNull
  public final LinearLayout enabledSettingsLayout;

  @NonNull
  public final View notificationsDivider;

  @NonNull
  public final LinearLayout notificationsLayout;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final Button reportButton;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final RelativeLayout statusContainer;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so that instances come only from bind, which passes a value here only after every
   * lookup has returned non-null.
   */
  private ActivityAutoUnlockSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView aboutAuText, @NonNull FrameLayout aboutContainer,
      @NonNull FrameLayout advancedContainer, @NonNull TextView advancedSettingsText,
      @NonNull Switch auEnabledSwitch, @NonNull Switch auNotificationsSwitch,
      @NonNull TextView autoCloseSettingsWarning, @NonNull LinearLayout enabledSettingsLayout,
      @NonNull View notificationsDivider, @NonNull LinearLayout notificationsLayout,
      @NonNull RelativeLayout relativeLayout, @NonNull Button reportButton,
      @NonNull TextView settingsTitle, @NonNull RelativeLayout statusContainer,
      @NonNull TextView statusText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.aboutAuText = aboutAuText;
    this.aboutContainer = aboutContainer;
    this.advancedContainer = advancedContainer;
    this.advancedSettingsText = advancedSettingsText;
    this.auEnabledSwitch = auEnabledSwitch;
    this.auNotificationsSwitch = auNotificationsSwitch;
    this.autoCloseSettingsWarning = autoCloseSettingsWarning;
    this.enabledSettingsLayout = enabledSettingsLayout;
    this.notificationsDivider = notificationsDivider;
    this.notificationsLayout = notificationsLayout;
    this.relativeLayout = relativeLayout;
    this.reportButton = reportButton;
    this.settingsTitle = settingsTitle;
    this.statusContainer = statusContainer;
    this.statusText = statusText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoUnlockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from parent
    // without attaching it; attaching by hand below means bind always gets the layout's own root
    // rather than the parent, which is what inflate would return if it attached.
    View root = inflater.inflate(R.layout.activity_auto_unlock_settings, parent, false);
    // A true flag with a null parent makes the next line throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoUnlockSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A null lookup leaves this block by break, skipping the return and falling through to the
    // throw; the return is reached only when every lookup succeeded.
    missingId: {
      id = R.id.about_au_text;
      TextView aboutAuText = ViewBindings.findChildViewById(rootView, id);
      if (aboutAuText == null) {
        break missingId;
      }

      id = R.id.about_container;
      FrameLayout aboutContainer = ViewBindings.findChildViewById(rootView, id);
      if (aboutContainer == null) {
        break missingId;
      }

      id = R.id.advanced_container;
      FrameLayout advancedContainer = ViewBindings.findChildViewById(rootView, id);
      if (advancedContainer == null) {
        break missingId;
      }

      id = R.id.advanced_settings_text;
      TextView advancedSettingsText = ViewBindings.findChildViewById(rootView, id);
      if (advancedSettingsText == null) {
        break missingId;
      }

      id = R.id.au_enabled_switch;
      Switch auEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (auEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.au_notifications_switch;
      Switch auNotificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (auNotificationsSwitch == null) {
        break missingId;
      }

      id = R.id.auto_close_settings_warning;
      TextView autoCloseSettingsWarning = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseSettingsWarning == null) {
        break missingId;
      }

      id = R.id.enabled_settings_layout;
      LinearLayout enabledSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (enabledSettingsLayout == null) {
        break missingId;
      }

      id = R.id.notifications_divider;
      View notificationsDivider = ViewBindings.findChildViewById(rootView, id);
      if (notificationsDivider == null) {
        break missingId;
      }

      id = R.id.notifications_layout;
      LinearLayout notificationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationsLayout == null) {
        break missingId;
      }

      // The root is itself this view, so it is cast rather than searched for; a root that is not a
      // RelativeLayout throws ClassCastException here, after the ten earlier lookups have already
      // passed.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.report_button;
      Button reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.settings_title;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.status_container;
      RelativeLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast again for the private field, so rootView and relativeLayout end up as one
      // object.
      return new ActivityAutoUnlockSettingsBinding((RelativeLayout) rootView, aboutAuText,
          aboutContainer, advancedContainer, advancedSettingsText, auEnabledSwitch,
          auNotificationsSwitch, autoCloseSettingsWarning, enabledSettingsLayout,
          notificationsDivider, notificationsLayout, relativeLayout, reportButton, settingsTitle,
          statusContainer, statusText, toolbar);
    }
    // Example: if about_au_text is found but about_container is not, id equals
    // R.id.about_container and this yields its full name in package:type/entry form, ending in
    // id/about_container. An id with no resource name makes getResourceName throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception, never a null return, means callers cannot receive a half-filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
