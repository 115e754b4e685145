/*
 * Converts LockCapabilitiesData objects to and from single SQLite rows through DBFlow's
 * ModelAdapter contract. Writes go through the bind methods. The insert binder fills all 100
 * columns from a caller-given offset, the update binder reuses it and appends the key for its
 * WHERE clause, the ContentValues binder addresses columns by name, and the delete binder binds
 * only the key. Reads go through loadFromCursor, which assigns every field by column name. Each
 * converter is one final instance shared by the write and read paths, and lookups, existence
 * checks and row matching all rely on LockID alone.
 */
package com.bradalia.luna.model.intermediary.capabilities;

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
import unnamed.StringListConverter;

/**
 * Maps LockCapabilitiesData to the LockCapabilitiesData table, keyed by the lock id. The delete and
 * select queries (DatabaseSyncService, LockCapabilitiesRepository, User.logout) filter on that key
 * column, LockID_LockID; the other columns carry their fields' names (the names ModelDatabaseMigrations'
 * column migrations add). Numbers and flags are INTEGER (flags 0/1); lists and objects are TEXT written
 * by the model's own converters (StringListConverter for the lists of strings). A null object is stored
 * as NULL, and NULL reads back through the converter. Binding is by position, so the column order here,
 * in the SQL strings and in every bind method must stay the same.
 */
public final class LockCapabilitiesData_Table extends ModelAdapter<LockCapabilitiesData> {
  /**
   * Key column. getPrimaryConditionClause builds on this Property, so exists, update and delete
   * all match on this one TEXT value. The binders and loadFromCursor map it to the model field
   * LockID, not to a field named LockID_LockID.
   */
  public static final Property<String> LockID_LockID = new Property<>(LockCapabilitiesData.class, "LockID_LockID");

  /**
   * Plain string column. It is bound with bindStringOrNull and read with getStringOrDefault, so a
   * null udID is stored as NULL and loads back as null, with no converter in between.
   */
  public static final Property<String> udID = new Property<>(LockCapabilitiesData.class, "udID");

  /**
   * Stored verbatim like udID. Nothing here checks that it is unique; only LockID_LockID is a key.
   */
  public static final Property<String> serialID = new Property<>(LockCapabilitiesData.class, "serialID");

  /**
   * Integer column, written with bindLong and read with getIntOrDefault. A NULL, or a column
   * absent from the cursor, loads as 0, so after a load a stored 0 cannot be told apart from a
   * missing value.
   */
  public static final Property<Integer> type = new Property<>(LockCapabilitiesData.class, "type");

  /**
   * Boolean column. A write stores 1 for true and 0 for false. A load yields true only when the
   * stored number is exactly 1, so a row holding 2 or NULL here loads as false.
   */
  public static final Property<Boolean> bluetooth = new Property<>(LockCapabilitiesData.class, "bluetooth");

  /**
   * A number rather than a flag. The int is stored as is, so any value the model holds, negative
   * included, survives a write and a load unchanged.
   */
  public static final Property<Integer> concurrentBLE = new Property<>(LockCapabilitiesData.class, "concurrentBLE");

  /**
   * Same 0/1 encoding as bluetooth. Its place in the column order (seventh) is what the binders
   * use, not its name.
   */
  public static final Property<Boolean> supportsFastBridge = new Property<>(LockCapabilitiesData.class, "supportsFastBridge");

  public static final Property<Boolean> doorSense = new Property<>(LockCapabilitiesData.class, "doorSense");

  public static final Property<Boolean> zwave = new Property<>(LockCapabilitiesData.class, "zwave");

  public static final Property<Boolean> homekit = new Property<>(LockCapabilitiesData.class, "homekit");

  /**
   * TEXT produced by autoLockCapabilityListConverter. The autoUnlock column further on is a plain
   * 0/1 flag, so these two are encoded in different ways.
   */
  public static final Property<String> autoLock = new Property<>(LockCapabilitiesData.class, "autoLock");

  public static final Property<Boolean> hasSpeaker = new Property<>(LockCapabilitiesData.class, "hasSpeaker");

  public static final Property<Boolean> rtc = new Property<>(LockCapabilitiesData.class, "rtc");

  public static final Property<Boolean> scheduledSmartAlerts = new Property<>(LockCapabilitiesData.class, "scheduledSmartAlerts");

  /**
   * Holds chipsetListConverter text. The three chip columns that follow are raw strings stored
   * without any converter.
   */
  public static final Property<String> chipset = new Property<>(LockCapabilitiesData.class, "chipset");

  /**
   * Raw string, bound with bindStringOrNull. Unlike chipset it skips conversion, so whatever
   * string the model holds is exactly what is stored.
   */
  public static final Property<String> chipPrimary = new Property<>(LockCapabilitiesData.class, "chipPrimary");

  /**
   * Stored and loaded the same way as chipPrimary.
   */
  public static final Property<String> chipSecondary = new Property<>(LockCapabilitiesData.class, "chipSecondary");

  /**
   * Stored and loaded the same way as chipPrimary.
   */
  public static final Property<String> chipTertiary = new Property<>(LockCapabilitiesData.class, "chipTertiary");

  public static final Property<Boolean> led = new Property<>(LockCapabilitiesData.class, "led");

  public static final Property<Boolean> standalone = new Property<>(LockCapabilitiesData.class, "standalone");

  /**
   * Written by hardwareProfileListConverter. validAccessories uses the same converter instance, so
   * a change to that converter's text format affects both columns at once.
   */
  public static final Property<String> hardwareProfiles = new Property<>(LockCapabilitiesData.class, "hardwareProfiles");

  /**
   * Declared as its own column but encoded by hardwareProfileListConverter, the same converter as
   * hardwareProfiles. Existing rows depend on that converter staying compatible for both.
   */
  public static final Property<String> validAccessories = new Property<>(LockCapabilitiesData.class, "validAccessories");

  public static final Property<Boolean> integratedDeadbolt = new Property<>(LockCapabilitiesData.class, "integratedDeadbolt");

  /**
   * Text from lockCapabilityInstallInstructionModelConvertor. Like every converted column, a null
   * model value is bound as NULL before the converter is reached, so the converter never sees null
   * on the write path.
   */
  public static final Property<String> installInstructions = new Property<>(LockCapabilitiesData.class, "installInstructions");

  /**
   * Flag column stored as 1/0. It is independent of wifiFrequencies: a true flag with a null
   * frequency list is stored as given.
   */
  public static final Property<Boolean> hasIntegratedWiFi = new Property<>(LockCapabilitiesData.class, "hasIntegratedWiFi");

  /**
   * Serialized by wifiFrequencyListConverter and parsed back by the same instance, so that
   * converter alone defines the stored text.
   */
  public static final Property<String> wifiFrequencies = new Property<>(LockCapabilitiesData.class, "wifiFrequencies");

  /**
   * TEXT from batteryConverter. The neighbouring batteryVersion is a separate INTEGER column, so
   * the two battery values are written and read independently.
   */
  public static final Property<String> batteryType = new Property<>(LockCapabilitiesData.class, "batteryType");

  /**
   * Integer column. A NULL or absent value loads as 0.
   */
  public static final Property<Integer> batteryVersion = new Property<>(LockCapabilitiesData.class, "batteryVersion");

  /**
   * Stored through lockPositionDetectionConverter on write and read.
   */
  public static final Property<String> lockPositionDetection = new Property<>(LockCapabilitiesData.class, "lockPositionDetection");

  /**
   * Stored through calibrationConverter on write and read.
   */
  public static final Property<String> calibrationType = new Property<>(LockCapabilitiesData.class, "calibrationType");

  public static final Property<Boolean> hasQRCode = new Property<>(LockCapabilitiesData.class, "hasQRCode");

  public static final Property<Boolean> isFirstAugustLock = new Property<>(LockCapabilitiesData.class, "isFirstAugustLock");

  public static final Property<Boolean> hasMagnetometer = new Property<>(LockCapabilitiesData.class, "hasMagnetometer");

  /**
   * Plain string stored verbatim. A null stays NULL.
   */
  public static final Property<String> manufacturer = new Property<>(LockCapabilitiesData.class, "manufacturer");

  /**
   * A flag encoded 1/0 and read true only for 1.
   */
  public static final Property<Boolean> insideLED = new Property<>(LockCapabilitiesData.class, "insideLED");

  /**
   * Uses the generic StringListConverter, while supportedLockLanguages has its own converter. The
   * two language columns therefore have independent formats and are not interchangeable.
   */
  public static final Property<String> languages = new Property<>(LockCapabilitiesData.class, "languages");

  public static final Property<Boolean> wrongCode = new Property<>(LockCapabilitiesData.class, "wrongCode");

  /**
   * Declared Boolean and stored as a 0/1 flag, not as a number of any kind. It loads true only for
   * a stored 1.
   */
  public static final Property<Boolean> shutdownTime = new Property<>(LockCapabilitiesData.class, "shutdownTime");

