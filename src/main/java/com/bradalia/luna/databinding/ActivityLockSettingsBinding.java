/*
 * Holds typed references to the views of the activity_lock_settings layout, so callers can reach
 * them without repeated id lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated tree straight to bind.
 * bind resolves every required id under the root in a fixed order and stops at the first one that
 * is missing, reporting it by resource name. Otherwise it hands every view to the private
 * constructor, so each public field is set once and is never null. The root view must be a
 * CoordinatorLayout, because bind casts it and exposes it twice, through getRoot and through
 * coordinatorLayoutA.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.commons.widgets.TitledViewGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Implements ViewBinding, narrowing getRoot to CoordinatorLayout. Instances exist only through
 * bind, because the constructor is private, and both inflate overloads delegate to bind after
 * inflating.
 */
public final class ActivityLockSettingsBinding implements ViewBinding {
  /**
   * Top of the bound view tree, returned by getRoot. It holds the same object as
   * coordinatorLayoutA: bind casts the given root once for each and passes both casts to the
   * constructor.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Like every public field below, this one is final and filled from one lookup in bind, which
   * throws before construction if the view is absent, so code reading it after bind needs no null
   * check.
   */
  @NonNull
  public final TextView batteryInsightsDescription;

  @NonNull
  public final TextView batteryInsightsTitle;

  @NonNull
  public final TextView batteryLevel;

  /**
   * The only ImageView bound here. If the layout puts a view of another class under
   * R.id.batteryLevelIcon, the assignment in bind throws ClassCastException instead of taking the
   * missing-view path.
   */
  @NonNull
  public final ImageView batteryLevelIcon;

  /**
   * Found by id among the views below the root rather than taken from the root itself, so it may
   * sit at any depth of the tree as long as it stays under the root.
   */
  @NonNull
  public final ScrollView contentScrollView;

  /**
   * Not found by id: bind assigns the root view itself, cast to CoordinatorLayout. This field and
   * getRoot therefore return the same object, and this step can never take the missing-id exit.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  @NonNull
  public final FrameLayout currentWifiStatus;

  @NonNull
  public final TextView currentWifiStatusTitle;

  /**
   * One of several TitledViewGroup fields from the project's commons.widgets package; the layout
   * must declare each of these ids with that class or a subclass for the casts in bind to succeed.
   */
  @NonNull
  public final TitledViewGroup externalPlatforms;

  @NonNull
  public final TextView lockSettingSecureRemoteAccessMessage;

  /**
   * FrameLayout fields such as this one are exposed only as containers; views inside them that
   * have no field of their own here must be reached through the container at runtime.
   */
  @NonNull
  public final FrameLayout lockSettingsActiveMonitoringContainer;

  /**
   * RippleTitleValueView is a project widget; the layout must use that class or a subclass for
   * every id bound to this type, or the matching assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RippleTitleValueView lockSettingsAutoCloseContainer;

  @NonNull
  public final RippleTitleValueView lockSettingsAutoLockContainer;

  @NonNull
  public final RippleTitleValueView lockSettingsAutoOpenContainer;

  @NonNull
  public final TitledViewGroup lockSettingsAutomationGroup;

  @NonNull
  public final RippleTitleValueView lockSettingsAutounlockContainer;

  /**
   * The two battery containers differ in class, ConstraintLayout here and LinearLayout for
   * lockSettingsBatteryNotifications. Changing either container type in the layout needs the same
   * change in the field, the constructor parameter and the local in bind.
   */
  @NonNull
  public final ConstraintLayout lockSettingsBatteryInsights;

  @NonNull
  public final LinearLayout lockSettingsBatteryNotifications;

  @NonNull
  public final FrameLayout lockSettingsCalibrateContainer;

  @NonNull
  public final TextView lockSettingsCalibrateTitle;

  @NonNull
  public final FrameLayout lockSettingsConnectWifiContainer;

  @NonNull
  public final TextView lockSettingsConnectWifiTitle;

  @NonNull
  public final FrameLayout lockSettingsDeviceInfo;

  /**
   * Bound switches are the framework android.widget.Switch, except lockSettingsShabbatModeSwitch,
   * which is a SwitchMaterial. The two classes share CompoundButton as a supertype, so code that
   * handles all switches together has to use that type.
   */
  @NonNull
  public final Switch lockSettingsDisableEntryCodesSecureModeSwitch;

  @NonNull
  public final FrameLayout lockSettingsDisconnectWifiContainer;

  @NonNull
  public final TextView lockSettingsDisconnectWifiTitle;

