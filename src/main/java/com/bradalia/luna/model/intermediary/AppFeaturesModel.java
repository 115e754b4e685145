/*
 * Keeps the app's feature flags in one database row, built from a remote JSON object. create
 * optionally hands the whole object to AppFeatureRepository first. It then parses each known key
 * with its own default into a fresh model and saves it asynchronously under a fixed key. Every
 * static accessor re-reads that row through queryFromDB and returns one field. When no row exists
 * yet, the accessors return a blank instance's Java defaults rather than the defaults create
 * applies. guestManagementVersion alone reads from the repository, and the nested source-only
 * annotations group the int constants that create uses as parse defaults.
 */
package com.bradalia.luna.model.intermediary;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.VisibleForTesting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import unnamed.AppFeatureKey;
import unnamed.AppFeatureRepository;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import unnamed.FeatureFlags;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.cache.SparseArrayBasedCache;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Model class for remote and local app feature flags
 */
public class AppFeaturesModel extends BaseModel {
    /**
     * Used by create to note each update and by getFloat and getInteger to report values they
     * could not parse.
     */
    private static final Logger4 LOG = LoggerProvider.getLogger(AppFeaturesModel.class);

    /**
     * Fixed key carried by every instance: feature starts at this value and nothing in this class
     * changes it, so each save from create targets the same row.
     */
    private static final int PRIMARY_KEY = 702757713;

    /**
     * Model cache with an initial capacity of one, matching the single key that every instance of
     * this class carries.
     */
    public static final ModelCache<AppFeaturesModel, SparseArray<AppFeaturesModel>> CACHE =
            new SparseArrayBasedCache<>(1);

    /**
     * queryFromDB filters on this column with PRIMARY_KEY, so changing the initializer would make
     * the accessors miss rows saved earlier and fall back to blank defaults.
     */
    int feature = PRIMARY_KEY;

    /**
     * Taken from "subscription_domain" when that key is present, otherwise from
     * "subscription-domain"; null when neither is present.
     */
    String premiumBaseDomain;
    boolean syncToLock;
    String group;
    /**
     * create stores 10 when the key is missing, but getHydraBatteryLevelCutOff returns 0 if no row
     * has been saved yet.
     */
    int hydraBatteryLevelRequired;

    /**
     * Raw sale text; isSaleEnabled treats any non-null, non-empty value as an active sale.
     */
    String storesale;
    /**
     * Read by getTcpWakeupTimeout as milliseconds; 0 or less means unset and triggers the
     * 30-second fallback there.
     */
    long tcpWakeupTimeout;

    boolean isDebugModeEnabled;

    String debugWebViewUrl;

    /**
     * create never assigns this, so a row it saves holds false here.
     */
    @Deprecated
    boolean pandora;
    boolean activityFeedV4;

    boolean spike;
    boolean securitySettings;
    boolean qrSetup;
    boolean qrSetupAugust;
    /**
     * create never assigns this, so a row it saves holds false here.
     */
    @Deprecated
    boolean qrSetupGateman;
    boolean qrSetupYale;

    /***
     * Stored as the opposite value of the remote "disable-remote-aa" key
     */
    boolean isRemoteLockingUnlockingUsed;
    boolean activityFeedV3_1;
    boolean use3dots;
    boolean displayAllPartners;
    boolean supportDarkTheme;

    /**
     * create falls back to WifiSetupVersion.V2 here but to OLD for the other four setup versions
     * below. With no saved row, each of these five reads 0, which matches none of their constants.
     */
    int wifiSetupVersion;
    int bridgeSetupVersion;
    int lockSetupFlowVersion;
    int unityModuleRegistrationVersion;
    int bridgeSettingVersion;
    boolean remoteFactoryResetForLocks;
    boolean enforceOTA;
    boolean toggleBluetooth;
    boolean setMasterCodeForLockSetup;
    boolean supportsExternalModules;

    boolean lockHandingForLockSetup;
    boolean isPhoenixEnabled;

    boolean isPhoenixV1_0Enabled;
    // 0 = sync after firmware update, 1 = sync before firmware update
    int lockSetupSyncMode;
    boolean integratedWifiSupport5GHz;

    int keypadSettingVersion;

    /**
     * Unlike the other version fields, its OLD constant is 0, so a missing key and a missing row
     * both read as LockCalibrationVersion.OLD.
     */
    int calibrationVersion;