  /**
   * String-list text written by stringListConverter, not a number. That same instance also writes
   * languages, supportedPartners, supportedDoorPositionSensors, supportedModules and
   * supportedDots.
   */
  public static final Property<String> volume = new Property<>(LockCapabilitiesData.class, "volume");

  public static final Property<Boolean> oneTouch = new Property<>(LockCapabilitiesData.class, "oneTouch");

  /**
   * Flag stored as 1/0, like hasSerialNumber below it.
   */
  public static final Property<Boolean> hasModelNumber = new Property<>(LockCapabilitiesData.class, "hasModelNumber");

  public static final Property<Boolean> hasSerialNumber = new Property<>(LockCapabilitiesData.class, "hasSerialNumber");

  public static final Property<Boolean> integratedKeypad = new Property<>(LockCapabilitiesData.class, "integratedKeypad");

  /**
   * A 0/1 flag, not a count. The binders turn the boolean into 1 or 0 and the loader compares the
   * stored value with 1.
   */
  public static final Property<Boolean> entryCodeSlots = new Property<>(LockCapabilitiesData.class, "entryCodeSlots");

  /**
   * Flag column. Like every flag here, a row created before this column existed, or holding NULL
   * in it, loads as false.
   */
  public static final Property<Boolean> factoryResetRequiresBLEConnection = new Property<>(LockCapabilitiesData.class, "factoryResetRequiresBLEConnection");

  public static final Property<Boolean> supportsFingerprintCredential = new Property<>(LockCapabilitiesData.class, "supportsFingerprintCredential");

  public static final Property<Boolean> supportsFingerprintOnlyAccess = new Property<>(LockCapabilitiesData.class, "supportsFingerprintOnlyAccess");

  public static final Property<Boolean> supportsIntegrationMode = new Property<>(LockCapabilitiesData.class, "supportsIntegrationMode");

  public static final Property<Boolean> supportsRFIDCredential = new Property<>(LockCapabilitiesData.class, "supportsRFIDCredential");

  public static final Property<Boolean> supportsRFIDLegacy = new Property<>(LockCapabilitiesData.class, "supportsRFIDLegacy");

  public static final Property<Boolean> supportsRFIDOnlyAccess = new Property<>(LockCapabilitiesData.class, "supportsRFIDOnlyAccess");

  public static final Property<Boolean> supportsRFIDWithCode = new Property<>(LockCapabilitiesData.class, "supportsRFIDWithCode");

  public static final Property<Boolean> supportsSecureMode = new Property<>(LockCapabilitiesData.class, "supportsSecureMode");

  public static final Property<Boolean> supportsSecureModeCodeDisable = new Property<>(LockCapabilitiesData.class, "supportsSecureModeCodeDisable");

  public static final Property<Boolean> supportsSecureModeMobileControl = new Property<>(LockCapabilitiesData.class, "supportsSecureModeMobileControl");

  public static final Property<Boolean> supportsDeliveryMode = new Property<>(LockCapabilitiesData.class, "supportsDeliveryMode");

  public static final Property<Boolean> supportsSchedulePerUser = new Property<>(LockCapabilitiesData.class, "supportsSchedulePerUser");

  /**
   * Integer column. Together with pinLengthMin and pinLengthMax it is stored exactly as given,
   * with no check here that the three values agree.
   */
  public static final Property<Integer> pinLength = new Property<>(LockCapabilitiesData.class, "pinLength");

  public static final Property<Boolean> supportsLowBatteryAutoUnlock = new Property<>(LockCapabilitiesData.class, "supportsLowBatteryAutoUnlock");

  /**
   * Text from supportedHostLockProtocolListConverter.
   */
  public static final Property<String> supportedProtocols = new Property<>(LockCapabilitiesData.class, "supportedProtocols");

  /**
   * Text from hostLockOpModesListConverter. The column name and the converter name differ, so
   * search by the converter field when tracing this value.
   */
  public static final Property<String> operatingModes = new Property<>(LockCapabilitiesData.class, "operatingModes");

  /**
   * Text from doorAjarTimingConverter, read back through the same instance.
   */
  public static final Property<String> doorAjarTiming = new Property<>(LockCapabilitiesData.class, "doorAjarTiming");

  /**
   * Encoded by supportedLockLanguageListConverter, unlike the languages column, which uses
   * StringListConverter.
   */
  public static final Property<String> supportedLockLanguages = new Property<>(LockCapabilitiesData.class, "supportedLockLanguages");

  /**
   * Text from hostHardwareLockInfoConverter. The flag hostLockRequiresAuthorization after it is a
   * separate 0/1 column.
   */
  public static final Property<String> hostHardwareLockInfo = new Property<>(LockCapabilitiesData.class, "hostHardwareLockInfo");

  /**
   * Flag stored 1/0. It is not derived from hostHardwareLockInfo; each is bound from its own model
   * field.
   */
  public static final Property<Boolean> hostLockRequiresAuthorization = new Property<>(LockCapabilitiesData.class, "hostLockRequiresAuthorization");

  /**
   * A 0/1 flag, unlike autoLock, which is converter text.
   */
  public static final Property<Boolean> autoUnlock = new Property<>(LockCapabilitiesData.class, "autoUnlock");

  /**
   * String list written by the shared stringListConverter.
   */
  public static final Property<String> supportedPartners = new Property<>(LockCapabilitiesData.class, "supportedPartners");

  public static final Property<Boolean> supportsDualLockPrimary = new Property<>(LockCapabilitiesData.class, "supportsDualLockPrimary");

  public static final Property<Boolean> supportsDualLockSecondary = new Property<>(LockCapabilitiesData.class, "supportsDualLockSecondary");

  public static final Property<Boolean> supportsAutoHandingLock = new Property<>(LockCapabilitiesData.class, "supportsAutoHandingLock");

  public static final Property<Boolean> hasDoorPositionSensor = new Property<>(LockCapabilitiesData.class, "hasDoorPositionSensor");

  public static final Property<Boolean> supportsMasterCodeSetup = new Property<>(LockCapabilitiesData.class, "supportsMasterCodeSetup");

  public static final Property<Boolean> supportsMasterCodeLockSetting = new Property<>(LockCapabilitiesData.class, "supportsMasterCodeLockSetting");

  public static final Property<Boolean> noEntryCodeSchedule = new Property<>(LockCapabilitiesData.class, "noEntryCodeSchedule");

  public static final Property<Boolean> showGetHelpButton = new Property<>(LockCapabilitiesData.class, "showGetHelpButton");

  /**
   * Integer slot number. A NULL loads as 0, so slot 0 and an unset slot look the same after a
   * load.
   */
  public static final Property<Integer> masterPinSlot = new Property<>(LockCapabilitiesData.class, "masterPinSlot");

  /**
   * Lower bound stored as its own INTEGER column. Nothing here enforces pinLengthMin ≤
   * pinLengthMax; a model with 8 and 4 is written and loaded as 8 and 4.
   */
  public static final Property<Integer> pinLengthMin = new Property<>(LockCapabilitiesData.class, "pinLengthMin");

  /**
   * Upper bound paired with pinLengthMin and stored independently of it.
   */
  public static final Property<Integer> pinLengthMax = new Property<>(LockCapabilitiesData.class, "pinLengthMax");

  /**
   * Lower slot bound. Like the pin-length pair, it is stored without any range check against
   * pinSlotMax.
   */
  public static final Property<Integer> pinSlotMin = new Property<>(LockCapabilitiesData.class, "pinSlotMin");

  /**
   * Upper slot bound, stored and loaded as a plain int.
   */
  public static final Property<Integer> pinSlotMax = new Property<>(LockCapabilitiesData.class, "pinSlotMax");

  /**
   * String list via stringListConverter, independent of the hasDoorPositionSensor flag.
   */
  public static final Property<String> supportedDoorPositionSensors = new Property<>(LockCapabilitiesData.class, "supportedDoorPositionSensors");

  /**
   * String list via stringListConverter.
   */
  public static final Property<String> supportedModules = new Property<>(LockCapabilitiesData.class, "supportedModules");

  public static final Property<Boolean> supportsFaceCredential = new Property<>(LockCapabilitiesData.class, "supportsFaceCredential");

  public static final Property<Boolean> supportsFaceOnlyAccess = new Property<>(LockCapabilitiesData.class, "supportsFaceOnlyAccess");

  public static final Property<Boolean> supportsExternalFingerprintCredential = new Property<>(LockCapabilitiesData.class, "supportsExternalFingerprintCredential");

  public static final Property<Boolean> supportsShabbatMode = new Property<>(LockCapabilitiesData.class, "supportsShabbatMode");

  public static final Property<Boolean> supportsBluetoothMTUExchange = new Property<>(LockCapabilitiesData.class, "supportsBluetoothMTUExchange");

  /**
   * TEXT from autoCloseCapabilityListConverter, while autoOpen right after it is a 0/1 flag.
   */
  public static final Property<String> autoClose = new Property<>(LockCapabilitiesData.class, "autoClose");

  /**
   * Flag stored 1/0.
   */
  public static final Property<Boolean> autoOpen = new Property<>(LockCapabilitiesData.class, "autoOpen");

