/*
 * Maps AppFeaturesModel's feature row to and from the AppFeaturesModel SQLite table through
 * DBFlow's ModelAdapter. The static Property constants name each column, and the SQL strings
 * define how the table is created and how one row is inserted, updated and deleted. The bind
 * methods fill those statements from the model's fields by position, and loadFromCursor copies a
 * result row into a model from newInstance. Booleans travel as INTEGER 1 or 0, strings as TEXT or
 * NULL, and numbers as INTEGER. The single key column, feature, links getPrimaryConditionClause,
 * exists, the update's WHERE clause and the delete.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import unnamed.QueryBuilder;

/**
 * DBFlow adapter of AppFeaturesModel (the AppSettingsDatabase's one-row feature table), written in the
 * form of the generated *_Table classes (BridgeData_Table), since no file holds the generated one.
 * <p>
 * Its columns are the model's 104 fields, named as the fields (the names the AppFeatureFlags
 * migrations add, e.g. "enable5GHzWifiForAssure"), with feature (always 702757713) as the primary
 * key. Columns the migrations added for flags the model no longer has are not mapped: a table created
 * by this adapter lacks them, and an older table keeps them unread. Callers use the static
 * {@link #feature} column (AppFeaturesModel.queryFromDB) and the constructor
 * (AppSettingsDatabaseHolder); the rest is what the stand-in's ModelAdapter needs to save and load
 * the row. Column order is the same in ALL_COLUMN_PROPERTIES, the queries and every bind method.
 */
public final class AppFeaturesModel_Table extends ModelAdapter<AppFeaturesModel> {

    /**
     * The key column. It is an int on the model, bound with bindLong and read with getInt. It is
     * the only column the delete statement, the update's WHERE clause and
     * getPrimaryConditionClause look at. Because the table declares it PRIMARY KEY, SQLite refuses
     * a second row with the same value. Saving a model through the plain INSERT when a row with
     * its feature value already exists fails on the key instead of adding a row; the update
     * statement is the path that rewrites an existing row's values.
     */
    public static final Property<Integer> feature = new Property<Integer>(AppFeaturesModel.class, "feature");
    /**
     * String columns such as this one are TEXT and allow NULL. bindStringOrNull writes SQL NULL
     * for a null field, and ContentValues.put stores a null the same way. On the way back,
     * loadFromCursor skips a NULL. A field saved as null therefore reads back as whatever a new
     * AppFeaturesModel starts with for that field, which is null only if that field's initialiser
     * is null.
     */
    public static final Property<String> premiumBaseDomain = new Property<String>(AppFeaturesModel.class, "premiumBaseDomain");
    /**
     * Boolean columns are declared INTEGER in the CREATE TABLE text, even though their Property is
     * typed Boolean. Every write path turns the field into 1 for true and 0 for false: syncToLock
     * true binds 1, false binds 0. loadFromCursor reads the value back with getBoolean, so a value
     * written by these methods comes back as the same boolean.
     */
    public static final Property<Boolean> syncToLock = new Property<Boolean>(AppFeaturesModel.class, "syncToLock");
    /**
     * group is an SQL keyword, which is why every SQL string and ContentValues key wraps column
     * names in backticks; unquoted, CREATE TABLE, INSERT and UPDATE would not parse at this
     * column. The cursor lookup in loadFromCursor uses the bare name, because SQLite reports
     * result column names without the quoting.
     */
    public static final Property<String> group = new Property<String>(AppFeaturesModel.class, "group");
    /**
     * Int-valued settings such as this one are handled the same way everywhere. bindLong widens
     * them, ContentValues.put stores them as Integer, and loadFromCursor reads them with getInt. A
     * NULL in a stored row leaves the model's starting value in place rather than setting zero.
     */
    public static final Property<Integer> hydraBatteryLevelRequired = new Property<Integer>(AppFeaturesModel.class, "hydraBatteryLevelRequired");
    public static final Property<String> storesale = new Property<String>(AppFeaturesModel.class, "storesale");
    /**
     * The only Long column. Unlike the int columns, it is read back with getLong, so a value above
     * the int range, for example 3000000000, survives a save and load; reading it with getInt
     * would not keep that value.
     */
    public static final Property<Long> tcpWakeupTimeout = new Property<Long>(AppFeaturesModel.class, "tcpWakeupTimeout");
    public static final Property<Boolean> isDebugModeEnabled = new Property<Boolean>(AppFeaturesModel.class, "isDebugModeEnabled");
    public static final Property<String> debugWebViewUrl = new Property<String>(AppFeaturesModel.class, "debugWebViewUrl");
    public static final Property<Boolean> pandora = new Property<Boolean>(AppFeaturesModel.class, "pandora");
    public static final Property<Boolean> activityFeedV4 = new Property<Boolean>(AppFeaturesModel.class, "activityFeedV4");
    public static final Property<Boolean> spike = new Property<Boolean>(AppFeaturesModel.class, "spike");
    public static final Property<Boolean> securitySettings = new Property<Boolean>(AppFeaturesModel.class, "securitySettings");
    public static final Property<Boolean> qrSetup = new Property<Boolean>(AppFeaturesModel.class, "qrSetup");
    public static final Property<Boolean> qrSetupAugust = new Property<Boolean>(AppFeaturesModel.class, "qrSetupAugust");
    public static final Property<Boolean> qrSetupGateman = new Property<Boolean>(AppFeaturesModel.class, "qrSetupGateman");
    public static final Property<Boolean> qrSetupYale = new Property<Boolean>(AppFeaturesModel.class, "qrSetupYale");
    public static final Property<Boolean> isRemoteLockingUnlockingUsed = new Property<Boolean>(AppFeaturesModel.class, "isRemoteLockingUnlockingUsed");
    public static final Property<Boolean> activityFeedV3_1 = new Property<Boolean>(AppFeaturesModel.class, "activityFeedV3_1");
    public static final Property<Boolean> use3dots = new Property<Boolean>(AppFeaturesModel.class, "use3dots");
    public static final Property<Boolean> displayAllPartners = new Property<Boolean>(AppFeaturesModel.class, "displayAllPartners");
    public static final Property<Boolean> supportDarkTheme = new Property<Boolean>(AppFeaturesModel.class, "supportDarkTheme");
    /**
     * The first of five int version columns, at parameter positions 23 to 27 in every bind method.
     * Nothing in this adapter compares or limits these numbers, so whatever int the model holds is
     * stored and read back unchanged.
     */
    public static final Property<Integer> wifiSetupVersion = new Property<Integer>(AppFeaturesModel.class, "wifiSetupVersion");
    public static final Property<Integer> bridgeSetupVersion = new Property<Integer>(AppFeaturesModel.class, "bridgeSetupVersion");
    public static final Property<Integer> lockSetupFlowVersion = new Property<Integer>(AppFeaturesModel.class, "lockSetupFlowVersion");
    public static final Property<Integer> unityModuleRegistrationVersion = new Property<Integer>(AppFeaturesModel.class, "unityModuleRegistrationVersion");
    public static final Property<Integer> bridgeSettingVersion = new Property<Integer>(AppFeaturesModel.class, "bridgeSettingVersion");
    public static final Property<Boolean> remoteFactoryResetForLocks = new Property<Boolean>(AppFeaturesModel.class, "remoteFactoryResetForLocks");
    public static final Property<Boolean> enforceOTA = new Property<Boolean>(AppFeaturesModel.class, "enforceOTA");
    public static final Property<Boolean> toggleBluetooth = new Property<Boolean>(AppFeaturesModel.class, "toggleBluetooth");
    public static final Property<Boolean> setMasterCodeForLockSetup = new Property<Boolean>(AppFeaturesModel.class, "setMasterCodeForLockSetup");
    public static final Property<Boolean> supportsExternalModules = new Property<Boolean>(AppFeaturesModel.class, "supportsExternalModules");
    public static final Property<Boolean> lockHandingForLockSetup = new Property<Boolean>(AppFeaturesModel.class, "lockHandingForLockSetup");
    public static final Property<Boolean> isPhoenixEnabled = new Property<Boolean>(AppFeaturesModel.class, "isPhoenixEnabled");
    public static final Property<Boolean> isPhoenixV1_0Enabled = new Property<Boolean>(AppFeaturesModel.class, "isPhoenixV1_0Enabled");
    /**
     * An int column placed among booleans. Its bind at position 36 passes the number itself rather
     * than a 1 or 0, so a mode of 2 is stored as 2, and getInt reads it back as 2.
     */
    public static final Property<Integer> lockSetupSyncMode = new Property<Integer>(AppFeaturesModel.class, "lockSetupSyncMode");
    public static final Property<Boolean> integratedWifiSupport5GHz = new Property<Boolean>(AppFeaturesModel.class, "integratedWifiSupport5GHz");
    public static final Property<Integer> keypadSettingVersion = new Property<Integer>(AppFeaturesModel.class, "keypadSettingVersion");
    public static final Property<Integer> calibrationVersion = new Property<Integer>(AppFeaturesModel.class, "calibrationVersion");
    public static final Property<Boolean> autoUnlockWithRemoteOp = new Property<Boolean>(AppFeaturesModel.class, "autoUnlockWithRemoteOp");
    public static final Property<Boolean> isEagleEnabled = new Property<Boolean>(AppFeaturesModel.class, "isEagleEnabled");
    public static final Property<Boolean> pandoraSetupEnabled = new Property<Boolean>(AppFeaturesModel.class, "pandoraSetupEnabled");
    public static final Property<Boolean> pandoraShortTermSettingEnabled = new Property<Boolean>(AppFeaturesModel.class, "pandoraShortTermSettingEnabled");
    public static final Property<Boolean> pandoraSettingEnabled = new Property<Boolean>(AppFeaturesModel.class, "pandoraSettingEnabled");
    public static final Property<Boolean> pandoraOtaEnabled = new Property<Boolean>(AppFeaturesModel.class, "pandoraOtaEnabled");
    /**
     * A TEXT column set among boolean ones, bound with bindStringOrNull at position 46. Moving it
     * in the field list without moving its bind, its SQL entries and its cursor read would put a
     * string value into a boolean column's slot.
     */
    public static final Property<String> mockHubId = new Property<String>(AppFeaturesModel.class, "mockHubId");
    public static final Property<Boolean> enableFaceCredential = new Property<Boolean>(AppFeaturesModel.class, "enableFaceCredential");
    public static final Property<Boolean> enableSettingEntryCodeFromLockSetup = new Property<Boolean>(AppFeaturesModel.class, "enableSettingEntryCodeFromLockSetup");
    public static final Property<Boolean> supportAppToAppLink = new Property<Boolean>(AppFeaturesModel.class, "supportAppToAppLink");
    public static final Property<Boolean> enablePandoraFingerprint = new Property<Boolean>(AppFeaturesModel.class, "enablePandoraFingerprint");
    public static final Property<Boolean> enableBatteryOptimization = new Property<Boolean>(AppFeaturesModel.class, "enableBatteryOptimization");
    public static final Property<Boolean> enableShabbatMode = new Property<Boolean>(AppFeaturesModel.class, "enableShabbatMode");
    public static final Property<Boolean> enableBatteryOptNotification = new Property<Boolean>(AppFeaturesModel.class, "enableBatteryOptNotification");
    public static final Property<Boolean> enableCheckForBridgeIsOnline = new Property<Boolean>(AppFeaturesModel.class, "enableCheckForBridgeIsOnline");
    public static final Property<Boolean> enableAnnouncementAlert = new Property<Boolean>(AppFeaturesModel.class, "enableAnnouncementAlert");
    public static final Property<Boolean> enableInviteFingerprintOnly = new Property<Boolean>(AppFeaturesModel.class, "enableInviteFingerprintOnly");
    public static final Property<Boolean> enablePandoraFPOnlyInvite = new Property<Boolean>(AppFeaturesModel.class, "enablePandoraFPOnlyInvite");
    public static final Property<Boolean> enableGuestRemovesSelfButton = new Property<Boolean>(AppFeaturesModel.class, "enableGuestRemovesSelfButton");
    public static final Property<Boolean> bypassGeofencePerimeterRules = new Property<Boolean>(AppFeaturesModel.class, "bypassGeofencePerimeterRules");
    public static final Property<Boolean> enableSettingFingerprintFromDeviceSetup = new Property<Boolean>(AppFeaturesModel.class, "enableSettingFingerprintFromDeviceSetup");
    public static final Property<Boolean> enablePandoraDoorbellSetting = new Property<Boolean>(AppFeaturesModel.class, "enablePandoraDoorbellSetting");
    public static final Property<Boolean> enableUSOnlyAccountCreation = new Property<Boolean>(AppFeaturesModel.class, "enableUSOnlyAccountCreation");
    public static final Property<Boolean> enableCountryCodeRestriction = new Property<Boolean>(AppFeaturesModel.class, "enableCountryCodeRestriction");
    /**
     * A run of ten TEXT columns. In every bind method they take positions 64 to 73 (64 + start to
     * 73 + start for the insert), so a column added before them moves all ten up by one in each
     * method and in both SQL column lists.
     */
    public static final Property<String> galileoAmazonId = new Property<String>(AppFeaturesModel.class, "galileoAmazonId");
    public static final Property<String> europaAmazonId = new Property<String>(AppFeaturesModel.class, "europaAmazonId");
    public static final Property<String> marsAmazonId = new Property<String>(AppFeaturesModel.class, "marsAmazonId");
    public static final Property<String> hydraAmazonId = new Property<String>(AppFeaturesModel.class, "hydraAmazonId");
    public static final Property<String> mars2AmazonId = new Property<String>(AppFeaturesModel.class, "mars2AmazonId");
    public static final Property<String> callistoAmazonId = new Property<String>(AppFeaturesModel.class, "callistoAmazonId");
    public static final Property<String> mercuryAmazonId = new Property<String>(AppFeaturesModel.class, "mercuryAmazonId");
    public static final Property<String> titanAmazonId = new Property<String>(AppFeaturesModel.class, "titanAmazonId");
    public static final Property<String> venusAmazonId = new Property<String>(AppFeaturesModel.class, "venusAmazonId");
    public static final Property<String> jupiterAmazonId = new Property<String>(AppFeaturesModel.class, "jupiterAmazonId");
    public static final Property<Boolean> nsScanning = new Property<Boolean>(AppFeaturesModel.class, "nsScanning");
    public static final Property<Boolean> aggressiveWakeup = new Property<Boolean>(AppFeaturesModel.class, "aggressiveWakeup");
    /**
     * Unlike tcpWakeupTimeout, this timeout is an int column read with getInt. SQLite stores both
     * in the same INTEGER storage class, so only the Java type decides how large a value survives
     * a load.
     */
    public static final Property<Integer> vulcanReconnectTimeout = new Property<Integer>(AppFeaturesModel.class, "vulcanReconnectTimeout");
    public static final Property<Integer> vulcanReconnectAttempts = new Property<Integer>(AppFeaturesModel.class, "vulcanReconnectAttempts");
    public static final Property<Boolean> showLinkedLockSetup = new Property<Boolean>(AppFeaturesModel.class, "showLinkedLockSetup");
    public static final Property<Integer> guestManagementVersion = new Property<Integer>(AppFeaturesModel.class, "guestManagementVersion");
    public static final Property<Boolean> isUJetEnabled = new Property<Boolean>(AppFeaturesModel.class, "isUJetEnabled");
    public static final Property<Boolean> enable400SeriesFingerprint = new Property<Boolean>(AppFeaturesModel.class, "enable400SeriesFingerprint");
    public static final Property<Boolean> enableDatabaseEncryption = new Property<Boolean>(AppFeaturesModel.class, "enableDatabaseEncryption");
    public static final Property<Boolean> supportCoronado = new Property<Boolean>(AppFeaturesModel.class, "supportCoronado");
    public static final Property<Boolean> enableWifiFPUnenrollment = new Property<Boolean>(AppFeaturesModel.class, "enableWifiFPUnenrollment");
    public static final Property<Boolean> slpWithBleOperations = new Property<Boolean>(AppFeaturesModel.class, "slpWithBleOperations");
    /**
     * titan is a boolean column at position 86, and titanAmazonId is a TEXT column at position 71.
     * The names are close, but they are separate columns, each with its own case in getProperty,
     * its own bind and its own lookup in loadFromCursor.
     */
    public static final Property<Boolean> titan = new Property<Boolean>(AppFeaturesModel.class, "titan");
    public static final Property<Integer> localDBVersion = new Property<Integer>(AppFeaturesModel.class, "localDBVersion");
    public static final Property<Boolean> enableOmniHub = new Property<Boolean>(AppFeaturesModel.class, "enableOmniHub");
    public static final Property<Boolean> stagingBeta = new Property<Boolean>(AppFeaturesModel.class, "stagingBeta");
    public static final Property<Boolean> isOrchestraEnabled = new Property<Boolean>(AppFeaturesModel.class, "isOrchestraEnabled");
    public static final Property<Integer> orchestraVersion = new Property<Integer>(AppFeaturesModel.class, "orchestraVersion");
    public static final Property<Boolean> enableWASetup = new Property<Boolean>(AppFeaturesModel.class, "enableWASetup");
    public static final Property<Boolean> enableWASettings = new Property<Boolean>(AppFeaturesModel.class, "enableWASettings");
    public static final Property<Boolean> enableWADashboard = new Property<Boolean>(AppFeaturesModel.class, "enableWADashboard");
    public static final Property<Boolean> terra = new Property<Boolean>(AppFeaturesModel.class, "terra");
    public static final Property<Boolean> enableGlencoeSetup = new Property<Boolean>(AppFeaturesModel.class, "enableGlencoeSetup");
    public static final Property<Boolean> fastBridgeHeliosEnabled = new Property<Boolean>(AppFeaturesModel.class, "fastBridgeHeliosEnabled");
    public static final Property<Boolean> enablePandoraFPRegistrationDuringSetup = new Property<Boolean>(AppFeaturesModel.class, "enablePandoraFPRegistrationDuringSetup");
    public static final Property<Boolean> enableYaleDot = new Property<Boolean>(AppFeaturesModel.class, "enableYaleDot");
    public static final Property<Boolean> enableSettingEntryCodeFromKeypadSetup = new Property<Boolean>(AppFeaturesModel.class, "enableSettingEntryCodeFromKeypadSetup");
    public static final Property<Boolean> enableSdkBleCompat = new Property<Boolean>(AppFeaturesModel.class, "enableSdkBleCompat");
    public static final Property<Boolean> enableMatterSetup = new Property<Boolean>(AppFeaturesModel.class, "enableMatterSetup");
    public static final Property<Boolean> enable5GHzWifiForAssure = new Property<Boolean>(AppFeaturesModel.class, "enable5GHzWifiForAssure");
    /**
     * The last column: bound at 104 in both the insert and the update statement, and put last into
     * ContentValues. A column added after it takes 105 + start in the insert and 105 in the
     * update's SET list, which pushes the update's WHERE key from 105 to 106.
     */
    public static final Property<String> forceWebRtcProtocol = new Property<String>(AppFeaturesModel.class, "forceWebRtcProtocol");

