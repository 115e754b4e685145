/*
 * Builds a typed holder for the doorbell settings layout, with one public final field per required
 * child view plus the root ScrollView. Callers go through either inflate overload, which creates
 * the view tree and hands it to bind, or call bind directly on a tree they already have. bind
 * looks up each child by resource id in a fixed order and builds the instance only once every
 * lookup has succeeded. If a lookup fails, bind throws at once and names the missing view. The
 * private constructor only stores references, so it is reachable solely through bind and never
 * sees a null view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.commons.widgets.RippleTitleValueView;

/**
 * View binding class for the doorbell settings screen.
 */
@SuppressWarnings("checkstyle:all")
public final class FragmentDoorbellSettingsBinding implements ViewBinding {
  /**
   * Root ScrollView for the entire settings screen.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Entry opening advanced options.
   */
  @NonNull
  public final TextView doorbellSettingsAdvanced;

  /**
   * Explanation text for advanced options.
   */
  @NonNull
  public final TextView doorbellSettingsAdvancedExplanation;

  /**
   * Container for doorbell BLE signal status.
   */
  @NonNull
  public final TextView doorbellSettingsBleSignalContainer;

  /**
   * Switch toggling doorbell button-press notifications.
   */
  @NonNull
  public final Switch doorbellSettingsButtonpushNotifications;

  /**
   * Switch toggling doorbell chime.
   */
  @NonNull
  public final Switch doorbellSettingsChimeSwitch;

  /**
   * Container for doorbell name setting.
   */
  @NonNull
  public final RippleTitleValueView doorbellSettingsDoorbellNameContainer;

  /**
   * Trigger that initiates factory reset.
   */
  @NonNull
  public final TextView doorbellSettingsFactoryResetContainer;

  /**
   * Container for doorbell firmware details.
   */
  @NonNull
  public final RippleTitleValueView doorbellSettingsFirmware;

  /**
   * Container for Hydra doorbell battery.
   */
  @NonNull
  public final RippleTitleValueView doorbellSettingsHydraBattery;

  /**
   * Container for Hydra doorbell power profile options.
   */
  @NonNull
  public final LinearLayout doorbellSettingsHydraPowerProfileContainer;

  /**
   * Switch toggling indoor chime.
   */
  @NonNull
  public final Switch doorbellSettingsIndoorChimeSwitch;

  /**
   * Container for indoor chime switch.
   */
  @NonNull
  public final LinearLayout doorbellSettingsIndoorChimeSwitchContainer;

  /**
   * Entry point for the installation guide.
   */
  @NonNull
  public final TextView doorbellSettingsInstallationGuideContainer;

  /**
   * Container for motion-light activation settings.
   */
  @NonNull
  public final RippleTitleValueView doorbellSettingsMotionActivateLightContainer;

  /**
   * Switch toggling motion notifications.
   */
  @NonNull
  public final Switch doorbellSettingsMotionNotification;

  /**
   * Switch toggling offline notifications.
   */
  @NonNull
  public final Switch doorbellSettingsOfflineNotify;

  /**
   * Container for battery power status.
   */
  @NonNull
  public final TextView doorbellSettingsPowerBatteryContainer;

  /**
   * Triggers doorbell reboot.
   */
  @NonNull
  public final TextView doorbellSettingsReboot;

  /**
   * Entry for ringing notification settings.
   */
  @NonNull
  public final TextView doorbellSettingsRingingNotification;

  /**
   * Scrollable wrapper for settings content.
   */
  @NonNull
  public final ScrollView doorbellSettingsScrollviewContainer;

  /**
   * Container holding doorbell settings rows.
   */
  @NonNull
  public final LinearLayout doorbellSettingsScrollviewContent;

  /**
   * Container for doorbell serial number.
   */
  @NonNull
  public final RippleTitleValueView doorbellSettingsSerial;

  /**
   * SeekBar controlling doorbell speaker volume.
   */
  @NonNull
  public final SeekBar doorbellSettingsSpeakerSlider;

