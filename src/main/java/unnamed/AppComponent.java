/*
 * Declares the contract of the app's object graph. Most of it is one-argument inject methods that
 * take objects built elsewhere: activities, fragments, services, view-model factories and helpers.
 * The rest are no-argument accessors that hand out shared services and view-model factories. Code
 * reaches the graph through three static accessors, each returning Injector.get(). The graph is
 * assembled through the nested Builder, which takes a ModuleDependency and an AppModule before
 * build(). Because AppComponent extends ModuleDependency and ApplicationComponent, one object
 * serves all three types, and the interface itself holds no state.
 */
package unnamed;

import com.bradalia.luna.alarms.hub_setup.wifi.PhoenixWiFiSetupActivity;
import com.bradalia.luna.alarms.hub_setup.wifi.PhoenixWifiProvisionFragment;
import com.bradalia.luna.autounlock.ui.AUAdvancedSettingsActivity;
import com.bradalia.luna.autounlock.ui.AUReportThankYouActivity;
import com.bradalia.luna.autounlock.ui.AutoUnlockSettingsActivity;
import com.bradalia.luna.autounlock.ui.AutoUnlockWizardActivity;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory;
import com.bradalia.luna.model.utility.Event;
import com.bradalia.luna.model.workswith.AirBnbListing;
import com.bradalia.luna.settings.base.view.SettingsActivity;
import com.bradalia.luna.settings.bridge.BridgeSettingsViewModel;
import com.bradalia.luna.settings.bridgeV2.factoryreset.viewmodel.BridgeFactoryResetViewModelFactory;
import com.bradalia.luna.settings.bridgeV2.setting.viewmodel.BridgeSettingFragmentViewModelFactory;
import com.bradalia.luna.settings.bridgeV2.signalstrength.viewmodel.BridgeSignalStrengthFragmentViewModelFactory;
import com.bradalia.luna.system.VideoDownloadService;
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor;
import com.bradalia.luna.system.credential.core.FaceCoreExecutor;
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor;
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor;
import com.bradalia.luna.ui.accessControl.displayEntryCode.AccessControlDisplayEntryCodeViewModel;
import com.bradalia.luna.ui.accessControl.inviteEntryCode.AccessControlInviteEntryCodeViewModel;
import com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintIntroViewModel;
import com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintViewModel;
import com.bradalia.luna.ui.accessControl.inviteUser.InviteUserViewModel;
import com.bradalia.luna.ui.accessControl.mainView.AccessControlViewModel;
import com.bradalia.luna.ui.accessControl.mainView.basic.BasicAccessControlViewModel;
import com.bradalia.luna.ui.accessControl.mainView.owner.OwnerAccessControlViewModel;
import com.bradalia.luna.ui.accessControl.profile.AccessControlManageFingerprintViewModel;
import com.bradalia.luna.ui.accessControl.profile.AccessControlRemoveUserViewModel;
import com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileViewModel;
import com.bradalia.luna.ui.accessControl.profile.ChangeAccessLevelViewModel;
import com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeViewModel;
import com.bradalia.luna.ui.accessControl.profile.editName.AccessControlEditNameViewModel;
import com.bradalia.luna.ui.accessControl.profile.editSchedule.AccessControlEditScheduleViewModel;
import com.bradalia.luna.ui.accessControl.viewUsers.AccessControlViewAllUsersViewModel;
import com.bradalia.luna.ui.firstRun.CredentialValidateActivity;
import com.bradalia.luna.ui.firstRun.LoginActivity;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.IdentifierCollectFragment;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.IdentifierValidationFragment;
import com.bradalia.luna.ui.firstRun.onboarding.devicePickerV2.DevicePickerActivityV2;
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModelFactory;
import com.bradalia.luna.ui.firstRun.signUpFlow.EulaFragment;
import com.bradalia.luna.ui.firstRun.signUpFlow.SignupActivity;
import com.bradalia.luna.ui.firstRun.signUpFlow.SignupCollectPhotoFragment;
import com.bradalia.luna.ui.firstRun.signUpFlow.SignupUserInfoFragment;
import com.bradalia.luna.ui.firstRun.signUpFlow.TwoFactorVerifyFragment;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;
import com.bradalia.luna.ui.main.announcement.AnnouncementAlertViewModelFactory;
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity;
import com.bradalia.luna.ui.main.house.ActivityFeedFragment;
import com.bradalia.luna.ui.main.house.DoorbellTabFragment;
import com.bradalia.luna.ui.main.house.HouseViewModel;
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailFragment;
import com.bradalia.luna.ui.main.house.lock.BatteryInsightDialogFragment;
import com.bradalia.luna.ui.main.house.lock.LockConnectionController;
import com.bradalia.luna.ui.main.house.lock.LockFragment;
import com.bradalia.luna.ui.main.house.lock.LockViewModel;
import com.bradalia.luna.ui.main.house.settings.DeviceVH;
import com.bradalia.luna.ui.main.house.viewmodel.houseOverlay.HouseOverlayViewModel;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.main.keychain.KeychainViewModel;
import com.bradalia.luna.ui.main.store.AugustStoreWebViewActivity;
import com.bradalia.luna.ui.otaOverWifi.OtaOverWifiWifiLastSetupStepViewModel;
import com.bradalia.luna.ui.premium.AugustPremiumActivity;
import com.bradalia.luna.ui.settings.AccessControlFragment;
import com.bradalia.luna.ui.settings.AccessManagementActivity;
import com.bradalia.luna.ui.settings.AppSettingsActivity;
import com.bradalia.luna.ui.settings.DebugActivityJ;
import com.bradalia.luna.ui.settings.HouseNameAndPhotoSettingsActivity;
import com.bradalia.luna.ui.settings.InvitePersonToLockActivity;
import com.bradalia.luna.ui.settings.KeypadFirmwareUpdateActivity;
import com.bradalia.luna.ui.settings.KeypadSettingsActivity;
import com.bradalia.luna.ui.settings.LockSettingsActivity;
import com.bradalia.luna.ui.settings.LockSettingsActivityJ;
import com.bradalia.luna.ui.settings.LockSettingsViewModel;
import com.bradalia.luna.ui.settings.MercurySetupActivity;
import com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel.DoorbellAccessLevelViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.entrycode.AccessEntryCodeFragment;
import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListV2ViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.invitations.InvitationsViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel.LockAccessLevelViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel.LockAccessScheduleViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.UnregisterPandoraFingerprintViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.FingerprintAvailability400BioViewModel;
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Register400BioFingerprintViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Unregister400BioFingerprintViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelFactory;
import com.bradalia.luna.ui.settings.battery.BatteryInsightsActivity;
import com.bradalia.luna.ui.settings.bridge.FiveGhzNotificationHandlerActivity;
import com.bradalia.luna.ui.settings.bridge.SetupFlowWifiTestActivity;
import com.bradalia.luna.ui.settings.bridge.WifiSignalStrengthActivity;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationViewModelFactory;
import com.bradalia.luna.ui.settings.calibration.TestLockCalibrationFragment;
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserViewModel;
import com.bradalia.luna.ui.settings.credentials.UnregisterCredentialViewModel;
import com.bradalia.luna.ui.settings.credentials.chooser.SelectLockForCredentialViewModel;
import com.bradalia.luna.ui.settings.doorbell.ChimeSettingsActivity;
import com.bradalia.luna.ui.settings.doorbell.DoorbellDeviceInfoFragment;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsActivity;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsFragment;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSpeedTestFragment;
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModelFactory;
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EntryCodeManagementOptionsViewModelFactory;
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollViewModelFactory;
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollmentOptionViewModelFactory;
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleUnenrollViewModelFactory;
import com.bradalia.luna.ui.settings.entrycode.CreatePinUserActivity;
import com.bradalia.luna.ui.settings.entrycode.ManagePinCodeFragment;
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModelFactory;
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModelFactory;
import com.bradalia.luna.ui.settings.keypad.viewmodel.DisconnectKeypadViewModelFactory;
import com.bradalia.luna.ui.settings.keypad.viewmodel.MercurySettingsViewModelFactory;
import com.bradalia.luna.ui.settings.lock.AutoLockSettingsActivity;
import com.bradalia.luna.ui.settings.lock.DoorAjarNotificationsActivity;
import com.bradalia.luna.ui.settings.lock.LockInformationDialogFragment;
import com.bradalia.luna.ui.settings.lock.LowBatteryUnlockActivity;
import com.bradalia.luna.ui.settings.lock.ManageDoorSenseDialogFragment;
import com.bradalia.luna.ui.settings.lock.RepairConnectionActivity;
import com.bradalia.luna.ui.settings.lock.ZWaveSettingsActivity;
import com.bradalia.luna.ui.settings.lock.unity.UnityLostKeyActivity;
import com.bradalia.luna.ui.settings.lock.unity.UnitySettingsActivity;
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewModel;
import com.bradalia.luna.ui.settings.lockingSchedule.screen.permission.LockingSchedulePermissionViewModel;
import com.bradalia.luna.ui.settings.lockingSchedule.screen.schedule.LockingScheduleItemViewModel;
import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkViewModel;
import com.bradalia.luna.ui.settings.matter.settings.networks.MatterNetworksViewModel;
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupActivity;
import com.bradalia.luna.ui.settings.matter.setup.complete.MatterSetupCompleteViewModel;
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectViewModel;
import com.bradalia.luna.ui.settings.matter.setup.intro.generic.MatterIntroViewModel;
import com.bradalia.luna.ui.settings.matter.setup.intro.googleHome.GoogleHomeMatterIntroViewModel;
import com.bradalia.luna.ui.settings.matter.setup.prepare.MatterPrepareViewModel;
import com.bradalia.luna.ui.settings.matter.setup.requirements.googleHome.GoogleHomeMatterRequirementsViewModel;
import com.bradalia.luna.ui.settings.matter.setup.skip.googleHome.GoogleHomeSkipViewModel;
import com.bradalia.luna.ui.settings.pulselength.PulseLengthAdjustmentActivity;
import com.bradalia.luna.ui.settings.pulselength.viewmodel.PulseLengthAdjustmentViewModelFactory;
import com.bradalia.luna.ui.settings.reset.LockFactoryResetActivityV2;
import com.bradalia.luna.ui.settings.reset.LockFactoryResetViewModelFactory;
import com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity;
import com.bradalia.luna.ui.settings.viewmodel.DisconnectCoronadoFragmentViewModelFactory;
import com.bradalia.luna.ui.settings.viewmodel.MasterCodeSettingsViewModelFactory;
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity;
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity;
import com.bradalia.luna.ui.setup.SetupActivity;
import com.bradalia.luna.ui.setup.augustAccess.AugustAccessActivity;
import com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerViewModelFactory;
import com.bradalia.luna.ui.setup.augustWorksWith.Airbnb.AirbnbDialogFragment;
import com.bradalia.luna.ui.setup.augustWorksWith.NestSettingsFragment;
import com.bradalia.luna.ui.setup.augustWorksWith.WorksWithIntegrationFragment;
import com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks.ModuleCompatibleLockActivity;
import com.bradalia.luna.ui.setup.bridge.VenusSetupActivity;
import com.bradalia.luna.ui.setup.bridge.VenusSetupTuningFragment;
import com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModelFactory;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment;
import com.bradalia.luna.ui.setup.common.BundledAccessoryPromptDialogFragment;
import com.bradalia.luna.ui.setup.common.ChooseHouseFragment;
import com.bradalia.luna.ui.setup.common.deviceSetupAddOwners.DeviceSetupAddOwnersViewModelFactory;
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.AwaitDeviceOnlineViewModelFactory;
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.GetWifiCredentialViewModelFactory;
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.SendWifiCredentialViewModelFactory;
import com.bradalia.luna.ui.setup.doorbell.ChimeSetupActivity;
import com.bradalia.luna.ui.setup.doorbell.MarsSetupActivity;
import com.bradalia.luna.ui.setup.doorbell.MarsWifiProvisionFragment;
import com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity;
import com.bradalia.luna.ui.setup.firmwareUpdate.FirmwareUpdateFailureViewModel;
import com.bradalia.luna.ui.setup.firmwareUpdate.check.FirmwareUpdateCheckViewModel;
import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressViewModel;
import com.bradalia.luna.ui.setup.firmwareUpdate.success.FirmwareUpdateSuccessViewModel;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupViewModelFactory;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModelFactory;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.deviceFound.DeviceFoundActivity;
import com.bradalia.luna.ui.setup.lock.IncompatiblePhoneForSetupActivity;
import com.bradalia.luna.ui.setup.lock.LockUpdateActivity;
import com.bradalia.luna.ui.setup.lock.LockUpdateViewModel;
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity;
import com.bradalia.luna.ui.setup.lock.handing.HandingLockActivity;
import com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockActivityViewModelFactory;
import com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockSetupFragmentViewModel;
import com.bradalia.luna.ui.setup.lock.masterCodeManager.MasterCodeSetupActivityViewModelFactory;
import com.bradalia.luna.ui.setup.lock.masterCodeManager.MasterCodeSetupFragmentViewModelFactory;
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.FactoryResetStatusFragment;
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.SendResetRequestFragment;
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.VerifySerialNumberViewModelFactory;
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity;
import com.bradalia.luna.ui.setup.lock.titan.TitanWifiModuleErrorFragment;
import com.bradalia.luna.ui.setup.lock.titan.TitanWifiProvisionFragment;
import com.bradalia.luna.ui.setup.lock.titan.TitanWifiSetupViewModelFactory;
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegInstructionsFactory;
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegInstructionsFragment;
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationResultFragment;
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationViewModelFactory;
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels.KeypadConnectToLockViewModelFactory;
import com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.KeypadScannerActivity;
import com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.viewModels.ScanKeypadViewModelFactory;
import com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate.KeypadCheckingUpdatesViewModelFactory;
import com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate.KeypadUpdatingViewModelFactory;
import com.bradalia.luna.ui.setup.pandoraSetup.setupComplete.viewModel.KeypadSetupCompleteViewModelFactory;
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupViewModelFactory;
import com.bradalia.luna.ui.setup.partner.PartnerIntegrationSetupStepViewModelFactory;
import com.bradalia.luna.ui.setup.remoteFactoryReset.EarlyRemoteFactoryResetViewModel;
import com.bradalia.luna.ui.setup.reskin.ActivityRedirectRepositoryViewModelFactory;
import com.bradalia.luna.ui.setup.setupSteps.EntryCodeSetupActivity;
import com.bradalia.luna.ui.setup.setupSteps.ModuleDeterminationViewModelFactory;
import com.bradalia.luna.ui.signalStrength.testConnection.TestSignalStrengthViewModel;
import com.bradalia.luna.ui.smartAlerts.CreateOrUpdateSmartAlertActivity;
import com.bradalia.luna.ui.smartAlerts.SmartAlertsListActivity;
import com.bradalia.luna.ui.smartAlerts.SmartAlertsListViewModel;
import com.bradalia.luna.ui.smartAlerts.SmartAlertsViewModel;
import com.bradalia.luna.ui.smartAlerts.activity.NewSmartAlertActivity;
import com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity;
import com.bradalia.luna.ui.smartAlerts.fragment.ChooseEventFragment;
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity;
import com.bradalia.luna.ui.startup.LandingPage;
import com.bradalia.luna.ui.troubleshooting.ConnectionTroubleshootingViewModel;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.ui.widgets.Mars2FloodlightModal;
import com.bradalia.luna.viewmodel.BarcodeScanViewModelFactory;
import com.bradalia.luna.viewmodel.DeviceSetupRulesViewModelFactory;
import com.bradalia.luna.wifi.setup.model.impl.DeviceIdentificationImpl;