  public static final Property<Boolean> supportsHandlePositionSensor = new Property<>(LockCapabilitiesData.class, "supportsHandlePositionSensor");

  /**
   * String list via stringListConverter.
   */
  public static final Property<String> supportedDots = new Property<>(LockCapabilitiesData.class, "supportedDots");

  public static final Property<Boolean> supportsRotation = new Property<>(LockCapabilitiesData.class, "supportsRotation");

  public static final Property<Boolean> supportsInsideDoorPinCredential = new Property<>(LockCapabilitiesData.class, "supportsInsideDoorPinCredential");

  public static final Property<Boolean> supportsEntryCodeDuringSetup = new Property<>(LockCapabilitiesData.class, "supportsEntryCodeDuringSetup");

  public static final Property<Boolean> supportsWiFiDuringSetup = new Property<>(LockCapabilitiesData.class, "supportsWiFiDuringSetup");

  public static final Property<Boolean> supportsMasterCodeOperatingMode = new Property<>(LockCapabilitiesData.class, "supportsMasterCodeOperatingMode");

  /**
   * TEXT from matterConverter.
   */
  public static final Property<String> matter = new Property<>(LockCapabilitiesData.class, "matter");

  /**
   * TEXT from accessControlV2Converter. Its model field carries the same name, so the column and
   * the field line up directly.
   */
  public static final Property<String> accessControlV2 = new Property<>(LockCapabilitiesData.class, "accessControlV2");

  /**
   * Flag stored 1/0.
   */
  public static final Property<Boolean> supportsAtomicPins = new Property<>(LockCapabilitiesData.class, "supportsAtomicPins");

  /**
   * Last column, at position 100 in every bind. A column appended after it would take position
   * 101, which bindToUpdateStatement now uses for the WHERE key, so the update binder would have
   * to move that key binding too.
   */
  public static final Property<Boolean> isKeyFree = new Property<>(LockCapabilitiesData.class, "isKeyFree");

  /**
   * Lists the 100 properties in the same order as the SQL column lists. getAllColumnProperties
   * returns this array and getProperty scans it, so a column left out here can still be bound and
   * loaded but cannot be looked up by name.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{LockID_LockID, udID, serialID, type, bluetooth, concurrentBLE, supportsFastBridge, doorSense, zwave, homekit, autoLock, hasSpeaker, rtc, scheduledSmartAlerts, chipset, chipPrimary, chipSecondary, chipTertiary, led, standalone, hardwareProfiles, validAccessories, integratedDeadbolt, installInstructions, hasIntegratedWiFi, wifiFrequencies, batteryType, batteryVersion, lockPositionDetection, calibrationType, hasQRCode, isFirstAugustLock, hasMagnetometer, manufacturer, insideLED, languages, wrongCode, shutdownTime, volume, oneTouch, hasModelNumber, hasSerialNumber, integratedKeypad, entryCodeSlots, factoryResetRequiresBLEConnection, supportsFingerprintCredential, supportsFingerprintOnlyAccess, supportsIntegrationMode, supportsRFIDCredential, supportsRFIDLegacy, supportsRFIDOnlyAccess, supportsRFIDWithCode, supportsSecureMode, supportsSecureModeCodeDisable, supportsSecureModeMobileControl, supportsDeliveryMode, supportsSchedulePerUser, pinLength, supportsLowBatteryAutoUnlock, supportedProtocols, operatingModes, doorAjarTiming, supportedLockLanguages, hostHardwareLockInfo, hostLockRequiresAuthorization, autoUnlock, supportedPartners, supportsDualLockPrimary, supportsDualLockSecondary, supportsAutoHandingLock, hasDoorPositionSensor, supportsMasterCodeSetup, supportsMasterCodeLockSetting, noEntryCodeSchedule, showGetHelpButton, masterPinSlot, pinLengthMin, pinLengthMax, pinSlotMin, pinSlotMax, supportedDoorPositionSensors, supportedModules, supportsFaceCredential, supportsFaceOnlyAccess, supportsExternalFingerprintCredential, supportsShabbatMode, supportsBluetoothMTUExchange, autoClose, autoOpen, supportsHandlePositionSensor, supportedDots, supportsRotation, supportsInsideDoorPinCredential, supportsEntryCodeDuringSetup, supportsWiFiDuringSetup, supportsMasterCodeOperatingMode, matter, accessControlV2, supportsAtomicPins, isKeyFree};

  /**
   * Each converter is created once per adapter and reused for every row, on both the write and the
   * read path. The instance that produced a column's text is the same one that parses it back.
   */
  private final LockCapabilitiesData.AccessControlV2Converter accessControlV2Converter = new LockCapabilitiesData.AccessControlV2Converter();

  private final LockCapabilitiesData.AutoCloseCapabilityListConverter autoCloseCapabilityListConverter = new LockCapabilitiesData.AutoCloseCapabilityListConverter();

  private final LockCapabilitiesData.AutoLockCapabilityListConverter autoLockCapabilityListConverter = new LockCapabilitiesData.AutoLockCapabilityListConverter();

  private final LockCapabilitiesData.BatteryConverter batteryConverter = new LockCapabilitiesData.BatteryConverter();

  private final LockCapabilitiesData.CalibrationConverter calibrationConverter = new LockCapabilitiesData.CalibrationConverter();

  private final LockCapabilitiesData.ChipsetListConverter chipsetListConverter = new LockCapabilitiesData.ChipsetListConverter();

  private final LockCapabilitiesData.DoorAjarTimingConverter doorAjarTimingConverter = new LockCapabilitiesData.DoorAjarTimingConverter();

  /**
   * Shared by two columns, hardwareProfiles and validAccessories.
   */
  private final LockCapabilitiesData.HardwareProfileListConverter hardwareProfileListConverter = new LockCapabilitiesData.HardwareProfileListConverter();

  private final LockCapabilitiesData.HostHardwareLockInfoConverter hostHardwareLockInfoConverter = new LockCapabilitiesData.HostHardwareLockInfoConverter();

  private final LockCapabilitiesData.HostLockOpModesListConverter hostLockOpModesListConverter = new LockCapabilitiesData.HostLockOpModesListConverter();

  private final LockCapabilitiesData.LockCapabilityInstallInstructionModelConvertor lockCapabilityInstallInstructionModelConvertor = new LockCapabilitiesData.LockCapabilityInstallInstructionModelConvertor();

  private final LockCapabilitiesData.LockPositionDetectionConverter lockPositionDetectionConverter = new LockCapabilitiesData.LockPositionDetectionConverter();

  private final LockCapabilitiesData.MatterConverter matterConverter = new LockCapabilitiesData.MatterConverter();

  /**
   * The only converter not nested in LockCapabilitiesData. It serves six columns: languages,
   * volume, supportedPartners, supportedDoorPositionSensors, supportedModules and supportedDots.
   */
  private final StringListConverter stringListConverter = new StringListConverter();

  private final LockCapabilitiesData.SupportedHostLockProtocolListConverter supportedHostLockProtocolListConverter = new LockCapabilitiesData.SupportedHostLockProtocolListConverter();

  private final LockCapabilitiesData.SupportedLockLanguageListConverter supportedLockLanguageListConverter = new LockCapabilitiesData.SupportedLockLanguageListConverter();

  private final LockCapabilitiesData.WifiFrequencyListConverter wifiFrequencyListConverter = new LockCapabilitiesData.WifiFrequencyListConverter();

  /**
   * Hands the database definition to ModelAdapter, which ties this adapter to that database.
   */
  public LockCapabilitiesData_Table(DatabaseDefinition config) {
    super(config);
  }

  @Override
  public final String getTableName() {
    // Includes backquotes, matching the quoted table name in every SQL string below.
    return "`LockCapabilitiesData`";
  }

  @Override
  public final Class<LockCapabilitiesData> getModelClass() {
    // Tells DBFlow which model type this adapter handles.
    return LockCapabilitiesData.class;
  }

