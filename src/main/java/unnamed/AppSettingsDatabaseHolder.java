/*
 * Declares the DBFlow definition of an on-disk SQLite database named AppSettingsDatabase at schema
 * version 157. It registers two model adapters and one migration object per schema step. DBFlow
 * reads this definition when it opens the database: the adapters tell it which tables exist. When
 * the stored version is older than getVersion, DBFlow runs the migrations whose version numbers
 * lie above the stored one, up to 157. Every migration is a nested type of AppFeatureFlags, built
 * with either AppFeaturesModel or LunaConfig as the model class it works on, and getDatabaseClass
 * returns AppFeatureFlags as this database's identity.
 */
package unnamed;

import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.AppFeaturesModel_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

public final class AppSettingsDatabaseHolder extends DatabaseDefinition {

    /**
     * The DatabaseHolder argument is passed to each addModelAdapter call so the adapters are
     * registered with it as well as with this definition. Every table and migration is registered
     * here, so this constructor must finish before the definition is used.
     */
    public AppSettingsDatabaseHolder(DatabaseHolder databaseDefinition) {
        // Registers the adapter for AppFeaturesModel, the model class that most of the migrations
        // below are built with.
        addModelAdapter(new AppFeaturesModel_Table(this), databaseDefinition);
        // Registers the second adapter, LunaConfigEntityAdapter. The migrations at versions 81,
        // 74, 73, 69, 55, 28, 27, 22, 13, 5 and 4 are built with LunaConfig rather than
        // AppFeaturesModel.
        addModelAdapter(new LunaConfigEntityAdapter(this), databaseDefinition);
        // Migrations are keyed by their version number, not by the order of these calls. DBFlow
        // runs each step from the stored version plus one up to getVersion, so a device stored at
        // 155 runs the 156 migration and then this 157 one. The highest key here must match
        // getVersion: a new migration needs the next number, 158, and getVersion raised to 158, or
        // the loop stops at 157 and the new migration never runs.
        addMigration(157, new AppFeatureFlags.Enable5GHzWifiAssureFlag(AppFeaturesModel.class));
        addMigration(156, new AppFeatureFlags.EnableGlencoeSetupFlag(AppFeaturesModel.class));
        addMigration(155, new AppFeatureFlags.EnableCountryCodeRestrictionFlag(AppFeaturesModel.class));
        addMigration(154, new AppFeatureFlags.EnableUsOnlyAccountCreationFlag(AppFeaturesModel.class));
        addMigration(153, new AppFeatureFlags.EnableSettingEntryCodeFromKeypadSetupFlag(AppFeaturesModel.class));
        addMigration(152, new AppFeatureFlags.EnablePandoraFpRegistrationDuringSetupFlag(AppFeaturesModel.class));
        addMigration(151, new AppFeatureFlags.EnablePandoraFpOnlyInviteFlag(AppFeaturesModel.class));
        addMigration(150, new AppFeatureFlags.EnableSdkBleCompatFlag(AppFeaturesModel.class));
        addMigration(149, new AppFeatureFlags.EnableMatterSetupFlag(AppFeaturesModel.class));
        addMigration(148, new AppFeatureFlags.EnablePandoraDoorbellSettingFlag(AppFeaturesModel.class));
        addMigration(147, new AppFeatureFlags.EnableWifiFpUnenrollmentFlag(AppFeaturesModel.class));
        addMigration(146, new AppFeatureFlags.EnableSettingFingerprintFromDeviceSetupFlag(AppFeaturesModel.class));
        addMigration(145, new AppFeatureFlags.BypassGeofencePerimeterRulesFlag(AppFeaturesModel.class));
        addMigration(144, new AppFeatureFlags.EnableGuestRemovesSelfButtonFlag(AppFeaturesModel.class));
        addMigration(143, new AppFeatureFlags.EnableInviteFingerprintOnlyFlag(AppFeaturesModel.class));
        addMigration(142, new AppFeatureFlags.EnableDotFlag(AppFeaturesModel.class));
        addMigration(141, new AppFeatureFlags.Enable400SeriesFingerprintFlag(AppFeaturesModel.class));
        addMigration(140, new AppFeatureFlags.EnableAnnouncementAlertFlag(AppFeaturesModel.class));
        addMigration(139, new AppFeatureFlags.EnableCheckForBridgeIsOnlineFlag(AppFeaturesModel.class));
        addMigration(138, new AppFeatureFlags.EnableBatteryOptNotificationFlag(AppFeaturesModel.class));
        addMigration(137, new AppFeatureFlags.EnableOmniHubFlag(AppFeaturesModel.class));
        addMigration(136, new AppFeatureFlags.IsPhoenixV10EnabledFlag(AppFeaturesModel.class));
        addMigration(135, new AppFeatureFlags.EnableShabbatModeFlag(AppFeaturesModel.class));
        addMigration(134, new AppFeatureFlags.EnableDatabaseEncryptionFlag(AppFeaturesModel.class));
        addMigration(133, new AppFeatureFlags.EnableBatteryOptimizationFlag(AppFeaturesModel.class));
        addMigration(132, new AppFeatureFlags.EnablePandoraFingerprintFlag(AppFeaturesModel.class));
        addMigration(131, new AppFeatureFlags.SupportAppToAppLinkFlag(AppFeaturesModel.class));
        addMigration(130, new AppFeatureFlags.EnableSettingEntryCodeFromLockSetupFlag(AppFeaturesModel.class));
        addMigration(129, new AppFeatureFlags.WaSetupFlags(AppFeaturesModel.class));
        addMigration(128, new AppFeatureFlags.EnableFaceCredentialFlag(AppFeaturesModel.class));
        // No migration is registered for versions 126 and 127, so an upgrade from 125 passes those
        // two steps without work and then runs 128.
        addMigration(125, new AppFeatureFlags.PandoraOtaEnabledFlag(AppFeaturesModel.class));
        addMigration(124, new AppFeatureFlags.PandoraSettingEnabledFlag(AppFeaturesModel.class));
        addMigration(123, new AppFeatureFlags.PandoraShortTermSettingEnabledFlag(AppFeaturesModel.class));
        addMigration(122, new AppFeatureFlags.PandoraSetupEnabledFlag(AppFeaturesModel.class));
        addMigration(121, new AppFeatureFlags.MockHubIdFlag(AppFeaturesModel.class));
        addMigration(120, new AppFeatureFlags.PandoraFlag(AppFeaturesModel.class));
        addMigration(119, new AppFeatureFlags.IsEagleEnabledFlag(AppFeaturesModel.class));
        addMigration(118, new AppFeatureFlags.AutoUnlockWithRemoteOpFlag(AppFeaturesModel.class));
        addMigration(117, new AppFeatureFlags.DebugWebViewUrlFlag(AppFeaturesModel.class));
        addMigration(116, new AppFeatureFlags.CalibrationVersionFlag(AppFeaturesModel.class));
        addMigration(115, new AppFeatureFlags.KeypadSettingVersionFlag(AppFeaturesModel.class));
        addMigration(114, new AppFeatureFlags.IntegratedWifiSupport5GHzFlag(AppFeaturesModel.class));
        addMigration(113, new AppFeatureFlags.LockSetupSyncModeFlag(AppFeaturesModel.class));
        addMigration(112, new AppFeatureFlags.IsPhoenixEnabledFlag(AppFeaturesModel.class));
        addMigration(111, new AppFeatureFlags.SupportsExternalModulesFlag(AppFeaturesModel.class));
        addMigration(110, new AppFeatureFlags.LockHandingForLockSetupFlag(AppFeaturesModel.class));
        addMigration(109, new AppFeatureFlags.SupportCoronadoFlag(AppFeaturesModel.class));
        addMigration(108, new AppFeatureFlags.BridgeSettingVersionFlag(AppFeaturesModel.class));
        addMigration(107, new AppFeatureFlags.BridgeSetupVersionFlag(AppFeaturesModel.class));
        addMigration(106, new AppFeatureFlags.SetMasterCodeForLockSetupFlag(AppFeaturesModel.class));
        addMigration(105, new AppFeatureFlags.ToggleBluetoothFlag(AppFeaturesModel.class));
        addMigration(104, new AppFeatureFlags.EnforceOtaFlag(AppFeaturesModel.class));
        addMigration(103, new AppFeatureFlags.UnityModuleRegistrationVersionFlag(AppFeaturesModel.class));
        addMigration(102, new AppFeatureFlags.LocalDbVersionFlag(AppFeaturesModel.class));
        addMigration(101, new AppFeatureFlags.ShowLinkedLockSetupFlag(AppFeaturesModel.class));
        addMigration(100, new AppFeatureFlags.LockSetupFlowVersionFlag(AppFeaturesModel.class));
        addMigration(99, new AppFeatureFlags.SlpWithBleOperationsFlag(AppFeaturesModel.class));
        addMigration(98, new AppFeatureFlags.RemoteFactoryResetForLocksFlag(AppFeaturesModel.class));
        addMigration(97, new AppFeatureFlags.WifiSetupVersionFlag(AppFeaturesModel.class));
        addMigration(96, new AppFeatureFlags.SupportDarkThemeFlag(AppFeaturesModel.class));
        addMigration(95, new AppFeatureFlags.DisplayAllPartnersFlag(AppFeaturesModel.class));
        addMigration(94, new AppFeatureFlags.PartnersVersionFlag(AppFeaturesModel.class));
        addMigration(93, new AppFeatureFlags.QrSetupPartnerBrandFlag(AppFeaturesModel.class));
        addMigration(92, new AppFeatureFlags.GuestManagementVersionFlag(AppFeaturesModel.class));
        addMigration(91, new AppFeatureFlags.TitanAmazonIdFlag(AppFeaturesModel.class));
        addMigration(90, new AppFeatureFlags.ActivityFeedV4Flag(AppFeaturesModel.class));
        addMigration(89, new AppFeatureFlags.Use3DotsFlag(AppFeaturesModel.class));
        addMigration(88, new AppFeatureFlags.QrSetupPerBrandFlags(AppFeaturesModel.class));
        addMigration(87, new AppFeatureFlags.ActivityFeedV31Flag(AppFeaturesModel.class));
        addMigration(86, new AppFeatureFlags.QrSetupFlags(AppFeaturesModel.class));
        addMigration(85, new AppFeatureFlags.ActivityFeedV2Flag(AppFeaturesModel.class));
        addMigration(84, new AppFeatureFlags.IsRemoteLockingUnlockingUsedFlag(AppFeaturesModel.class));
        // Version 83 has two migrations. DBFlow keeps a list per version and runs it in
        // registration order, so IsDebugModeEnabledFlag is applied before SecuritySettingsFlag
        // within the single 83 step.
        addMigration(83, new AppFeatureFlags.IsDebugModeEnabledFlag(AppFeaturesModel.class));
        addMigration(83, new AppFeatureFlags.SecuritySettingsFlag(AppFeaturesModel.class));
        addMigration(82, new AppFeatureFlags.OrchestraVersionFlag(AppFeaturesModel.class));
        // Built with LunaConfig rather than AppFeaturesModel, unlike the steps on either side of
        // it.
        addMigration(81, new AppFeatureFlags.IsIssSyncedFlag(LunaConfig.class));
        addMigration(80, new AppFeatureFlags.IsOrchestraEnabledFlag(AppFeaturesModel.class));
        addMigration(79, new AppFeatureFlags.UseActivityFeedV3Flag(AppFeaturesModel.class));
        addMigration(78, new AppFeatureFlags.SpikeFlag(AppFeaturesModel.class));
        addMigration(77, new AppFeatureFlags.VulcanReconnectFlags(AppFeaturesModel.class));
        addMigration(76, new AppFeatureFlags.TerraTitanFlags(AppFeaturesModel.class));
        addMigration(75, new AppFeatureFlags.HydraBatteryLevelRequiredFlag(AppFeaturesModel.class));
        addMigration(74, new AppFeatureFlags.LockHydraBatteryLevelRequiredFlag(LunaConfig.class));
        addMigration(73, new AppFeatureFlags.VideoInNotificationEnabledFlag(LunaConfig.class));
        addMigration(72, new AppFeatureFlags.AggressiveWakeupFlag(AppFeaturesModel.class));
        addMigration(71, new AppFeatureFlags.TcpWakeupTimeoutFlag(AppFeaturesModel.class));
        addMigration(70, new AppFeatureFlags.NsScanningFlag(AppFeaturesModel.class));
        addMigration(69, new AppFeatureFlags.VulcanDebuggingFlag(LunaConfig.class));
        addMigration(68, new AppFeatureFlags.VisitorAnnounceFlag(AppFeaturesModel.class));
        addMigration(67, new AppFeatureFlags.PartnerBrandFlag(AppFeaturesModel.class));
        addMigration(66, new AppFeatureFlags.StoresaleFlag(AppFeaturesModel.class));
        addMigration(65, new AppFeatureFlags.NixFlags(AppFeaturesModel.class));
        // Version 64 has no entry, so an upgrade from 62 to 65 runs 63, nothing for 64, then 65.
        addMigration(63, new AppFeatureFlags.InstallationUrlFlags(AppFeaturesModel.class));
        addMigration(62, new AppFeatureFlags.IsUJetEnabledFlag(AppFeaturesModel.class));
        addMigration(61, new AppFeatureFlags.GroupFlag(AppFeaturesModel.class));
        addMigration(60, new AppFeatureFlags.HydraAmazonIdFlag(AppFeaturesModel.class));
        addMigration(59, new AppFeatureFlags.ShowHydraSyncToLockFlags(AppFeaturesModel.class));
        // Version 58 is also skipped; the step after 57 is 59.
        addMigration(57, new AppFeatureFlags.ForceWebRtcProtocolFlag(AppFeaturesModel.class));
        addMigration(56, new AppFeatureFlags.ForceVideoProtocolFlag(AppFeaturesModel.class));
        addMigration(55, new AppFeatureFlags.HasSyncedLockCapabilitiesFlag(LunaConfig.class));
        addMigration(54, new AppFeatureFlags.FastBridgeUnityEnabledFlag(AppFeaturesModel.class));
        addMigration(53, new AppFeatureFlags.VideoScalePanEnabledFlag(AppFeaturesModel.class));
        addMigration(52, new AppFeatureFlags.ShowUnityHostInfoFlag(AppFeaturesModel.class));
        addMigration(51, new AppFeatureFlags.ShowUnityFlag(AppFeaturesModel.class));
        addMigration(50, new AppFeatureFlags.FastBridgeFlags(AppFeaturesModel.class));
        addMigration(49, new AppFeatureFlags.SeamlessEnabledFlag(AppFeaturesModel.class));
        addMigration(48, new AppFeatureFlags.ShowAamLockSubscriptionsFlag(AppFeaturesModel.class));
        addMigration(47, new AppFeatureFlags.BrandStoreFlag(AppFeaturesModel.class));
        addMigration(46, new AppFeatureFlags.HyperbridgeFlags(AppFeaturesModel.class));
        addMigration(45, new AppFeatureFlags.StoreFlag(AppFeaturesModel.class));
        addMigration(44, new AppFeatureFlags.GalileoAmazonIdFlag(AppFeaturesModel.class));
        addMigration(43, new AppFeatureFlags.MarsImageQualitySlidersFlag(AppFeaturesModel.class));
        addMigration(42, new AppFeatureFlags.AmazonIdFlags(AppFeaturesModel.class));
        addMigration(41, new AppFeatureFlags.StagingBetaFlag(AppFeaturesModel.class));
        addMigration(40, new AppFeatureFlags.ActiveMonitoringBetaFlag(AppFeaturesModel.class));
        addMigration(39, new AppFeatureFlags.ActiveMonitoringEnabledFlag(AppFeaturesModel.class));
        addMigration(38, new AppFeatureFlags.NewDevicesOnboardingFlag(AppFeaturesModel.class));
        addMigration(37, new AppFeatureFlags.AbTestInfoFlag(AppFeaturesModel.class));
        addMigration(36, new AppFeatureFlags.EnableBlueSteelAutoUnlockFlag(AppFeaturesModel.class));
        addMigration(35, new AppFeatureFlags.EnableBleDialogsFlag(AppFeaturesModel.class));
        addMigration(34, new AppFeatureFlags.ForceAmazonPopupFlags(AppFeaturesModel.class));
        addMigration(33, new AppFeatureFlags.ShowSubscriptionOwnerDialogFlag(AppFeaturesModel.class));
        addMigration(32, new AppFeatureFlags.OneTouchNotificationUiFlag(AppFeaturesModel.class));
        addMigration(31, new AppFeatureFlags.JupiterMarsAmazonIdFlags(AppFeaturesModel.class));
        addMigration(30, new AppFeatureFlags.HighPowerBannerEnabledFlag(AppFeaturesModel.class));
        addMigration(29, new AppFeatureFlags.MarsMotionSwitchEnabledFlag(AppFeaturesModel.class));
        addMigration(28, new AppFeatureFlags.VideoInNotificationDisabledFlag(LunaConfig.class));
        addMigration(27, new AppFeatureFlags.RingingLiveVideoWifiOnlyFlag(LunaConfig.class));
        addMigration(26, new AppFeatureFlags.PremiumFlags(AppFeaturesModel.class));
        addMigration(25, new AppFeatureFlags.NewPremiumUiFlag(AppFeaturesModel.class));
        addMigration(24, new AppFeatureFlags.FastbridgeConnectFlag(AppFeaturesModel.class));
        // No migration exists for version 23; an upgrade from 22 goes straight on to 24.
        addMigration(22, new AppFeatureFlags.PendingFeedbackFlags(LunaConfig.class));
        addMigration(21, new AppFeatureFlags.GoogleApisFlags(AppFeaturesModel.class));
        addMigration(20, new AppFeatureFlags.SubscriptionAnnouncementFlag(AppFeaturesModel.class));
        // Version 19 is skipped as well, and further down version 10 is too.
        addMigration(18, new AppFeatureFlags.VideoQualityFlag(AppFeaturesModel.class));
        addMigration(17, new AppFeatureFlags.IcalFlag(AppFeaturesModel.class));
        addMigration(16, new AppFeatureFlags.ActivityFilterFlag(AppFeaturesModel.class));
        addMigration(15, new AppFeatureFlags.PaginationFlag(AppFeaturesModel.class));
        addMigration(14, new AppFeatureFlags.LiveActivityFlag(AppFeaturesModel.class));
        addMigration(13, new AppFeatureFlags.ShownDvrAnnouncementFlag(LunaConfig.class));
        addMigration(12, new AppFeatureFlags.FastbridgeLegacyFlag(AppFeaturesModel.class));
        addMigration(11, new AppFeatureFlags.FunAllowedFlag(AppFeaturesModel.class));
        addMigration(9, new AppFeatureFlags.DvrShareEnabledFlag(AppFeaturesModel.class));
        addMigration(8, new AppFeatureFlags.PremiumUrlFlags(AppFeaturesModel.class));
        addMigration(7, new AppFeatureFlags.SpeedTestEnabledFlag(AppFeaturesModel.class));
        addMigration(6, new AppFeatureFlags.DoorbellPerformanceModeFlag(AppFeaturesModel.class));
        addMigration(5, new AppFeatureFlags.AutoUnlockDebugNotificationsFlag(LunaConfig.class));
        // Version 4 is the lowest key. A database stored at version 3 or below runs every
        // migration here from 4 upward when it is first opened through this definition, while one
        // already at 157 runs none.
        addMigration(4, new AppFeatureFlags.DatabaseSyncFlags(LunaConfig.class));
    }