import org.jetbrains.annotations.NotNull;

/**
 * Extending both ModuleDependency and ApplicationComponent lets one AppComponent be passed
 * wherever either type is expected. Types used below without an import or qualification, such as
 * DoorbellCall or ConnectionMonitor, must either live in package unnamed or be member types
 * inherited from these two interfaces. Static interface methods are not inherited, so the
 * accessors below can only be called as AppComponent.get() and the like, never through an
 * implementing class or an instance.
 */
public interface AppComponent extends ModuleDependency, ApplicationComponent {

    /** The application's graph, held by {@link Injector}. */
    static AppComponent get() {
        // Delegates straight to Injector.get() with no caching of its own, so each call asks
        // Injector again and returns whatever it holds at that moment. Whether anything is there
        // before the graph is built is decided entirely by Injector. The value already has the
        // static type AppComponent, so no cast is needed.
        return Injector.get();
    }

    /**
     * Has the same body as get(), so the two names return the same Injector.get() result for as
     * long as Injector keeps handing out one object. If either body changes, the other must change
     * with it, or the two entry points will start returning different things.
     */
    static AppComponent getInstance() {
        return Injector.get();
    }

    /** The same graph, by the name Luna's full init reads it. */
    static ApplicationComponent getApplicationComponent() {
        // Returns the same Injector.get() value, but typed as the supertype ApplicationComponent.
        // The return compiles without a cast because AppComponent extends that interface. Callers
        // holding this result see only ApplicationComponent's members, not the inject methods
        // declared here.
        return Injector.get();
    }