    boolean autoUnlockWithRemoteOp;

    boolean isEagleEnabled;

    boolean pandoraSetupEnabled;

    boolean pandoraShortTermSettingEnabled;
    boolean pandoraSettingEnabled;
    boolean pandoraOtaEnabled;

    String mockHubId;

    boolean enableFaceCredential;

    boolean enableSettingEntryCodeFromLockSetup;

    boolean supportAppToAppLink;

    boolean enablePandoraFingerprint;

    boolean enableBatteryOptimization;

    boolean enableShabbatMode;

    boolean enableBatteryOptNotification;

    boolean enableCheckForBridgeIsOnline;
    boolean enableAnnouncementAlert;
    boolean enableInviteFingerprintOnly;
    boolean enablePandoraFPOnlyInvite;
    boolean enableGuestRemovesSelfButton;
    boolean bypassGeofencePerimeterRules;
    boolean enableSettingFingerprintFromDeviceSetup;
    boolean enablePandoraDoorbellSetting;
    boolean enableUSOnlyAccountCreation;
    boolean enableCountryCodeRestriction;

    /**
     * From here to the end of the field list, create assigns only showLinkedLockSetup and
     * guestManagementVersion. Every other deprecated field in a row it saves keeps its type
     * default of false, 0 or null.
     */
    @Deprecated
    String galileoAmazonId;
    @Deprecated
    String europaAmazonId;
    @Deprecated
    String marsAmazonId;
    @Deprecated
    String hydraAmazonId;
    @Deprecated
    String mars2AmazonId;
    @Deprecated
    String callistoAmazonId;
    @Deprecated
    String mercuryAmazonId;
    @Deprecated
    String titanAmazonId;
    @Deprecated
    String venusAmazonId;
    @Deprecated
    String jupiterAmazonId;

    @Deprecated
    boolean nsScanning;

    @Deprecated
    boolean aggressiveWakeup;

    @Deprecated
    int vulcanReconnectTimeout;
    @Deprecated
    int vulcanReconnectAttempts;

    @Deprecated
    boolean showLinkedLockSetup;

    @Deprecated
    int guestManagementVersion;
    @Deprecated
    boolean isUJetEnabled;

    @Deprecated
    boolean enable400SeriesFingerprint;

    @Deprecated
    boolean enableDatabaseEncryption;

    @Deprecated
    boolean supportCoronado;
    @Deprecated
    boolean enableWifiFPUnenrollment;
    @Deprecated
    boolean slpWithBleOperations;

    @Deprecated
    boolean titan;
    @Deprecated
    int localDBVersion;

    @Deprecated
    boolean enableOmniHub;

    @Deprecated
    boolean stagingBeta;

    @Deprecated
    boolean isOrchestraEnabled;
    @Deprecated
    int orchestraVersion;

    @Deprecated
    boolean enableWASetup;
    @Deprecated
    boolean enableWASettings;
    @Deprecated
    boolean enableWADashboard;

    @Deprecated
    boolean terra;

    @Deprecated
    boolean enableGlencoeSetup;

    @Deprecated
    boolean fastBridgeHeliosEnabled;

    @Deprecated
    boolean enablePandoraFPRegistrationDuringSetup;

    @Deprecated
    boolean enableYaleDot;

    @Deprecated
    boolean enableSettingEntryCodeFromKeypadSetup;

    @Deprecated
    boolean enableSdkBleCompat;

    @Deprecated
    boolean enableMatterSetup;

    @Deprecated
    boolean enable5GHzWifiForAssure;

    @Deprecated
    String forceWebRtcProtocol;
    
    /**
     * A stored 5000 is returned as 5000. A missing or unparsable key reaches this field as 0,
     * because getFloat gives Float.MIN_VALUE and casting that to long yields 0, so the call
     * returns 30 * 1000 = 30000. A negative value or a missing row also returns 30000.
     */
    public static long getTcpWakeupTimeout() {
        long tcpWakeupTimeout = queryFromDB().tcpWakeupTimeout;
        if(tcpWakeupTimeout > 0) {
            return tcpWakeupTimeout;
        }
        return TimeUnit.SECONDS.toMillis(30);
    }

