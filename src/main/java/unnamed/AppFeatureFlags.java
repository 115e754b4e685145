/*
 * Defines the feature-flag column definitions, one static nested class per flag or small group of
 * flags, each extending FeatureFlagDefinition over a model type. Every nested class has the same
 * shape. Its constructor hands the model's Class object to the superclass. Its defineColumns
 * override first calls the superclass version and then calls addColumn once per column, with a
 * FeatureValueType (INTEGER or TEXT) and a string name. Most definitions are typed to
 * AppFeaturesModel and the rest to LunaConfig; the generic parameter decides which Class object
 * each constructor accepts. None of the nested classes declares fields, so instances differ only
 * by the class object passed in.
 */
package unnamed;

import com.bradalia.luna.model.intermediary.AppFeaturesModel;

/**
 * Feature Column Definitions
 */
public class AppFeatureFlags {

    /**
     * Registers one INTEGER column on the app model. The string is passed to addColumn exactly as
     * written, digits and case included, so renaming the class leaves the column name untouched.
     */
    public static class Enable5GHzWifiAssureFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        /**
         * The constructor forwards the model class token unchanged. Because the parameter is
         * Class<AppFeaturesModel>, only that model's Class object compiles here. The same
         * constructor shape recurs in every definition below.
         */
        public Enable5GHzWifiAssureFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        /**
         * Overrides the base hook so this definition can append its own column after whatever the
         * base class sets up.
         */
        @Override
        public void defineColumns() {
            // The superclass call runs first, so anything the base defineColumns does happens
            // before this flag's addColumn. Removing it would skip that base logic for this flag
            // alone.
            super.defineColumns();
            // The value type is INTEGER, as it is for most single-column definitions here. Several
            // enable-prefixed flags further down pass TEXT instead.
            addColumn(FeatureValueType.INTEGER, "enable5GHzWifiForAssure");
        }
    }

    /**
     * One INTEGER column whose string is the class name minus its Flag suffix, with a lower-case
     * first letter. This is the plain naming pattern most definitions here follow.
     */
    public static class EnableGlencoeSetupFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableGlencoeSetupFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableGlencoeSetup");
        }
    }

    /**
     * A single INTEGER column. Like every definition in this file it holds no state of its own, so
     * two instances built with the same class token are interchangeable.
     */
    public static class EnableCountryCodeRestrictionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableCountryCodeRestrictionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableCountryCodeRestriction");
        }
    }

    /**
     * The class name writes Us, but the column string writes US in capitals. Only the string given
     * to addColumn names the column, so searching by class name alone would miss this spelling.
     */
    public static class EnableUsOnlyAccountCreationFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableUsOnlyAccountCreationFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            // The capitalised US is part of the column name. Changing its case would pass a
            // different string to addColumn.
            addColumn(FeatureValueType.INTEGER, "enableUSOnlyAccountCreation");
        }
    }

    /**
     * Paired with EnableSettingEntryCodeFromLockSetupFlag further down. The keypad and lock
     * variants register two different INTEGER columns, and nothing here ties their values
     * together.
     */
    public static class EnableSettingEntryCodeFromKeypadSetupFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableSettingEntryCodeFromKeypadSetupFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableSettingEntryCodeFromKeypadSetup");
        }
    }

    /**
     * The column string writes FP in capitals where the class name writes Fp. The INTEGER column
     * is registered under the capitalised form.
     */
    public static class EnablePandoraFpRegistrationDuringSetupFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnablePandoraFpRegistrationDuringSetupFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enablePandoraFPRegistrationDuringSetup");
        }
    }

    /**
     * Another column string with FP in capitals. It is independent of the
     * registration-during-setup column just above, since each definition adds only its own string.
     */
    public static class EnablePandoraFpOnlyInviteFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnablePandoraFpOnlyInviteFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enablePandoraFPOnlyInvite");
        }
    }

    /**
     * A single INTEGER column whose string follows the class name, with no case differences.
     */
    public static class EnableSdkBleCompatFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableSdkBleCompatFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableSdkBleCompat");
        }
    }

    /**
     * One INTEGER column on the app model, built through the same constructor and override pattern
     * as its neighbours.
     */
    public static class EnableMatterSetupFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableMatterSetupFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableMatterSetup");
        }
    }

    /**
     * This definition shares its leading word with the FP, fingerprint, setting, OTA and setup
     * definitions nearby. Each of them owns exactly one column, so toggles in that family are
     * stored independently.
     */
    public static class EnablePandoraDoorbellSettingFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnablePandoraDoorbellSettingFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enablePandoraDoorbellSetting");
        }
    }

    /**
     * Capitalises FP in the column string, like the two other FP strings above, rather than
     * following the class name's Fp.
     */
    public static class EnableWifiFpUnenrollmentFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableWifiFpUnenrollmentFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableWifiFPUnenrollment");
        }
    }

    /**
     * Its INTEGER column is distinct from those of EnableInviteFingerprintOnlyFlag and
     * Enable400SeriesFingerprintFlag. Each fingerprint-related string is added by a different
     * definition.
     */
    public static class EnableSettingFingerprintFromDeviceSetupFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableSettingFingerprintFromDeviceSetupFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableSettingFingerprintFromDeviceSetup");
        }
    }

    /**
     * The only column string in this file that starts with bypass rather than enable, is or show.
     * It is still declared INTEGER, like the enable-style switches.
     */
    public static class BypassGeofencePerimeterRulesFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public BypassGeofencePerimeterRulesFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "bypassGeofencePerimeterRules");
        }
    }

    /**
     * A single INTEGER column whose string matches the class name word for word.
     */
    public static class EnableGuestRemovesSelfButtonFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableGuestRemovesSelfButtonFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableGuestRemovesSelfButton");
        }
    }

    /**
     * Differs from the FP-only invite column near the top: this string spells out Fingerprint
     * while the other abbreviates it. They are therefore two separate INTEGER columns.
     */
    public static class EnableInviteFingerprintOnlyFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableInviteFingerprintOnlyFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableInviteFingerprintOnly");
        }
    }

    /**
     * The column string inserts a brand word between enable and Dot that the class name leaves
     * out. A text search for the class-derived name will not find the column.
     */
    public static class EnableDotFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableDotFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableYaleDot");
        }
    }

    /**
     * The column string has a digit run right after enable. It is passed to addColumn unchanged,
     * as an INTEGER column.
     */
    public static class Enable400SeriesFingerprintFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public Enable400SeriesFingerprintFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enable400SeriesFingerprint");
        }
    }

    /**
     * Despite the enable prefix, this column is declared TEXT rather than the INTEGER most enable
     * columns use. Its stored value type follows this addColumn argument, not the name.
     */
    public static class EnableAnnouncementAlertFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableAnnouncementAlertFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "enableAnnouncementAlert");
        }
    }

    /**
     * One INTEGER column whose string matches the class name with the Flag suffix dropped.
     */
    public static class EnableCheckForBridgeIsOnlineFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableCheckForBridgeIsOnlineFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableCheckForBridgeIsOnline");
        }
    }

    /**
     * Another enable-prefixed column declared TEXT. It is a different string from
     * EnableBatteryOptimizationFlag's column, which is also TEXT, so the two settings are kept
     * apart.
     */
    public static class EnableBatteryOptNotificationFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableBatteryOptNotificationFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "enableBatteryOptNotification");
        }
    }

    /**
     * A single INTEGER column registered after the base definition's own setup.
     */
    public static class EnableOmniHubFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableOmniHubFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableOmniHub");
        }
    }

    /**
     * The column string keeps an underscore between the version digits (V1_0), while the class
     * name collapses them to V10. It is also separate from IsPhoenixEnabledFlag's column.
     */
    public static class IsPhoenixV10EnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public IsPhoenixV10EnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "isPhoenixV1_0Enabled");
        }
    }

    /**
     * One INTEGER column following the plain class-name pattern.
     */
    public static class EnableShabbatModeFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableShabbatModeFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableShabbatMode");
        }
    }

    /**
     * Declared TEXT. Nothing in this definition limits which strings the column may hold.
     */
    public static class EnableDatabaseEncryptionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableDatabaseEncryptionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "enableDatabaseEncryption");
        }
    }

    /**
     * Declared TEXT, like the battery notification column above. The two strings share only the
     * battery prefix and name different columns.
     */
    public static class EnableBatteryOptimizationFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableBatteryOptimizationFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "enableBatteryOptimization");
        }
    }

    /**
     * Declared TEXT, unlike the FP-capitalised columns with the same leading word higher up, which
     * are INTEGER.
     */
    public static class EnablePandoraFingerprintFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnablePandoraFingerprintFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "enablePandoraFingerprint");
        }
    }

    /**
     * Starts with support, the same prefix as SupportCoronadoFlag and SupportDarkThemeFlag. Each
     * of those adds its own INTEGER column.
     */
    public static class SupportAppToAppLinkFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public SupportAppToAppLinkFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "supportAppToAppLink");
        }
    }

    /**
     * The lock-setup counterpart of the keypad-setup entry code flag near the top. It is a
     * separate INTEGER column with its own string.
     */
    public static class EnableSettingEntryCodeFromLockSetupFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableSettingEntryCodeFromLockSetupFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableSettingEntryCodeFromLockSetup");
        }
    }

    /**
     * Groups three TEXT columns in one definition, so one instance covers all three strings
     * instead of one instance per column.
     */
    public static class WaSetupFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public WaSetupFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            // addColumn is called in the order setup, settings, dashboard, and all three use the
            // same TEXT type. Moving a line changes only the order of the calls, not the names.
            addColumn(FeatureValueType.TEXT, "enableWASetup");
            addColumn(FeatureValueType.TEXT, "enableWASettings");
            addColumn(FeatureValueType.TEXT, "enableWADashboard");
        }
    }

    /**
     * Declared TEXT even though the name reads as an on/off switch.
     */
    public static class EnableFaceCredentialFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableFaceCredentialFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "enableFaceCredential");
        }
    }

    /**
     * The column string has no enable prefix and ends in Enabled. It is INTEGER, while the
     * settings and short-term settings columns just below are TEXT.
     */
    public static class PandoraOtaEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public PandoraOtaEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "pandoraOtaEnabled");
        }
    }

    /**
     * TEXT column. The short-term variant below is a different string, so the two are stored
     * separately.
     */
    public static class PandoraSettingEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public PandoraSettingEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "pandoraSettingEnabled");
        }
    }

    /**
     * TEXT column whose string adds ShortTerm to the settings name above. It does not replace that
     * column.
     */
    public static class PandoraShortTermSettingEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public PandoraShortTermSettingEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "pandoraShortTermSettingEnabled");
        }
    }

    /**
     * INTEGER, like the OTA column two definitions up but unlike the two TEXT settings columns
     * between them.
     */
    public static class PandoraSetupEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public PandoraSetupEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "pandoraSetupEnabled");
        }
    }

    /**
     * TEXT column, and the only string in this file that starts with mock. No other definition
     * reads or writes it here.
     */
    public static class MockHubIdFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public MockHubIdFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "mockHubId");
        }
    }

    /**
     * The column string is a single lower-case word with no enable, is or show prefix. It is
     * INTEGER.
     */
    public static class PandoraFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public PandoraFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "pandora");
        }
    }

    /**
     * An is-prefixed INTEGER column whose string matches the class name minus its suffix.
     */
    public static class IsEagleEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public IsEagleEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "isEagleEnabled");
        }
    }

    /**
     * Other auto-unlock strings are added by GoogleApisFlags, PendingFeedbackFlags and
     * AutoUnlockDebugNotificationsFlag. This one is an independent INTEGER column on the app
     * model.
     */
    public static class AutoUnlockWithRemoteOpFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public AutoUnlockWithRemoteOpFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "autoUnlockWithRemoteOp");
        }
    }

    /**
     * TEXT column. The other URL-named strings are grouped in InstallationUrlFlags and
     * PremiumUrlFlags instead of here.
     */
    public static class DebugWebViewUrlFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public DebugWebViewUrlFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "debugWebViewUrl");
        }
    }

    /**
     * Every column named as a version in this file is INTEGER, this one included. No definition
     * here gives a range or a starting value.
     */
    public static class CalibrationVersionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public CalibrationVersionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "calibrationVersion");
        }
    }

    /**
     * A version column declared INTEGER, like the bridge, wifi and lock setup flow version columns
     * further down.
     */
    public static class KeypadSettingVersionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public KeypadSettingVersionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "keypadSettingVersion");
        }
    }

    /**
     * Separate from the 5GHz assure column at the top of the file. The two 5GHz strings are
     * different INTEGER columns.
     */
    public static class IntegratedWifiSupport5GHzFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public IntegratedWifiSupport5GHzFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "integratedWifiSupport5GHz");
        }
    }

    /**
     * One INTEGER column. The definition fixes only its type, not which mode numbers it may hold.
     */
    public static class LockSetupSyncModeFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public LockSetupSyncModeFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "lockSetupSyncMode");
        }
    }

    /**
     * Distinct from IsPhoenixV10EnabledFlag's column. This string has no version part, so both
     * columns exist side by side.
     */
    public static class IsPhoenixEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public IsPhoenixEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "isPhoenixEnabled");
        }
    }

    /**
     * Starts with supports, with an s, whereas the other support-prefixed strings in this file
     * drop it. The string is kept as written.
     */
    public static class SupportsExternalModulesFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public SupportsExternalModulesFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "supportsExternalModules");
        }
    }

    /**
     * The column string reads Handing, and it is registered in exactly that form. Altering the
     * spelling would pass a different name to addColumn.
     */
    public static class LockHandingForLockSetupFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public LockHandingForLockSetupFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "lockHandingForLockSetup");
        }
    }

    /**
     * One INTEGER column in the support-prefixed group.
     */
    public static class SupportCoronadoFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public SupportCoronadoFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "supportCoronado");
        }
    }

    /**
     * Paired with BridgeSetupVersionFlag just below. The setting version and the setup version are
     * two INTEGER columns in two definitions.
     */
    public static class BridgeSettingVersionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public BridgeSettingVersionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "bridgeSettingVersion");
        }
    }

    /**
     * The setup half of the bridge version pair. Its string differs from the setting version only
     * in one word.
     */
    public static class BridgeSetupVersionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public BridgeSetupVersionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "bridgeSetupVersion");
        }
    }

    /**
     * A single INTEGER column whose string starts with set and follows the class name.
     */
    public static class SetMasterCodeForLockSetupFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public SetMasterCodeForLockSetupFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "setMasterCodeForLockSetup");
        }
    }

    /**
     * A single INTEGER column whose string starts with toggle.
     */
    public static class ToggleBluetoothFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ToggleBluetoothFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "toggleBluetooth");
        }
    }

    /**
     * The column string writes OTA in capitals, while the OTA-enabled column earlier writes Ota.
     * These are different strings.
     */
    public static class EnforceOtaFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnforceOtaFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enforceOTA");
        }
    }

    /**
     * INTEGER version column for module registration. It is separate from the module installation
     * and doorsense URL columns in InstallationUrlFlags.
     */
    public static class UnityModuleRegistrationVersionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public UnityModuleRegistrationVersionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "unityModuleRegistrationVersion");
        }
    }

    /**
     * The column string writes DB in capitals, though the class name writes Db.
     */
    public static class LocalDbVersionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public LocalDbVersionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "localDBVersion");
        }
    }

    /**
     * One INTEGER column whose string starts with show.
     */
    public static class ShowLinkedLockSetupFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ShowLinkedLockSetupFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "showLinkedLockSetup");
        }
    }

    /**
     * INTEGER version column. It is separate from lockSetupSyncMode and the other lock-setup
     * columns, each of which is added by its own definition.
     */
    public static class LockSetupFlowVersionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public LockSetupFlowVersionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "lockSetupFlowVersion");
        }
    }

    /**
     * A single INTEGER column whose string keeps Ble in mixed case, as the class name does.
     */
    public static class SlpWithBleOperationsFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public SlpWithBleOperationsFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "slpWithBleOperations");
        }
    }

    /**
     * One INTEGER column following the plain class-name pattern.
     */
    public static class RemoteFactoryResetForLocksFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public RemoteFactoryResetForLocksFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "remoteFactoryResetForLocks");
        }
    }

    /**
     * INTEGER version column, distinct from the wifi-related 5GHz columns elsewhere in the file.
     */
    public static class WifiSetupVersionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public WifiSetupVersionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "wifiSetupVersion");
        }
    }

    /**
     * One more support-prefixed INTEGER column.
     */
    public static class SupportDarkThemeFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public SupportDarkThemeFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "supportDarkTheme");
        }
    }

    /**
     * Paired by name with PartnersVersionFlag below. The display switch and the version are
     * separate INTEGER columns.
     */
    public static class DisplayAllPartnersFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public DisplayAllPartnersFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "displayAllPartners");
        }
    }

    /**
     * A version column, INTEGER like every other version string here.
     */
    public static class PartnersVersionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public PartnersVersionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "partnersVersion");
        }
    }

    /**
     * The column string names one specific brand that the class name generalises to PartnerBrand.
     * It is INTEGER, like the other QR setup columns.
     */
    public static class QrSetupPartnerBrandFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public QrSetupPartnerBrandFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "qrSetupGateman");
        }
    }

    /**
     * INTEGER version column whose string follows the class name.
     */
    public static class GuestManagementVersionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public GuestManagementVersionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "guestManagementVersion");
        }
    }

    /**
     * Declared INTEGER, as is the hydra id column further down. Every other column ending in the
     * same id suffix is TEXT.
     */
    public static class TitanAmazonIdFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public TitanAmazonIdFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "titanAmazonId");
        }
    }

    /**
     * One of four activity feed columns (V2, V3, V3_1 and V4), each registered by its own
     * definition. Nothing here makes them mutually exclusive.
     */
    public static class ActivityFeedV4Flag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ActivityFeedV4Flag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "activityFeedV4");
        }
    }

    /**
     * The column string writes dots in lower case, unlike the class name's Dots.
     */
    public static class Use3DotsFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public Use3DotsFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "use3dots");
        }
    }

    /**
     * Two camel-case QR columns. QrSetupFlags below registers snake_case strings with similar
     * words, so the two definitions add four distinct column names in total.
     */
    public static class QrSetupPerBrandFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public QrSetupPerBrandFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            // The two brand columns are added in this order, each as its own INTEGER column.
            addColumn(FeatureValueType.INTEGER, "qrSetupAugust");
            addColumn(FeatureValueType.INTEGER, "qrSetupYale");
        }
    }

    /**
     * The column string writes the minor version with an underscore (V3_1). UseActivityFeedV3Flag
     * adds a different string for V3.
     */
    public static class ActivityFeedV31Flag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ActivityFeedV31Flag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "activityFeedV3_1");
        }
    }

    /**
     * Three INTEGER columns, all lower case with underscores. The general switch comes first, then
     * two per-brand ones.
     */
    public static class QrSetupFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public QrSetupFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            // This general column has no brand suffix and is a different string from any column in
            // QrSetupPerBrandFlags.
            addColumn(FeatureValueType.INTEGER, "qrsetup");
            addColumn(FeatureValueType.INTEGER, "qrsetup_august");
            addColumn(FeatureValueType.INTEGER, "qrsetup_yale");
        }
    }

    /**
     * The oldest-numbered of the four activity feed columns. It is a plain INTEGER column on the
     * app model.
     */
    public static class ActivityFeedV2Flag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ActivityFeedV2Flag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "activityFeedV2");
        }
    }

    /**
     * An is-prefixed INTEGER column whose string matches the class name.
     */
    public static class IsRemoteLockingUnlockingUsedFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public IsRemoteLockingUnlockingUsedFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "isRemoteLockingUnlockingUsed");
        }
    }

    /**
     * A single INTEGER column named without any prefix.
     */
    public static class SecuritySettingsFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public SecuritySettingsFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "securitySettings");
        }
    }

    /**
     * Registered on the app model. The debugging and auto-unlock debug notification columns are
     * separate strings bound to LunaConfig.
     */
    public static class IsDebugModeEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public IsDebugModeEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "isDebugModeEnabled");
        }
    }

    /**
     * Paired with IsOrchestraEnabledFlag below. The version and the enabled state are two INTEGER
     * columns.
     */
    public static class OrchestraVersionFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public OrchestraVersionFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "orchestraVersion");
        }
    }

    /**
     * Bound to LunaConfig, and its constructor accepts only that class. The column string
     * mixes case as "isISSsynced".
     */
    public static class IsIssSyncedFlag extends FeatureFlagDefinition<LunaConfig> {
        public IsIssSyncedFlag(Class<LunaConfig> featuresModelClass) {
            super(featuresModelClass);
        }

        /**
         * The override is identical in shape to the app-model ones. Only the constructor's type
         * argument differs.
         */
        @Override
        public void defineColumns() {
            super.defineColumns();
            // INTEGER column. Its mixed case is part of the name, so writing it with different
            // capitals would hand addColumn another string.
            addColumn(FeatureValueType.INTEGER, "isISSsynced");
        }
    }

    /**
     * The enabled half of the orchestra pair, as an INTEGER column.
     */
    public static class IsOrchestraEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public IsOrchestraEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "isOrchestraEnabled");
        }
    }

    /**
     * The only activity feed column string that begins with use. The V2, V3_1 and V4 columns are
     * added by their own definitions.
     */
    public static class UseActivityFeedV3Flag extends FeatureFlagDefinition<AppFeaturesModel> {
        public UseActivityFeedV3Flag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "useActivityFeedV3");
        }
    }

    /**
     * A single-word INTEGER column with no prefix.
     */
    public static class SpikeFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public SpikeFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "spike");
        }
    }

    /**
     * Two INTEGER columns in one definition, attempts first and then timeout. No unit or range is
     * given for either value here.
     */
    public static class VulcanReconnectFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public VulcanReconnectFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "vulcanReconnectAttempts");
            // The timeout column sits beside the attempts column but is a separate name. The
            // LunaConfig-bound debugging column further down is a third, unrelated string.
            addColumn(FeatureValueType.INTEGER, "vulcanReconnectTimeout");
        }
    }

    /**
     * Two INTEGER columns, terra then titan. The titan id column is added by a separate definition
     * further up.
     */
    public static class TerraTitanFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public TerraTitanFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "terra");
            addColumn(FeatureValueType.INTEGER, "titan");
        }
    }

    /**
     * The app-model half of a pair: LockHydraBatteryLevelRequiredFlag below passes the identical
     * INTEGER string but is typed to LunaConfig.
     */
    public static class HydraBatteryLevelRequiredFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public HydraBatteryLevelRequiredFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "hydraBatteryLevelRequired");
        }
    }

    /**
     * Uses the same column string as HydraBatteryLevelRequiredFlag but binds to LunaConfig.
     * Only the model type tells the two definitions apart, so renaming one string leaves the other
     * as it is.
     */
    public static class LockHydraBatteryLevelRequiredFlag extends FeatureFlagDefinition<LunaConfig> {
        /**
         * Only LunaConfig's Class object satisfies this parameter. That type argument is what
         * separates this definition from its app-model twin.
         */
        public LockHydraBatteryLevelRequiredFlag(Class<LunaConfig> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "hydraBatteryLevelRequired");
        }
    }

    /**
     * Bound to LunaConfig. This column is separate from the one in
     * VideoInNotificationDisabledFlag, and nothing in these definitions keeps the enabled and
     * disabled columns consistent with each other.
     */
    public static class VideoInNotificationEnabledFlag extends FeatureFlagDefinition<LunaConfig> {
        public VideoInNotificationEnabledFlag(Class<LunaConfig> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            // Registered as INTEGER, the same value type as the disabled column further down.
            addColumn(FeatureValueType.INTEGER, "videoInNotificationEnabled");
        }
    }

    /**
     * A single INTEGER column with no prefix.
     */
    public static class AggressiveWakeupFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public AggressiveWakeupFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "aggressiveWakeup");
        }
    }

    /**
     * INTEGER timeout column. As with the reconnect timeout above, this definition states no unit.
     */
    public static class TcpWakeupTimeoutFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public TcpWakeupTimeoutFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "tcpWakeupTimeout");
        }
    }

    /**
     * A single INTEGER column whose string keeps the two-letter lower-case prefix of the class
     * name.
     */
    public static class NsScanningFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public NsScanningFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "nsScanning");
        }
    }

    /**
     * Bound to LunaConfig rather than the app model.
     */
    public static class VulcanDebuggingFlag extends FeatureFlagDefinition<LunaConfig> {
        public VulcanDebuggingFlag(Class<LunaConfig> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            // Separate from the two reconnect columns in VulcanReconnectFlags, which are typed to
            // the app model.
            addColumn(FeatureValueType.INTEGER, "vulcanDebugging");
        }
    }

    /**
     * One INTEGER column whose string follows the class name.
     */
    public static class VisitorAnnounceFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public VisitorAnnounceFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "visitorAnnounce");
        }
    }

    /**
     * The column string is a single brand word that appears nowhere in the class name. It is
     * INTEGER.
     */
    public static class PartnerBrandFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public PartnerBrandFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "emtek");
        }
    }

    /**
     * TEXT column. StoreFlag further down adds a different TEXT string without the sale suffix.
     */
    public static class StoresaleFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public StoresaleFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "storesale");
        }
    }

    /**
     * Mixes types in one definition: an id column as TEXT first, then three INTEGER columns.
     */
    public static class NixFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public NixFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "nixAmazonId");
            addColumn(FeatureValueType.INTEGER, "nix");
            // The two force-popup columns are distinct from the force-popup column added by a
            // later definition. Each string is its own column.
            addColumn(FeatureValueType.INTEGER, "forceLunaPopup");
            addColumn(FeatureValueType.INTEGER, "forcePromoPopup");
        }
    }

    /**
     * Nine TEXT columns in one definition: six installation URLs followed by three further URLs.
     * addColumn runs in the order shown.
     */
    public static class InstallationUrlFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public InstallationUrlFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "europaInstallationUrl");
            addColumn(FeatureValueType.TEXT, "mars2InstallationUrl");
            addColumn(FeatureValueType.TEXT, "callistoInstallationUrl");
            addColumn(FeatureValueType.TEXT, "unityModuleInstallationUrl");
            addColumn(FeatureValueType.TEXT, "hostLockInstallationUrl");
            addColumn(FeatureValueType.TEXT, "hydraInstallationUrl");
            // These last three URL columns exist only for three of the six installation prefixes
            // above: the europa, callisto and unity module ones.
            addColumn(FeatureValueType.TEXT, "europaDoorsenseUrl");
            addColumn(FeatureValueType.TEXT, "callistoDoorsenseUrl");
            addColumn(FeatureValueType.TEXT, "unityModuleDoorsenseUrl");
        }
    }

    /**
     * An is-prefixed INTEGER column whose string keeps the class name's capital J.
     */
    public static class IsUJetEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public IsUJetEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "isUJetEnabled");
        }
    }

    /**
     * TEXT column named with a single common word and no prefix.
     */
    public static class GroupFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public GroupFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "group");
        }
    }

    /**
     * INTEGER, matching the titan id column but not the other columns with this id suffix, which
     * are TEXT.
     */
    public static class HydraAmazonIdFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public HydraAmazonIdFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "hydraAmazonId");
        }
    }

    /**
     * Two INTEGER columns, show first and then sync. The sync string carries no hydra word even
     * though both columns share this definition.
     */
    public static class ShowHydraSyncToLockFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public ShowHydraSyncToLockFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "showHydra");
            addColumn(FeatureValueType.INTEGER, "syncToLock");
        }
    }

    /**
     * TEXT column written in camel case. ForceVideoProtocolFlag's column below uses snake_case, so
     * the two are different strings.
     */
    public static class ForceWebRtcProtocolFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ForceWebRtcProtocolFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "forceWebRtcProtocol");
        }
    }

    /**
     * The column string is snake_case and lower case throughout, unlike the class name and the
     * camel-case protocol column above.
     */
    public static class ForceVideoProtocolFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ForceVideoProtocolFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "force_video_protocol");
        }
    }

    /**
     * Bound to LunaConfig, so it is never registered on the app model.
     */
    public static class HasSyncedLockCapabilitiesFlag extends FeatureFlagDefinition<LunaConfig> {
        public HasSyncedLockCapabilitiesFlag(Class<LunaConfig> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "hasSyncedLockCapabilities");
        }
    }

    /**
     * Writes Bridge with a capital B, as FastBridgeFlags does. FastbridgeConnectFlag and
     * FastbridgeLegacyFlag write bridge in lower case, so these are separate names.
     */
    public static class FastBridgeUnityEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public FastBridgeUnityEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "fastBridgeUnityEnabled");
        }
    }

    /**
     * One INTEGER column whose string follows the class name.
     */
    public static class VideoScalePanEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public VideoScalePanEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "videoScalePanEnabled");
        }
    }

    /**
     * Separate from ShowUnityFlag's column just below. Host info and the plain show switch are two
     * INTEGER columns.
     */
    public static class ShowUnityHostInfoFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ShowUnityHostInfoFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "showUnityHostInfo");
        }
    }

    /**
     * A single show-prefixed INTEGER column.
     */
    public static class ShowUnityFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ShowUnityFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "showUnity");
        }
    }

    /**
     * Five INTEGER columns: four fast bridge switches, then one seamless switch that combines the
     * seamless and hyper bridge wording.
     */
    public static class FastBridgeFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public FastBridgeFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "fastBridgeHeliosEnabled");
            addColumn(FeatureValueType.INTEGER, "fastBridgeJupiterEnabled");
            addColumn(FeatureValueType.INTEGER, "fastBridgeEuropaEnabled");
            addColumn(FeatureValueType.INTEGER, "fastBridgeCallistoEnabled");
            // This string differs from both seamlessEnabled and hyperbridgeEnabled, which later
            // definitions add as separate columns.
            addColumn(FeatureValueType.INTEGER, "seamlessHyperBridgeEnabled");
        }
    }

    /**
     * A single INTEGER column, separate from the combined seamless hyper bridge column in
     * FastBridgeFlags.
     */
    public static class SeamlessEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public SeamlessEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "seamlessEnabled");
        }
    }

    /**
     * The column string keeps Aam in mixed case, as the class name does.
     */
    public static class ShowAamLockSubscriptionsFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ShowAamLockSubscriptionsFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "showAamLockSubscriptions");
        }
    }

    /**
     * The column string has a brand word where the class name says Brand. It is INTEGER, unlike
     * the TEXT store and storesale columns.
     */
    public static class BrandStoreFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public BrandStoreFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "augustStore");
        }
    }

    /**
     * Two INTEGER columns, the enabled switch first and then remote sync. The hyperbridge string
     * here writes bridge in lower case.
     */
    public static class HyperbridgeFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public HyperbridgeFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "hyperbridgeEnabled");
            addColumn(FeatureValueType.INTEGER, "useRemoteSync");
        }
    }

    /**
     * TEXT column. It differs from the storesale column only by that suffix, and each is its own
     * name.
     */
    public static class StoreFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public StoreFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "store");
        }
    }

    /**
     * A TEXT id column, like most columns with this id suffix.
     */
    public static class GalileoAmazonIdFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public GalileoAmazonIdFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "galileoAmazonId");
        }
    }

    /**
     * One INTEGER column whose string follows the class name.
     */
    public static class MarsImageQualitySlidersFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public MarsImageQualitySlidersFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "marsImageQualitySliders");
        }
    }

    /**
     * Three TEXT id columns in one definition. The jupiter and mars ids are added by a separate
     * definition further down.
     */
    public static class AmazonIdFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public AmazonIdFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "europaAmazonId");
            addColumn(FeatureValueType.TEXT, "callistoAmazonId");
            addColumn(FeatureValueType.TEXT, "mars2AmazonId");
        }
    }

    /**
     * A single INTEGER column whose string ends in Beta.
     */
    public static class StagingBetaFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public StagingBetaFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "stagingBeta");
        }
    }

    /**
     * Paired with ActiveMonitoringEnabledFlag below. Beta and enabled are two independent INTEGER
     * columns in two definitions.
     */
    public static class ActiveMonitoringBetaFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ActiveMonitoringBetaFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "activeMonitoringBeta");
        }
    }

    /**
     * The enabled half of the active monitoring pair.
     */
    public static class ActiveMonitoringEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ActiveMonitoringEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "activeMonitoringEnabled");
        }
    }

    /**
     * One INTEGER column following the plain class-name pattern.
     */
    public static class NewDevicesOnboardingFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public NewDevicesOnboardingFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "newDevicesOnboarding");
        }
    }

    /**
     * TEXT column. This definition sets no format for the text it holds.
     */
    public static class AbTestInfoFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public AbTestInfoFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "abTestInfo");
        }
    }

    /**
     * An enable-prefixed INTEGER column whose string follows the class name.
     */
    public static class EnableBlueSteelAutoUnlockFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableBlueSteelAutoUnlockFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableBlueSteelAutoUnlock");
        }
    }

    /**
     * One INTEGER column whose string keeps Ble in mixed case.
     */
    public static class EnableBleDialogsFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public EnableBleDialogsFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "enableBleDialogs");
        }
    }

    /**
     * One INTEGER column followed by two TEXT id columns. Each addColumn call carries its own
     * type, so one definition can mix them.
     */
    public static class ForceAmazonPopupFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public ForceAmazonPopupFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "forceAmazonPopup");
            addColumn(FeatureValueType.TEXT, "venusAmazonId");
            addColumn(FeatureValueType.TEXT, "mercuryAmazonId");
        }
    }

    /**
     * A single show-prefixed INTEGER column.
     */
    public static class ShowSubscriptionOwnerDialogFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ShowSubscriptionOwnerDialogFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "showSubscriptionOwnerDialog");
        }
    }

    /**
     * The column string writes UI in capitals, unlike the class name's Ui.
     */
    public static class OneTouchNotificationUiFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public OneTouchNotificationUiFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "oneTouchNotificationUI");
        }
    }

    /**
     * Two TEXT id columns, jupiter then mars. The mars2 id is added by AmazonIdFlags instead.
     */
    public static class JupiterMarsAmazonIdFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public JupiterMarsAmazonIdFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "jupiterAmazonId");
            addColumn(FeatureValueType.TEXT, "marsAmazonId");
        }
    }

    /**
     * One INTEGER column whose string follows the class name.
     */
    public static class HighPowerBannerEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public HighPowerBannerEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "highPowerBannerEnabled");
        }
    }

    /**
     * One INTEGER column, separate from the image quality slider column added earlier.
     */
    public static class MarsMotionSwitchEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public MarsMotionSwitchEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "marsMotionSwitchEnabled");
        }
    }

    /**
     * Bound to LunaConfig. This is a separate column from videoInNotificationEnabled, and
     * setting one here implies nothing about the other.
     */
    public static class VideoInNotificationDisabledFlag extends FeatureFlagDefinition<LunaConfig> {
        public VideoInNotificationDisabledFlag(Class<LunaConfig> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "videoInNotificationDisabled");
        }
    }

    /**
     * Bound to LunaConfig. The column string writes WiFi with a capital F.
     */
    public static class RingingLiveVideoWifiOnlyFlag extends FeatureFlagDefinition<LunaConfig> {
        public RingingLiveVideoWifiOnlyFlag(Class<LunaConfig> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            // INTEGER column typed to LunaConfig. Its capital F must be kept to pass the same
            // string.
            addColumn(FeatureValueType.INTEGER, "ringingLiveVideoWiFiOnly");
        }
    }

    /**
     * A TEXT base domain first, then an INTEGER secure switch. PremiumUrlFlags adds a separate URL
     * string, so domain and URL are two columns.
     */
    public static class PremiumFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public PremiumFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "premiumBaseDomain");
            addColumn(FeatureValueType.INTEGER, "premiumSecureEnabled");
        }
    }

    /**
     * The column string writes UI in capitals. It is separate from both premium column groups.
     */
    public static class NewPremiumUiFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public NewPremiumUiFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "newPremiumUI");
        }
    }

    /**
     * Writes bridge in lower case. It is distinct from the capital-B fast bridge strings and from
     * FastbridgeLegacyFlag's bare column.
     */
    public static class FastbridgeConnectFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public FastbridgeConnectFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "fastbridgeConnect");
        }
    }

    /**
     * Two INTEGER columns whose strings share no prefix. The second is an auto-unlock column
     * grouped here rather than with the other auto-unlock definitions.
     */
    public static class GoogleApisFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public GoogleApisFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "googleAPIs");
            addColumn(FeatureValueType.INTEGER, "autoUnlockFeedback");
        }
    }

    /**
     * One INTEGER column whose string follows the class name.
     */
    public static class SubscriptionAnnouncementFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public SubscriptionAnnouncementFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "subscriptionAnnouncement");
        }
    }

    /**
     * Bound to LunaConfig. It adds an INTEGER column, then a TEXT id column whose name ends
     * in capital "ID".
     */
    public static class PendingFeedbackFlags extends FeatureFlagDefinition<LunaConfig> {
        public PendingFeedbackFlags(Class<LunaConfig> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            // The request marker is added as INTEGER before the TEXT id column, in the order these
            // two calls appear.
            addColumn(FeatureValueType.INTEGER, "hasPendingFeedbackRequest");
            addColumn(FeatureValueType.TEXT, "mostRecentAutoUnlockLockID");
        }
    }

    /**
     * INTEGER column. This definition gives no range for the quality value.
     */
    public static class VideoQualityFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public VideoQualityFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "videoQuality");
        }
    }

    /**
     * A single lower-case INTEGER column.
     */
    public static class IcalFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public IcalFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "ical");
        }
    }

    /**
     * Separate from the activity feed version columns. This string names a filter, not a feed
     * version.
     */
    public static class ActivityFilterFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public ActivityFilterFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "activityFilter");
        }
    }

    /**
     * A single-word INTEGER column with no prefix.
     */
    public static class PaginationFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public PaginationFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "pagination");
        }
    }

    /**
     * One INTEGER column whose string follows the class name.
     */
    public static class LiveActivityFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public LiveActivityFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "liveActivity");
        }
    }

    /**
     * Bound to LunaConfig. The column string writes DVR in capitals.
     */
    public static class ShownDvrAnnouncementFlag extends FeatureFlagDefinition<LunaConfig> {
        public ShownDvrAnnouncementFlag(Class<LunaConfig> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            // Distinct from dvrShareEnabled and dvrEnabled, which write dvr in lower case and sit
            // on the app model.
            addColumn(FeatureValueType.INTEGER, "shownDVRAnnouncement");
        }
    }

    /**
     * The column string is the bare lower-case word, the shortest string in the fast bridge
     * family.
     */
    public static class FastbridgeLegacyFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public FastbridgeLegacyFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "fastbridge");
        }
    }

    /**
     * One INTEGER column whose string follows the class name.
     */
    public static class FunAllowedFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public FunAllowedFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "funAllowed");
        }
    }

    /**
     * The share column writes dvr in lower case. It is separate from the dvrEnabled column in
     * PremiumUrlFlags.
     */
    public static class DvrShareEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public DvrShareEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "dvrShareEnabled");
        }
    }

    /**
     * A TEXT URL column first, then an INTEGER dvr switch. The two share this definition though
     * their strings have nothing in common.
     */
    public static class PremiumUrlFlags extends FeatureFlagDefinition<AppFeaturesModel> {
        public PremiumUrlFlags(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.TEXT, "premiumURL");
            addColumn(FeatureValueType.INTEGER, "dvrEnabled");
        }
    }

    /**
     * One INTEGER column whose string follows the class name.
     */
    public static class SpeedTestEnabledFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public SpeedTestEnabledFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "speedTestEnabled");
        }
    }

    /**
     * A single INTEGER column. The definition fixes only its type, not which mode values it may
     * hold.
     */
    public static class DoorbellPerformanceModeFlag extends FeatureFlagDefinition<AppFeaturesModel> {
        public DoorbellPerformanceModeFlag(Class<AppFeaturesModel> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "doorbellPerformanceMode");
        }
    }

    /**
     * Bound to LunaConfig rather than the app model.
     */
    public static class AutoUnlockDebugNotificationsFlag extends FeatureFlagDefinition<LunaConfig> {
        public AutoUnlockDebugNotificationsFlag(Class<LunaConfig> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            // INTEGER column, separate from the app-model auto-unlock columns elsewhere in the
            // file.
            addColumn(FeatureValueType.INTEGER, "autoUnlockDebugNotifications");
        }
    }

    /**
     * Bound to LunaConfig. The sync time is declared INTEGER, and this definition does not
     * fix its unit. The house id is TEXT.
     */
    public static class DatabaseSyncFlags extends FeatureFlagDefinition<LunaConfig> {
        public DatabaseSyncFlags(Class<LunaConfig> featuresModelClass) {
            super(featuresModelClass);
        }

        @Override
        public void defineColumns() {
            super.defineColumns();
            addColumn(FeatureValueType.INTEGER, "databaseSyncTime");
            // The house id column writes ID in capitals, as the pending-feedback id column does.
            addColumn(FeatureValueType.TEXT, "favoriteHouseID");
        }
    }
}