    /**
     * A nested interface is implicitly public and static, so outside code names it
     * AppComponent.Builder and needs no enclosing instance. Each setter returns Builder so calls
     * can chain, e.g. builder.dependencies(core).appModule(module).build(). build() is the only
     * call here that yields an AppComponent.
     */
    interface Builder {
        /**
         * Supplies the core graph (ModuleDependency) the component draws on. The same type is exposed again by
         * coreDependencies(), so code holding only the component can still reach it.
         */
        Builder dependencies(ModuleDependency coreDependencies);

        /**
         * Hands the builder the AppModule instance to draw on. Like dependencies, it returns the
         * Builder rather than void, so it can sit anywhere in the chain before build(). The
         * interface fixes no order between the two setters and does not say what build() does if
         * one of them was skipped.
         */
        Builder appModule(AppModule appModule);

        /**
         * Ends the chain and returns the assembled component. Nothing here says whether a second
         * call yields a new graph or the same one. Code that needs one shared graph should keep
         * the first result rather than call build() again.
         */
        AppComponent build();
    }

    /**
     * Provision methods like this take no argument and return a factory rather than a view model.
     * Screens get the factory from the component and create view models through it, so how many
     * instances exist is decided by the callers, not by this interface.
     */
    AccessControlViewModel.AssistedFactory accessControlViewModelFactory();

    /**
     * The argument is an object the caller has already constructed, and the method returns
     * nothing. Android creates activities itself through their no-argument constructor, so an
     * activity cannot receive graph objects as constructor parameters; a call like this after
     * creation is the way they arrive.
     */
    void inject(SetupFlowWifiTestActivity setupFlowWifiTestActivity);

    /**
     * Overloads of inject are resolved at compile time from the argument's declared type, not its
     * runtime class. Passing this from inside an activity picks the overload for that exact class
     * when one exists; otherwise the most specific declared supertype applies. If two unrelated
     * supertypes both match, the call does not compile.
     */
    void inject(DeviceInstallationWebviewActivity deviceInstallationWebviewActivity);