    /**
     * Caps the repository value at GuestManagement.V2: 3 (V3_ACCESS_CONTROL) becomes 2, while 1
     * and 2 pass through unchanged.
     */
    @Deprecated
    public static int legacyGuestManagementVersion() {
        return Math.min(guestManagementVersion(), GuestManagement.V2);
    }

    /**
     * Reads the flag from AppFeatureRepository through get instead of from the database row, so
     * the guestManagementVersion column written by create does not affect this result.
     */
    public static int guestManagementVersion() {
        return get(FeatureFlags.INSTANCE.getGuestManagementVersion());
    }

    /**
     * Like every row-backed accessor below, this runs a fresh single-row query on each call. A
     * caller checking several flags pays one query per call, and before the first save it sees
     * false, 0 or null.
     */
    public static boolean enforceOTA() {
        return queryFromDB().enforceOTA;
    }

    public static boolean remoteFactoryResetForLocks() {
        return queryFromDB().remoteFactoryResetForLocks;
    }

    public static int unityModuleRegistrationVersion() {
        return queryFromDB().unityModuleRegistrationVersion;
    }

    public static int wifiSetupVersion() {
        return queryFromDB().wifiSetupVersion;
    }

    public static int bridgeSetupVersion() {
        return queryFromDB().bridgeSetupVersion;
    }

    /**
     * The field is deprecated, but create still parses "showLinkedLockSetup" into it, with a
     * default of false.
     */
    public static boolean showLinkedLockSetup() {
        return queryFromDB().showLinkedLockSetup;
    }

    public static int lockSetupFlowVersion() {
        return queryFromDB().lockSetupFlowVersion;
    }

    public static int bridgeSettingVersion() {
        return queryFromDB().bridgeSettingVersion;
    }

    public static boolean isDayNightEnabled() {
        return queryFromDB().supportDarkTheme;
    }

    /**
     * Null both when no row exists and when the saved JSON had no "mockHubId" key.
     */
    public static String getMockHubId() {
        return queryFromDB().mockHubId;
    }

    public static boolean shouldPromptSyncToLock() {
        return queryFromDB().syncToLock;
    }

    public static boolean isDebugModeEnabled() {
        return queryFromDB().isDebugModeEnabled;
    }

    public static String getDebugWebViewUrl() {
        return queryFromDB().debugWebViewUrl;
    }

    public static boolean use3dots() {
        return queryFromDB().use3dots;
    }

    public static boolean isEnableGuestRemoveSelfButton() {
        return queryFromDB().enableGuestRemovesSelfButton;
    }

    public static boolean isEnableUSOnlyAccountCreation() {
        return queryFromDB().enableUSOnlyAccountCreation;
    }

    public static boolean isEnableCountryCodeRestriction() {
        return queryFromDB().enableCountryCodeRestriction;
    }

    public static boolean enableSettingEntryCodeFromLockSetup() {
        return queryFromDB().enableSettingEntryCodeFromLockSetup;
    }

    public static boolean getMasterCodeForLockSetup() {
        return queryFromDB().setMasterCodeForLockSetup;
    }

    /**
     * The local variable changes nothing: the result is the saved "group" string, or null when
     * there is no row or no such key.
     */
    public static String getGroupName() {
        AppFeaturesModel model = queryFromDB();
        return model.group;
    }

    public static String getPremiumBaseDomain() {
        return queryFromDB().premiumBaseDomain;
    }

    public static String getSaleText() {
        return queryFromDB().storesale;
    }

    public static int getHydraBatteryLevelCutOff() {
        return queryFromDB().hydraBatteryLevelRequired;
    }

    public static boolean readyForTrackingSpike() {
        return queryFromDB().spike;
    }

    public static boolean isActivityFeedV3Enabled() {
        return queryFromDB().activityFeedV3_1;
    }