    /**
     * Lists the columns in the same order as the field declarations. Its entries are the same
     * Property objects that getProperty returns by name, so a query built from either source
     * refers to the same column.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{
            feature, premiumBaseDomain, syncToLock, group, hydraBatteryLevelRequired, storesale, tcpWakeupTimeout, isDebugModeEnabled, debugWebViewUrl, pandora, activityFeedV4, spike, securitySettings, qrSetup, qrSetupAugust, qrSetupGateman, qrSetupYale, isRemoteLockingUnlockingUsed, activityFeedV3_1, use3dots, displayAllPartners, supportDarkTheme, wifiSetupVersion, bridgeSetupVersion, lockSetupFlowVersion, unityModuleRegistrationVersion, bridgeSettingVersion, remoteFactoryResetForLocks, enforceOTA, toggleBluetooth, setMasterCodeForLockSetup, supportsExternalModules, lockHandingForLockSetup, isPhoenixEnabled, isPhoenixV1_0Enabled, lockSetupSyncMode, integratedWifiSupport5GHz, keypadSettingVersion, calibrationVersion, autoUnlockWithRemoteOp, isEagleEnabled, pandoraSetupEnabled, pandoraShortTermSettingEnabled, pandoraSettingEnabled, pandoraOtaEnabled, mockHubId, enableFaceCredential, enableSettingEntryCodeFromLockSetup, supportAppToAppLink, enablePandoraFingerprint, enableBatteryOptimization, enableShabbatMode, enableBatteryOptNotification, enableCheckForBridgeIsOnline, enableAnnouncementAlert, enableInviteFingerprintOnly, enablePandoraFPOnlyInvite, enableGuestRemovesSelfButton, bypassGeofencePerimeterRules, enableSettingFingerprintFromDeviceSetup, enablePandoraDoorbellSetting, enableUSOnlyAccountCreation, enableCountryCodeRestriction, galileoAmazonId, europaAmazonId, marsAmazonId, hydraAmazonId, mars2AmazonId, callistoAmazonId, mercuryAmazonId, titanAmazonId, venusAmazonId, jupiterAmazonId, nsScanning, aggressiveWakeup, vulcanReconnectTimeout, vulcanReconnectAttempts, showLinkedLockSetup, guestManagementVersion, isUJetEnabled, enable400SeriesFingerprint, enableDatabaseEncryption, supportCoronado, enableWifiFPUnenrollment, slpWithBleOperations, titan, localDBVersion, enableOmniHub, stagingBeta, isOrchestraEnabled, orchestraVersion, enableWASetup, enableWASettings, enableWADashboard, terra, enableGlencoeSetup, fastBridgeHeliosEnabled, enablePandoraFPRegistrationDuringSetup, enableYaleDot, enableSettingEntryCodeFromKeypadSetup, enableSdkBleCompat, enableMatterSetup, enable5GHzWifiForAssure, forceWebRtcProtocol
    };

    /**
     * DBFlow passes the definition of the database this table belongs to. The adapter holds no
     * per-row state of its own (all its fields are static constants), so each row's data lives
     * only in the model instance handed to a method.
     */
    public AppFeaturesModel_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Names the model class this adapter reads and writes. The Property constants and exists'
     * count query refer to the same AppFeaturesModel class, so all of them address one table.
     */
    @Override
    public final Class<AppFeaturesModel> getModelClass() {
        return AppFeaturesModel.class;
    }