    /**
     * Fragments are recreated by the framework through a no-argument constructor after process
     * death or a configuration change. Whatever they need from the graph therefore has to arrive
     * after construction, through this call, rather than as constructor parameters.
     */
    void inject(TitanWifiModuleErrorFragment titanWifiModuleErrorFragment);

    /**
     * Returns a factory type nested inside the view model it serves. Code holding only an
     * AppComponent can reach nothing the interface does not declare, so every new screen of this
     * kind needs a matching accessor added here.
     */
    GoogleHomeMatterRequirementsViewModel.AssistedFactory googleHomeMatterRequirementsViewModelFactory();

    /**
     * View-model factories are also passed in as objects built by their callers. Anything this
     * call supplies is there only after it returns, so a factory has to come through here before
     * it is asked to create a view model.
     */
    void inject(UnregisterPandoraFingerprintViewModelFactory unregisterPandoraFingerprintViewModelFactory);

    /**
     * SetupActivity, NewDeviceSetupActivity and ISSNewDeviceSetupActivity each have their own
     * overload. Each is chosen only by its own declared type, so a reference typed as some shared
     * base class would reach none of them unless that base type had an overload too.
     */
    void inject(SetupActivity setupActivity);

    void inject(DisconnectKeypadViewModelFactory disconnectKeypadViewModelFactory);

    /**
     * Overloads exist both for AbstractWifiProvisionFragment and for several concrete provision
     * fragments, including this one. If a concrete class extends the abstract one, a variable
     * typed as the abstract class resolves to the abstract overload. The concrete overload runs
     * only when the compile-time type is the concrete class.
     */
    void inject(PhoenixWifiProvisionFragment phoenixWifiProvisionFragment);

    /**
     * Each settings activity has its own overload, so adding a new settings screen means adding a
     * line here; it is not picked up through a shared parent.
     */
    void inject(HouseNameAndPhotoSettingsActivity houseNameAndPhotoSettingsActivity);

    /**
     * Factories of the setup flow are handed in one by one. Each takes exactly its own class, so a
     * subclass of a factory would still match it, but an unrelated factory with the same role
     * would not.
     */
    void inject(DeviceSetupAddOwnersViewModelFactory deviceSetupAddOwnersViewModelFactory);

    void inject(BarcodeScanViewModelFactory barcodeScanViewModelFactory);

    /**
     * The type is written fully qualified instead of imported. Overload resolution depends only on
     * the parameter type, so the parameter name instance is irrelevant to callers and can be
     * renamed freely.
     */
    void inject(com.bradalia.luna.doorpositionsensors.common.viewmodel.DoorPositionSensorViewModelFactory instance);

    void inject(com.bradalia.luna.multiprotocolgateway.wifi.viewmodel.HubSettingViewModelFactory instance);

    void inject(com.bradalia.luna.yaledot.onboarding.viewmodel.DotViewModelFactory instance);

    void inject(com.bradalia.luna.doorpositionsensors.settings.viewmodel.DoorPositionSensorSettingsViewModelFactory instance);

    /**
     * This factory and the HandingLockActivity overload further down are separate entries. Calling
     * one does nothing for an object of the other type.
     */
    void inject(HandingLockActivityViewModelFactory handingLockActivityViewModelFactory);

    void inject(InvitationsViewModelFactory invitationsViewModelFactory);

    void inject(WorksWithIntegrationFragment worksWithIntegrationFragment);

    void inject(UnityLostKeyActivity unityLostKeyActivity);

    void inject(TitanWiFiSetupActivity titanWiFiSetupActivity);

    /**
     * Code inside this class that passes this lands on this overload, because there this has this
     * class as its static type, even when the runtime object is a subclass with its own overload
     * further up or down the list.
     */
    void inject(AbstractWifiProvisionFragment abstractWifiProvisionFragment);

    void inject(LockCalibrationActivity lockCalibrationActivity);

    void inject(SmartLockSetupActivity smartLockSetupActivity);

    /**
     * Three access-control view models each get their own accessor and factory type: this one, the
     * one returned by accessControlViewModelFactory() and the one returned by
     * basicAccessControlViewModelFactory(). None substitutes for another, because the return types
     * differ.
     */
    OwnerAccessControlViewModel.AssistedFactory ownerAccessControlViewModelFactory();

    void inject(LandingPage landingPage);

    void inject(ActivityFeedFragment activityFeedFragment);

    void inject(CredentialValidateActivity credentialValidateActivity);

    /**
     * Non-UI helpers such as this controller are passed in the same way. They are constructed by
     * their callers, not produced by the graph, so an instance built without this call receives
     * nothing from it.
     */
    void inject(LockConnectionController lockConnectionController);

    /**
     * Face, fingerprint, RFID and schedule executors each have their own overload, and no shared
     * supertype is declared for them here. A new executor type therefore needs its own line in
     * this interface.
     */
    void inject(FaceCoreExecutor faceCoreExecutor);

    SmartAlertsViewModel.AssistedFactory smartAlertsViewModelFactory();

    /**
     * Factory types go by several nested names across these accessors: AssistedFactory,
     * ViewModelFactory, ViewModelAssistedFactory, AssistedViewModelFactory and a view-specific
     * name like this one. Callers reach them through the accessor's method name, so the nested
     * type's name matters only at the declaration.
     */
    InviteUserViewModel.InviteUserViewModelFactory inviteUserViewModelFactory();

    void inject(UnityModuleRegistrationViewModelFactory unityModuleRegistrationViewModelFactory);

    /**
     * A model class rather than a screen takes part here. Only instances actually passed to this
     * method are affected, so copies created by any other path stay as they were built.
     */
    void inject(AirBnbListing airBnbListing);

    void inject(DoorbellStreamActivity doorbellStreamActivity);

    void inject(FingerprintCoreExecutor fingerprintCoreExecutor);

    /**
     * Unlike the view models reached through factory accessors, this view model is passed in
     * itself. It is constructed elsewhere and handed to the component afterwards.
     */
    void inject(HouseViewModel houseViewModel);

    void inject(IdentifierCollectFragment identifierCollectFragment);

    LockingSchedulePermissionViewModel.AssistedFactory lockingSchedulePermissionViewModelFactory();

    MatterNetworkViewModel.AssistedFactory matterNetworkViewModelFactory();

    void inject(@NotNull TitanWifiSetupViewModelFactory titanWifiSetupViewModelFactory);