    /**
     * Returning false makes DBFlow keep this database in a file on the device rather than only in
     * memory. The stored version and data therefore survive restarts, which gives the migrations
     * above something to upgrade.
     */
    @Override
    public final boolean isInMemory() {
        return false;
    }

    /**
     * Caching is turned off for this database as a whole.
     */
    @Override
    public final boolean isCachingEnabled() {
        return false;
    }

    /**
     * DBFlow identifies this database by the returned class. AppFeatureFlags is also the enclosing
     * type of every migration registered above.
     */
    @Override
    public final Class<?> getDatabaseClass() {
        return AppFeatureFlags.class;
    }

    /**
     * Names the database on disk. Changing it makes DBFlow open a different, new database instead
     * of the one already stored under this name, leaving the existing settings and their version
     * behind.
     */
    @Override
    public final String getDatabaseName() {
        return "AppSettingsDatabase";
    }

    /**
     * Must equal the highest migration key, 157. The version stored in the SQLite file is compared
     * with this value on open to decide which migrations run. Android treats a stored version
     * above this value as a downgrade, not an upgrade.
     */
    @Override
    public final int getVersion() {
        return 157;
    }

    /**
     * With false, DBFlow does not switch on SQLite foreign key enforcement for this database, so
     * references between its tables are not checked by SQLite.
     */
    @Override
    public final boolean isForeignKeysEnabled() {
        return false;
    }
}