    @Override
    public final String getTableName() {
        // The name is returned already wrapped in backticks, matching the quoted table name in
        // every SQL string of this class. A rename has to change this string and all the statement
        // texts together.
        return "`AppFeaturesModel`";
    }

    @Override
    public final AppFeaturesModel newInstance() {
        // loadFromCursor fills only the columns that are present and not NULL. The field
        // initialisers of the object created here are therefore the values that a partial row, or
        // a row from an older table, falls back to.
        return new AppFeaturesModel();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Hands out the static array itself, not a copy, so its order is the column order every
        // caller sees.
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Property getProperty(String columnName) {
        // A caller's name reaches the switch only in the form quoteIfNeeded returns. Every case
        // lists a backtick-quoted name (the cases hold `group`, not group), so only that quoted
        // form can match.
        final String finalName = QueryBuilder.quoteIfNeeded(columnName);
        // One case per column, in field order. A name that is not a column of this table falls
        // through every case and reaches the IllegalArgumentException below; the method never
        // returns null.
        switch (finalName) {
            case "`feature`": return feature;
            case "`premiumBaseDomain`": return premiumBaseDomain;
            case "`syncToLock`": return syncToLock;
            case "`group`": return group;
            case "`hydraBatteryLevelRequired`": return hydraBatteryLevelRequired;
            case "`storesale`": return storesale;
            case "`tcpWakeupTimeout`": return tcpWakeupTimeout;
            case "`isDebugModeEnabled`": return isDebugModeEnabled;
            case "`debugWebViewUrl`": return debugWebViewUrl;
            case "`pandora`": return pandora;
            case "`activityFeedV4`": return activityFeedV4;
            case "`spike`": return spike;
            case "`securitySettings`": return securitySettings;
            case "`qrSetup`": return qrSetup;
            case "`qrSetupAugust`": return qrSetupAugust;
            case "`qrSetupGateman`": return qrSetupGateman;
            case "`qrSetupYale`": return qrSetupYale;
            case "`isRemoteLockingUnlockingUsed`": return isRemoteLockingUnlockingUsed;
            case "`activityFeedV3_1`": return activityFeedV3_1;
            case "`use3dots`": return use3dots;
            case "`displayAllPartners`": return displayAllPartners;
            case "`supportDarkTheme`": return supportDarkTheme;
            case "`wifiSetupVersion`": return wifiSetupVersion;
            case "`bridgeSetupVersion`": return bridgeSetupVersion;
            case "`lockSetupFlowVersion`": return lockSetupFlowVersion;
            case "`unityModuleRegistrationVersion`": return unityModuleRegistrationVersion;
            case "`bridgeSettingVersion`": return bridgeSettingVersion;
            case "`remoteFactoryResetForLocks`": return remoteFactoryResetForLocks;
            case "`enforceOTA`": return enforceOTA;
            case "`toggleBluetooth`": return toggleBluetooth;
            case "`setMasterCodeForLockSetup`": return setMasterCodeForLockSetup;
            case "`supportsExternalModules`": return supportsExternalModules;
            case "`lockHandingForLockSetup`": return lockHandingForLockSetup;
            case "`isPhoenixEnabled`": return isPhoenixEnabled;
            case "`isPhoenixV1_0Enabled`": return isPhoenixV1_0Enabled;
            case "`lockSetupSyncMode`": return lockSetupSyncMode;
            case "`integratedWifiSupport5GHz`": return integratedWifiSupport5GHz;
            case "`keypadSettingVersion`": return keypadSettingVersion;
            case "`calibrationVersion`": return calibrationVersion;
            case "`autoUnlockWithRemoteOp`": return autoUnlockWithRemoteOp;
            case "`isEagleEnabled`": return isEagleEnabled;
            case "`pandoraSetupEnabled`": return pandoraSetupEnabled;
            case "`pandoraShortTermSettingEnabled`": return pandoraShortTermSettingEnabled;
            case "`pandoraSettingEnabled`": return pandoraSettingEnabled;
            case "`pandoraOtaEnabled`": return pandoraOtaEnabled;
            case "`mockHubId`": return mockHubId;
            case "`enableFaceCredential`": return enableFaceCredential;
            case "`enableSettingEntryCodeFromLockSetup`": return enableSettingEntryCodeFromLockSetup;
            case "`supportAppToAppLink`": return supportAppToAppLink;
            case "`enablePandoraFingerprint`": return enablePandoraFingerprint;
            case "`enableBatteryOptimization`": return enableBatteryOptimization;
            case "`enableShabbatMode`": return enableShabbatMode;
            case "`enableBatteryOptNotification`": return enableBatteryOptNotification;
            case "`enableCheckForBridgeIsOnline`": return enableCheckForBridgeIsOnline;
            case "`enableAnnouncementAlert`": return enableAnnouncementAlert;
            case "`enableInviteFingerprintOnly`": return enableInviteFingerprintOnly;
            case "`enablePandoraFPOnlyInvite`": return enablePandoraFPOnlyInvite;
            case "`enableGuestRemovesSelfButton`": return enableGuestRemovesSelfButton;
            case "`bypassGeofencePerimeterRules`": return bypassGeofencePerimeterRules;
            case "`enableSettingFingerprintFromDeviceSetup`": return enableSettingFingerprintFromDeviceSetup;
            case "`enablePandoraDoorbellSetting`": return enablePandoraDoorbellSetting;
            case "`enableUSOnlyAccountCreation`": return enableUSOnlyAccountCreation;
            case "`enableCountryCodeRestriction`": return enableCountryCodeRestriction;
            case "`galileoAmazonId`": return galileoAmazonId;
            case "`europaAmazonId`": return europaAmazonId;
            case "`marsAmazonId`": return marsAmazonId;
            case "`hydraAmazonId`": return hydraAmazonId;
            case "`mars2AmazonId`": return mars2AmazonId;
            case "`callistoAmazonId`": return callistoAmazonId;
            case "`mercuryAmazonId`": return mercuryAmazonId;
            case "`titanAmazonId`": return titanAmazonId;
            case "`venusAmazonId`": return venusAmazonId;
            case "`jupiterAmazonId`": return jupiterAmazonId;
            case "`nsScanning`": return nsScanning;
            case "`aggressiveWakeup`": return aggressiveWakeup;
            case "`vulcanReconnectTimeout`": return vulcanReconnectTimeout;
            case "`vulcanReconnectAttempts`": return vulcanReconnectAttempts;
            case "`showLinkedLockSetup`": return showLinkedLockSetup;
            case "`guestManagementVersion`": return guestManagementVersion;
            case "`isUJetEnabled`": return isUJetEnabled;
            case "`enable400SeriesFingerprint`": return enable400SeriesFingerprint;
            case "`enableDatabaseEncryption`": return enableDatabaseEncryption;
            case "`supportCoronado`": return supportCoronado;
            case "`enableWifiFPUnenrollment`": return enableWifiFPUnenrollment;
            case "`slpWithBleOperations`": return slpWithBleOperations;
            case "`titan`": return titan;
            case "`localDBVersion`": return localDBVersion;
            case "`enableOmniHub`": return enableOmniHub;
            case "`stagingBeta`": return stagingBeta;
            case "`isOrchestraEnabled`": return isOrchestraEnabled;
            case "`orchestraVersion`": return orchestraVersion;
            case "`enableWASetup`": return enableWASetup;
            case "`enableWASettings`": return enableWASettings;
            case "`enableWADashboard`": return enableWADashboard;
            case "`terra`": return terra;
            case "`enableGlencoeSetup`": return enableGlencoeSetup;
            case "`fastBridgeHeliosEnabled`": return fastBridgeHeliosEnabled;
            case "`enablePandoraFPRegistrationDuringSetup`": return enablePandoraFPRegistrationDuringSetup;
            case "`enableYaleDot`": return enableYaleDot;
            case "`enableSettingEntryCodeFromKeypadSetup`": return enableSettingEntryCodeFromKeypadSetup;
            case "`enableSdkBleCompat`": return enableSdkBleCompat;
            case "`enableMatterSetup`": return enableMatterSetup;
            case "`enable5GHzWifiForAssure`": return enable5GHzWifiForAssure;
            case "`forceWebRtcProtocol`": return forceWebRtcProtocol;
        }
        // Reached for any name not listed above, including a column an older table still has but
        // this adapter does not map.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    @Override
    public final String getCreationQuery() {
        // Creates the table only if it is absent, so an existing table keeps its old shape and
        // this string never alters it. No column is NOT NULL or has a DEFAULT, so any cell that
        // was never written holds NULL, and loadFromCursor skips it. The key is a table constraint
        // on feature alone, which makes feature unique across rows.
        return "CREATE TABLE IF NOT EXISTS `AppFeaturesModel`(`feature` INTEGER, `premiumBaseDomain` TEXT, `syncToLock` INTEGER, `group` TEXT, `hydraBatteryLevelRequired` INTEGER, `storesale` TEXT, `tcpWakeupTimeout` INTEGER, `isDebugModeEnabled` INTEGER, `debugWebViewUrl` TEXT, `pandora` INTEGER, `activityFeedV4` INTEGER, `spike` INTEGER, `securitySettings` INTEGER, `qrSetup` INTEGER, `qrSetupAugust` INTEGER, `qrSetupGateman` INTEGER, `qrSetupYale` INTEGER, `isRemoteLockingUnlockingUsed` INTEGER, `activityFeedV3_1` INTEGER, `use3dots` INTEGER, `displayAllPartners` INTEGER, `supportDarkTheme` INTEGER, `wifiSetupVersion` INTEGER, `bridgeSetupVersion` INTEGER, `lockSetupFlowVersion` INTEGER, `unityModuleRegistrationVersion` INTEGER, `bridgeSettingVersion` INTEGER, `remoteFactoryResetForLocks` INTEGER, `enforceOTA` INTEGER, `toggleBluetooth` INTEGER, `setMasterCodeForLockSetup` INTEGER, `supportsExternalModules` INTEGER, `lockHandingForLockSetup` INTEGER, `isPhoenixEnabled` INTEGER, `isPhoenixV1_0Enabled` INTEGER, `lockSetupSyncMode` INTEGER, `integratedWifiSupport5GHz` INTEGER, `keypadSettingVersion` INTEGER, `calibrationVersion` INTEGER, `autoUnlockWithRemoteOp` INTEGER, `isEagleEnabled` INTEGER, `pandoraSetupEnabled` INTEGER, `pandoraShortTermSettingEnabled` INTEGER, `pandoraSettingEnabled` INTEGER, `pandoraOtaEnabled` INTEGER, `mockHubId` TEXT, `enableFaceCredential` INTEGER, `enableSettingEntryCodeFromLockSetup` INTEGER, `supportAppToAppLink` INTEGER, `enablePandoraFingerprint` INTEGER, `enableBatteryOptimization` INTEGER, `enableShabbatMode` INTEGER, `enableBatteryOptNotification` INTEGER, `enableCheckForBridgeIsOnline` INTEGER, `enableAnnouncementAlert` INTEGER, `enableInviteFingerprintOnly` INTEGER, `enablePandoraFPOnlyInvite` INTEGER, `enableGuestRemovesSelfButton` INTEGER, `bypassGeofencePerimeterRules` INTEGER, `enableSettingFingerprintFromDeviceSetup` INTEGER, `enablePandoraDoorbellSetting` INTEGER, `enableUSOnlyAccountCreation` INTEGER, `enableCountryCodeRestriction` INTEGER, `galileoAmazonId` TEXT, `europaAmazonId` TEXT, `marsAmazonId` TEXT, `hydraAmazonId` TEXT, `mars2AmazonId` TEXT, `callistoAmazonId` TEXT, `mercuryAmazonId` TEXT, `titanAmazonId` TEXT, `venusAmazonId` TEXT, `jupiterAmazonId` TEXT, `nsScanning` INTEGER, `aggressiveWakeup` INTEGER, `vulcanReconnectTimeout` INTEGER, `vulcanReconnectAttempts` INTEGER, `showLinkedLockSetup` INTEGER, `guestManagementVersion` INTEGER, `isUJetEnabled` INTEGER, `enable400SeriesFingerprint` INTEGER, `enableDatabaseEncryption` INTEGER, `supportCoronado` INTEGER, `enableWifiFPUnenrollment` INTEGER, `slpWithBleOperations` INTEGER, `titan` INTEGER, `localDBVersion` INTEGER, `enableOmniHub` INTEGER, `stagingBeta` INTEGER, `isOrchestraEnabled` INTEGER, `orchestraVersion` INTEGER, `enableWASetup` INTEGER, `enableWASettings` INTEGER, `enableWADashboard` INTEGER, `terra` INTEGER, `enableGlencoeSetup` INTEGER, `fastBridgeHeliosEnabled` INTEGER, `enablePandoraFPRegistrationDuringSetup` INTEGER, `enableYaleDot` INTEGER, `enableSettingEntryCodeFromKeypadSetup` INTEGER, `enableSdkBleCompat` INTEGER, `enableMatterSetup` INTEGER, `enable5GHzWifiForAssure` INTEGER, `forceWebRtcProtocol` TEXT, PRIMARY KEY(`feature`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // A plain INSERT with no conflict clause: inserting a row whose feature value already
        // exists violates the primary key and fails rather than replacing the row. The
        // placeholders follow the column list one for one, and bindToInsertStatement fills them by
        // position, so the two lists must keep the same length and order.
        return "INSERT INTO `AppFeaturesModel`(`feature`, `premiumBaseDomain`, `syncToLock`, `group`, `hydraBatteryLevelRequired`, `storesale`, `tcpWakeupTimeout`, `isDebugModeEnabled`, `debugWebViewUrl`, `pandora`, `activityFeedV4`, `spike`, `securitySettings`, `qrSetup`, `qrSetupAugust`, `qrSetupGateman`, `qrSetupYale`, `isRemoteLockingUnlockingUsed`, `activityFeedV3_1`, `use3dots`, `displayAllPartners`, `supportDarkTheme`, `wifiSetupVersion`, `bridgeSetupVersion`, `lockSetupFlowVersion`, `unityModuleRegistrationVersion`, `bridgeSettingVersion`, `remoteFactoryResetForLocks`, `enforceOTA`, `toggleBluetooth`, `setMasterCodeForLockSetup`, `supportsExternalModules`, `lockHandingForLockSetup`, `isPhoenixEnabled`, `isPhoenixV1_0Enabled`, `lockSetupSyncMode`, `integratedWifiSupport5GHz`, `keypadSettingVersion`, `calibrationVersion`, `autoUnlockWithRemoteOp`, `isEagleEnabled`, `pandoraSetupEnabled`, `pandoraShortTermSettingEnabled`, `pandoraSettingEnabled`, `pandoraOtaEnabled`, `mockHubId`, `enableFaceCredential`, `enableSettingEntryCodeFromLockSetup`, `supportAppToAppLink`, `enablePandoraFingerprint`, `enableBatteryOptimization`, `enableShabbatMode`, `enableBatteryOptNotification`, `enableCheckForBridgeIsOnline`, `enableAnnouncementAlert`, `enableInviteFingerprintOnly`, `enablePandoraFPOnlyInvite`, `enableGuestRemovesSelfButton`, `bypassGeofencePerimeterRules`, `enableSettingFingerprintFromDeviceSetup`, `enablePandoraDoorbellSetting`, `enableUSOnlyAccountCreation`, `enableCountryCodeRestriction`, `galileoAmazonId`, `europaAmazonId`, `marsAmazonId`, `hydraAmazonId`, `mars2AmazonId`, `callistoAmazonId`, `mercuryAmazonId`, `titanAmazonId`, `venusAmazonId`, `jupiterAmazonId`, `nsScanning`, `aggressiveWakeup`, `vulcanReconnectTimeout`, `vulcanReconnectAttempts`, `showLinkedLockSetup`, `guestManagementVersion`, `isUJetEnabled`, `enable400SeriesFingerprint`, `enableDatabaseEncryption`, `supportCoronado`, `enableWifiFPUnenrollment`, `slpWithBleOperations`, `titan`, `localDBVersion`, `enableOmniHub`, `stagingBeta`, `isOrchestraEnabled`, `orchestraVersion`, `enableWASetup`, `enableWASettings`, `enableWADashboard`, `terra`, `enableGlencoeSetup`, `fastBridgeHeliosEnabled`, `enablePandoraFPRegistrationDuringSetup`, `enableYaleDot`, `enableSettingEntryCodeFromKeypadSetup`, `enableSdkBleCompat`, `enableMatterSetup`, `enable5GHzWifiForAssure`, `forceWebRtcProtocol`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Sets every column, the key included, then finds the row through the trailing WHERE.
        // bindToUpdateStatement binds model.feature to both the first and the last placeholder.
        // For feature 7 the statement reads SET feature=7 ... WHERE feature=7, so the key does not
        // change; if no row has 7, the update changes nothing and adds nothing.
        return "UPDATE `AppFeaturesModel` SET `feature`=?,`premiumBaseDomain`=?,`syncToLock`=?,`group`=?,`hydraBatteryLevelRequired`=?,`storesale`=?,`tcpWakeupTimeout`=?,`isDebugModeEnabled`=?,`debugWebViewUrl`=?,`pandora`=?,`activityFeedV4`=?,`spike`=?,`securitySettings`=?,`qrSetup`=?,`qrSetupAugust`=?,`qrSetupGateman`=?,`qrSetupYale`=?,`isRemoteLockingUnlockingUsed`=?,`activityFeedV3_1`=?,`use3dots`=?,`displayAllPartners`=?,`supportDarkTheme`=?,`wifiSetupVersion`=?,`bridgeSetupVersion`=?,`lockSetupFlowVersion`=?,`unityModuleRegistrationVersion`=?,`bridgeSettingVersion`=?,`remoteFactoryResetForLocks`=?,`enforceOTA`=?,`toggleBluetooth`=?,`setMasterCodeForLockSetup`=?,`supportsExternalModules`=?,`lockHandingForLockSetup`=?,`isPhoenixEnabled`=?,`isPhoenixV1_0Enabled`=?,`lockSetupSyncMode`=?,`integratedWifiSupport5GHz`=?,`keypadSettingVersion`=?,`calibrationVersion`=?,`autoUnlockWithRemoteOp`=?,`isEagleEnabled`=?,`pandoraSetupEnabled`=?,`pandoraShortTermSettingEnabled`=?,`pandoraSettingEnabled`=?,`pandoraOtaEnabled`=?,`mockHubId`=?,`enableFaceCredential`=?,`enableSettingEntryCodeFromLockSetup`=?,`supportAppToAppLink`=?,`enablePandoraFingerprint`=?,`enableBatteryOptimization`=?,`enableShabbatMode`=?,`enableBatteryOptNotification`=?,`enableCheckForBridgeIsOnline`=?,`enableAnnouncementAlert`=?,`enableInviteFingerprintOnly`=?,`enablePandoraFPOnlyInvite`=?,`enableGuestRemovesSelfButton`=?,`bypassGeofencePerimeterRules`=?,`enableSettingFingerprintFromDeviceSetup`=?,`enablePandoraDoorbellSetting`=?,`enableUSOnlyAccountCreation`=?,`enableCountryCodeRestriction`=?,`galileoAmazonId`=?,`europaAmazonId`=?,`marsAmazonId`=?,`hydraAmazonId`=?,`mars2AmazonId`=?,`callistoAmazonId`=?,`mercuryAmazonId`=?,`titanAmazonId`=?,`venusAmazonId`=?,`jupiterAmazonId`=?,`nsScanning`=?,`aggressiveWakeup`=?,`vulcanReconnectTimeout`=?,`vulcanReconnectAttempts`=?,`showLinkedLockSetup`=?,`guestManagementVersion`=?,`isUJetEnabled`=?,`enable400SeriesFingerprint`=?,`enableDatabaseEncryption`=?,`supportCoronado`=?,`enableWifiFPUnenrollment`=?,`slpWithBleOperations`=?,`titan`=?,`localDBVersion`=?,`enableOmniHub`=?,`stagingBeta`=?,`isOrchestraEnabled`=?,`orchestraVersion`=?,`enableWASetup`=?,`enableWASettings`=?,`enableWADashboard`=?,`terra`=?,`enableGlencoeSetup`=?,`fastBridgeHeliosEnabled`=?,`enablePandoraFPRegistrationDuringSetup`=?,`enableYaleDot`=?,`enableSettingEntryCodeFromKeypadSetup`=?,`enableSdkBleCompat`=?,`enableMatterSetup`=?,`enable5GHzWifiForAssure`=?,`forceWebRtcProtocol`=? WHERE `feature`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Deletes by key only. The other columns play no part, so a model whose flags differ from
        // the stored row still deletes that row.
        return "DELETE FROM `AppFeaturesModel` WHERE `feature`=?";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement st, AppFeaturesModel model) {
        // Binds the key to the delete statement's single placeholder, at index 1 with no offset.
        st.bindLong(1, model.feature);
    }

    /**
     * start shifts every index by the same amount. With start 0, feature goes to 1 and
     * forceWebRtcProtocol to 104; with start 2 they go to 3 and 106. The order of the bind calls
     * must follow the INSERT column list exactly. Statement parameters have no names, so a swapped
     * pair would store each value in the other's column, for example a boolean 1 or 0 into a TEXT
     * column.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement st, AppFeaturesModel model, int start) {
        st.bindLong(1 + start, model.feature);
        st.bindStringOrNull(2 + start, model.premiumBaseDomain);
        // true binds 1 and false binds 0; the same conversion is applied to every boolean field
        // below, so the stored values are only ever 1 or 0.
        st.bindLong(3 + start, model.syncToLock ? 1 : 0);
        st.bindStringOrNull(4 + start, model.group);
        // bindLong takes a long, so this int field widens without loss; the same holds for the
        // other int fields.
        st.bindLong(5 + start, model.hydraBatteryLevelRequired);
        st.bindStringOrNull(6 + start, model.storesale);
        // tcpWakeupTimeout is already a long and is bound without conversion.
        st.bindLong(7 + start, model.tcpWakeupTimeout);
        st.bindLong(8 + start, model.isDebugModeEnabled ? 1 : 0);
        st.bindStringOrNull(9 + start, model.debugWebViewUrl);
        st.bindLong(10 + start, model.pandora ? 1 : 0);
        st.bindLong(11 + start, model.activityFeedV4 ? 1 : 0);
        st.bindLong(12 + start, model.spike ? 1 : 0);
        st.bindLong(13 + start, model.securitySettings ? 1 : 0);
        st.bindLong(14 + start, model.qrSetup ? 1 : 0);
        st.bindLong(15 + start, model.qrSetupAugust ? 1 : 0);
        st.bindLong(16 + start, model.qrSetupGateman ? 1 : 0);
        st.bindLong(17 + start, model.qrSetupYale ? 1 : 0);
        st.bindLong(18 + start, model.isRemoteLockingUnlockingUsed ? 1 : 0);
        st.bindLong(19 + start, model.activityFeedV3_1 ? 1 : 0);
        st.bindLong(20 + start, model.use3dots ? 1 : 0);
        st.bindLong(21 + start, model.displayAllPartners ? 1 : 0);
        st.bindLong(22 + start, model.supportDarkTheme ? 1 : 0);
        st.bindLong(23 + start, model.wifiSetupVersion);
        st.bindLong(24 + start, model.bridgeSetupVersion);
        st.bindLong(25 + start, model.lockSetupFlowVersion);
        st.bindLong(26 + start, model.unityModuleRegistrationVersion);
        st.bindLong(27 + start, model.bridgeSettingVersion);
        st.bindLong(28 + start, model.remoteFactoryResetForLocks ? 1 : 0);
        st.bindLong(29 + start, model.enforceOTA ? 1 : 0);
        st.bindLong(30 + start, model.toggleBluetooth ? 1 : 0);
        st.bindLong(31 + start, model.setMasterCodeForLockSetup ? 1 : 0);
        st.bindLong(32 + start, model.supportsExternalModules ? 1 : 0);
        st.bindLong(33 + start, model.lockHandingForLockSetup ? 1 : 0);
        st.bindLong(34 + start, model.isPhoenixEnabled ? 1 : 0);
        st.bindLong(35 + start, model.isPhoenixV1_0Enabled ? 1 : 0);
        st.bindLong(36 + start, model.lockSetupSyncMode);
        st.bindLong(37 + start, model.integratedWifiSupport5GHz ? 1 : 0);
        st.bindLong(38 + start, model.keypadSettingVersion);
        st.bindLong(39 + start, model.calibrationVersion);
        st.bindLong(40 + start, model.autoUnlockWithRemoteOp ? 1 : 0);
        st.bindLong(41 + start, model.isEagleEnabled ? 1 : 0);
        st.bindLong(42 + start, model.pandoraSetupEnabled ? 1 : 0);
        st.bindLong(43 + start, model.pandoraShortTermSettingEnabled ? 1 : 0);
        st.bindLong(44 + start, model.pandoraSettingEnabled ? 1 : 0);
        st.bindLong(45 + start, model.pandoraOtaEnabled ? 1 : 0);
        st.bindStringOrNull(46 + start, model.mockHubId);
        st.bindLong(47 + start, model.enableFaceCredential ? 1 : 0);
        st.bindLong(48 + start, model.enableSettingEntryCodeFromLockSetup ? 1 : 0);
        st.bindLong(49 + start, model.supportAppToAppLink ? 1 : 0);
        st.bindLong(50 + start, model.enablePandoraFingerprint ? 1 : 0);
        st.bindLong(51 + start, model.enableBatteryOptimization ? 1 : 0);
        st.bindLong(52 + start, model.enableShabbatMode ? 1 : 0);
        st.bindLong(53 + start, model.enableBatteryOptNotification ? 1 : 0);
        st.bindLong(54 + start, model.enableCheckForBridgeIsOnline ? 1 : 0);
        st.bindLong(55 + start, model.enableAnnouncementAlert ? 1 : 0);
        st.bindLong(56 + start, model.enableInviteFingerprintOnly ? 1 : 0);
        st.bindLong(57 + start, model.enablePandoraFPOnlyInvite ? 1 : 0);
        st.bindLong(58 + start, model.enableGuestRemovesSelfButton ? 1 : 0);
        st.bindLong(59 + start, model.bypassGeofencePerimeterRules ? 1 : 0);
        st.bindLong(60 + start, model.enableSettingFingerprintFromDeviceSetup ? 1 : 0);
        st.bindLong(61 + start, model.enablePandoraDoorbellSetting ? 1 : 0);
        st.bindLong(62 + start, model.enableUSOnlyAccountCreation ? 1 : 0);
        st.bindLong(63 + start, model.enableCountryCodeRestriction ? 1 : 0);
        // From here, bindStringOrNull binds the ten string IDs. A null field becomes SQL NULL
        // rather than an empty string.
        st.bindStringOrNull(64 + start, model.galileoAmazonId);
        st.bindStringOrNull(65 + start, model.europaAmazonId);
        st.bindStringOrNull(66 + start, model.marsAmazonId);
        st.bindStringOrNull(67 + start, model.hydraAmazonId);
        st.bindStringOrNull(68 + start, model.mars2AmazonId);
        st.bindStringOrNull(69 + start, model.callistoAmazonId);
        st.bindStringOrNull(70 + start, model.mercuryAmazonId);
        st.bindStringOrNull(71 + start, model.titanAmazonId);
        st.bindStringOrNull(72 + start, model.venusAmazonId);
        st.bindStringOrNull(73 + start, model.jupiterAmazonId);
        st.bindLong(74 + start, model.nsScanning ? 1 : 0);
        st.bindLong(75 + start, model.aggressiveWakeup ? 1 : 0);
        // Positions 76 and 77 are ints bound as numbers, while 74, 75 and 78 around them are
        // booleans turned into 1 or 0. Each line's conversion depends on its own field's type, not
        // on its neighbours.
        st.bindLong(76 + start, model.vulcanReconnectTimeout);
        st.bindLong(77 + start, model.vulcanReconnectAttempts);
        st.bindLong(78 + start, model.showLinkedLockSetup ? 1 : 0);
        st.bindLong(79 + start, model.guestManagementVersion);
        st.bindLong(80 + start, model.isUJetEnabled ? 1 : 0);
        st.bindLong(81 + start, model.enable400SeriesFingerprint ? 1 : 0);
        st.bindLong(82 + start, model.enableDatabaseEncryption ? 1 : 0);
        st.bindLong(83 + start, model.supportCoronado ? 1 : 0);
        st.bindLong(84 + start, model.enableWifiFPUnenrollment ? 1 : 0);
        st.bindLong(85 + start, model.slpWithBleOperations ? 1 : 0);
        st.bindLong(86 + start, model.titan ? 1 : 0);
        st.bindLong(87 + start, model.localDBVersion);
        st.bindLong(88 + start, model.enableOmniHub ? 1 : 0);
        st.bindLong(89 + start, model.stagingBeta ? 1 : 0);
        st.bindLong(90 + start, model.isOrchestraEnabled ? 1 : 0);
        st.bindLong(91 + start, model.orchestraVersion);
        st.bindLong(92 + start, model.enableWASetup ? 1 : 0);
        st.bindLong(93 + start, model.enableWASettings ? 1 : 0);
        st.bindLong(94 + start, model.enableWADashboard ? 1 : 0);
        st.bindLong(95 + start, model.terra ? 1 : 0);
        st.bindLong(96 + start, model.enableGlencoeSetup ? 1 : 0);
        st.bindLong(97 + start, model.fastBridgeHeliosEnabled ? 1 : 0);
        st.bindLong(98 + start, model.enablePandoraFPRegistrationDuringSetup ? 1 : 0);
        st.bindLong(99 + start, model.enableYaleDot ? 1 : 0);
        st.bindLong(100 + start, model.enableSettingEntryCodeFromKeypadSetup ? 1 : 0);
        st.bindLong(101 + start, model.enableSdkBleCompat ? 1 : 0);
        st.bindLong(102 + start, model.enableMatterSetup ? 1 : 0);
        st.bindLong(103 + start, model.enable5GHzWifiForAssure ? 1 : 0);
        // The last insert parameter. A new column's bind would follow this line at 105 + start,
        // and that column must also go at the end of the INSERT column list, with one more
        // placeholder.
        st.bindStringOrNull(104 + start, model.forceWebRtcProtocol);
    }

    /**
     * Builds the same row as bindToInsertStatement, for inserts that go through ContentValues
     * instead of a compiled statement. Keys are the backtick-quoted column names as they appear in
     * the SQL strings. Values follow the same conversions: booleans become 1 or 0, strings stay
     * null when null, and numbers are boxed.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, AppFeaturesModel model) {
        // Unlike the statement binds, ContentValues is keyed by name, so the order of these put
        // calls does not matter. Each key must still match a column spelled as in the CREATE TABLE
        // text.
        values.put("`feature`", model.feature);
        values.put("`premiumBaseDomain`", model.premiumBaseDomain);
        // Puts an Integer 1 or 0 rather than a Boolean, so this path stores the same value type as
        // the statement path, and getBoolean reads both alike.
        values.put("`syncToLock`", model.syncToLock ? 1 : 0);
        values.put("`group`", model.group);
        values.put("`hydraBatteryLevelRequired`", model.hydraBatteryLevelRequired);
        values.put("`storesale`", model.storesale);
        // Uses the long overload of put to match the long field; the int fields go through the
        // Integer overload.
        values.put("`tcpWakeupTimeout`", model.tcpWakeupTimeout);
        values.put("`isDebugModeEnabled`", model.isDebugModeEnabled ? 1 : 0);
        values.put("`debugWebViewUrl`", model.debugWebViewUrl);
        values.put("`pandora`", model.pandora ? 1 : 0);
        values.put("`activityFeedV4`", model.activityFeedV4 ? 1 : 0);
        values.put("`spike`", model.spike ? 1 : 0);
        values.put("`securitySettings`", model.securitySettings ? 1 : 0);
        values.put("`qrSetup`", model.qrSetup ? 1 : 0);
        values.put("`qrSetupAugust`", model.qrSetupAugust ? 1 : 0);
        values.put("`qrSetupGateman`", model.qrSetupGateman ? 1 : 0);
        values.put("`qrSetupYale`", model.qrSetupYale ? 1 : 0);
        values.put("`isRemoteLockingUnlockingUsed`", model.isRemoteLockingUnlockingUsed ? 1 : 0);
        values.put("`activityFeedV3_1`", model.activityFeedV3_1 ? 1 : 0);
        values.put("`use3dots`", model.use3dots ? 1 : 0);
        values.put("`displayAllPartners`", model.displayAllPartners ? 1 : 0);
        values.put("`supportDarkTheme`", model.supportDarkTheme ? 1 : 0);
        values.put("`wifiSetupVersion`", model.wifiSetupVersion);
        values.put("`bridgeSetupVersion`", model.bridgeSetupVersion);
        values.put("`lockSetupFlowVersion`", model.lockSetupFlowVersion);
        values.put("`unityModuleRegistrationVersion`", model.unityModuleRegistrationVersion);
        values.put("`bridgeSettingVersion`", model.bridgeSettingVersion);
        values.put("`remoteFactoryResetForLocks`", model.remoteFactoryResetForLocks ? 1 : 0);
        values.put("`enforceOTA`", model.enforceOTA ? 1 : 0);
        values.put("`toggleBluetooth`", model.toggleBluetooth ? 1 : 0);
        values.put("`setMasterCodeForLockSetup`", model.setMasterCodeForLockSetup ? 1 : 0);
        values.put("`supportsExternalModules`", model.supportsExternalModules ? 1 : 0);
        values.put("`lockHandingForLockSetup`", model.lockHandingForLockSetup ? 1 : 0);
        values.put("`isPhoenixEnabled`", model.isPhoenixEnabled ? 1 : 0);
        values.put("`isPhoenixV1_0Enabled`", model.isPhoenixV1_0Enabled ? 1 : 0);
        values.put("`lockSetupSyncMode`", model.lockSetupSyncMode);
        values.put("`integratedWifiSupport5GHz`", model.integratedWifiSupport5GHz ? 1 : 0);
        values.put("`keypadSettingVersion`", model.keypadSettingVersion);
        values.put("`calibrationVersion`", model.calibrationVersion);
        values.put("`autoUnlockWithRemoteOp`", model.autoUnlockWithRemoteOp ? 1 : 0);
        values.put("`isEagleEnabled`", model.isEagleEnabled ? 1 : 0);
        values.put("`pandoraSetupEnabled`", model.pandoraSetupEnabled ? 1 : 0);
        values.put("`pandoraShortTermSettingEnabled`", model.pandoraShortTermSettingEnabled ? 1 : 0);
        values.put("`pandoraSettingEnabled`", model.pandoraSettingEnabled ? 1 : 0);
        values.put("`pandoraOtaEnabled`", model.pandoraOtaEnabled ? 1 : 0);
        values.put("`mockHubId`", model.mockHubId);
        values.put("`enableFaceCredential`", model.enableFaceCredential ? 1 : 0);
        values.put("`enableSettingEntryCodeFromLockSetup`", model.enableSettingEntryCodeFromLockSetup ? 1 : 0);
        values.put("`supportAppToAppLink`", model.supportAppToAppLink ? 1 : 0);
        values.put("`enablePandoraFingerprint`", model.enablePandoraFingerprint ? 1 : 0);
        values.put("`enableBatteryOptimization`", model.enableBatteryOptimization ? 1 : 0);
        values.put("`enableShabbatMode`", model.enableShabbatMode ? 1 : 0);
        values.put("`enableBatteryOptNotification`", model.enableBatteryOptNotification ? 1 : 0);
        values.put("`enableCheckForBridgeIsOnline`", model.enableCheckForBridgeIsOnline ? 1 : 0);
        values.put("`enableAnnouncementAlert`", model.enableAnnouncementAlert ? 1 : 0);
        values.put("`enableInviteFingerprintOnly`", model.enableInviteFingerprintOnly ? 1 : 0);
        values.put("`enablePandoraFPOnlyInvite`", model.enablePandoraFPOnlyInvite ? 1 : 0);
        values.put("`enableGuestRemovesSelfButton`", model.enableGuestRemovesSelfButton ? 1 : 0);
        values.put("`bypassGeofencePerimeterRules`", model.bypassGeofencePerimeterRules ? 1 : 0);
        values.put("`enableSettingFingerprintFromDeviceSetup`", model.enableSettingFingerprintFromDeviceSetup ? 1 : 0);
        values.put("`enablePandoraDoorbellSetting`", model.enablePandoraDoorbellSetting ? 1 : 0);
        values.put("`enableUSOnlyAccountCreation`", model.enableUSOnlyAccountCreation ? 1 : 0);
        values.put("`enableCountryCodeRestriction`", model.enableCountryCodeRestriction ? 1 : 0);
        values.put("`galileoAmazonId`", model.galileoAmazonId);
        values.put("`europaAmazonId`", model.europaAmazonId);
        values.put("`marsAmazonId`", model.marsAmazonId);
        values.put("`hydraAmazonId`", model.hydraAmazonId);
        values.put("`mars2AmazonId`", model.mars2AmazonId);
        values.put("`callistoAmazonId`", model.callistoAmazonId);
        values.put("`mercuryAmazonId`", model.mercuryAmazonId);
        values.put("`titanAmazonId`", model.titanAmazonId);
        values.put("`venusAmazonId`", model.venusAmazonId);
        values.put("`jupiterAmazonId`", model.jupiterAmazonId);
        values.put("`nsScanning`", model.nsScanning ? 1 : 0);
        values.put("`aggressiveWakeup`", model.aggressiveWakeup ? 1 : 0);
        values.put("`vulcanReconnectTimeout`", model.vulcanReconnectTimeout);
        values.put("`vulcanReconnectAttempts`", model.vulcanReconnectAttempts);
        values.put("`showLinkedLockSetup`", model.showLinkedLockSetup ? 1 : 0);
        values.put("`guestManagementVersion`", model.guestManagementVersion);
        values.put("`isUJetEnabled`", model.isUJetEnabled ? 1 : 0);
        values.put("`enable400SeriesFingerprint`", model.enable400SeriesFingerprint ? 1 : 0);
        values.put("`enableDatabaseEncryption`", model.enableDatabaseEncryption ? 1 : 0);
        values.put("`supportCoronado`", model.supportCoronado ? 1 : 0);
        values.put("`enableWifiFPUnenrollment`", model.enableWifiFPUnenrollment ? 1 : 0);
        values.put("`slpWithBleOperations`", model.slpWithBleOperations ? 1 : 0);
        values.put("`titan`", model.titan ? 1 : 0);
        values.put("`localDBVersion`", model.localDBVersion);
        values.put("`enableOmniHub`", model.enableOmniHub ? 1 : 0);
        values.put("`stagingBeta`", model.stagingBeta ? 1 : 0);
        values.put("`isOrchestraEnabled`", model.isOrchestraEnabled ? 1 : 0);
        values.put("`orchestraVersion`", model.orchestraVersion);
        values.put("`enableWASetup`", model.enableWASetup ? 1 : 0);
        values.put("`enableWASettings`", model.enableWASettings ? 1 : 0);
        values.put("`enableWADashboard`", model.enableWADashboard ? 1 : 0);
        values.put("`terra`", model.terra ? 1 : 0);
        values.put("`enableGlencoeSetup`", model.enableGlencoeSetup ? 1 : 0);
        values.put("`fastBridgeHeliosEnabled`", model.fastBridgeHeliosEnabled ? 1 : 0);
        values.put("`enablePandoraFPRegistrationDuringSetup`", model.enablePandoraFPRegistrationDuringSetup ? 1 : 0);
        values.put("`enableYaleDot`", model.enableYaleDot ? 1 : 0);
        values.put("`enableSettingEntryCodeFromKeypadSetup`", model.enableSettingEntryCodeFromKeypadSetup ? 1 : 0);
        values.put("`enableSdkBleCompat`", model.enableSdkBleCompat ? 1 : 0);
        values.put("`enableMatterSetup`", model.enableMatterSetup ? 1 : 0);
        values.put("`enable5GHzWifiForAssure`", model.enable5GHzWifiForAssure ? 1 : 0);
        // The last key. A column added to the table needs a put here as well, or rows inserted
        // through ContentValues leave it NULL, which loadFromCursor then skips.
        values.put("`forceWebRtcProtocol`", model.forceWebRtcProtocol);
    }

    /**
     * Indices start at 1 with no offset. Positions 1 to 104 fill the SET list in column order, and
     * 105 fills the WHERE clause.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement st, AppFeaturesModel model) {
        st.bindLong(1, model.feature);
        st.bindStringOrNull(2, model.premiumBaseDomain);
        st.bindLong(3, model.syncToLock ? 1 : 0);
        st.bindStringOrNull(4, model.group);
        st.bindLong(5, model.hydraBatteryLevelRequired);
        st.bindStringOrNull(6, model.storesale);
        st.bindLong(7, model.tcpWakeupTimeout);
        st.bindLong(8, model.isDebugModeEnabled ? 1 : 0);
        st.bindStringOrNull(9, model.debugWebViewUrl);
        st.bindLong(10, model.pandora ? 1 : 0);
        st.bindLong(11, model.activityFeedV4 ? 1 : 0);
        st.bindLong(12, model.spike ? 1 : 0);
        st.bindLong(13, model.securitySettings ? 1 : 0);
        st.bindLong(14, model.qrSetup ? 1 : 0);
        st.bindLong(15, model.qrSetupAugust ? 1 : 0);
        st.bindLong(16, model.qrSetupGateman ? 1 : 0);
        st.bindLong(17, model.qrSetupYale ? 1 : 0);
        st.bindLong(18, model.isRemoteLockingUnlockingUsed ? 1 : 0);
        st.bindLong(19, model.activityFeedV3_1 ? 1 : 0);
        st.bindLong(20, model.use3dots ? 1 : 0);
        st.bindLong(21, model.displayAllPartners ? 1 : 0);
        st.bindLong(22, model.supportDarkTheme ? 1 : 0);
        st.bindLong(23, model.wifiSetupVersion);
        st.bindLong(24, model.bridgeSetupVersion);
        st.bindLong(25, model.lockSetupFlowVersion);
        st.bindLong(26, model.unityModuleRegistrationVersion);
        st.bindLong(27, model.bridgeSettingVersion);
        st.bindLong(28, model.remoteFactoryResetForLocks ? 1 : 0);
        st.bindLong(29, model.enforceOTA ? 1 : 0);
        st.bindLong(30, model.toggleBluetooth ? 1 : 0);
        st.bindLong(31, model.setMasterCodeForLockSetup ? 1 : 0);
        st.bindLong(32, model.supportsExternalModules ? 1 : 0);
        st.bindLong(33, model.lockHandingForLockSetup ? 1 : 0);
        st.bindLong(34, model.isPhoenixEnabled ? 1 : 0);
        st.bindLong(35, model.isPhoenixV1_0Enabled ? 1 : 0);
        st.bindLong(36, model.lockSetupSyncMode);
        st.bindLong(37, model.integratedWifiSupport5GHz ? 1 : 0);
        st.bindLong(38, model.keypadSettingVersion);
        st.bindLong(39, model.calibrationVersion);
        st.bindLong(40, model.autoUnlockWithRemoteOp ? 1 : 0);
        st.bindLong(41, model.isEagleEnabled ? 1 : 0);
        st.bindLong(42, model.pandoraSetupEnabled ? 1 : 0);
        st.bindLong(43, model.pandoraShortTermSettingEnabled ? 1 : 0);
        st.bindLong(44, model.pandoraSettingEnabled ? 1 : 0);
        st.bindLong(45, model.pandoraOtaEnabled ? 1 : 0);
        st.bindStringOrNull(46, model.mockHubId);
        st.bindLong(47, model.enableFaceCredential ? 1 : 0);
        st.bindLong(48, model.enableSettingEntryCodeFromLockSetup ? 1 : 0);
        st.bindLong(49, model.supportAppToAppLink ? 1 : 0);
        st.bindLong(50, model.enablePandoraFingerprint ? 1 : 0);
        st.bindLong(51, model.enableBatteryOptimization ? 1 : 0);
        st.bindLong(52, model.enableShabbatMode ? 1 : 0);
        st.bindLong(53, model.enableBatteryOptNotification ? 1 : 0);
        st.bindLong(54, model.enableCheckForBridgeIsOnline ? 1 : 0);
        st.bindLong(55, model.enableAnnouncementAlert ? 1 : 0);
        st.bindLong(56, model.enableInviteFingerprintOnly ? 1 : 0);
        st.bindLong(57, model.enablePandoraFPOnlyInvite ? 1 : 0);
        st.bindLong(58, model.enableGuestRemovesSelfButton ? 1 : 0);
        st.bindLong(59, model.bypassGeofencePerimeterRules ? 1 : 0);
        st.bindLong(60, model.enableSettingFingerprintFromDeviceSetup ? 1 : 0);
        st.bindLong(61, model.enablePandoraDoorbellSetting ? 1 : 0);
        st.bindLong(62, model.enableUSOnlyAccountCreation ? 1 : 0);
        st.bindLong(63, model.enableCountryCodeRestriction ? 1 : 0);
        st.bindStringOrNull(64, model.galileoAmazonId);
        st.bindStringOrNull(65, model.europaAmazonId);
        st.bindStringOrNull(66, model.marsAmazonId);
        st.bindStringOrNull(67, model.hydraAmazonId);
        st.bindStringOrNull(68, model.mars2AmazonId);
        st.bindStringOrNull(69, model.callistoAmazonId);
        st.bindStringOrNull(70, model.mercuryAmazonId);
        st.bindStringOrNull(71, model.titanAmazonId);
        st.bindStringOrNull(72, model.venusAmazonId);
        // In the update statement the string IDs sit at 64 to 73, the same positions as in the
        // insert with start 0, because both statements list the columns in one order.
        st.bindStringOrNull(73, model.jupiterAmazonId);
        st.bindLong(74, model.nsScanning ? 1 : 0);
        st.bindLong(75, model.aggressiveWakeup ? 1 : 0);
        st.bindLong(76, model.vulcanReconnectTimeout);
        st.bindLong(77, model.vulcanReconnectAttempts);
        st.bindLong(78, model.showLinkedLockSetup ? 1 : 0);
        st.bindLong(79, model.guestManagementVersion);
        st.bindLong(80, model.isUJetEnabled ? 1 : 0);
        st.bindLong(81, model.enable400SeriesFingerprint ? 1 : 0);
        st.bindLong(82, model.enableDatabaseEncryption ? 1 : 0);
        st.bindLong(83, model.supportCoronado ? 1 : 0);
        st.bindLong(84, model.enableWifiFPUnenrollment ? 1 : 0);
        st.bindLong(85, model.slpWithBleOperations ? 1 : 0);
        st.bindLong(86, model.titan ? 1 : 0);
        st.bindLong(87, model.localDBVersion);
        st.bindLong(88, model.enableOmniHub ? 1 : 0);
        st.bindLong(89, model.stagingBeta ? 1 : 0);
        st.bindLong(90, model.isOrchestraEnabled ? 1 : 0);
        st.bindLong(91, model.orchestraVersion);
        st.bindLong(92, model.enableWASetup ? 1 : 0);
        st.bindLong(93, model.enableWASettings ? 1 : 0);
        st.bindLong(94, model.enableWADashboard ? 1 : 0);
        st.bindLong(95, model.terra ? 1 : 0);
        st.bindLong(96, model.enableGlencoeSetup ? 1 : 0);
        st.bindLong(97, model.fastBridgeHeliosEnabled ? 1 : 0);
        st.bindLong(98, model.enablePandoraFPRegistrationDuringSetup ? 1 : 0);
        st.bindLong(99, model.enableYaleDot ? 1 : 0);
        st.bindLong(100, model.enableSettingEntryCodeFromKeypadSetup ? 1 : 0);
        st.bindLong(101, model.enableSdkBleCompat ? 1 : 0);
        st.bindLong(102, model.enableMatterSetup ? 1 : 0);
        st.bindLong(103, model.enable5GHzWifiForAssure ? 1 : 0);
        st.bindStringOrNull(104, model.forceWebRtcProtocol);
        // The WHERE parameter. It takes the same model.feature as index 1, which keeps the key of
        // the updated row unchanged; any other value here would update a different row, or none.
        st.bindLong(105, model.feature);
    }

    @Override
    public final boolean exists(AppFeaturesModel model, DatabaseWrapper wrapper) {
        // Counts rows whose feature equals the model's, using the clause from
        // getPrimaryConditionClause, and reports whether that query found data. Only the key is
        // compared, so a stored row with different flag values still counts as existing.
        return SQLite.selectCountOf().from(AppFeaturesModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    /**
     * A missing or NULL column keeps the value the model was created with (its field initialiser).
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, AppFeaturesModel model) {
        // index is reused for every column. Each column is found by name rather than by position,
        // so the column order of the cursor does not matter, and a query that selects only some
        // columns still loads those.
        int index;
        // getColumnIndex gives -1 when the cursor has no such column. That happens for a table
        // without this column, or for a query that did not select it.
        index = cursor.getColumnIndex("feature");
        // Both checks guard every assignment in this method. A missing column (-1) or a NULL cell
        // leaves the field untouched, so the model keeps the value it had from newInstance.
        // Without the isNull check, a NULL cell would overwrite the field with whatever the cursor
        // returns for NULL.
        if (index != -1 && !cursor.isNull(index)) { model.feature = cursor.getInt(index); }
        index = cursor.getColumnIndex("premiumBaseDomain");
        if (index != -1 && !cursor.isNull(index)) { model.premiumBaseDomain = cursor.getString(index); }
        index = cursor.getColumnIndex("syncToLock");
        // Booleans are read with getBoolean from the 1 or 0 that the bind methods wrote.
        if (index != -1 && !cursor.isNull(index)) { model.syncToLock = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("group");
        if (index != -1 && !cursor.isNull(index)) { model.group = cursor.getString(index); }
        index = cursor.getColumnIndex("hydraBatteryLevelRequired");
        if (index != -1 && !cursor.isNull(index)) { model.hydraBatteryLevelRequired = cursor.getInt(index); }
        index = cursor.getColumnIndex("storesale");
        if (index != -1 && !cursor.isNull(index)) { model.storesale = cursor.getString(index); }
        index = cursor.getColumnIndex("tcpWakeupTimeout");
        // Read with getLong to match the long field; the neighbouring numeric columns use getInt.
        if (index != -1 && !cursor.isNull(index)) { model.tcpWakeupTimeout = cursor.getLong(index); }
        index = cursor.getColumnIndex("isDebugModeEnabled");
        if (index != -1 && !cursor.isNull(index)) { model.isDebugModeEnabled = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("debugWebViewUrl");
        if (index != -1 && !cursor.isNull(index)) { model.debugWebViewUrl = cursor.getString(index); }
        index = cursor.getColumnIndex("pandora");
        if (index != -1 && !cursor.isNull(index)) { model.pandora = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("activityFeedV4");
        if (index != -1 && !cursor.isNull(index)) { model.activityFeedV4 = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("spike");
        if (index != -1 && !cursor.isNull(index)) { model.spike = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("securitySettings");
        if (index != -1 && !cursor.isNull(index)) { model.securitySettings = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("qrSetup");
        if (index != -1 && !cursor.isNull(index)) { model.qrSetup = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("qrSetupAugust");
        if (index != -1 && !cursor.isNull(index)) { model.qrSetupAugust = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("qrSetupGateman");
        if (index != -1 && !cursor.isNull(index)) { model.qrSetupGateman = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("qrSetupYale");
        if (index != -1 && !cursor.isNull(index)) { model.qrSetupYale = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("isRemoteLockingUnlockingUsed");
        if (index != -1 && !cursor.isNull(index)) { model.isRemoteLockingUnlockingUsed = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("activityFeedV3_1");
        if (index != -1 && !cursor.isNull(index)) { model.activityFeedV3_1 = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("use3dots");
        if (index != -1 && !cursor.isNull(index)) { model.use3dots = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("displayAllPartners");
        if (index != -1 && !cursor.isNull(index)) { model.displayAllPartners = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("supportDarkTheme");
        if (index != -1 && !cursor.isNull(index)) { model.supportDarkTheme = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("wifiSetupVersion");
        if (index != -1 && !cursor.isNull(index)) { model.wifiSetupVersion = cursor.getInt(index); }
        index = cursor.getColumnIndex("bridgeSetupVersion");
        if (index != -1 && !cursor.isNull(index)) { model.bridgeSetupVersion = cursor.getInt(index); }
        index = cursor.getColumnIndex("lockSetupFlowVersion");
        if (index != -1 && !cursor.isNull(index)) { model.lockSetupFlowVersion = cursor.getInt(index); }
        index = cursor.getColumnIndex("unityModuleRegistrationVersion");
        if (index != -1 && !cursor.isNull(index)) { model.unityModuleRegistrationVersion = cursor.getInt(index); }
        index = cursor.getColumnIndex("bridgeSettingVersion");
        if (index != -1 && !cursor.isNull(index)) { model.bridgeSettingVersion = cursor.getInt(index); }
        index = cursor.getColumnIndex("remoteFactoryResetForLocks");
        if (index != -1 && !cursor.isNull(index)) { model.remoteFactoryResetForLocks = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enforceOTA");
        if (index != -1 && !cursor.isNull(index)) { model.enforceOTA = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("toggleBluetooth");
        if (index != -1 && !cursor.isNull(index)) { model.toggleBluetooth = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("setMasterCodeForLockSetup");
        if (index != -1 && !cursor.isNull(index)) { model.setMasterCodeForLockSetup = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("supportsExternalModules");
        if (index != -1 && !cursor.isNull(index)) { model.supportsExternalModules = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("lockHandingForLockSetup");
        if (index != -1 && !cursor.isNull(index)) { model.lockHandingForLockSetup = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("isPhoenixEnabled");
        if (index != -1 && !cursor.isNull(index)) { model.isPhoenixEnabled = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("isPhoenixV1_0Enabled");
        if (index != -1 && !cursor.isNull(index)) { model.isPhoenixV1_0Enabled = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("lockSetupSyncMode");
        if (index != -1 && !cursor.isNull(index)) { model.lockSetupSyncMode = cursor.getInt(index); }
        index = cursor.getColumnIndex("integratedWifiSupport5GHz");
        if (index != -1 && !cursor.isNull(index)) { model.integratedWifiSupport5GHz = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("keypadSettingVersion");
        if (index != -1 && !cursor.isNull(index)) { model.keypadSettingVersion = cursor.getInt(index); }
        index = cursor.getColumnIndex("calibrationVersion");
        if (index != -1 && !cursor.isNull(index)) { model.calibrationVersion = cursor.getInt(index); }
        index = cursor.getColumnIndex("autoUnlockWithRemoteOp");
        if (index != -1 && !cursor.isNull(index)) { model.autoUnlockWithRemoteOp = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("isEagleEnabled");
        if (index != -1 && !cursor.isNull(index)) { model.isEagleEnabled = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("pandoraSetupEnabled");
        if (index != -1 && !cursor.isNull(index)) { model.pandoraSetupEnabled = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("pandoraShortTermSettingEnabled");
        if (index != -1 && !cursor.isNull(index)) { model.pandoraShortTermSettingEnabled = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("pandoraSettingEnabled");
        if (index != -1 && !cursor.isNull(index)) { model.pandoraSettingEnabled = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("pandoraOtaEnabled");
        if (index != -1 && !cursor.isNull(index)) { model.pandoraOtaEnabled = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("mockHubId");
        if (index != -1 && !cursor.isNull(index)) { model.mockHubId = cursor.getString(index); }
        index = cursor.getColumnIndex("enableFaceCredential");
        if (index != -1 && !cursor.isNull(index)) { model.enableFaceCredential = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableSettingEntryCodeFromLockSetup");
        if (index != -1 && !cursor.isNull(index)) { model.enableSettingEntryCodeFromLockSetup = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("supportAppToAppLink");
        if (index != -1 && !cursor.isNull(index)) { model.supportAppToAppLink = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enablePandoraFingerprint");
        if (index != -1 && !cursor.isNull(index)) { model.enablePandoraFingerprint = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableBatteryOptimization");
        if (index != -1 && !cursor.isNull(index)) { model.enableBatteryOptimization = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableShabbatMode");
        if (index != -1 && !cursor.isNull(index)) { model.enableShabbatMode = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableBatteryOptNotification");
        if (index != -1 && !cursor.isNull(index)) { model.enableBatteryOptNotification = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableCheckForBridgeIsOnline");
        if (index != -1 && !cursor.isNull(index)) { model.enableCheckForBridgeIsOnline = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableAnnouncementAlert");
        if (index != -1 && !cursor.isNull(index)) { model.enableAnnouncementAlert = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableInviteFingerprintOnly");
        if (index != -1 && !cursor.isNull(index)) { model.enableInviteFingerprintOnly = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enablePandoraFPOnlyInvite");
        if (index != -1 && !cursor.isNull(index)) { model.enablePandoraFPOnlyInvite = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableGuestRemovesSelfButton");
        if (index != -1 && !cursor.isNull(index)) { model.enableGuestRemovesSelfButton = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("bypassGeofencePerimeterRules");
        if (index != -1 && !cursor.isNull(index)) { model.bypassGeofencePerimeterRules = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableSettingFingerprintFromDeviceSetup");
        if (index != -1 && !cursor.isNull(index)) { model.enableSettingFingerprintFromDeviceSetup = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enablePandoraDoorbellSetting");
        if (index != -1 && !cursor.isNull(index)) { model.enablePandoraDoorbellSetting = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableUSOnlyAccountCreation");
        if (index != -1 && !cursor.isNull(index)) { model.enableUSOnlyAccountCreation = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableCountryCodeRestriction");
        if (index != -1 && !cursor.isNull(index)) { model.enableCountryCodeRestriction = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("galileoAmazonId");
        // The string IDs get the same guard: a NULL cell is skipped rather than assigned, so the
        // field keeps its initial value even when that value is not null.
        if (index != -1 && !cursor.isNull(index)) { model.galileoAmazonId = cursor.getString(index); }
        index = cursor.getColumnIndex("europaAmazonId");
        if (index != -1 && !cursor.isNull(index)) { model.europaAmazonId = cursor.getString(index); }
        index = cursor.getColumnIndex("marsAmazonId");
        if (index != -1 && !cursor.isNull(index)) { model.marsAmazonId = cursor.getString(index); }
        index = cursor.getColumnIndex("hydraAmazonId");
        if (index != -1 && !cursor.isNull(index)) { model.hydraAmazonId = cursor.getString(index); }
        index = cursor.getColumnIndex("mars2AmazonId");
        if (index != -1 && !cursor.isNull(index)) { model.mars2AmazonId = cursor.getString(index); }
        index = cursor.getColumnIndex("callistoAmazonId");
        if (index != -1 && !cursor.isNull(index)) { model.callistoAmazonId = cursor.getString(index); }
        index = cursor.getColumnIndex("mercuryAmazonId");
        if (index != -1 && !cursor.isNull(index)) { model.mercuryAmazonId = cursor.getString(index); }
        index = cursor.getColumnIndex("titanAmazonId");
        if (index != -1 && !cursor.isNull(index)) { model.titanAmazonId = cursor.getString(index); }
        index = cursor.getColumnIndex("venusAmazonId");
        if (index != -1 && !cursor.isNull(index)) { model.venusAmazonId = cursor.getString(index); }
        index = cursor.getColumnIndex("jupiterAmazonId");
        if (index != -1 && !cursor.isNull(index)) { model.jupiterAmazonId = cursor.getString(index); }
        index = cursor.getColumnIndex("nsScanning");
        if (index != -1 && !cursor.isNull(index)) { model.nsScanning = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("aggressiveWakeup");
        if (index != -1 && !cursor.isNull(index)) { model.aggressiveWakeup = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("vulcanReconnectTimeout");
        if (index != -1 && !cursor.isNull(index)) { model.vulcanReconnectTimeout = cursor.getInt(index); }
        index = cursor.getColumnIndex("vulcanReconnectAttempts");
        if (index != -1 && !cursor.isNull(index)) { model.vulcanReconnectAttempts = cursor.getInt(index); }
        index = cursor.getColumnIndex("showLinkedLockSetup");
        if (index != -1 && !cursor.isNull(index)) { model.showLinkedLockSetup = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("guestManagementVersion");
        if (index != -1 && !cursor.isNull(index)) { model.guestManagementVersion = cursor.getInt(index); }
        index = cursor.getColumnIndex("isUJetEnabled");
        if (index != -1 && !cursor.isNull(index)) { model.isUJetEnabled = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enable400SeriesFingerprint");
        if (index != -1 && !cursor.isNull(index)) { model.enable400SeriesFingerprint = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableDatabaseEncryption");
        if (index != -1 && !cursor.isNull(index)) { model.enableDatabaseEncryption = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("supportCoronado");
        if (index != -1 && !cursor.isNull(index)) { model.supportCoronado = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableWifiFPUnenrollment");
        if (index != -1 && !cursor.isNull(index)) { model.enableWifiFPUnenrollment = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("slpWithBleOperations");
        if (index != -1 && !cursor.isNull(index)) { model.slpWithBleOperations = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("titan");
        if (index != -1 && !cursor.isNull(index)) { model.titan = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("localDBVersion");
        if (index != -1 && !cursor.isNull(index)) { model.localDBVersion = cursor.getInt(index); }
        index = cursor.getColumnIndex("enableOmniHub");
        if (index != -1 && !cursor.isNull(index)) { model.enableOmniHub = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("stagingBeta");
        if (index != -1 && !cursor.isNull(index)) { model.stagingBeta = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("isOrchestraEnabled");
        if (index != -1 && !cursor.isNull(index)) { model.isOrchestraEnabled = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("orchestraVersion");
        if (index != -1 && !cursor.isNull(index)) { model.orchestraVersion = cursor.getInt(index); }
        index = cursor.getColumnIndex("enableWASetup");
        if (index != -1 && !cursor.isNull(index)) { model.enableWASetup = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableWASettings");
        if (index != -1 && !cursor.isNull(index)) { model.enableWASettings = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableWADashboard");
        if (index != -1 && !cursor.isNull(index)) { model.enableWADashboard = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("terra");
        if (index != -1 && !cursor.isNull(index)) { model.terra = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableGlencoeSetup");
        if (index != -1 && !cursor.isNull(index)) { model.enableGlencoeSetup = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("fastBridgeHeliosEnabled");
        if (index != -1 && !cursor.isNull(index)) { model.fastBridgeHeliosEnabled = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enablePandoraFPRegistrationDuringSetup");
        if (index != -1 && !cursor.isNull(index)) { model.enablePandoraFPRegistrationDuringSetup = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableYaleDot");
        if (index != -1 && !cursor.isNull(index)) { model.enableYaleDot = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableSettingEntryCodeFromKeypadSetup");
        if (index != -1 && !cursor.isNull(index)) { model.enableSettingEntryCodeFromKeypadSetup = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableSdkBleCompat");
        if (index != -1 && !cursor.isNull(index)) { model.enableSdkBleCompat = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enableMatterSetup");
        if (index != -1 && !cursor.isNull(index)) { model.enableMatterSetup = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("enable5GHzWifiForAssure");
        if (index != -1 && !cursor.isNull(index)) { model.enable5GHzWifiForAssure = cursor.getBoolean(index); }
        index = cursor.getColumnIndex("forceWebRtcProtocol");
        // The last column read. A column added to the table also needs its own lookup and guarded
        // assignment here; otherwise its value is saved but never loaded into the model.
        if (index != -1 && !cursor.isNull(index)) { model.forceWebRtcProtocol = cursor.getString(index); }
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AppFeaturesModel model) {
        // Starts an empty group and adds one condition. Since the key is feature alone, the clause
        // is just feature = model.feature, for example feature = 7.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(feature.eq(model.feature));
        // exists builds its count query from this clause, so changing the key here changes what
        // counts as an existing row.
        return clause;
    }
}