    void inject(ActivityRedirectRepositoryViewModelFactory activityRedirectRepositoryViewModelFactory);

    /**
     * Returns a factory for the screen that changes a user's access level. As with the other
     * accessors, the component fixes only the factory's type; the arguments used to build each
     * view model come from the caller at creation time.
     */
    ChangeAccessLevelViewModel.AssistedFactory changeAccessLevelViewModelFactory();

    void inject(SmartAlertsListActivity smartAlertsListActivity);

    void inject(KeypadSetupViewModelFactory keypadSetupViewModelFactory);

    void inject(DoorbellTabFragment doorbellTabFragment);

    void inject(LockUpdateActivity lockUpdateActivity);

    /**
     * The setup screens of one flow each get a separate accessor: prepare, connect, intro and
     * completion. A screen added to that flow needs its own method here.
     */
    MatterPrepareViewModel.AssistedFactory matterPrepareViewModelFactory();

    void inject(FirstTimeSetupActivity firstTimeSetupActivity);

    void inject(PandoraResetViewModelFactory pandoraResetViewModelFactory);

    /**
     * Several access-control screens are served this way, one accessor per screen. Renaming an
     * accessor breaks every caller that uses it, because the component is reached only through
     * these method names.
     */
    AccessControlViewAllUsersViewModel.AssistedFactory accessControlViewAllUsersViewModelFactory();

    void inject(DoorbellDeviceInfoFragment doorbellDeviceInfoFragment);

    void inject(AccessControlViewModelFactory accessControlViewModelFactory);

    void inject(SendWifiCredentialViewModelFactory sendWifiCredentialViewModelFactory);

    void inject(ModuleEnrollViewModelFactory moduleEnrollViewModelFactory);

    void inject(GuestListV2ViewModelFactory guestListV2ViewModelFactory);

    /**
     * The lock fragment is injected here, while its view model comes from lockViewModelFactory()
     * further down. The two are separate entry points, and neither call triggers the other.
     */
    void inject(LockFragment lockFragment);

    void inject(NewDeviceSetupActivity newDeviceSetupActivity);

    void inject(LockAccessLevelViewModelFactory lockAccessLevelViewModelFactory);

    void inject(LockAccessScheduleViewModelFactory lockAccessScheduleViewModelFactory);

    void inject(MercurySettingsViewModelFactory mercurySettingsViewModelFactory);

    void inject(NestSettingsFragment nestSettingsFragment);

    void inject(UnityModuleRegInstructionsFragment unityModuleRegInstructionsFragment);

    void inject(AccessControlFragment accessControlFragment);

    void inject(InvitePersonToLockActivity invitePersonToLockActivity);

    void inject(ISSNewDeviceSetupViewModelFactory issNewDeviceSetupViewModelFactory);

    void inject(AugustStoreWebViewActivity augustStoreWebViewActivity);

    /**
     * The locking-schedule screens have three accessors: intro, permission and item. Each returns
     * a different factory type, so their results cannot be swapped.
     */
    LockingScheduleIntroViewModel.AssistedFactory lockingScheduleIntroViewModelFactory();

    void inject(RegisterPandoraFingerprintViewModelFactory registerPandoraFingerprintViewModelFactory);

    void inject(Register400BioFingerprintViewModelFactory register400BioFingerprintViewModelFactory);

    void inject(ModuleUnenrollViewModelFactory moduleUnenrollViewModelFactory);

    void inject(AugustAccessActivity augustAccessActivity);

    void inject(ModuleCompatibleLockActivity moduleCompatibleLockActivity);

    void inject(KeypadUpdatingViewModelFactory keypadUpdatingViewModelFactory);

    void inject(SignupCollectPhotoFragment signupCollectPhotoFragment);

    HouseOverlayViewModel.AssistedFactory houseOverlayViewModelFactory();

    MatterSetupCompleteViewModel.AssistedFactory matterSetupCompleteViewModelFactory();

    /**
     * Widgets appear alongside screens, and the view-holder DeviceVH is listed further down. Each
     * is matched by its exact class like every other overload.
     */
    void inject(ChooseFlagshipDeviceView chooseFlagshipDeviceView);

    void inject(AirbnbDialogFragment airbnbDialogFragment);

    void inject(AutoLockSettingsActivity autoLockSettingsActivity);

    void inject(BridgeFactoryResetViewModelFactory bridgeFactoryResetViewModelFactory);

    void inject(LockFactoryResetActivityV2 lockFactoryResetActivityV2);

    void inject(EulaFragment eulaFragment);

    void inject(LockCalibrationViewModelFactory lockCalibrationViewModelFactory);

    void inject(PartnerIntegrationSetupStepViewModelFactory partnerIntegrationSetupStepViewModelFactory);

    void inject(TitanWifiProvisionFragment titanWifiProvisionFragment);

    void inject(RegisterCredentialForUserViewModel registerCredentialForUserViewModel);

    /**
     * Returns the factory for the name-editing screen. Its neighbours for schedule, user profile,
     * remove-user and manage-fingerprint are Factory types passed into inject instead, so some
     * factories of one area are provided and others are filled in.
     */
    AccessControlEditNameViewModel.ViewModelFactory accessControlEditNameViewModelFactory();

    /**
     * DoorbellCall is neither imported nor qualified, so it resolves in package unnamed or as a
     * member type inherited from ModuleDependency or ApplicationComponent. Moving it to another
     * package requires an import here.
     */
    void inject(DoorbellCall doorbellCall);

    /**
     * The same resolution rule applies to AlarmOnlineHandshakeCallback. Any type written by its
     * simple name without an import has to be found in this package or among the superinterfaces'
     * members.
     */
    void inject(AlarmOnlineHandshakeCallback alarmOnlineHandshakeCallback);

    /** The brand's web links (support articles, legal pages) of the app. */
    BrandUrlBuilder brandUrlBuilder();

    void inject(ChooseHouseFragment chooseHouseFragment);

    /**
     * LockSettingsActivityJ and LockSettingsActivity have separate overloads. An object of one is
     * matched by the other's overload only if one type actually extends the other.
     */
    void inject(LockSettingsActivityJ lockSettingsActivityJ);

    void inject(VerifySerialNumberViewModelFactory verifySerialNumberViewModelFactory);

    void inject(DebugActivityJ debugActivityJ);

    void inject(KeypadFirmwareUpdateActivity keypadFirmwareUpdateActivity);

    void inject(LockInformationDialogFragment lockInformationDialogFragment);