  @NonNull
  public final RippleTitleValueView lockSettingsDoorAjarNotification;

  @NonNull
  public final RippleTitleValueView lockSettingsDoorsenseContainer;

  @NonNull
  public final TitledViewGroup lockSettingsDoorsenseGroup;

  @NonNull
  public final Switch lockSettingsEnableLegacyTagSwitch;

  @NonNull
  public final FrameLayout lockSettingsHandingCalibration;

  @NonNull
  public final TextView lockSettingsHandingCalibrationTitle;

  /**
   * The lookup in bind uses R.id.lockSettingsHideEntyCodesMessage spelled the same way, so
   * renaming the id in the layout also means changing that lookup, while renaming this field alone
   * only touches Java code.
   */
  @NonNull
  public final TextView lockSettingsHideEntyCodesMessage;

  @NonNull
  public final Switch lockSettingsHideEntyCodesSwitch;

  @NonNull
  public final TitledViewGroup lockSettingsInformationGroup;

  @NonNull
  public final FrameLayout lockSettingsInstallContainer;

  @NonNull
  public final TextView lockSettingsLockingSchedule;

  @NonNull
  public final RippleTitleValueView lockSettingsLowBatteryUnlockContainer;

  @NonNull
  public final RippleTitleValueView lockSettingsName;

  @NonNull
  public final TitledViewGroup lockSettingsNotificationsGroup;

  @NonNull
  public final Switch lockSettingsNotifyWhenOffline;

  @NonNull
  public final FrameLayout lockSettingsPlatformsContainer;

  @NonNull
  public final TitledViewGroup lockSettingsPlatformsGroup;

  @NonNull
  public final FrameLayout lockSettingsProgrammingCode;

  @NonNull
  public final FrameLayout lockSettingsPulseLengthAdjustmentContainer;

  @NonNull
  public final TextView lockSettingsPulseLengthAdjustmentTitle;

  @NonNull
  public final FrameLayout lockSettingsResetContainer;

  @NonNull
  public final Switch lockSettingsSecureRemoteAccessSwitch;

  @NonNull
  public final TitledViewGroup lockSettingsSecurityGroup;

  @NonNull
  public final TextView lockSettingsShabbatModeMessage;

  /**
   * Declared as SwitchMaterial rather than Switch; listeners or casts written for the framework
   * Switch fields do not apply to this one.
   */
  @NonNull
  public final SwitchMaterial lockSettingsShabbatModeSwitch;

  @NonNull
  public final TitledViewGroup lockSettingsSoundsGroup;

  @NonNull
  public final Switch lockSettingsSoundsSwitch;

  @NonNull
  public final FrameLayout lockSettingsSwitchWifiContainer;

  @NonNull
  public final TextView lockSettingsSwitchWifiTitle;

  @NonNull
  public final FrameLayout lockSettingsTestWifiStrengthContainer;

  @NonNull
  public final FrameLayout lockSettingsTroubleshoot;

  @NonNull
  public final TextView lockSettingsUnityDevice;

  @NonNull
  public final TitledViewGroup lockSettingsUnityFrame;

  @NonNull
  public final TextView lockSettingsUnityKeypad;

  @NonNull
  public final RippleTitleValueView lockSettingsUnlatchTimeContainer;

  @NonNull
  public final TitledViewGroup lockSettingsUtilitiesGroup;

  @NonNull
  public final FrameLayout lockSettingsWifiSignalContainer;

  @NonNull
  public final TextView lockSettingsZwaveSettings;

  /**
   * A ComposeView: bind only locates it in the tree, and nothing in this class gives it content.
   */
  @NonNull
  public final ComposeView matterConnectedBanner;

  @NonNull
  public final TextView setUpMatter;