  @Override
  public final String getCreationQuery() {
    // Every column is nullable, and only LockID_LockID is declared PRIMARY KEY. IF NOT EXISTS
    // turns creation into a no-op on an existing table, so an old table keeps its old columns, and
    // new columns reach it only through a migration.
    return "CREATE TABLE IF NOT EXISTS `LockCapabilitiesData`(`LockID_LockID` TEXT, `udID` TEXT, `serialID` TEXT, `type` INTEGER, `bluetooth` INTEGER, `concurrentBLE` INTEGER, `supportsFastBridge` INTEGER, `doorSense` INTEGER, `zwave` INTEGER, `homekit` INTEGER, `autoLock` TEXT, `hasSpeaker` INTEGER, `rtc` INTEGER, `scheduledSmartAlerts` INTEGER, `chipset` TEXT, `chipPrimary` TEXT, `chipSecondary` TEXT, `chipTertiary` TEXT, `led` INTEGER, `standalone` INTEGER, `hardwareProfiles` TEXT, `validAccessories` TEXT, `integratedDeadbolt` INTEGER, `installInstructions` TEXT, `hasIntegratedWiFi` INTEGER, `wifiFrequencies` TEXT, `batteryType` TEXT, `batteryVersion` INTEGER, `lockPositionDetection` TEXT, `calibrationType` TEXT, `hasQRCode` INTEGER, `isFirstAugustLock` INTEGER, `hasMagnetometer` INTEGER, `manufacturer` TEXT, `insideLED` INTEGER, `languages` TEXT, `wrongCode` INTEGER, `shutdownTime` INTEGER, `volume` TEXT, `oneTouch` INTEGER, `hasModelNumber` INTEGER, `hasSerialNumber` INTEGER, `integratedKeypad` INTEGER, `entryCodeSlots` INTEGER, `factoryResetRequiresBLEConnection` INTEGER, `supportsFingerprintCredential` INTEGER, `supportsFingerprintOnlyAccess` INTEGER, `supportsIntegrationMode` INTEGER, `supportsRFIDCredential` INTEGER, `supportsRFIDLegacy` INTEGER, `supportsRFIDOnlyAccess` INTEGER, `supportsRFIDWithCode` INTEGER, `supportsSecureMode` INTEGER, `supportsSecureModeCodeDisable` INTEGER, `supportsSecureModeMobileControl` INTEGER, `supportsDeliveryMode` INTEGER, `supportsSchedulePerUser` INTEGER, `pinLength` INTEGER, `supportsLowBatteryAutoUnlock` INTEGER, `supportedProtocols` TEXT, `operatingModes` TEXT, `doorAjarTiming` TEXT, `supportedLockLanguages` TEXT, `hostHardwareLockInfo` TEXT, `hostLockRequiresAuthorization` INTEGER, `autoUnlock` INTEGER, `supportedPartners` TEXT, `supportsDualLockPrimary` INTEGER, `supportsDualLockSecondary` INTEGER, `supportsAutoHandingLock` INTEGER, `hasDoorPositionSensor` INTEGER, `supportsMasterCodeSetup` INTEGER, `supportsMasterCodeLockSetting` INTEGER, `noEntryCodeSchedule` INTEGER, `showGetHelpButton` INTEGER, `masterPinSlot` INTEGER, `pinLengthMin` INTEGER, `pinLengthMax` INTEGER, `pinSlotMin` INTEGER, `pinSlotMax` INTEGER, `supportedDoorPositionSensors` TEXT, `supportedModules` TEXT, `supportsFaceCredential` INTEGER, `supportsFaceOnlyAccess` INTEGER, `supportsExternalFingerprintCredential` INTEGER, `supportsShabbatMode` INTEGER, `supportsBluetoothMTUExchange` INTEGER, `autoClose` TEXT, `autoOpen` INTEGER, `supportsHandlePositionSensor` INTEGER, `supportedDots` TEXT, `supportsRotation` INTEGER, `supportsInsideDoorPinCredential` INTEGER, `supportsEntryCodeDuringSetup` INTEGER, `supportsWiFiDuringSetup` INTEGER, `supportsMasterCodeOperatingMode` INTEGER, `matter` TEXT, `accessControlV2` TEXT, `supportsAtomicPins` INTEGER, `isKeyFree` INTEGER, PRIMARY KEY(`LockID_LockID`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // A plain INSERT with no conflict clause. Inserting a second row with an existing LockID fails
    // on the primary key, so a caller that may meet an existing row should check exists first or
    // update.
    return "INSERT INTO `LockCapabilitiesData`(`LockID_LockID`,`udID`,`serialID`,`type`,`bluetooth`,`concurrentBLE`,`supportsFastBridge`,`doorSense`,`zwave`,`homekit`,`autoLock`,`hasSpeaker`,`rtc`,`scheduledSmartAlerts`,`chipset`,`chipPrimary`,`chipSecondary`,`chipTertiary`,`led`,`standalone`,`hardwareProfiles`,`validAccessories`,`integratedDeadbolt`,`installInstructions`,`hasIntegratedWiFi`,`wifiFrequencies`,`batteryType`,`batteryVersion`,`lockPositionDetection`,`calibrationType`,`hasQRCode`,`isFirstAugustLock`,`hasMagnetometer`,`manufacturer`,`insideLED`,`languages`,`wrongCode`,`shutdownTime`,`volume`,`oneTouch`,`hasModelNumber`,`hasSerialNumber`,`integratedKeypad`,`entryCodeSlots`,`factoryResetRequiresBLEConnection`,`supportsFingerprintCredential`,`supportsFingerprintOnlyAccess`,`supportsIntegrationMode`,`supportsRFIDCredential`,`supportsRFIDLegacy`,`supportsRFIDOnlyAccess`,`supportsRFIDWithCode`,`supportsSecureMode`,`supportsSecureModeCodeDisable`,`supportsSecureModeMobileControl`,`supportsDeliveryMode`,`supportsSchedulePerUser`,`pinLength`,`supportsLowBatteryAutoUnlock`,`supportedProtocols`,`operatingModes`,`doorAjarTiming`,`supportedLockLanguages`,`hostHardwareLockInfo`,`hostLockRequiresAuthorization`,`autoUnlock`,`supportedPartners`,`supportsDualLockPrimary`,`supportsDualLockSecondary`,`supportsAutoHandingLock`,`hasDoorPositionSensor`,`supportsMasterCodeSetup`,`supportsMasterCodeLockSetting`,`noEntryCodeSchedule`,`showGetHelpButton`,`masterPinSlot`,`pinLengthMin`,`pinLengthMax`,`pinSlotMin`,`pinSlotMax`,`supportedDoorPositionSensors`,`supportedModules`,`supportsFaceCredential`,`supportsFaceOnlyAccess`,`supportsExternalFingerprintCredential`,`supportsShabbatMode`,`supportsBluetoothMTUExchange`,`autoClose`,`autoOpen`,`supportsHandlePositionSensor`,`supportedDots`,`supportsRotation`,`supportsInsideDoorPinCredential`,`supportsEntryCodeDuringSetup`,`supportsWiFiDuringSetup`,`supportsMasterCodeOperatingMode`,`matter`,`accessControlV2`,`supportsAtomicPins`,`isKeyFree`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET list rewrites all 100 columns, the key included, using placeholders 1 to 100.
    // Placeholder 101 in the WHERE clause picks the row. For a model whose LockID is "A", this
    // sets LockID_LockID to "A" where it is "A", so the key does not change.
    return "UPDATE `LockCapabilitiesData` SET `LockID_LockID`=?,`udID`=?,`serialID`=?,`type`=?,`bluetooth`=?,`concurrentBLE`=?,`supportsFastBridge`=?,`doorSense`=?,`zwave`=?,`homekit`=?,`autoLock`=?,`hasSpeaker`=?,`rtc`=?,`scheduledSmartAlerts`=?,`chipset`=?,`chipPrimary`=?,`chipSecondary`=?,`chipTertiary`=?,`led`=?,`standalone`=?,`hardwareProfiles`=?,`validAccessories`=?,`integratedDeadbolt`=?,`installInstructions`=?,`hasIntegratedWiFi`=?,`wifiFrequencies`=?,`batteryType`=?,`batteryVersion`=?,`lockPositionDetection`=?,`calibrationType`=?,`hasQRCode`=?,`isFirstAugustLock`=?,`hasMagnetometer`=?,`manufacturer`=?,`insideLED`=?,`languages`=?,`wrongCode`=?,`shutdownTime`=?,`volume`=?,`oneTouch`=?,`hasModelNumber`=?,`hasSerialNumber`=?,`integratedKeypad`=?,`entryCodeSlots`=?,`factoryResetRequiresBLEConnection`=?,`supportsFingerprintCredential`=?,`supportsFingerprintOnlyAccess`=?,`supportsIntegrationMode`=?,`supportsRFIDCredential`=?,`supportsRFIDLegacy`=?,`supportsRFIDOnlyAccess`=?,`supportsRFIDWithCode`=?,`supportsSecureMode`=?,`supportsSecureModeCodeDisable`=?,`supportsSecureModeMobileControl`=?,`supportsDeliveryMode`=?,`supportsSchedulePerUser`=?,`pinLength`=?,`supportsLowBatteryAutoUnlock`=?,`supportedProtocols`=?,`operatingModes`=?,`doorAjarTiming`=?,`supportedLockLanguages`=?,`hostHardwareLockInfo`=?,`hostLockRequiresAuthorization`=?,`autoUnlock`=?,`supportedPartners`=?,`supportsDualLockPrimary`=?,`supportsDualLockSecondary`=?,`supportsAutoHandingLock`=?,`hasDoorPositionSensor`=?,`supportsMasterCodeSetup`=?,`supportsMasterCodeLockSetting`=?,`noEntryCodeSchedule`=?,`showGetHelpButton`=?,`masterPinSlot`=?,`pinLengthMin`=?,`pinLengthMax`=?,`pinSlotMin`=?,`pinSlotMax`=?,`supportedDoorPositionSensors`=?,`supportedModules`=?,`supportsFaceCredential`=?,`supportsFaceOnlyAccess`=?,`supportsExternalFingerprintCredential`=?,`supportsShabbatMode`=?,`supportsBluetoothMTUExchange`=?,`autoClose`=?,`autoOpen`=?,`supportsHandlePositionSensor`=?,`supportedDots`=?,`supportsRotation`=?,`supportsInsideDoorPinCredential`=?,`supportsEntryCodeDuringSetup`=?,`supportsWiFiDuringSetup`=?,`supportsMasterCodeOperatingMode`=?,`matter`=?,`accessControlV2`=?,`supportsAtomicPins`=?,`isKeyFree`=? WHERE `LockID_LockID`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // One placeholder, filled by bindToDeleteStatement at position 1.
    return "DELETE FROM `LockCapabilitiesData` WHERE `LockID_LockID`=?";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LockCapabilitiesData model, int index) {
    // Each column sits at its fixed number plus index. With index 0 the key lands at 1 and
    // isKeyFree at 100; an index of 5 would move them to 6 and 105.
    statement.bindStringOrNull(1 + index, model.LockID);
    // Strings go through bindStringOrNull, so a null field binds SQL NULL instead of failing.
    statement.bindStringOrNull(2 + index, model.udID);
    statement.bindStringOrNull(3 + index, model.serialID);
    // Integer values are widened to long for binding. Unlike the string columns, they have no null
    // branch.
    statement.bindLong(4 + index, model.type);
    // Booleans become 1 or 0, the only two values a write ever produces for a flag column.
    statement.bindLong(5 + index, model.bluetooth ? 1 : 0);
    statement.bindLong(6 + index, model.concurrentBLE);
    statement.bindLong(7 + index, model.supportsFastBridge ? 1 : 0);
    statement.bindLong(8 + index, model.doorSense ? 1 : 0);
    statement.bindLong(9 + index, model.zwave ? 1 : 0);
    statement.bindLong(10 + index, model.homekit ? 1 : 0);
    // The null check comes first, so the converter runs only on a non-null value and a null field
    // becomes a bound NULL.
    statement.bindStringOrNull(11 + index, model.autoLock == null ? null : autoLockCapabilityListConverter.getDBValue(model.autoLock));
    statement.bindLong(12 + index, model.hasSpeaker ? 1 : 0);
    statement.bindLong(13 + index, model.rtc ? 1 : 0);
    statement.bindLong(14 + index, model.scheduledSmartAlerts ? 1 : 0);
    // Same pattern: convert chipset only when present, otherwise bind NULL.
    statement.bindStringOrNull(15 + index, model.chipset == null ? null : chipsetListConverter.getDBValue(model.chipset));
    // Bound raw, with no converter, in contrast to chipset one position earlier.
    statement.bindStringOrNull(16 + index, model.chipPrimary);
    statement.bindStringOrNull(17 + index, model.chipSecondary);
    statement.bindStringOrNull(18 + index, model.chipTertiary);
    statement.bindLong(19 + index, model.led ? 1 : 0);
    statement.bindLong(20 + index, model.standalone ? 1 : 0);
    statement.bindStringOrNull(21 + index, model.hardwareProfiles == null ? null : hardwareProfileListConverter.getDBValue(model.hardwareProfiles));
    // validAccessories goes through hardwareProfileListConverter, the same converter used for
    // hardwareProfiles at position 21.
    statement.bindStringOrNull(22 + index, model.validAccessories == null ? null : hardwareProfileListConverter.getDBValue(model.validAccessories));
    statement.bindLong(23 + index, model.integratedDeadbolt ? 1 : 0);
    // A null installInstructions binds NULL at position 24 plus index.
    statement.bindStringOrNull(24 + index, model.installInstructions == null ? null : lockCapabilityInstallInstructionModelConvertor.getDBValue(model.installInstructions));
    statement.bindLong(25 + index, model.hasIntegratedWiFi ? 1 : 0);
    statement.bindStringOrNull(26 + index, model.wifiFrequencies == null ? null : wifiFrequencyListConverter.getDBValue(model.wifiFrequencies));
    statement.bindStringOrNull(27 + index, model.batteryType == null ? null : batteryConverter.getDBValue(model.batteryType));
    // batteryVersion is bound as a number, independently of batteryType at position 27.
    statement.bindLong(28 + index, model.batteryVersion);
    statement.bindStringOrNull(29 + index, model.lockPositionDetection == null ? null : lockPositionDetectionConverter.getDBValue(model.lockPositionDetection));
    statement.bindStringOrNull(30 + index, model.calibrationType == null ? null : calibrationConverter.getDBValue(model.calibrationType));
    statement.bindLong(31 + index, model.hasQRCode ? 1 : 0);
    statement.bindLong(32 + index, model.isFirstAugustLock ? 1 : 0);
    statement.bindLong(33 + index, model.hasMagnetometer ? 1 : 0);
    statement.bindStringOrNull(34 + index, model.manufacturer);
    statement.bindLong(35 + index, model.insideLED ? 1 : 0);
    // The first of the six string-list columns bound through the shared stringListConverter.
    statement.bindStringOrNull(36 + index, model.languages == null ? null : stringListConverter.getDBValue(model.languages));
    statement.bindLong(37 + index, model.wrongCode ? 1 : 0);
    statement.bindLong(38 + index, model.shutdownTime ? 1 : 0);
    // volume is also string-list text, not a number, even though it sits between flag columns.
    statement.bindStringOrNull(39 + index, model.volume == null ? null : stringListConverter.getDBValue(model.volume));
    statement.bindLong(40 + index, model.oneTouch ? 1 : 0);
    statement.bindLong(41 + index, model.hasModelNumber ? 1 : 0);
    statement.bindLong(42 + index, model.hasSerialNumber ? 1 : 0);
    statement.bindLong(43 + index, model.integratedKeypad ? 1 : 0);
    statement.bindLong(44 + index, model.entryCodeSlots ? 1 : 0);
    statement.bindLong(45 + index, model.factoryResetRequiresBLEConnection ? 1 : 0);
    statement.bindLong(46 + index, model.supportsFingerprintCredential ? 1 : 0);
    statement.bindLong(47 + index, model.supportsFingerprintOnlyAccess ? 1 : 0);
    statement.bindLong(48 + index, model.supportsIntegrationMode ? 1 : 0);
    statement.bindLong(49 + index, model.supportsRFIDCredential ? 1 : 0);
    statement.bindLong(50 + index, model.supportsRFIDLegacy ? 1 : 0);
    statement.bindLong(51 + index, model.supportsRFIDOnlyAccess ? 1 : 0);
    statement.bindLong(52 + index, model.supportsRFIDWithCode ? 1 : 0);
    statement.bindLong(53 + index, model.supportsSecureMode ? 1 : 0);
    statement.bindLong(54 + index, model.supportsSecureModeCodeDisable ? 1 : 0);
    statement.bindLong(55 + index, model.supportsSecureModeMobileControl ? 1 : 0);
    statement.bindLong(56 + index, model.supportsDeliveryMode ? 1 : 0);
    statement.bindLong(57 + index, model.supportsSchedulePerUser ? 1 : 0);
    // pinLength is a plain number at position 58.
    statement.bindLong(58 + index, model.pinLength);
    statement.bindLong(59 + index, model.supportsLowBatteryAutoUnlock ? 1 : 0);
    statement.bindStringOrNull(60 + index, model.supportedProtocols == null ? null : supportedHostLockProtocolListConverter.getDBValue(model.supportedProtocols));
    statement.bindStringOrNull(61 + index, model.operatingModes == null ? null : hostLockOpModesListConverter.getDBValue(model.operatingModes));
    statement.bindStringOrNull(62 + index, model.doorAjarTiming == null ? null : doorAjarTimingConverter.getDBValue(model.doorAjarTiming));
    statement.bindStringOrNull(63 + index, model.supportedLockLanguages == null ? null : supportedLockLanguageListConverter.getDBValue(model.supportedLockLanguages));
    statement.bindStringOrNull(64 + index, model.hostHardwareLockInfo == null ? null : hostHardwareLockInfoConverter.getDBValue(model.hostHardwareLockInfo));
    statement.bindLong(65 + index, model.hostLockRequiresAuthorization ? 1 : 0);
    statement.bindLong(66 + index, model.autoUnlock ? 1 : 0);
    statement.bindStringOrNull(67 + index, model.supportedPartners == null ? null : stringListConverter.getDBValue(model.supportedPartners));
    statement.bindLong(68 + index, model.supportsDualLockPrimary ? 1 : 0);
    statement.bindLong(69 + index, model.supportsDualLockSecondary ? 1 : 0);
    statement.bindLong(70 + index, model.supportsAutoHandingLock ? 1 : 0);
    statement.bindLong(71 + index, model.hasDoorPositionSensor ? 1 : 0);
    statement.bindLong(72 + index, model.supportsMasterCodeSetup ? 1 : 0);
    statement.bindLong(73 + index, model.supportsMasterCodeLockSetting ? 1 : 0);
    statement.bindLong(74 + index, model.noEntryCodeSchedule ? 1 : 0);
    statement.bindLong(75 + index, model.showGetHelpButton ? 1 : 0);
    // The five pin and slot integers at positions 76 to 80 are bound in the same order as in the
    // SQL column lists.
    statement.bindLong(76 + index, model.masterPinSlot);
    statement.bindLong(77 + index, model.pinLengthMin);
    statement.bindLong(78 + index, model.pinLengthMax);
    statement.bindLong(79 + index, model.pinSlotMin);
    statement.bindLong(80 + index, model.pinSlotMax);
    // A string list through stringListConverter at position 81.
    statement.bindStringOrNull(81 + index, model.supportedDoorPositionSensors == null ? null : stringListConverter.getDBValue(model.supportedDoorPositionSensors));
    statement.bindStringOrNull(82 + index, model.supportedModules == null ? null : stringListConverter.getDBValue(model.supportedModules));
    statement.bindLong(83 + index, model.supportsFaceCredential ? 1 : 0);
    statement.bindLong(84 + index, model.supportsFaceOnlyAccess ? 1 : 0);
    statement.bindLong(85 + index, model.supportsExternalFingerprintCredential ? 1 : 0);
    statement.bindLong(86 + index, model.supportsShabbatMode ? 1 : 0);
    statement.bindLong(87 + index, model.supportsBluetoothMTUExchange ? 1 : 0);
    // autoClose is converter text at 88; autoOpen at 89 is a flag.
    statement.bindStringOrNull(88 + index, model.autoClose == null ? null : autoCloseCapabilityListConverter.getDBValue(model.autoClose));
    statement.bindLong(89 + index, model.autoOpen ? 1 : 0);
    statement.bindLong(90 + index, model.supportsHandlePositionSensor ? 1 : 0);
    statement.bindStringOrNull(91 + index, model.supportedDots == null ? null : stringListConverter.getDBValue(model.supportedDots));
    statement.bindLong(92 + index, model.supportsRotation ? 1 : 0);
    statement.bindLong(93 + index, model.supportsInsideDoorPinCredential ? 1 : 0);
    statement.bindLong(94 + index, model.supportsEntryCodeDuringSetup ? 1 : 0);
    statement.bindLong(95 + index, model.supportsWiFiDuringSetup ? 1 : 0);
    statement.bindLong(96 + index, model.supportsMasterCodeOperatingMode ? 1 : 0);
    // matter is converter text, or NULL when the field is null.
    statement.bindStringOrNull(97 + index, model.matter == null ? null : matterConverter.getDBValue(model.matter));
    // accessControlV2 follows the same null-or-convert rule.
    statement.bindStringOrNull(98 + index, model.accessControlV2 == null ? null : accessControlV2Converter.getDBValue(model.accessControlV2));
    statement.bindLong(99 + index, model.supportsAtomicPins ? 1 : 0);
    // The highest position. bindToUpdateStatement relies on 100 being the last SET slot when it
    // binds the key at 101.
    statement.bindLong(100 + index, model.isKeyFree ? 1 : 0);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, LockCapabilitiesData model) {
    // ContentValues keys are backquoted column names, not positions, so the order of these puts
    // does not matter, but every key must match a column in the creation query.
    values.put("`LockID_LockID`", model.LockID);
    values.put("`udID`", model.udID);
    values.put("`serialID`", model.serialID);
    // The int is boxed into ContentValues as an Integer, the same value the statement path binds
    // with bindLong.
    values.put("`type`", model.type);
    // Flags use the same 1/0 encoding as the statement path, so rows written either way load the
    // same.
    values.put("`bluetooth`", model.bluetooth ? 1 : 0);
    values.put("`concurrentBLE`", model.concurrentBLE);
    values.put("`supportsFastBridge`", model.supportsFastBridge ? 1 : 0);
    values.put("`doorSense`", model.doorSense ? 1 : 0);
    values.put("`zwave`", model.zwave ? 1 : 0);
    values.put("`homekit`", model.homekit ? 1 : 0);
    // A null model value leads to a put of null, which stores an explicit NULL for this column.
    values.put("`autoLock`", model.autoLock == null ? null : autoLockCapabilityListConverter.getDBValue(model.autoLock));
    values.put("`hasSpeaker`", model.hasSpeaker ? 1 : 0);
    values.put("`rtc`", model.rtc ? 1 : 0);
    values.put("`scheduledSmartAlerts`", model.scheduledSmartAlerts ? 1 : 0);
    // Converter text or NULL, as in bindToInsertStatement.
    values.put("`chipset`", model.chipset == null ? null : chipsetListConverter.getDBValue(model.chipset));
    // Raw string, copied as is.
    values.put("`chipPrimary`", model.chipPrimary);
    values.put("`chipSecondary`", model.chipSecondary);
    values.put("`chipTertiary`", model.chipTertiary);
    values.put("`led`", model.led ? 1 : 0);
    values.put("`standalone`", model.standalone ? 1 : 0);
    values.put("`hardwareProfiles`", model.hardwareProfiles == null ? null : hardwareProfileListConverter.getDBValue(model.hardwareProfiles));
    values.put("`validAccessories`", model.validAccessories == null ? null : hardwareProfileListConverter.getDBValue(model.validAccessories));
    values.put("`integratedDeadbolt`", model.integratedDeadbolt ? 1 : 0);
    values.put("`installInstructions`", model.installInstructions == null ? null : lockCapabilityInstallInstructionModelConvertor.getDBValue(model.installInstructions));
    values.put("`hasIntegratedWiFi`", model.hasIntegratedWiFi ? 1 : 0);
    values.put("`wifiFrequencies`", model.wifiFrequencies == null ? null : wifiFrequencyListConverter.getDBValue(model.wifiFrequencies));
    values.put("`batteryType`", model.batteryType == null ? null : batteryConverter.getDBValue(model.batteryType));
    // batteryVersion is put as a number.
    values.put("`batteryVersion`", model.batteryVersion);
    values.put("`lockPositionDetection`", model.lockPositionDetection == null ? null : lockPositionDetectionConverter.getDBValue(model.lockPositionDetection));
    values.put("`calibrationType`", model.calibrationType == null ? null : calibrationConverter.getDBValue(model.calibrationType));
    values.put("`hasQRCode`", model.hasQRCode ? 1 : 0);
    values.put("`isFirstAugustLock`", model.isFirstAugustLock ? 1 : 0);
    values.put("`hasMagnetometer`", model.hasMagnetometer ? 1 : 0);
    values.put("`manufacturer`", model.manufacturer);
    values.put("`insideLED`", model.insideLED ? 1 : 0);
    values.put("`languages`", model.languages == null ? null : stringListConverter.getDBValue(model.languages));
    values.put("`wrongCode`", model.wrongCode ? 1 : 0);
    values.put("`shutdownTime`", model.shutdownTime ? 1 : 0);
    values.put("`volume`", model.volume == null ? null : stringListConverter.getDBValue(model.volume));
    values.put("`oneTouch`", model.oneTouch ? 1 : 0);
    values.put("`hasModelNumber`", model.hasModelNumber ? 1 : 0);
    values.put("`hasSerialNumber`", model.hasSerialNumber ? 1 : 0);
    values.put("`integratedKeypad`", model.integratedKeypad ? 1 : 0);
    values.put("`entryCodeSlots`", model.entryCodeSlots ? 1 : 0);
    values.put("`factoryResetRequiresBLEConnection`", model.factoryResetRequiresBLEConnection ? 1 : 0);
    values.put("`supportsFingerprintCredential`", model.supportsFingerprintCredential ? 1 : 0);
    values.put("`supportsFingerprintOnlyAccess`", model.supportsFingerprintOnlyAccess ? 1 : 0);
    values.put("`supportsIntegrationMode`", model.supportsIntegrationMode ? 1 : 0);
    values.put("`supportsRFIDCredential`", model.supportsRFIDCredential ? 1 : 0);
    values.put("`supportsRFIDLegacy`", model.supportsRFIDLegacy ? 1 : 0);
    values.put("`supportsRFIDOnlyAccess`", model.supportsRFIDOnlyAccess ? 1 : 0);
    values.put("`supportsRFIDWithCode`", model.supportsRFIDWithCode ? 1 : 0);
    values.put("`supportsSecureMode`", model.supportsSecureMode ? 1 : 0);
    values.put("`supportsSecureModeCodeDisable`", model.supportsSecureModeCodeDisable ? 1 : 0);
    values.put("`supportsSecureModeMobileControl`", model.supportsSecureModeMobileControl ? 1 : 0);
    values.put("`supportsDeliveryMode`", model.supportsDeliveryMode ? 1 : 0);
    values.put("`supportsSchedulePerUser`", model.supportsSchedulePerUser ? 1 : 0);
    // pinLength is put as a number.
    values.put("`pinLength`", model.pinLength);
    values.put("`supportsLowBatteryAutoUnlock`", model.supportsLowBatteryAutoUnlock ? 1 : 0);
    values.put("`supportedProtocols`", model.supportedProtocols == null ? null : supportedHostLockProtocolListConverter.getDBValue(model.supportedProtocols));
    values.put("`operatingModes`", model.operatingModes == null ? null : hostLockOpModesListConverter.getDBValue(model.operatingModes));
    values.put("`doorAjarTiming`", model.doorAjarTiming == null ? null : doorAjarTimingConverter.getDBValue(model.doorAjarTiming));
    values.put("`supportedLockLanguages`", model.supportedLockLanguages == null ? null : supportedLockLanguageListConverter.getDBValue(model.supportedLockLanguages));
    values.put("`hostHardwareLockInfo`", model.hostHardwareLockInfo == null ? null : hostHardwareLockInfoConverter.getDBValue(model.hostHardwareLockInfo));
    values.put("`hostLockRequiresAuthorization`", model.hostLockRequiresAuthorization ? 1 : 0);
    values.put("`autoUnlock`", model.autoUnlock ? 1 : 0);
    values.put("`supportedPartners`", model.supportedPartners == null ? null : stringListConverter.getDBValue(model.supportedPartners));
    values.put("`supportsDualLockPrimary`", model.supportsDualLockPrimary ? 1 : 0);
    values.put("`supportsDualLockSecondary`", model.supportsDualLockSecondary ? 1 : 0);
    values.put("`supportsAutoHandingLock`", model.supportsAutoHandingLock ? 1 : 0);
    values.put("`hasDoorPositionSensor`", model.hasDoorPositionSensor ? 1 : 0);
    values.put("`supportsMasterCodeSetup`", model.supportsMasterCodeSetup ? 1 : 0);
    values.put("`supportsMasterCodeLockSetting`", model.supportsMasterCodeLockSetting ? 1 : 0);
    values.put("`noEntryCodeSchedule`", model.noEntryCodeSchedule ? 1 : 0);
    values.put("`showGetHelpButton`", model.showGetHelpButton ? 1 : 0);
    values.put("`masterPinSlot`", model.masterPinSlot);
    values.put("`pinLengthMin`", model.pinLengthMin);
    values.put("`pinLengthMax`", model.pinLengthMax);
    values.put("`pinSlotMin`", model.pinSlotMin);
    values.put("`pinSlotMax`", model.pinSlotMax);
    values.put("`supportedDoorPositionSensors`", model.supportedDoorPositionSensors == null ? null : stringListConverter.getDBValue(model.supportedDoorPositionSensors));
    values.put("`supportedModules`", model.supportedModules == null ? null : stringListConverter.getDBValue(model.supportedModules));
    values.put("`supportsFaceCredential`", model.supportsFaceCredential ? 1 : 0);
    values.put("`supportsFaceOnlyAccess`", model.supportsFaceOnlyAccess ? 1 : 0);
    values.put("`supportsExternalFingerprintCredential`", model.supportsExternalFingerprintCredential ? 1 : 0);
    values.put("`supportsShabbatMode`", model.supportsShabbatMode ? 1 : 0);
    values.put("`supportsBluetoothMTUExchange`", model.supportsBluetoothMTUExchange ? 1 : 0);
    values.put("`autoClose`", model.autoClose == null ? null : autoCloseCapabilityListConverter.getDBValue(model.autoClose));
    values.put("`autoOpen`", model.autoOpen ? 1 : 0);
    values.put("`supportsHandlePositionSensor`", model.supportsHandlePositionSensor ? 1 : 0);
    values.put("`supportedDots`", model.supportedDots == null ? null : stringListConverter.getDBValue(model.supportedDots));
    values.put("`supportsRotation`", model.supportsRotation ? 1 : 0);
    values.put("`supportsInsideDoorPinCredential`", model.supportsInsideDoorPinCredential ? 1 : 0);
    values.put("`supportsEntryCodeDuringSetup`", model.supportsEntryCodeDuringSetup ? 1 : 0);
    values.put("`supportsWiFiDuringSetup`", model.supportsWiFiDuringSetup ? 1 : 0);
    values.put("`supportsMasterCodeOperatingMode`", model.supportsMasterCodeOperatingMode ? 1 : 0);
    // matter is converter text, or NULL when the field is null.
    values.put("`matter`", model.matter == null ? null : matterConverter.getDBValue(model.matter));
    values.put("`accessControlV2`", model.accessControlV2 == null ? null : accessControlV2Converter.getDBValue(model.accessControlV2));
    values.put("`supportsAtomicPins`", model.supportsAtomicPins ? 1 : 0);
    // The last key put. Every one of the 100 columns receives an entry, so an insert from these
    // values leaves no column to its SQL default.
    values.put("`isKeyFree`", model.isKeyFree ? 1 : 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LockCapabilitiesData model) {
    // Reuses the insert binder at offset 0, so SET placeholders 1 to 100 receive exactly what an
    // insert would bind.
    bindToInsertStatement(statement, model, 0);
    // Binds the key again, at position 101, for the WHERE clause. This must stay one past the
    // highest position the insert binder uses.
    statement.bindStringOrNull(101, model.LockID);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LockCapabilitiesData model) {
    // The delete statement has only the key placeholder, so the key goes at position 1 whatever
    // the insert layout is.
    statement.bindStringOrNull(1, model.LockID);
  }

  @Override
  public final boolean exists(LockCapabilitiesData model, DatabaseWrapper connection) {
    // Counts the rows that match the model's key and reports whether any exist. A model whose
    // LockID matches no row returns false.
    return SQLite.selectCountOf().from(LockCapabilitiesData.class).where(getPrimaryConditionClause(model)).hasData(connection);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LockCapabilitiesData model) {
    // A group holding a single equality. Adding a second key column would need another and() here,
    // plus matching changes to the WHERE clauses of the update and delete SQL.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(LockID_LockID.eq(model.LockID));
    return clause;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Returns the same shared array on every call, in column order.
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LockCapabilitiesData model) {
    // Columns are read by name, not position, so a cursor that orders its columns differently
    // still loads correctly. A string column absent from the cursor yields null.
    model.LockID = cursor.getStringOrDefault("LockID_LockID");
    model.udID = cursor.getStringOrDefault("udID");
    model.serialID = cursor.getStringOrDefault("serialID");
    // A NULL or absent INTEGER column gives 0.
    model.type = cursor.getIntOrDefault("type");
    // Only a stored 1 yields true; 0, NULL, an absent column or any other number yields false.
    model.bluetooth = cursor.getIntOrDefault("bluetooth") == 1;
    model.concurrentBLE = cursor.getIntOrDefault("concurrentBLE");
    model.supportsFastBridge = cursor.getIntOrDefault("supportsFastBridge") == 1;
    model.doorSense = cursor.getIntOrDefault("doorSense") == 1;
    model.zwave = cursor.getIntOrDefault("zwave") == 1;
    model.homekit = cursor.getIntOrDefault("homekit") == 1;
    // getModelValue is called even when the column is NULL. The converter receives null and
    // decides the result, because the read path, unlike the write path, has no null branch.
    model.autoLock = autoLockCapabilityListConverter.getModelValue(cursor.getStringOrDefault("autoLock"));
    model.hasSpeaker = cursor.getIntOrDefault("hasSpeaker") == 1;
    model.rtc = cursor.getIntOrDefault("rtc") == 1;
    model.scheduledSmartAlerts = cursor.getIntOrDefault("scheduledSmartAlerts") == 1;
    // Same rule: chipsetListConverter gets whatever getStringOrDefault returns, null included.
    model.chipset = chipsetListConverter.getModelValue(cursor.getStringOrDefault("chipset"));
    // Loaded raw, mirroring the raw bind.
    model.chipPrimary = cursor.getStringOrDefault("chipPrimary");
    model.chipSecondary = cursor.getStringOrDefault("chipSecondary");
    model.chipTertiary = cursor.getStringOrDefault("chipTertiary");
    model.led = cursor.getIntOrDefault("led") == 1;
    model.standalone = cursor.getIntOrDefault("standalone") == 1;
    model.hardwareProfiles = hardwareProfileListConverter.getModelValue(cursor.getStringOrDefault("hardwareProfiles"));
    // Parsed by the same hardwareProfileListConverter that wrote it.
    model.validAccessories = hardwareProfileListConverter.getModelValue(cursor.getStringOrDefault("validAccessories"));
    model.integratedDeadbolt = cursor.getIntOrDefault("integratedDeadbolt") == 1;
    // The install-instruction converter receives the stored text, or null.
    model.installInstructions = lockCapabilityInstallInstructionModelConvertor.getModelValue(cursor.getStringOrDefault("installInstructions"));
    model.hasIntegratedWiFi = cursor.getIntOrDefault("hasIntegratedWiFi") == 1;
    model.wifiFrequencies = wifiFrequencyListConverter.getModelValue(cursor.getStringOrDefault("wifiFrequencies"));
    model.batteryType = batteryConverter.getModelValue(cursor.getStringOrDefault("batteryType"));
    // A missing battery version loads as 0.
    model.batteryVersion = cursor.getIntOrDefault("batteryVersion");
    model.lockPositionDetection = lockPositionDetectionConverter.getModelValue(cursor.getStringOrDefault("lockPositionDetection"));
    model.calibrationType = calibrationConverter.getModelValue(cursor.getStringOrDefault("calibrationType"));
    model.hasQRCode = cursor.getIntOrDefault("hasQRCode") == 1;
    model.isFirstAugustLock = cursor.getIntOrDefault("isFirstAugustLock") == 1;
    model.hasMagnetometer = cursor.getIntOrDefault("hasMagnetometer") == 1;
    model.manufacturer = cursor.getStringOrDefault("manufacturer");
    model.insideLED = cursor.getIntOrDefault("insideLED") == 1;
    // stringListConverter parses this column, and five other columns, through the one shared
    // instance.
    model.languages = stringListConverter.getModelValue(cursor.getStringOrDefault("languages"));
    model.wrongCode = cursor.getIntOrDefault("wrongCode") == 1;
    model.shutdownTime = cursor.getIntOrDefault("shutdownTime") == 1;
    model.volume = stringListConverter.getModelValue(cursor.getStringOrDefault("volume"));
    model.oneTouch = cursor.getIntOrDefault("oneTouch") == 1;
    model.hasModelNumber = cursor.getIntOrDefault("hasModelNumber") == 1;
    model.hasSerialNumber = cursor.getIntOrDefault("hasSerialNumber") == 1;
    model.integratedKeypad = cursor.getIntOrDefault("integratedKeypad") == 1;
    model.entryCodeSlots = cursor.getIntOrDefault("entryCodeSlots") == 1;
    model.factoryResetRequiresBLEConnection = cursor.getIntOrDefault("factoryResetRequiresBLEConnection") == 1;
    model.supportsFingerprintCredential = cursor.getIntOrDefault("supportsFingerprintCredential") == 1;
    model.supportsFingerprintOnlyAccess = cursor.getIntOrDefault("supportsFingerprintOnlyAccess") == 1;
    model.supportsIntegrationMode = cursor.getIntOrDefault("supportsIntegrationMode") == 1;
    model.supportsRFIDCredential = cursor.getIntOrDefault("supportsRFIDCredential") == 1;
    model.supportsRFIDLegacy = cursor.getIntOrDefault("supportsRFIDLegacy") == 1;
    model.supportsRFIDOnlyAccess = cursor.getIntOrDefault("supportsRFIDOnlyAccess") == 1;
    model.supportsRFIDWithCode = cursor.getIntOrDefault("supportsRFIDWithCode") == 1;
    model.supportsSecureMode = cursor.getIntOrDefault("supportsSecureMode") == 1;
    model.supportsSecureModeCodeDisable = cursor.getIntOrDefault("supportsSecureModeCodeDisable") == 1;
    model.supportsSecureModeMobileControl = cursor.getIntOrDefault("supportsSecureModeMobileControl") == 1;
    model.supportsDeliveryMode = cursor.getIntOrDefault("supportsDeliveryMode") == 1;
    model.supportsSchedulePerUser = cursor.getIntOrDefault("supportsSchedulePerUser") == 1;
    // pinLength loads as 0 when NULL or absent.
    model.pinLength = cursor.getIntOrDefault("pinLength");
    model.supportsLowBatteryAutoUnlock = cursor.getIntOrDefault("supportsLowBatteryAutoUnlock") == 1;
    model.supportedProtocols = supportedHostLockProtocolListConverter.getModelValue(cursor.getStringOrDefault("supportedProtocols"));
    model.operatingModes = hostLockOpModesListConverter.getModelValue(cursor.getStringOrDefault("operatingModes"));
    model.doorAjarTiming = doorAjarTimingConverter.getModelValue(cursor.getStringOrDefault("doorAjarTiming"));
    model.supportedLockLanguages = supportedLockLanguageListConverter.getModelValue(cursor.getStringOrDefault("supportedLockLanguages"));
    model.hostHardwareLockInfo = hostHardwareLockInfoConverter.getModelValue(cursor.getStringOrDefault("hostHardwareLockInfo"));
    model.hostLockRequiresAuthorization = cursor.getIntOrDefault("hostLockRequiresAuthorization") == 1;
    model.autoUnlock = cursor.getIntOrDefault("autoUnlock") == 1;
    model.supportedPartners = stringListConverter.getModelValue(cursor.getStringOrDefault("supportedPartners"));
    model.supportsDualLockPrimary = cursor.getIntOrDefault("supportsDualLockPrimary") == 1;
    model.supportsDualLockSecondary = cursor.getIntOrDefault("supportsDualLockSecondary") == 1;
    model.supportsAutoHandingLock = cursor.getIntOrDefault("supportsAutoHandingLock") == 1;
    model.hasDoorPositionSensor = cursor.getIntOrDefault("hasDoorPositionSensor") == 1;
    model.supportsMasterCodeSetup = cursor.getIntOrDefault("supportsMasterCodeSetup") == 1;
    model.supportsMasterCodeLockSetting = cursor.getIntOrDefault("supportsMasterCodeLockSetting") == 1;
    model.noEntryCodeSchedule = cursor.getIntOrDefault("noEntryCodeSchedule") == 1;
    model.showGetHelpButton = cursor.getIntOrDefault("showGetHelpButton") == 1;
    // masterPinSlot loads as 0 when NULL or absent.
    model.masterPinSlot = cursor.getIntOrDefault("masterPinSlot");
    model.pinLengthMin = cursor.getIntOrDefault("pinLengthMin");
    model.pinLengthMax = cursor.getIntOrDefault("pinLengthMax");
    model.pinSlotMin = cursor.getIntOrDefault("pinSlotMin");
    model.pinSlotMax = cursor.getIntOrDefault("pinSlotMax");
    model.supportedDoorPositionSensors = stringListConverter.getModelValue(cursor.getStringOrDefault("supportedDoorPositionSensors"));
    model.supportedModules = stringListConverter.getModelValue(cursor.getStringOrDefault("supportedModules"));
    model.supportsFaceCredential = cursor.getIntOrDefault("supportsFaceCredential") == 1;
    model.supportsFaceOnlyAccess = cursor.getIntOrDefault("supportsFaceOnlyAccess") == 1;
    model.supportsExternalFingerprintCredential = cursor.getIntOrDefault("supportsExternalFingerprintCredential") == 1;
    model.supportsShabbatMode = cursor.getIntOrDefault("supportsShabbatMode") == 1;
    model.supportsBluetoothMTUExchange = cursor.getIntOrDefault("supportsBluetoothMTUExchange") == 1;
    // The autoClose converter receives the text or null; autoOpen is read just after as a flag.
    model.autoClose = autoCloseCapabilityListConverter.getModelValue(cursor.getStringOrDefault("autoClose"));
    model.autoOpen = cursor.getIntOrDefault("autoOpen") == 1;
    model.supportsHandlePositionSensor = cursor.getIntOrDefault("supportsHandlePositionSensor") == 1;
    model.supportedDots = stringListConverter.getModelValue(cursor.getStringOrDefault("supportedDots"));
    model.supportsRotation = cursor.getIntOrDefault("supportsRotation") == 1;
    model.supportsInsideDoorPinCredential = cursor.getIntOrDefault("supportsInsideDoorPinCredential") == 1;
    model.supportsEntryCodeDuringSetup = cursor.getIntOrDefault("supportsEntryCodeDuringSetup") == 1;
    model.supportsWiFiDuringSetup = cursor.getIntOrDefault("supportsWiFiDuringSetup") == 1;
    model.supportsMasterCodeOperatingMode = cursor.getIntOrDefault("supportsMasterCodeOperatingMode") == 1;
    // matterConverter receives the stored text or null.
    model.matter = matterConverter.getModelValue(cursor.getStringOrDefault("matter"));
    // accessControlV2Converter receives the stored text or null.
    model.accessControlV2 = accessControlV2Converter.getModelValue(cursor.getStringOrDefault("accessControlV2"));
    model.supportsAtomicPins = cursor.getIntOrDefault("supportsAtomicPins") == 1;
    // Every field is assigned, including those from absent columns. Loading into an existing model
    // therefore overwrites all of its fields, not only those the cursor holds.
    model.isKeyFree = cursor.getIntOrDefault("isKeyFree") == 1;
  }

  @Override
  public final LockCapabilitiesData newInstance() {
    // A fresh model built with the no-argument constructor, which loadFromCursor then fills.
    return new LockCapabilitiesData();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Adds backquotes when the name lacks them, so both "udID" and "`udID`" become "`udID`" and
    // can match that property's query.
    String quoted = QueryBuilder.quoteIfNeeded(columnName);
    // A linear scan over the 100 properties on each call.
    for (IProperty property : ALL_COLUMN_PROPERTIES) {
      // String.equals is exact and case-sensitive, so "UDID" does not match udID.
      if (property.getQuery().equals(quoted)) return (Property) property;
    }
    // An unknown name throws instead of returning null, so callers get no fallback property.
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }
}