    void inject(OtaOverWifiWifiLastSetupStepViewModel otaOverWifiWifiLastSetupStepViewModel);

    void inject(AUAdvancedSettingsActivity auAdvancedSettingsActivity);

    /**
     * The parameter is a type nested in an imported class and is referred to through that outer
     * class's name. Only the outer class needs an import.
     */
    void inject(SelectLockForCredentialViewModel.SelectLockForCredentialFactory selectLockForCredentialFactory);

    void inject(ManageDoorSenseDialogFragment manageDoorSenseDialogFragment);

    AccessControlDisplayEntryCodeViewModel.ViewModelAssistedFactory accessControlDisplayEntryCodeViewModelFactory();

    void inject(ModuleEnrollmentOptionViewModelFactory moduleEnrollmentOptionViewModelFactory);

    void inject(AutoUnlockWizardActivity autoUnlockWizardActivity);

    void inject(AccessManagementActivity accessManagementActivity);

    void inject(UserSettingsActivity userSettingsActivity);

    void inject(@NotNull UnityModuleRegInstructionsFactory unityModuleRegInstructionsFactory);

    void inject(KeypadSettingsActivity keypadSettingsActivity);

    void inject(SetupResourcesViewModelFactory setupResourcesViewModelFactory);

    void inject(SettingsActivity settingsActivity);

    void inject(DisconnectCoronadoFragmentViewModelFactory disconnectCoronadoFragmentViewModelFactory);

    void inject(PandoraSettingsViewModelFactory pandoraSettingsViewModelFactory);

    FirmwareUpdateSuccessViewModel.AssistedFactory firmwareUpdateSuccessViewModelFactory();

    HandingLockSetupFragmentViewModel.AssistedFactory handingLockSetupFragmentViewModelFactory();

    void inject(EnrollmentBaseViewModelFactory enrollmentBaseViewModelFactory);

    /**
     * Exposes the API service through the component, so code that holds only the component can
     * reach it without an inject method of its own. Whether each call returns the same instance is
     * set by the implementation, not by this declaration.
     */
    ApiService apiService();

    void inject(WorksWithPartnerViewModelFactory worksWithPartnerViewModelFactory);

    void inject(RFIDCoreExecutor rfidCoreExecutor);

    void inject(IncompatiblePhoneForSetupActivity incompatiblePhoneForSetupActivity);

    void inject(DoorbellSettingsActivity doorbellSettingsActivity);

    void inject(DeviceSetupRulesViewModelFactory deviceSetupRulesViewModelFactory);

    void inject(VenusSetupTuningFragment venusSetupTuningFragment);

    void inject(DeviceFoundActivity deviceFoundActivity);

    void inject(CameraEventDetailActivity cameraEventDetailActivity);

    void inject(AugustPremiumActivity augustPremiumActivity);

    void inject(MasterCodeSetupActivityViewModelFactory masterCodeSetupActivityViewModelFactory);

    FirmwareUpdateCheckViewModel.AssistedFactory firmwareUpdateCheckViewModelFactory();

    void inject(AppSettingsActivity appSettingsActivity);

    void inject(ScheduleCoreExecutor scheduleCoreExecutor);

    /**
     * Here a nested Factory is passed into inject, while earlyRemoteFactoryResetViewModelFactory()
     * further down returns its Factory. Each nested type fills only the one role declared for it,
     * so a factory that is injected here cannot be obtained from the component.
     */
    void inject(@NotNull AccessControlUserProfileViewModel.Factory accessControlUserProfileViewModelFactory);

    void inject(CreatePinUserActivity createPinUserActivity);

    void inject(@NotNull AccessControlManageFingerprintViewModel.Factory accessControlManageFingerprintViewModelFactory);

    AccessControlInviteFingerprintIntroViewModel.ViewModelAssistedFactory accessControlInviteFingerprintIntroViewModelFactory();

    LockViewModel.AssistedFactory lockViewModelFactory();

    GoogleHomeSkipViewModel.AssistedFactory googleHomeSkipViewModelFactory();

    void inject(BridgeSettingFragmentViewModelFactory bridgeSettingFragmentViewModelFactory);

    AccessControlInviteFingerprintViewModel.ViewModelAssistedFactory accessControlInviteFingerprintViewModelFactory();

    void inject(WifiSignalStrengthActivity wifiSignalStrengthActivity);

    void inject(ManagePinCodeFragment managePinCodeFragment);

    void inject(DoorAjarNotificationsActivity doorAjarNotificationsActivity);

    void inject(EntryCodeViewModelFactory entryCodeViewModelFactory);

    void inject(AnnouncementAlertViewModelFactory announcementAlertViewModelFactory);

    void inject(DoorbellSpeedTestFragment doorbellSpeedTestFragment);

    void inject(NewSmartAlertActivity newSmartAlertActivity);

    FingerprintAvailability400BioViewModel.AssistedFactory fingerprintAvailability400BioViewModelFactory();

    void inject(EntryCodeSetupActivity entryCodeSetupActivity);

    /**
     * Event is imported by its simple name from the model's utility package. Any other type named
     * Event would have to be written fully qualified in this file to avoid a clash.
     */
    void inject(Event event);

    void inject(LowBatteryUnlockActivity lowBatteryUnlockActivity);

    LockingScheduleItemViewModel.AssistedFactory lockingScheduleItemViewModelFactory();

    void inject(BridgeSignalStrengthFragmentViewModelFactory bridgeSignalStrengthFragmentViewModelFactory);

    MatterNetworksViewModel.AssistedFactory matterNetworksViewModelFactory();

    void inject(@NotNull FiveGhzNotificationHandlerActivity fiveGhzNotificationHandlerActivity);

    void inject(AwaitDeviceOnlineViewModelFactory awaitDeviceOnlineViewModelFactory);

    /**
     * Returns a factory, unlike the neighbouring factories that are passed in for injection. Code
     * needing it calls this accessor instead of constructing the factory itself.
     */
    EarlyRemoteFactoryResetViewModel.Factory earlyRemoteFactoryResetViewModelFactory();

    void inject(PulseLengthAdjustmentViewModelFactory pulseLengthAdjustmentViewModelFactory);

    void inject(MercurySetupActivity mercurySetupActivity);

    /**
     * Exposes the ModuleDependency that Builder.dependencies accepts. The interface does not
     * say whether it returns the exact object given to the Builder.
     */
    ModuleDependency coreDependencies();