    public static boolean isActivityFeedV4Enabled() {
        return queryFromDB().activityFeedV4;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so a missing "storesale" key and an empty string
     * both report no sale.
     */
    public static boolean isSaleEnabled() {
        return !TextUtils.isEmpty(queryFromDB().storesale);
    }

    public static boolean isPhoenixEnabled() {
        return queryFromDB().isPhoenixEnabled;
    }

    public static boolean isPhoenixV1_0Enabled() {
        return queryFromDB().isPhoenixV1_0Enabled;
    }

    public static boolean isIntegratedWifiSupport5GHz() {
        return queryFromDB().integratedWifiSupport5GHz;
    }

    public static boolean getLockHandingForLockSetup() {
        return queryFromDB().lockHandingForLockSetup;
    }

    /**
     * A return of 0 equals LockSetupSyncMode.SYNC_AFTER_FIRMWARE_UPDATE, which is what both a
     * missing key and a missing row produce.
     */
    public static int getLockSetupSyncMode() {
        return queryFromDB().lockSetupSyncMode;
    }

    public static boolean enableCheckForBridgeIsOnline() {
        return queryFromDB().enableCheckForBridgeIsOnline;
    }

    public static int getLockCalibrationVersion() {
        return queryFromDB().calibrationVersion;
    }

    public static boolean isAnnouncementAlert() {
        return queryFromDB().enableAnnouncementAlert;
    }

    public static boolean isAutoUnlockWithRemoteOpEnabled() {
        return queryFromDB().autoUnlockWithRemoteOp;
    }

    public static boolean isBatteryOptNotificationEnabled() {
        return queryFromDB().enableBatteryOptNotification;
    }

    public static boolean isBatteryOptimizationEnabled() {
        return queryFromDB().enableBatteryOptimization;
    }

    public static boolean isDisplayAllPartnersEnabled() {
        return queryFromDB().displayAllPartners;
    }

    public static boolean isEagleEnabled() {
        return queryFromDB().isEagleEnabled;
    }

    /**
     * create never assigns enableOmniHub, so for a row saved by create this returns false.
     */
    public static boolean isOmniHubEnabled() {
        return queryFromDB().enableOmniHub;
    }

    public static boolean isEnableInviteFingerprintOnly() {
        return queryFromDB().enableInviteFingerprintOnly;
    }

    public static boolean isEnableInvitePandoraFingerprintOnly() {
        return queryFromDB().enablePandoraFPOnlyInvite;
    }

    public static boolean isEnablePandoraDoorbellSetting() {
        return queryFromDB().enablePandoraDoorbellSetting;
    }

    public static boolean isEnableSettingFingerprintFromDeviceSetup() {
        return queryFromDB().enableSettingFingerprintFromDeviceSetup;
    }

    public static boolean isFaceCredentialEnabled() {
        return queryFromDB().enableFaceCredential;
    }

    public static boolean isPandoraFingerprintEnabled() {
        return queryFromDB().enablePandoraFingerprint;
    }

    public static boolean isPandoraOtaEnabled() {
        return queryFromDB().pandoraOtaEnabled;
    }

    public static boolean isPandoraSettingEnabled() {
        return queryFromDB().pandoraSettingEnabled;
    }

    public static boolean isPandoraSetupEnabled() {
        return queryFromDB().pandoraSetupEnabled;
    }

    public static boolean isPandoraShortTermSettingEnabled() {
        return queryFromDB().pandoraShortTermSettingEnabled;
    }

    public static boolean isQRSetupAugustEnabled() {
        return queryFromDB().qrSetupAugust;
    }

    public static boolean isQRSetupEnabled() {
        return queryFromDB().qrSetup;
    }

    public static boolean isQRSetupYaleEnabled() {
        return queryFromDB().qrSetupYale;
    }

    /**
     * Returns false when no row exists, even though create stores true for an absent
     * "disable-remote-aa" key.
     */
    public static boolean isRemoteLockingUnlockingUsed() {
        return queryFromDB().isRemoteLockingUnlockingUsed;
    }

    public static boolean isSecuritySettings() {
        return queryFromDB().securitySettings;
    }

    public static boolean isShabbatModeEnabled() {
        return queryFromDB().enableShabbatMode;
    }

    public static boolean isSupportsExternalModules() {
        return queryFromDB().supportsExternalModules;
    }

    public static int keypadSettingVersion() {
        return queryFromDB().keypadSettingVersion;
    }

    public static boolean shouldBypassGeofencePerimeterRules() {
        return queryFromDB().bypassGeofencePerimeterRules;
    }

    public static boolean supportAppToAppLink() {
        return queryFromDB().supportAppToAppLink;
    }

    public static boolean toggleBluetooth() {
        return queryFromDB().toggleBluetooth;
    }

    /**
     * These SOURCE-retention annotations are dropped at compile time. They only group int
     * constants, and nothing in this class checks a stored value against them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocalDBVersion {
        int OLD = 1;
        int V2 = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrchestraVersion {
        int V1 = 1;
        int V2 = 2;
        int V3 = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UnityModuleRegistrationVersion {
        public static final int OLD = 1;
        public static final int V2 = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BridgeSettingVersion {
        public static final int OLD = 1;
        public static final int V2 = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WifiSetupVersion {
        public static final int OLD = 1;
        public static final int V2 = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BridgeSetupVersion {
        public static final int OLD = 1;
        public static final int V2 = 2;
    }

    /**
     * Value 0 is both create's default and the value a blank instance holds, so a missing key and
     * a missing row both mean SYNC_AFTER_FIRMWARE_UPDATE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LockSetupSyncMode {
        public static final int SYNC_AFTER_FIRMWARE_UPDATE = 0;
        public static final int SYNC_BEFORE_FIRMWARE_UPDATE = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LockSetupFlowVersion {
        public static final int OLD = 1;
        public static final int V2 = 2;
    }

    /**
     * OLD is create's default for guestManagementVersion, and legacyGuestManagementVersion caps
     * results at V2, so V3_ACCESS_CONTROL never survives that call.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GuestManagement {
        public static final int OLD = 1;
        public static final int V2 = 2;
        public static final int V3_ACCESS_CONTROL = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface KeypadSettingVersion {
        public static final int OLD = 1;
        public static final int V2 = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LockCalibrationVersion {
        public static final int OLD = 0;
        public static final int V2 = 1;
    }


    /**
     * Production entry point: always lets the repository consume the full object before the row is
     * rebuilt.
     */
    public static void create(JsonObject json) {
        create(json, true);
    }

    /**
     * Null input returns before anything is touched, leaving both the repository and the saved row
     * as they were. Otherwise every key is parsed into a new model that replaces the previous row
     * wholesale, so a flag missing from this JSON resets to its default rather than keeping its
     * old value.
     */
    @VisibleForTesting
    public static void create(JsonObject json, boolean fetchAll) {
        if (json == null) {
            return;
        }

        // updateBlocking runs before any parsing and on the calling thread. If a later getString
        // or getBoolean throws, the repository is already updated but the row is not saved.
        if (fetchAll) {
            AppFeatureRepository.getRepository().updateBlocking(json);
        }

        AppFeaturesModel model = new AppFeaturesModel();
        // has is checked instead of relying on getString's null, so a present underscore key wins
        // even when the hyphenated key is also sent.
        if (json.has("subscription_domain")) {
            model.premiumBaseDomain = getString(json, "subscription_domain");
        } else {
            model.premiumBaseDomain = getString(json, "subscription-domain");
        }
        
        model.syncToLock = getBoolean(json, "syncToLock", false);
        
        model.group = getString(json, "group");
        model.storesale = getString(json, "storesale");
        // A number such as 30000 or a string such as "30000" both parse to 30000.0f and become
        // 30000L. Values above 16777216 may round to the nearest float before the cast.
        model.tcpWakeupTimeout = (long) getFloat(json, "tcpWakeupTimeout");

        model.hydraBatteryLevelRequired = getInteger(json, "hydraBatteryLevelRequired", 10);

        model.spike = getBoolean(json, "spike", false);

        model.isDebugModeEnabled = getBoolean(json, "debugmode", false);
        model.debugWebViewUrl = getString(json, "debugWebViewUrl");

        model.securitySettings = getBoolean(json, "securitySettings", false);
        model.qrSetupAugust = getBoolean(json, "qrsetup-august", false);
        model.qrSetupYale = getBoolean(json, "qrsetup-yale", false);
        // Stored inverted: an absent key or false gives true, and "disable-remote-aa": true gives
        // false.
        model.isRemoteLockingUnlockingUsed = !getBoolean(json, "disable-remote-aa", false);
        model.qrSetup = getBoolean(json, "qrsetup", false);
        model.remoteFactoryResetForLocks = getBoolean(json, "remoteFactoryResetForLocks", false);
        model.activityFeedV3_1 = getBoolean(json, "activityFeedV3", false);
        model.activityFeedV4 = getBoolean(json, "activityFeedV4", false);
        model.use3dots = getBoolean(json, "use3dots", false);
        model.guestManagementVersion = getInteger(json, "guestManagementVersion", GuestManagement.OLD);
        // The two-argument getBoolean defaults to false, the same as the explicit false used
        // elsewhere.
        model.displayAllPartners = getBoolean(json, "displayAllPartners");
        model.supportDarkTheme = getBoolean(json, "supportDarkTheme");

        // Unlike the neighbouring versions, a missing key here yields V2 (2), not OLD.
        model.wifiSetupVersion = getInteger(json, "wifiSetupVersion", WifiSetupVersion.V2);
        model.bridgeSetupVersion = getInteger(json, "bridgeSetupVersion", BridgeSetupVersion.OLD);
        model.lockSetupFlowVersion = getInteger(json, "lockSetupFlowVersion", LockSetupFlowVersion.OLD);
        model.unityModuleRegistrationVersion = getInteger(json, "unityModuleRegistrationVersion", UnityModuleRegistrationVersion.OLD);
        model.bridgeSettingVersion = getInteger(json, "bridgeSettingVersion", BridgeSettingVersion.OLD);

        model.showLinkedLockSetup = getBoolean(json, "showLinkedLockSetup", false);
        model.enforceOTA = getBoolean(json, "enforceOTA", false);
        model.toggleBluetooth = getBoolean(json, "toggleBluetooth", false);
        model.setMasterCodeForLockSetup = getBoolean(json, "setMasterCodeForLockSetup", false);

        model.supportsExternalModules = getBoolean(json, "supportsExternalModules", false);

        model.lockHandingForLockSetup = getBoolean(json, "lockHandingForLockSetup", false);
        model.isPhoenixEnabled = getBoolean(json, "isPhoenixEnabled", false);
        model.isPhoenixV1_0Enabled = getBoolean(json, "isPhoenixV1_0Enabled", false);

        model.isEagleEnabled = getBoolean(json, "isEagleEnabled", false);

        model.autoUnlockWithRemoteOp = getBoolean(json, "autoUnlockWithRemoteOp", false);

        model.lockSetupSyncMode = getInteger(json, "lockSetupSyncMode", LockSetupSyncMode.SYNC_AFTER_FIRMWARE_UPDATE);
        model.integratedWifiSupport5GHz = getBoolean(json,"integratedWifiSupport5GHz", false);

        model.keypadSettingVersion = getInteger(json, "keypadSettingVersion", KeypadSettingVersion.OLD);

        model.calibrationVersion = getInteger(json, "calibrationVersion", LockCalibrationVersion.OLD);
        model.mockHubId = getString(json, "mockHubId");

        model.pandoraSetupEnabled = getBoolean(json, "pandoraSetup", false);
        model.pandoraShortTermSettingEnabled = getBoolean(json, "pandoraShortTermSettingEnabled", false);
        model.pandoraSettingEnabled = getBoolean(json, "pandoraSettingEnabled", false);
        model.pandoraOtaEnabled = getBoolean(json, "pandoraOtaEnabled", false);
        model.enableFaceCredential = getBoolean(json, "enableFaceCredential", false);

        model.enableSettingEntryCodeFromLockSetup = getBoolean(json, "enableSettingEntryCodeFromLockSetup", false);
        model.supportAppToAppLink = getBoolean(json, "supportAppToAppLink", false);
        model.enablePandoraFingerprint = getBoolean(json, "enablePandoraFingerprint", false);
        model.enableBatteryOptimization = getBoolean(json, "enableBatteryOptimization", false);
        model.enableShabbatMode = getBoolean(json, "enableShabbatMode", false);
        model.enableBatteryOptNotification = getBoolean(json, "enableBatteryOptNotification", false);
        model.enableCheckForBridgeIsOnline = getBoolean(json, "enableCheckForBridgeIsOnline", false);
        model.enableAnnouncementAlert = getBoolean(json, "enableAnnouncementAlert", false);
        model.enableInviteFingerprintOnly = getBoolean(json, "enableInviteFingerprintOnly", false);
        model.enablePandoraFPOnlyInvite = getBoolean(json, "enablePandoraFPOnlyInvite", false);
        model.enableGuestRemovesSelfButton = getBoolean(json, "enableGuestRemovesSelfButton", false);
        model.bypassGeofencePerimeterRules = getBoolean(json, "bypassGeofencePerimeterRules", false);
        model.enableSettingFingerprintFromDeviceSetup = getBoolean(json, "enableSettingFingerprintFromDeviceSetup", false);
        model.enablePandoraDoorbellSetting = getBoolean(json, "enablePandoraDoorbellSetting", false);
        model.enableUSOnlyAccountCreation = getBoolean(json, "enableUSOnlyAccountCreation", false);
        model.enableCountryCodeRestriction = getBoolean(json, "enableCountryCodeRestriction", false);

        LOG.debug("updating AppFeatures");
        // Goes through the overridden save, so the write happens on DBFlow's asynchronous path. A
        // queryFromDB issued right after create may still see the previous row.
        model.save();
    }

    /**
     * Every save of this model, including the one in create, is routed through BaseModel.async()
     * instead of a synchronous write on the caller's thread.
     */
    @Override
    public boolean save() {
        return async().save();
    }

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative sentinel. It is returned for
     * a missing key and for text such as "abc", which is also logged, and a cast to long turns it
     * into 0.
     */
    private static float getFloat(JsonObject json, String key) {
        String value = getString(json, key);
        if (value == null) {
            return Float.MIN_VALUE;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            LOG.warn("Error parsing key {} with value {}", key, value);
        }
        return Float.MIN_VALUE;
    }

    /**
     * A JSON number comes back as its text, for example 30000 as "30000". An explicit JSON null
     * arrives from json.get as JsonNull rather than null and throws from getAsString, as does a
     * nested object. Nothing here catches that.
     */
    private static String getString(JsonObject json, String key) {
        if (json == null) {
            return null;
        }
        JsonElement element = json.get(key);
        if (element == null) {
            return null;
        }
        return element.getAsString();
    }

    private static boolean getBoolean(JsonObject json, String key) {
        return getBoolean(json, key, false);
    }

    /**
     * A JSON boolean is returned as is. A string goes through Boolean.parseBoolean, so "TRUE"
     * gives true while "yes" or the number 1 give false. The default applies only when the key is
     * absent, and a nested object or explicit null throws uncaught.
     */
    private static boolean getBoolean(JsonObject json, String key, boolean defaultValue) {
        if (json != null) {
            JsonElement jsonElement = json.get(key);
            if (jsonElement != null) {
                return jsonElement.getAsBoolean();
            }
        }
        return defaultValue;
    }

    /**
     * Presence is checked first. A value that cannot be read as an int (ClassCastException,
     * IllegalStateException or NumberFormatException) is logged and replaced by the default, so a
     * malformed number never aborts create.
     */
    private static int getInteger(JsonObject json, String key, int defaultValue) {
        // Example: "12" as a string parses to 12, while "v2" raises NumberFormatException, which
        // is logged, and the default is returned.
        if (json != null && json.has(key)) {
            JsonElement jsonElement = json.get(key);
            if (jsonElement != null) {
                try {
                    return jsonElement.getAsInt();
                } catch (ClassCastException | IllegalStateException | NumberFormatException e) {
                    LOG.error(e.getLocalizedMessage());
                }
            }
        }

        return defaultValue;
    }

    /**
     * Returns the nested object under key, or null when json is null, the key is absent, or its
     * value is a primitive, array or JSON null; isJsonObject screens these so getAsJsonObject
     * cannot throw.
     */
    private static JsonObject getJSON(JsonObject json, String key) {
        if (json == null) {
            return null;
        }
        JsonElement jsonElement = json.get(key);
        if (jsonElement == null) {
            return null;
        }
        if (!jsonElement.isJsonObject()) {
            return null;
        }
        return jsonElement.getAsJsonObject();
    }

    /**
     * Never returns null. A missing row yields a blank instance whose fields hold Java defaults,
     * which is why accessors can dereference the result directly and why their no-row values can
     * differ from create's parse defaults.
     */
    private static AppFeaturesModel queryFromDB() {
        AppFeaturesModel model = SQLite.select()
                .from(AppFeaturesModel.class)
                .where(AppFeaturesModel_Table.feature.eq(PRIMARY_KEY))
                .querySingle();
        if (model != null) {
            return model;
        } else {
            return new AppFeaturesModel();
        }
    }

    /**
     * Thin generic bridge to the shared repository, so each key's type T decides the return type,
     * as with the int from FeatureFlags.INSTANCE.getGuestManagementVersion().
     */
    private static <T> T get(AppFeatureKey<T> featureKey) {
        return AppFeatureRepository.getRepository().get(featureKey);
    }

    /**
     * Covers most active flags. It leaves out tcpWakeupTimeout, spike, pandoraSetupEnabled,
     * pandoraOtaEnabled, enableSettingEntryCodeFromLockSetup, enablePandoraDoorbellSetting and
     * every deprecated field, so a flag absent from this output may still be set.
     * lockSetupFlowVersion is printed under the label lockSetupVersion.
     */
    @Override public String toString() {
        return "AppFeaturesModel{" +
                "'feature=" + feature +
                "', premiumBaseDomain='" + premiumBaseDomain +
                "', syncToLock='" + syncToLock +
                "', group='" + group +
                "', hydraBatteryLevelRequired='" + hydraBatteryLevelRequired +
                "', storesale=" + storesale + "'" +
                ", isDebugModeEnabled=" + isDebugModeEnabled + "'" +
                ", debugWebViewUrl=" + debugWebViewUrl + "'" +
                ", securitySettings=" + securitySettings +
                "', qrsetup=" + qrSetup +
                "', qrsetup_august=" + qrSetupAugust +
                "', qrsetup_yale=" + qrSetupYale +
                "', remoteLockingUnlockingUsed=" + isRemoteLockingUnlockingUsed +
                "', activityFeedV3=" + activityFeedV3_1 +
                "', activityFeedV4=" + activityFeedV4 +
                "', use3dots=" + use3dots +
                "', displayAllPartners=" + displayAllPartners +
                "', supportDarkTheme=" + supportDarkTheme +
                "', wifiSetupVersion=" + wifiSetupVersion +
                "', bridgeSetupVersion=" + bridgeSetupVersion +
                "', lockSetupVersion=" + lockSetupFlowVersion +
                "', unityModuleRegistrationVersion=" + unityModuleRegistrationVersion +
                "', bridgeSettingVersion=" + bridgeSettingVersion +
                "', remoteFactoryResetForLocks=" + remoteFactoryResetForLocks +
                "', enforceOTA=" + enforceOTA +
                "', toggleBluetooth=" + toggleBluetooth +
                "', setMasterCodeForLockSetup=" + setMasterCodeForLockSetup +
                "', supportsExternalModules=" + supportsExternalModules +
                "', lockHandingForLockSetup=" + lockHandingForLockSetup +
                "', isPhoenixEnabled=" + isPhoenixEnabled +
                "', isPhoenixV1_0Enabled=" + isPhoenixV1_0Enabled +
                "', lockSetupSyncMode=" + lockSetupSyncMode +
                "', integratedWifiSupport5GHz=" + integratedWifiSupport5GHz +
                "', keypadSettingVersion=" + keypadSettingVersion +
                "', calibrationVersion=" + calibrationVersion +
                "', autoUnlockWithRemoteOp=" + autoUnlockWithRemoteOp +
                "', isEagleEnabled=" + isEagleEnabled +
                "', pandoraShortTermSettingEnabled=" + pandoraShortTermSettingEnabled +
                "', pandoraSettingEnabled=" + pandoraSettingEnabled +
                "', mockHubId=" + mockHubId +
                "', enableFaceCredential=" + enableFaceCredential +
                "', supportAppToAppLink=" + supportAppToAppLink +
                "', enablePandoraFingerprint=" + enablePandoraFingerprint +
                "', enableBatteryOptimization=" + enableBatteryOptimization +
                "', enableShabbatMode=" + enableShabbatMode +
                "', enableBatteryOptNotification=" + enableBatteryOptNotification +
                "', enableCheckForBridgeIsOnline=" + enableCheckForBridgeIsOnline +
                "', enableAnnouncementAlert=" + enableAnnouncementAlert +
                "', enableInviteFingerprintOnly=" + enableInviteFingerprintOnly +
                "', enablePandoraFPOnlyInvite=" + enablePandoraFPOnlyInvite +
                "', enableGuestRemovesSelfButton=" + enableGuestRemovesSelfButton +
                "', bypassGeofencePerimeterRules=" + bypassGeofencePerimeterRules +
                "', enableSettingFingerprintFromDeviceSetup=" + enableSettingFingerprintFromDeviceSetup +
                "', enableUSOnlyAccountCreation=" + enableUSOnlyAccountCreation +
                "', enableCountryCodeRestriction=" + enableCountryCodeRestriction +
                '\'' +
                '}';
    }

}