  /**
   * Title text for speaker volume slider.
   */
  @NonNull
  public final TextView doorbellSettingsSpeakerTitle;

  /**
   * Entry launching the speed test.
   */
  @NonNull
  public final TextView doorbellSettingsSpeedTestContainer;

  /**
   * Entry point for sync-lock settings.
   */
  @NonNull
  public final TextView doorbellSettingsSyncLock;

  /**
   * Entry point for doorbell troubleshooting.
   */
  @NonNull
  public final TextView doorbellSettingsTroubleshooting;

  /**
   * Container for visitor-announcement configuration.
   */
  @NonNull
  public final LinearLayout doorbellSettingsVisitorAnnounceContainer;

  /**
   * Switch toggling visitor-announcement.
   */
  @NonNull
  public final Switch doorbellSettingsVisitorAnnounceSwitch;

  /**
   * Text displaying speaker volume level.
   */
  @NonNull
  public final TextView doorbellSettingsVolumeValue;

  /**
   * Container for Wi-Fi signal status.
   */
  @NonNull
  public final TextView doorbellSettingsWifiSignalContainer;

  /**
   * Private so that every instance comes from bind, which has already checked each argument for
   * null. Ten parameters are TextView and seven are Switch, so two arguments of the same type can
   * be swapped without a compile error; the order here must match the call in bind exactly.
   */
  private FragmentDoorbellSettingsBinding(@NonNull ScrollView rootView,
      @NonNull TextView doorbellSettingsAdvanced,
      @NonNull TextView doorbellSettingsAdvancedExplanation,
      @NonNull TextView doorbellSettingsBleSignalContainer,
      @NonNull Switch doorbellSettingsButtonpushNotifications,
      @NonNull Switch doorbellSettingsChimeSwitch,
      @NonNull RippleTitleValueView doorbellSettingsDoorbellNameContainer,
      @NonNull TextView doorbellSettingsFactoryResetContainer,
      @NonNull RippleTitleValueView doorbellSettingsFirmware,
      @NonNull RippleTitleValueView doorbellSettingsHydraBattery,
      @NonNull LinearLayout doorbellSettingsHydraPowerProfileContainer,
      @NonNull Switch doorbellSettingsIndoorChimeSwitch,
      @NonNull LinearLayout doorbellSettingsIndoorChimeSwitchContainer,
      @NonNull TextView doorbellSettingsInstallationGuideContainer,
      @NonNull RippleTitleValueView doorbellSettingsMotionActivateLightContainer,
      @NonNull Switch doorbellSettingsMotionNotification,
      @NonNull Switch doorbellSettingsOfflineNotify,
      @NonNull TextView doorbellSettingsPowerBatteryContainer,
      @NonNull TextView doorbellSettingsReboot,
      @NonNull TextView doorbellSettingsRingingNotification,
      @NonNull ScrollView doorbellSettingsScrollviewContainer,
      @NonNull LinearLayout doorbellSettingsScrollviewContent,
      @NonNull RippleTitleValueView doorbellSettingsSerial,
      @NonNull SeekBar doorbellSettingsSpeakerSlider,
      @NonNull TextView doorbellSettingsSpeakerTitle,
      @NonNull TextView doorbellSettingsSpeedTestContainer,
      @NonNull TextView doorbellSettingsSyncLock,
      @NonNull TextView doorbellSettingsTroubleshooting,
      @NonNull LinearLayout doorbellSettingsVisitorAnnounceContainer,
      @NonNull Switch doorbellSettingsVisitorAnnounceSwitch,
      @NonNull TextView doorbellSettingsVolumeValue,
      @NonNull TextView doorbellSettingsWifiSignalContainer) {
    // When the instance comes from bind, this field and doorbellSettingsScrollviewContainer hold
    // the same ScrollView object. The private field backs getRoot, and the public field exposes
    // the same view to callers by its layout name.
    this.rootView = rootView;
    this.doorbellSettingsAdvanced = doorbellSettingsAdvanced;
    this.doorbellSettingsAdvancedExplanation = doorbellSettingsAdvancedExplanation;
    this.doorbellSettingsBleSignalContainer = doorbellSettingsBleSignalContainer;
    this.doorbellSettingsButtonpushNotifications = doorbellSettingsButtonpushNotifications;
    this.doorbellSettingsChimeSwitch = doorbellSettingsChimeSwitch;
    this.doorbellSettingsDoorbellNameContainer = doorbellSettingsDoorbellNameContainer;
    this.doorbellSettingsFactoryResetContainer = doorbellSettingsFactoryResetContainer;
    this.doorbellSettingsFirmware = doorbellSettingsFirmware;
    this.doorbellSettingsHydraBattery = doorbellSettingsHydraBattery;
    this.doorbellSettingsHydraPowerProfileContainer = doorbellSettingsHydraPowerProfileContainer;
    this.doorbellSettingsIndoorChimeSwitch = doorbellSettingsIndoorChimeSwitch;
    this.doorbellSettingsIndoorChimeSwitchContainer = doorbellSettingsIndoorChimeSwitchContainer;
    this.doorbellSettingsInstallationGuideContainer = doorbellSettingsInstallationGuideContainer;
    this.doorbellSettingsMotionActivateLightContainer =
        doorbellSettingsMotionActivateLightContainer;
    this.doorbellSettingsMotionNotification = doorbellSettingsMotionNotification;
    this.doorbellSettingsOfflineNotify = doorbellSettingsOfflineNotify;
    this.doorbellSettingsPowerBatteryContainer = doorbellSettingsPowerBatteryContainer;
    this.doorbellSettingsReboot = doorbellSettingsReboot;
    this.doorbellSettingsRingingNotification = doorbellSettingsRingingNotification;
    // Not a separate child view: bind passes the root itself here, so changing this field's view
    // also changes what getRoot returns.
    this.doorbellSettingsScrollviewContainer = doorbellSettingsScrollviewContainer;
    this.doorbellSettingsScrollviewContent = doorbellSettingsScrollviewContent;
    this.doorbellSettingsSerial = doorbellSettingsSerial;
    this.doorbellSettingsSpeakerSlider = doorbellSettingsSpeakerSlider;
    this.doorbellSettingsSpeakerTitle = doorbellSettingsSpeakerTitle;
    this.doorbellSettingsSpeedTestContainer = doorbellSettingsSpeedTestContainer;
    this.doorbellSettingsSyncLock = doorbellSettingsSyncLock;
    this.doorbellSettingsTroubleshooting = doorbellSettingsTroubleshooting;
    this.doorbellSettingsVisitorAnnounceContainer = doorbellSettingsVisitorAnnounceContainer;
    this.doorbellSettingsVisitorAnnounceSwitch = doorbellSettingsVisitorAnnounceSwitch;
    this.doorbellSettingsVolumeValue = doorbellSettingsVolumeValue;
    this.doorbellSettingsWifiSignalContainer = doorbellSettingsWifiSignalContainer;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to ScrollView, so callers can use scroll
   * methods without a cast. It returns the same object for the life of the binding.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates view bindings from the layout XML.
   *
   * @param inflater inflater provided by the host
   * @return bound instance
   */
  @NonNull
  public static FragmentDoorbellSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the tree is built detached. With no parent, the
    // inflater cannot turn the root's layout attributes from the XML into LayoutParams, so a
    // caller that adds the view to a container later must supply the params itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates view bindings from the layout XML while optionally attaching to a parent.
   *
   * @param inflater inflater provided by the host
   * @param parent optional parent to attach to
   * @param attachToParent whether to attach the inflated view
   * @return bound instance
   */
  @NonNull
  public static FragmentDoorbellSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed to the inflater, even when attaching. With true, the inflater would
    // return the parent instead of the layout's own root, and bind needs the root. A non-null
    // parent still lets the inflater build LayoutParams for the root from that parent.
    View root = inflater.inflate(2131624217, parent, false);
    if (attachToParent) {
      // Precondition: when attachToParent is true, parent must not be null, or this call throws
      // before any binding is made.
      parent.addView(root);
    }
    // When attaching, this runs after addView, so if bind throws for a missing view, the partly
    // unusable tree is already in the parent.
    return bind(root);
  }