    /**
     * Like the other nested Factory types of the profile screens, this one is created by its
     * caller and passed here. Anything it receives from this call is present only once the call
     * has returned.
     */
    void inject(@NotNull AccessControlEditScheduleViewModel.Factory accessControlEditScheduleViewModelFactory);

    void inject(UnregisterFaceViewModelFactory unregisterFaceViewModelFactory);

    void inject(TwoFactorVerifyFragment twoFactorVerifyFragment);

    void inject(RepairConnectionActivity repairConnectionActivity);

    void inject(SmartAlertsActivity smartAlertsActivity);

    void inject(BundledAccessoryPromptDialogFragment bundledAccessoryPromptDialogFragment);

    SmartAlertsListViewModel.AssistedFactory smartAlertsListViewModelFactory();

    void inject(DoorbellEventDetailFragment doorbellEventDetailFragment);

    void inject(VenusSetupActivity venusSetupActivity);

    MatterIntroViewModel.AssistedFactory matterIntroViewModelFactory();

    void inject(GetWifiCredentialViewModelFactory getWifiCredentialViewModelFactory);

    void inject(ModuleDeterminationViewModelFactory moduleDeterminationViewModelFactory);

    void inject(AutoUnlockSettingsActivity autoUnlockSettingsActivity);

    void inject(FactoryResetStatusFragment factoryResetStatusFragment);

    void inject(Unregister400BioFingerprintViewModelFactory unregister400BioFingerprintViewModelFactory);

    /**
     * A modal widget gets its own overload; passing it through a variable typed as a general view
     * type would match none of these methods and fail to compile.
     */
    void inject(Mars2FloodlightModal mars2FloodlightModal);

    void inject(ChimeSettingsActivity chimeSettingsActivity);

    void inject(EntryCodeManagementOptionsViewModelFactory entryCodeManagementOptionsViewModelFactory);

    void inject(AUReportThankYouActivity auReportThankYouActivity);

    BasicAccessControlViewModel.ViewModelAssistedFactory basicAccessControlViewModelFactory();

    void inject(RegisterFaceViewModelFactory registerFaceViewModelFactory);

    ConnectionTroubleshootingViewModel.AssistedFactory connectionTroubleshootingViewModelFactory();

    void inject(SendResetRequestFragment sendResetRequestFragment);

    TestSignalStrengthViewModel.TestSignalStrengthViewModelFactory testSignalStrengthViewModelFactory();

    void inject(UnitySettingsActivity unitySettingsActivity);

    void inject(LockSettingsActivity lockSettingsActivity);

    void inject(KeychainActivity keychainActivity);

    void inject(ChooseWifiOptionsV2ViewModelFactory chooseWifiOptionsV2ViewModelFactory);

    void inject(SignupActivity signupActivity);

    void inject(UnregisterCredentialViewModel unregisterCredentialViewModel);

    void inject(PulseLengthAdjustmentActivity pulseLengthAdjustmentActivity);

    /**
     * Android services are also created by the framework through a no-argument constructor. This
     * service and DatabaseSyncService on the next entry therefore obtain graph objects through
     * calls like this rather than through constructor parameters.
     */
    void inject(VideoDownloadService videoDownloadService);

    void inject(DatabaseSyncService databaseSyncService);

    void inject(@NotNull AccessControlRemoveUserViewModel.Factory accessControlRemoveUserViewModelFactory);

    void inject(DeviceResourceViewModelFactory deviceResourceViewModelFactory);

    void inject(BridgeSettingsViewModel bridgeSettingsViewModel);

    void inject(LockUpdateViewModel lockUpdateViewModel);

    MatterConnectViewModel.AssistedFactory matterConnectViewModelFactory();

    void inject(LoginActivity loginActivity);

    void inject(PhoenixWiFiSetupActivity phoenixWiFiSetupActivity);

    void inject(ISSNewDeviceSetupActivity issNewDeviceSetupActivity);

    LockSettingsViewModel.AssistedFactory lockSettingsViewModelFactory();

    AccessControlInviteEntryCodeViewModel.AssistedViewModelFactory accessControlInviteEntryCodeViewModelFactory();

    /**
     * The parameter is the concrete implementation class, not an interface it may implement. A
     * reference typed as an interface resolves to this overload only if that interface type has
     * its own entry here, which it does not.
     */
    void inject(DeviceIdentificationImpl deviceIdentificationImpl);

    AccessControlEditEntryCodeViewModel.AssistedFactory accessControlEditEntryCodeViewModelFactory();

    void inject(DevicePickerActivityV2 devicePickerActivityV2);

    void inject(MarsSetupActivity marsSetupActivity);

    void inject(ChooseEventFragment chooseEventFragment);

    void inject(MarsWifiProvisionFragment marsWifiProvisionFragment);

    void inject(KeychainViewModel keychainViewModel);

    FirmwareUpdateProgressViewModel.AssistedFactory firmwareUpdateProgressViewModelFactory();

    void inject(IdentifierValidationFragment identifierValidationFragment);

    void inject(@NotNull AccessEntryCodeFragment accessEntryCodeFragment);

    void inject(ScanKeypadViewModelFactory scanKeypadViewModelFactory);

    void inject(BatteryInsightsActivity batteryInsightsActivity);

    void inject(MasterCodeSetupFragmentViewModelFactory masterCodeSetupFragmentViewModelFactory);

    /**
     * A view-holder class takes part like a screen. Every instance built needs this call if it is
     * to get anything from the component, since no shared parent type is listed for it.
     */
    void inject(DeviceVH deviceVH);

    void inject(KeypadScannerActivity keypadScannerActivity);

    void inject(MasterCodeSettingsViewModelFactory masterCodeSettingsViewModelFactory);

    void inject(DoorbellAccessLevelViewModelFactory doorbellAccessLevelViewModelFactory);

    void inject(KeypadSetupCompleteViewModelFactory keypadSetupCompleteViewModelFactory);

    void inject(DoorbellSettingsFragment doorbellSettingsFragment);

    void inject(OnboardNewDeviceViewModelFactory onboardNewDeviceViewModelFactory);

    void inject(SignupUserInfoFragment signupUserInfoFragment);

    /**
     * The activity, the activity's factory and the fragment's factory of the handing flow each
     * have their own entry. Each one covers only its own object.
     */
    void inject(HandingLockActivity handingLockActivity);

    void inject(@NotNull AccessControlBaseViewModelFactory accessControlBaseViewModelFactory);

    void inject(ZWaveSettingsActivity zWaveSettingsActivity);