  /**
   * The androidx.appcompat Toolbar, not the framework android.widget.Toolbar; the layout must use
   * the appcompat class for the cast in bind to hold.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView yaleSmartModule;

  /**
   * Only stores its arguments. The parameter list must stay in the same order as the argument list
   * in bind. Many neighbouring parameters share a type, such as the runs of TextView and
   * FrameLayout, so swapping two still compiles but wires a field to the wrong view. Being
   * private, it is reached only from bind, which has already checked every argument for null.
   */
  private ActivityLockSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView batteryInsightsDescription, @NonNull TextView batteryInsightsTitle,
      @NonNull TextView batteryLevel, @NonNull ImageView batteryLevelIcon,
      @NonNull ScrollView contentScrollView, @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull FrameLayout currentWifiStatus, @NonNull TextView currentWifiStatusTitle,
      @NonNull TitledViewGroup externalPlatforms,
      @NonNull TextView lockSettingSecureRemoteAccessMessage,
      @NonNull FrameLayout lockSettingsActiveMonitoringContainer,
      @NonNull RippleTitleValueView lockSettingsAutoCloseContainer,
      @NonNull RippleTitleValueView lockSettingsAutoLockContainer,
      @NonNull RippleTitleValueView lockSettingsAutoOpenContainer,
      @NonNull TitledViewGroup lockSettingsAutomationGroup,
      @NonNull RippleTitleValueView lockSettingsAutounlockContainer,
      @NonNull ConstraintLayout lockSettingsBatteryInsights,
      @NonNull LinearLayout lockSettingsBatteryNotifications,
      @NonNull FrameLayout lockSettingsCalibrateContainer, @NonNull TextView lockSettingsCalibrateTitle,
      @NonNull FrameLayout lockSettingsConnectWifiContainer,
      @NonNull TextView lockSettingsConnectWifiTitle, @NonNull FrameLayout lockSettingsDeviceInfo,
      @NonNull Switch lockSettingsDisableEntryCodesSecureModeSwitch,
      @NonNull FrameLayout lockSettingsDisconnectWifiContainer,
      @NonNull TextView lockSettingsDisconnectWifiTitle,
      @NonNull RippleTitleValueView lockSettingsDoorAjarNotification,
      @NonNull RippleTitleValueView lockSettingsDoorsenseContainer,
      @NonNull TitledViewGroup lockSettingsDoorsenseGroup,
      @NonNull Switch lockSettingsEnableLegacyTagSwitch,
      @NonNull FrameLayout lockSettingsHandingCalibration,
      @NonNull TextView lockSettingsHandingCalibrationTitle,
      @NonNull TextView lockSettingsHideEntyCodesMessage,
      @NonNull Switch lockSettingsHideEntyCodesSwitch,
      @NonNull TitledViewGroup lockSettingsInformationGroup,
      @NonNull FrameLayout lockSettingsInstallContainer, @NonNull TextView lockSettingsLockingSchedule,
      @NonNull RippleTitleValueView lockSettingsLowBatteryUnlockContainer,
      @NonNull RippleTitleValueView lockSettingsName,
      @NonNull TitledViewGroup lockSettingsNotificationsGroup,
      @NonNull Switch lockSettingsNotifyWhenOffline,
      @NonNull FrameLayout lockSettingsPlatformsContainer,
      @NonNull TitledViewGroup lockSettingsPlatformsGroup,
      @NonNull FrameLayout lockSettingsProgrammingCode,
      @NonNull FrameLayout lockSettingsPulseLengthAdjustmentContainer,
      @NonNull TextView lockSettingsPulseLengthAdjustmentTitle,
      @NonNull FrameLayout lockSettingsResetContainer,
      @NonNull Switch lockSettingsSecureRemoteAccessSwitch,
      @NonNull TitledViewGroup lockSettingsSecurityGroup,
      @NonNull TextView lockSettingsShabbatModeMessage,
      @NonNull SwitchMaterial lockSettingsShabbatModeSwitch,
      @NonNull TitledViewGroup lockSettingsSoundsGroup, @NonNull Switch lockSettingsSoundsSwitch,
      @NonNull FrameLayout lockSettingsSwitchWifiContainer,
      @NonNull TextView lockSettingsSwitchWifiTitle,
      @NonNull FrameLayout lockSettingsTestWifiStrengthContainer,
      @NonNull FrameLayout lockSettingsTroubleshoot,
      @NonNull TextView lockSettingsUnityDevice, @NonNull TitledViewGroup lockSettingsUnityFrame,
      @NonNull TextView lockSettingsUnityKeypad,
      @NonNull RippleTitleValueView lockSettingsUnlatchTimeContainer,
      @NonNull TitledViewGroup lockSettingsUtilitiesGroup,
      @NonNull FrameLayout lockSettingsWifiSignalContainer,
      @NonNull TextView lockSettingsZwaveSettings, @NonNull ComposeView matterConnectedBanner,
      @NonNull TextView setUpMatter, @NonNull Toolbar toolbar, @NonNull TextView yaleSmartModule) {
    this.rootView = rootView;
    this.batteryInsightsDescription = batteryInsightsDescription;
    this.batteryInsightsTitle = batteryInsightsTitle;
    this.batteryLevel = batteryLevel;
    this.batteryLevelIcon = batteryLevelIcon;
    this.contentScrollView = contentScrollView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.currentWifiStatus = currentWifiStatus;
    this.currentWifiStatusTitle = currentWifiStatusTitle;
    this.externalPlatforms = externalPlatforms;
    this.lockSettingSecureRemoteAccessMessage = lockSettingSecureRemoteAccessMessage;
    this.lockSettingsActiveMonitoringContainer = lockSettingsActiveMonitoringContainer;
    this.lockSettingsAutoCloseContainer = lockSettingsAutoCloseContainer;
    this.lockSettingsAutoLockContainer = lockSettingsAutoLockContainer;
    this.lockSettingsAutoOpenContainer = lockSettingsAutoOpenContainer;
    this.lockSettingsAutomationGroup = lockSettingsAutomationGroup;
    this.lockSettingsAutounlockContainer = lockSettingsAutounlockContainer;
    this.lockSettingsBatteryInsights = lockSettingsBatteryInsights;
    this.lockSettingsBatteryNotifications = lockSettingsBatteryNotifications;
    this.lockSettingsCalibrateContainer = lockSettingsCalibrateContainer;
    this.lockSettingsCalibrateTitle = lockSettingsCalibrateTitle;
    this.lockSettingsConnectWifiContainer = lockSettingsConnectWifiContainer;
    this.lockSettingsConnectWifiTitle = lockSettingsConnectWifiTitle;
    this.lockSettingsDeviceInfo = lockSettingsDeviceInfo;
    this.lockSettingsDisableEntryCodesSecureModeSwitch = lockSettingsDisableEntryCodesSecureModeSwitch;
    this.lockSettingsDisconnectWifiContainer = lockSettingsDisconnectWifiContainer;
    this.lockSettingsDisconnectWifiTitle = lockSettingsDisconnectWifiTitle;
    this.lockSettingsDoorAjarNotification = lockSettingsDoorAjarNotification;
    this.lockSettingsDoorsenseContainer = lockSettingsDoorsenseContainer;
    this.lockSettingsDoorsenseGroup = lockSettingsDoorsenseGroup;
    this.lockSettingsEnableLegacyTagSwitch = lockSettingsEnableLegacyTagSwitch;
    this.lockSettingsHandingCalibration = lockSettingsHandingCalibration;
    this.lockSettingsHandingCalibrationTitle = lockSettingsHandingCalibrationTitle;
    this.lockSettingsHideEntyCodesMessage = lockSettingsHideEntyCodesMessage;
    this.lockSettingsHideEntyCodesSwitch = lockSettingsHideEntyCodesSwitch;
    this.lockSettingsInformationGroup = lockSettingsInformationGroup;
    this.lockSettingsInstallContainer = lockSettingsInstallContainer;
    this.lockSettingsLockingSchedule = lockSettingsLockingSchedule;
    this.lockSettingsLowBatteryUnlockContainer = lockSettingsLowBatteryUnlockContainer;
    this.lockSettingsName = lockSettingsName;
    this.lockSettingsNotificationsGroup = lockSettingsNotificationsGroup;
    this.lockSettingsNotifyWhenOffline = lockSettingsNotifyWhenOffline;
    this.lockSettingsPlatformsContainer = lockSettingsPlatformsContainer;
    this.lockSettingsPlatformsGroup = lockSettingsPlatformsGroup;
    this.lockSettingsProgrammingCode = lockSettingsProgrammingCode;
    this.lockSettingsPulseLengthAdjustmentContainer = lockSettingsPulseLengthAdjustmentContainer;
    this.lockSettingsPulseLengthAdjustmentTitle = lockSettingsPulseLengthAdjustmentTitle;
    this.lockSettingsResetContainer = lockSettingsResetContainer;
    this.lockSettingsSecureRemoteAccessSwitch = lockSettingsSecureRemoteAccessSwitch;
    this.lockSettingsSecurityGroup = lockSettingsSecurityGroup;
    this.lockSettingsShabbatModeMessage = lockSettingsShabbatModeMessage;
    this.lockSettingsShabbatModeSwitch = lockSettingsShabbatModeSwitch;
    this.lockSettingsSoundsGroup = lockSettingsSoundsGroup;
    this.lockSettingsSoundsSwitch = lockSettingsSoundsSwitch;
    this.lockSettingsSwitchWifiContainer = lockSettingsSwitchWifiContainer;
    this.lockSettingsSwitchWifiTitle = lockSettingsSwitchWifiTitle;
    this.lockSettingsTestWifiStrengthContainer = lockSettingsTestWifiStrengthContainer;
    this.lockSettingsTroubleshoot = lockSettingsTroubleshoot;
    this.lockSettingsUnityDevice = lockSettingsUnityDevice;
    this.lockSettingsUnityFrame = lockSettingsUnityFrame;
    this.lockSettingsUnityKeypad = lockSettingsUnityKeypad;
    this.lockSettingsUnlatchTimeContainer = lockSettingsUnlatchTimeContainer;
    this.lockSettingsUtilitiesGroup = lockSettingsUtilitiesGroup;
    this.lockSettingsWifiSignalContainer = lockSettingsWifiSignalContainer;
    this.lockSettingsZwaveSettings = lockSettingsZwaveSettings;
    this.matterConnectedBanner = matterConnectedBanner;
    this.setUpMatter = setUpMatter;
    this.toolbar = toolbar;
    this.yaleSmartModule = yaleSmartModule;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower CoordinatorLayout type, so callers get the
   * root without a cast; it is the same object as coordinatorLayoutA.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes of the XML root are not turned into layout
   * params, and the returned root is not attached to anything; the caller decides where it goes.
   */
  @NonNull
  public static ActivityLockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with false keeps the attach branch in the three-argument overload from
    // running, so the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally attaches it, then binds it. parent may be null only when
   * attachToParent is false; with true and a null parent, the addView call throws
   * NullPointerException before any binding happens.
   */
  @NonNull
  public static ActivityLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching, even when the caller asks to attach. Passing
    // parent still lets it build layout params for the root from the parent's type, and not
    // attaching inside inflate makes it return the layout's own root instead of parent, which is
    // the view bind needs.
    View root = inflater.inflate(R.layout.activity_lock_settings, parent, false);
    // Attaching after inflation adds the root as the last child of parent, keeping the layout
    // params built during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout missing any required id fails here with the exception from bind, even when the root
    // has already been added to parent, so in that case the view stays attached though no binding
    // is returned.
    return bind(root);
  }

  /**
   * Works on any inflated tree, including one inflated by other code, as long as the root is a
   * CoordinatorLayout and every required id is found below it. Views are checked in the fixed
   * order of the statements, so with two ids missing only the earlier one is reported: if both
   * batteryLevel and toolbar are absent, the error names batteryLevel.
   */
  @NonNull
  public static ActivityLockSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that its last value survives a break and reaches the
    // error message after the block.
    int id;
    // Labelled block used as a forward jump: each break missingId skips straight to the code after
    // the block, and only a run in which every lookup succeeds reaches the return inside it.
    missingId: {
      id = R.id.batteryInsightsDescription;
      // id is set before each lookup so that a null result leaves id naming this view. The generic
      // lookup returns the type of the variable, so its cast is checked at this assignment: a view
      // with the right id but the wrong class throws ClassCastException here.
      TextView batteryInsightsDescription = ViewBindings.findChildViewById(rootView, id);
      if (batteryInsightsDescription == null) {
        break missingId;
      }

      id = R.id.batteryInsightsTitle;
      TextView batteryInsightsTitle = ViewBindings.findChildViewById(rootView, id);
      if (batteryInsightsTitle == null) {
        break missingId;
      }

      id = R.id.batteryLevel;
      TextView batteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevel == null) {
        break missingId;
      }

      id = R.id.batteryLevelIcon;
      ImageView batteryLevelIcon = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevelIcon == null) {
        break missingId;
      }

      id = R.id.contentScrollView;
      ScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      // No lookup and no null check: the root is cast directly, which throws ClassCastException if
      // the layout's root is not a CoordinatorLayout. Because this comes after the first five
      // lookups, a missing id among those is reported before a wrong root type.
      CoordinatorLayout coordinatorLayoutA = (CoordinatorLayout) rootView;

      id = R.id.currentWifiStatus;
      FrameLayout currentWifiStatus = ViewBindings.findChildViewById(rootView, id);
      if (currentWifiStatus == null) {
        break missingId;
      }

      id = R.id.currentWifiStatusTitle;
      TextView currentWifiStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentWifiStatusTitle == null) {
        break missingId;
      }

      id = R.id.externalPlatforms;
      TitledViewGroup externalPlatforms = ViewBindings.findChildViewById(rootView, id);
      if (externalPlatforms == null) {
        break missingId;
      }

      id = R.id.lockSettingSecureRemoteAccessMessage;
      TextView lockSettingSecureRemoteAccessMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingSecureRemoteAccessMessage == null) {
        break missingId;
      }

      id = R.id.lockSettingsActiveMonitoringContainer;
      FrameLayout lockSettingsActiveMonitoringContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsActiveMonitoringContainer == null) {
        break missingId;
      }

      // Each remaining step repeats the same pattern. A new required view needs a field, a
      // constructor parameter and assignment, and a step here in the matching position, with id
      // set before its lookup so a failure names it.
      id = R.id.lockSettingsAutoCloseContainer;
      RippleTitleValueView lockSettingsAutoCloseContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsAutoCloseContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsAutoLockContainer;
      RippleTitleValueView lockSettingsAutoLockContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsAutoLockContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsAutoOpenContainer;
      RippleTitleValueView lockSettingsAutoOpenContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsAutoOpenContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsAutomationGroup;
      TitledViewGroup lockSettingsAutomationGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsAutomationGroup == null) {
        break missingId;
      }

      id = R.id.lockSettingsAutounlockContainer;
      RippleTitleValueView lockSettingsAutounlockContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsAutounlockContainer == null) {
        break missingId;
      }

      // Needs ConstraintLayout under this id; the LinearLayout lookup that follows needs
      // LinearLayout under its own id, and the two cannot be interchanged in the layout without
      // changing the declared types.
      id = R.id.lockSettingsBatteryInsights;
      ConstraintLayout lockSettingsBatteryInsights = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsBatteryInsights == null) {
        break missingId;
      }

      id = R.id.lockSettingsBatteryNotifications;
      LinearLayout lockSettingsBatteryNotifications = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsBatteryNotifications == null) {
        break missingId;
      }

      id = R.id.lockSettingsCalibrateContainer;
      FrameLayout lockSettingsCalibrateContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsCalibrateContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsCalibrateTitle;
      TextView lockSettingsCalibrateTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsCalibrateTitle == null) {
        break missingId;
      }

      id = R.id.lockSettingsConnectWifiContainer;
      FrameLayout lockSettingsConnectWifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsConnectWifiContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsConnectWifiTitle;
      TextView lockSettingsConnectWifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsConnectWifiTitle == null) {
        break missingId;
      }

      id = R.id.lockSettingsDeviceInfo;
      FrameLayout lockSettingsDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDeviceInfo == null) {
        break missingId;
      }

      id = R.id.lockSettingsDisableEntryCodesSecureModeSwitch;
      Switch lockSettingsDisableEntryCodesSecureModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDisableEntryCodesSecureModeSwitch == null) {
        break missingId;
      }

      id = R.id.lockSettingsDisconnectWifiContainer;
      FrameLayout lockSettingsDisconnectWifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDisconnectWifiContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsDisconnectWifiTitle;
      TextView lockSettingsDisconnectWifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDisconnectWifiTitle == null) {
        break missingId;
      }

      id = R.id.lockSettingsDoorAjarNotification;
      RippleTitleValueView lockSettingsDoorAjarNotification = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDoorAjarNotification == null) {
        break missingId;
      }

      id = R.id.lockSettingsDoorsenseContainer;
      RippleTitleValueView lockSettingsDoorsenseContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDoorsenseContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsDoorsenseGroup;
      TitledViewGroup lockSettingsDoorsenseGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsDoorsenseGroup == null) {
        break missingId;
      }

      id = R.id.lockSettingsEnableLegacyTagSwitch;
      Switch lockSettingsEnableLegacyTagSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsEnableLegacyTagSwitch == null) {
        break missingId;
      }

      id = R.id.lockSettingsHandingCalibration;
      FrameLayout lockSettingsHandingCalibration = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsHandingCalibration == null) {
        break missingId;
      }

      id = R.id.lockSettingsHandingCalibrationTitle;
      TextView lockSettingsHandingCalibrationTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsHandingCalibrationTitle == null) {
        break missingId;
      }

      id = R.id.lockSettingsHideEntyCodesMessage;
      TextView lockSettingsHideEntyCodesMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsHideEntyCodesMessage == null) {
        break missingId;
      }

      id = R.id.lockSettingsHideEntyCodesSwitch;
      Switch lockSettingsHideEntyCodesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsHideEntyCodesSwitch == null) {
        break missingId;
      }

      // Each group and each view it holds are looked up from the root independently, so moving a
      // view from one group to another in the layout needs no change here as long as it stays
      // under the root.
      id = R.id.lockSettingsInformationGroup;
      TitledViewGroup lockSettingsInformationGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsInformationGroup == null) {
        break missingId;
      }

      id = R.id.lockSettingsInstallContainer;
      FrameLayout lockSettingsInstallContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsInstallContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsLockingSchedule;
      TextView lockSettingsLockingSchedule = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsLockingSchedule == null) {
        break missingId;
      }

      id = R.id.lockSettingsLowBatteryUnlockContainer;
      RippleTitleValueView lockSettingsLowBatteryUnlockContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsLowBatteryUnlockContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsName;
      RippleTitleValueView lockSettingsName = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsName == null) {
        break missingId;
      }

      id = R.id.lockSettingsNotificationsGroup;
      TitledViewGroup lockSettingsNotificationsGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsNotificationsGroup == null) {
        break missingId;
      }

      id = R.id.lockSettingsNotifyWhenOffline;
      Switch lockSettingsNotifyWhenOffline = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsNotifyWhenOffline == null) {
        break missingId;
      }

      id = R.id.lockSettingsPlatformsContainer;
      FrameLayout lockSettingsPlatformsContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsPlatformsContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsPlatformsGroup;
      TitledViewGroup lockSettingsPlatformsGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsPlatformsGroup == null) {
        break missingId;
      }

      id = R.id.lockSettingsProgrammingCode;
      FrameLayout lockSettingsProgrammingCode = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsProgrammingCode == null) {
        break missingId;
      }

      id = R.id.lockSettingsPulseLengthAdjustmentContainer;
      FrameLayout lockSettingsPulseLengthAdjustmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsPulseLengthAdjustmentContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsPulseLengthAdjustmentTitle;
      TextView lockSettingsPulseLengthAdjustmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsPulseLengthAdjustmentTitle == null) {
        break missingId;
      }

      id = R.id.lockSettingsResetContainer;
      FrameLayout lockSettingsResetContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsResetContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsSecureRemoteAccessSwitch;
      Switch lockSettingsSecureRemoteAccessSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSecureRemoteAccessSwitch == null) {
        break missingId;
      }

      id = R.id.lockSettingsSecurityGroup;
      TitledViewGroup lockSettingsSecurityGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSecurityGroup == null) {
        break missingId;
      }

      id = R.id.lockSettingsShabbatModeMessage;
      TextView lockSettingsShabbatModeMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsShabbatModeMessage == null) {
        break missingId;
      }

      // The layout must declare this id with SwitchMaterial or a subclass, not the framework
      // Switch used by the neighbouring switch lookups, or this assignment throws
      // ClassCastException.
      id = R.id.lockSettingsShabbatModeSwitch;
      SwitchMaterial lockSettingsShabbatModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsShabbatModeSwitch == null) {
        break missingId;
      }

      id = R.id.lockSettingsSoundsGroup;
      TitledViewGroup lockSettingsSoundsGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSoundsGroup == null) {
        break missingId;
      }

      id = R.id.lockSettingsSoundsSwitch;
      Switch lockSettingsSoundsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSoundsSwitch == null) {
        break missingId;
      }

      id = R.id.lockSettingsSwitchWifiContainer;
      FrameLayout lockSettingsSwitchWifiContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSwitchWifiContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsSwitchWifiTitle;
      TextView lockSettingsSwitchWifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsSwitchWifiTitle == null) {
        break missingId;
      }

      id = R.id.lockSettingsTestWifiStrengthContainer;
      FrameLayout lockSettingsTestWifiStrengthContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsTestWifiStrengthContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsTroubleshoot;
      FrameLayout lockSettingsTroubleshoot = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsTroubleshoot == null) {
        break missingId;
      }

      id = R.id.lockSettingsUnityDevice;
      TextView lockSettingsUnityDevice = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsUnityDevice == null) {
        break missingId;
      }

      id = R.id.lockSettingsUnityFrame;
      TitledViewGroup lockSettingsUnityFrame = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsUnityFrame == null) {
        break missingId;
      }

      id = R.id.lockSettingsUnityKeypad;
      TextView lockSettingsUnityKeypad = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsUnityKeypad == null) {
        break missingId;
      }

      id = R.id.lockSettingsUnlatchTimeContainer;
      RippleTitleValueView lockSettingsUnlatchTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsUnlatchTimeContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsUtilitiesGroup;
      TitledViewGroup lockSettingsUtilitiesGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsUtilitiesGroup == null) {
        break missingId;
      }

      id = R.id.lockSettingsWifiSignalContainer;
      FrameLayout lockSettingsWifiSignalContainer = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsWifiSignalContainer == null) {
        break missingId;
      }

      id = R.id.lockSettingsZwaveSettings;
      TextView lockSettingsZwaveSettings = ViewBindings.findChildViewById(rootView, id);
      if (lockSettingsZwaveSettings == null) {
        break missingId;
      }

      // The lookup only needs the ComposeView to be present in the tree; whether it has any
      // content yet does not matter to bind.
      id = R.id.matterConnectedBanner;
      ComposeView matterConnectedBanner = ViewBindings.findChildViewById(rootView, id);
      if (matterConnectedBanner == null) {
        break missingId;
      }

      id = R.id.setUpMatter;
      TextView setUpMatter = ViewBindings.findChildViewById(rootView, id);
      if (setUpMatter == null) {
        break missingId;
      }

      // Requires the appcompat Toolbar class under this id; a framework Toolbar with the same id
      // would fail the cast at this assignment.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Last required id; once it is found every local is non-null and the return below is
      // reached.
      id = R.id.yaleSmartModule;
      TextView yaleSmartModule = ViewBindings.findChildViewById(rootView, id);
      if (yaleSmartModule == null) {
        break missingId;
      }

      // Casts rootView again for the rootView field. The cast for coordinatorLayoutA already
      // succeeded, so this one cannot fail, and both fields get the same object. The argument
      // order must match the constructor's parameter list exactly.
      return new ActivityLockSettingsBinding((CoordinatorLayout) rootView, batteryInsightsDescription,
          batteryInsightsTitle, batteryLevel, batteryLevelIcon, contentScrollView,
          coordinatorLayoutA, currentWifiStatus, currentWifiStatusTitle, externalPlatforms,
          lockSettingSecureRemoteAccessMessage, lockSettingsActiveMonitoringContainer,
          lockSettingsAutoCloseContainer, lockSettingsAutoLockContainer,
          lockSettingsAutoOpenContainer, lockSettingsAutomationGroup,
          lockSettingsAutounlockContainer, lockSettingsBatteryInsights,
          lockSettingsBatteryNotifications, lockSettingsCalibrateContainer,
          lockSettingsCalibrateTitle, lockSettingsConnectWifiContainer,
          lockSettingsConnectWifiTitle, lockSettingsDeviceInfo,
          lockSettingsDisableEntryCodesSecureModeSwitch, lockSettingsDisconnectWifiContainer,
          lockSettingsDisconnectWifiTitle, lockSettingsDoorAjarNotification,
          lockSettingsDoorsenseContainer, lockSettingsDoorsenseGroup,
          lockSettingsEnableLegacyTagSwitch, lockSettingsHandingCalibration,
          lockSettingsHandingCalibrationTitle, lockSettingsHideEntyCodesMessage,
          lockSettingsHideEntyCodesSwitch, lockSettingsInformationGroup,
          lockSettingsInstallContainer, lockSettingsLockingSchedule,
          lockSettingsLowBatteryUnlockContainer, lockSettingsName,
          lockSettingsNotificationsGroup, lockSettingsNotifyWhenOffline,
          lockSettingsPlatformsContainer, lockSettingsPlatformsGroup, lockSettingsProgrammingCode,
          lockSettingsPulseLengthAdjustmentContainer, lockSettingsPulseLengthAdjustmentTitle,
          lockSettingsResetContainer, lockSettingsSecureRemoteAccessSwitch,
          lockSettingsSecurityGroup, lockSettingsShabbatModeMessage, lockSettingsShabbatModeSwitch,
          lockSettingsSoundsGroup, lockSettingsSoundsSwitch, lockSettingsSwitchWifiContainer,
          lockSettingsSwitchWifiTitle, lockSettingsTestWifiStrengthContainer,
          lockSettingsTroubleshoot, lockSettingsUnityDevice, lockSettingsUnityFrame,
          lockSettingsUnityKeypad, lockSettingsUnlatchTimeContainer, lockSettingsUtilitiesGroup,
          lockSettingsWifiSignalContainer, lockSettingsZwaveSettings, matterConnectedBanner,
          setUpMatter, toolbar, yaleSmartModule);
    }
    // getResourceName gives the full "package:type/entry" form, so a missing toolbar is reported
    // as "Missing required view with ID: com.bradalia.luna:id/toolbar". The exception is a
    // NullPointerException even though nothing was dereferenced, so callers that want to catch it
    // must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    // Only a break out of the labelled block reaches here, so id is the first required view found
    // missing in lookup order; nothing is constructed and no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