  /**
   * Binds an existing layout hierarchy to a binding instance.
   *
   * @param rootView root of the inflated layout
   * @return bound instance
   */
  @NonNull
  public static FragmentDoorbellSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its value survives a break. After a break it
    // holds the id of the lookup that just failed, and the code after the block reports that id.
    int id;
    missingId: {
      // Each id is assigned just before its lookup. The lookups run in this order and stop at the
      // first null, so when several views are missing, only the earliest one in this sequence is
      // reported.
      id = 2131428407;
      // findChildViewById is generic, so the declared type of the local decides the cast. If the
      // view found under this id has another class, a ClassCastException is thrown here rather
      // than the missing-view exception.
      TextView doorbellSettingsAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsAdvanced == null) {
        break missingId;
      }

      id = 2131428408;
      TextView doorbellSettingsAdvancedExplanation = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsAdvancedExplanation == null) {
        break missingId;
      }

      id = 2131428411;
      TextView doorbellSettingsBleSignalContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsBleSignalContainer == null) {
        break missingId;
      }

      id = 2131428412;
      Switch doorbellSettingsButtonpushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsButtonpushNotifications == null) {
        break missingId;
      }

      id = 2131428413;
      Switch doorbellSettingsChimeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsChimeSwitch == null) {
        break missingId;
      }

      id = 2131428414;
      // RippleTitleValueView is a custom widget class. The layout must declare that exact class,
      // or a subclass of it, for this id, or the assignment's implicit cast fails.
      RippleTitleValueView doorbellSettingsDoorbellNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsDoorbellNameContainer == null) {
        break missingId;
      }

      id = 2131428415;
      TextView doorbellSettingsFactoryResetContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsFactoryResetContainer == null) {
        break missingId;
      }

      id = 2131428416;
      RippleTitleValueView doorbellSettingsFirmware = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsFirmware == null) {
        break missingId;
      }

      id = 2131428417;
      RippleTitleValueView doorbellSettingsHydraBattery = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsHydraBattery == null) {
        break missingId;
      }

      id = 2131428420;
      // The view under this id must be a LinearLayout or a subclass. A different ViewGroup type
      // fails the cast even though the id is present.
      LinearLayout doorbellSettingsHydraPowerProfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsHydraPowerProfileContainer == null) {
        break missingId;
      }

      id = 2131428421;
      Switch doorbellSettingsIndoorChimeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsIndoorChimeSwitch == null) {
        break missingId;
      }

      id = 2131428422;
      LinearLayout doorbellSettingsIndoorChimeSwitchContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsIndoorChimeSwitchContainer == null) {
        break missingId;
      }

      id = 2131428424;
      TextView doorbellSettingsInstallationGuideContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsInstallationGuideContainer == null) {
        break missingId;
      }

      id = 2131428426;
      RippleTitleValueView doorbellSettingsMotionActivateLightContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsMotionActivateLightContainer == null) {
        break missingId;
      }

      id = 2131428427;
      Switch doorbellSettingsMotionNotification = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsMotionNotification == null) {
        break missingId;
      }

      id = 2131428430;
      Switch doorbellSettingsOfflineNotify = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsOfflineNotify == null) {
        break missingId;
      }

      id = 2131428434;
      TextView doorbellSettingsPowerBatteryContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsPowerBatteryContainer == null) {
        break missingId;
      }

      id = 2131428435;
      TextView doorbellSettingsReboot = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsReboot == null) {
        break missingId;
      }

      id = 2131428436;
      TextView doorbellSettingsRingingNotification = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsRingingNotification == null) {
        break missingId;
      }

      // No lookup is needed, because the root itself fills this field. There is no null check here
      // either, since rootView is already non-null. The cast throws ClassCastException if the root
      // element is not a ScrollView. The id variable keeps the previous value, but that does no
      // harm because nothing after this line breaks on this view.
      ScrollView doorbellSettingsScrollviewContainer = (ScrollView) rootView;

      // This lookup runs after the root cast, so a root of the wrong type fails with
      // ClassCastException before this id is checked at all.
      id = 2131428438;
      LinearLayout doorbellSettingsScrollviewContent = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsScrollviewContent == null) {
        break missingId;
      }

      id = 2131428441;
      RippleTitleValueView doorbellSettingsSerial = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSerial == null) {
        break missingId;
      }

      id = 2131428442;
      // The SeekBar is only bound here; its range and listener are not set in this class, so any
      // code that sets them must run after bind returns.
      SeekBar doorbellSettingsSpeakerSlider = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSpeakerSlider == null) {
        break missingId;
      }

      id = 2131428443;
      TextView doorbellSettingsSpeakerTitle = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSpeakerTitle == null) {
        break missingId;
      }

      id = 2131428445;
      TextView doorbellSettingsSpeedTestContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSpeedTestContainer == null) {
        break missingId;
      }

      id = 2131428447;
      TextView doorbellSettingsSyncLock = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsSyncLock == null) {
        break missingId;
      }

      id = 2131428448;
      TextView doorbellSettingsTroubleshooting = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsTroubleshooting == null) {
        break missingId;
      }

      // The container and the switch that follows have separate ids and are checked one after the
      // other, so the layout must declare both of them; having one does not satisfy the other.
      id = 2131428450;
      LinearLayout doorbellSettingsVisitorAnnounceContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsVisitorAnnounceContainer == null) {
        break missingId;
      }

      id = 2131428451;
      Switch doorbellSettingsVisitorAnnounceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsVisitorAnnounceSwitch == null) {
        break missingId;
      }

      id = 2131428452;
      TextView doorbellSettingsVolumeValue = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsVolumeValue == null) {
        break missingId;
      }

      id = 2131428453;
      TextView doorbellSettingsWifiSignalContainer = ViewBindings.findChildViewById(rootView, id);
      if (doorbellSettingsWifiSignalContainer == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null views. rootView is cast to ScrollView a
      // second time for the first argument, and the earlier cast local is passed as
      // doorbellSettingsScrollviewContainer, so both arguments refer to the same object.
      return new FragmentDoorbellSettingsBinding((ScrollView) rootView,
          doorbellSettingsAdvanced, doorbellSettingsAdvancedExplanation,
          doorbellSettingsBleSignalContainer, doorbellSettingsButtonpushNotifications,
          doorbellSettingsChimeSwitch, doorbellSettingsDoorbellNameContainer,
          doorbellSettingsFactoryResetContainer, doorbellSettingsFirmware,
          doorbellSettingsHydraBattery, doorbellSettingsHydraPowerProfileContainer,
          doorbellSettingsIndoorChimeSwitch, doorbellSettingsIndoorChimeSwitchContainer,
          doorbellSettingsInstallationGuideContainer,
          doorbellSettingsMotionActivateLightContainer, doorbellSettingsMotionNotification,
          doorbellSettingsOfflineNotify, doorbellSettingsPowerBatteryContainer,
          doorbellSettingsReboot, doorbellSettingsRingingNotification,
          doorbellSettingsScrollviewContainer, doorbellSettingsScrollviewContent,
          doorbellSettingsSerial, doorbellSettingsSpeakerSlider, doorbellSettingsSpeakerTitle,
          doorbellSettingsSpeedTestContainer, doorbellSettingsSyncLock,
          doorbellSettingsTroubleshooting, doorbellSettingsVisitorAnnounceContainer,
          doorbellSettingsVisitorAnnounceSwitch, doorbellSettingsVolumeValue,
          doorbellSettingsWifiSignalContainer);
    }
    // id still holds the value set before the failed lookup. For example, if the firmware lookup
    // returns null, the break leaves id at 2131428416, and getResourceName turns it into a name of
    // the form package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException with the resource name added
    // to the message, so callers that want to recover from a layout mismatch have to catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