    void inject(KeypadConnectToLockViewModelFactory keypadConnectToLockViewModelFactory);

    void inject(CreateOrUpdateSmartAlertActivity createOrUpdateSmartAlertActivity);

    void inject(BatteryInsightDialogFragment batteryInsightDialogFragment);

    /**
     * Takes a base navigation activity. Subclasses that call inject(this) from code written inside
     * this base class land here, while calls written in a subclass that has no overload of its own
     * also resolve to this base overload.
     */
    void inject(AbstractNavigationActivity abstractNavigationActivity);

    void inject(UnityModuleRegistrationResultFragment unityModuleRegistrationResultFragment);

    void inject(@NotNull MatterSetupActivity matterSetupActivity);

    void inject(SyncLockAndDoorbellActivity syncLockAndDoorbellActivity);

    void inject(LockFactoryResetViewModelFactory lockFactoryResetViewModelFactory);

    void inject(@NotNull TestLockCalibrationFragment testLockCalibrationFragment);

    void inject(KeypadCheckingUpdatesViewModelFactory keypadCheckingUpdatesViewModelFactory);

    /**
     * ConnectionMonitor, RemoteOpFacade and the later helpers without imports resolve in package
     * unnamed or among the superinterfaces' member types. The same rule as for DoorbellCall
     * applies to them.
     */
    void inject(ConnectionMonitor connectionMonitor);

    FirmwareUpdateFailureViewModel.AssistedFactory firmwareUpdateFailureViewModelFactory();

    void inject(ChimeSetupActivity chimeSetupActivity);

    GoogleHomeMatterIntroViewModel.AssistedFactory googleHomeMatterIntroViewModelFactory();

    void inject(RemoteOpFacade remoteOpFacade);

    /**
     * A shared formatter reached by accessor. Code that cannot be passed to an inject method, such
     * as static helpers, can still obtain it through AppComponent.get().dateFormatter().
     */
    DateFormatter dateFormatter();

    /**
     * Another shared client exposed by accessor. Whether repeated calls return one instance is
     * left to the implementation.
     */
    GoogleHomeClient googleHomeClient();

    /**
     * Exposes the device-data provider for code that holds only the component. The interface does
     * not state its lifetime or whether it is shared.
     */
    AugustDeviceDataProvider augustDeviceDataProvider();

    /**
     * The type is written fully qualified and is a top-level factory in the handing viewmodel
     * package. It is distinct from the nested HandingLockSetupFragmentViewModel.AssistedFactory
     * returned by handingLockSetupFragmentViewModelFactory(): the nested one is provided, while
     * this one is passed in.
     */
    void inject(com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockSetupFragmentViewModelFactory handingLockSetupFragmentViewModelFactory);



    /**
     * Both the driver and its nested Builder have overloads here. Each object that should receive
     * graph objects must be passed separately.
     */
    void inject(EntryCodeSequenceDriverV2 entryCodeSequenceDriverV2);

    /**
     * Passing a Builder picks this overload, not the driver's, because nesting a class inside
     * another creates no subtype relation between them.
     */
    void inject(EntryCodeSequenceDriverV2.Builder builder);

    /**
     * The device-component factory is handed in like any other helper. Whatever it builds
     * afterwards can rely only on what it received here.
     */
    void inject(DeviceComponentFactory deviceComponentFactory);

    void inject(DoorbellSource doorbellSource);

    /**
     * Helper classes that are not screens still need an explicit call. An instance constructed and
     * used without one gets nothing from the component.
     */
    void inject(DeviceOnlineHelper deviceOnlineHelper);

    void inject(DoorbellNotificationHandler doorbellNotificationHandler);

    void inject(ScheduleCredentialUploader scheduleCredentialUploader);

    /**
     * The four overloads that follow are declared back to back but are otherwise the same kind of
     * entry as the rest. Each matches only its own parameter type.
     */
    void inject(WifiDeviceConnector2 wifiDeviceConnector2);
    void inject(ModernConnectionPreparer modernConnectionPreparer);
    void inject(DoorbellCallSignaler doorbellCallSignaler);
    void inject(BridgeDeepLinkHandler bridgeDeepLinkHandler);

    /**
     * Exposes the app-settings repository through the component, so code that holds only the
     * component can read the settings without an inject method of its own.
     */
    AppSettingsRepositoryCompat appSettingsCompat();

    /** The graph's access-control manager (the access-control screens' composables read it). */
    com.bradalia.luna.accessControl.AccessControlManager accessControlManager();

    /** The process's Bluetooth manager (User.logout stops its connections). */
    com.bradalia.ble2.AugustBluetoothManager2 bluetoothService();

    /** The app-wide holder of the doorbells' calls over their data channel (User.logout resets it). */
    DoorbellSubscriptionManager doorbellNetworkHandler();

    /** The setup step counter (SetupStepIntroActivity). */
    ParsableBitArrayHolder parsableBitArrayHolder();

    /**
     * Window-actuator factories are all written fully qualified instead of imported. A new one
     * follows the same pattern: a single-line overload taking the fully qualified type.
     */
    void inject(com.bradalia.luna.windowactuators.setup.viewmodel.WASetupCreateHouseViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.ota.viewmodel.WaOtaUpdateViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.setup.viewmodel.WASetupCreateLocationViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.setup.viewmodel.WASetupDeviceLocationViewModelFactory instance);

    /**
     * The multi-device and single-device setup factories are separate types, each with its own
     * overload. A factory of one kind is not matched by the other's entry.
     */
    void inject(com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupMultiDeviceViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupSingleDeviceViewModelFactory instance);

    /**
     * The group-editing, group-creation and remote group-management factories each need their own
     * call. There is no shared group overload to fall back on.
     */
    void inject(com.bradalia.luna.windowactuators.group.viewmodel.EditWindowGroupViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.group.viewmodel.NewWindowGroupViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.group.viewmodel.RemoteGroupManagementViewModelFactory instance);

    /**
     * The settings factories from here on are distinct types from the settings package. Each
     * screen's factory is matched only by its own line.
     */
    void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WAActuatorSettingsViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WACreateCustomLocationViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceLocationViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WAHubSettingsViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WANetworkAndFirmwareSettingsViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WARemoteSettingsViewModelFactory instance);

    void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModelFactory instance);

    /**
     * Last overload of the interface. Adding another object type means declaring another overload
     * like this one, since there is no catch-all entry.
     */
    void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WAEditDeviceNameViewModelFactory instance);
}
