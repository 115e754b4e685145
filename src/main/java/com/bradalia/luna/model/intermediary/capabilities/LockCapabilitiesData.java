/*
 * Stores a lock's capability description as a DBFlow model row. The static toDB copies the values
 * of a LockCapabilities response into a fresh instance keyed by the caller's lock ID, and the
 * getters read them back. Scalars are copied directly, and boxed integers only when present. Lists
 * always get containers owned by the new instance, so the row never shares a list object with the
 * source. The nested TypeConverter classes turn enums into their names, chipsets into ids and
 * objects into JSON text, and parse them back on load. A row is written through save, which goes
 * through the async wrapper, or through saveSync with an explicit database definition.
 */
package com.bradalia.luna.model.intermediary.capabilities;

import android.text.TextUtils;

import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.capability.AccessControlV2;
import com.bradalia.luna.model.capability.AutoCloseCapability;
import com.bradalia.luna.model.capability.AutoLockCapability;
import com.bradalia.luna.model.capability.Battery;
import com.bradalia.luna.model.capability.Calibration;
import com.bradalia.luna.model.capability.DoorAjarTiming;
import com.bradalia.luna.model.capability.HardwareProfile;
import com.bradalia.luna.model.capability.HostHardwareLockInfo;
import com.bradalia.luna.model.capability.HostLockOpModes;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.capability.LockPositionDetection;
import com.bradalia.luna.model.capability.Matter;
import com.bradalia.luna.model.capability.SupportedHostLockProtocol;
import com.bradalia.luna.model.capability.WiFiFrequency;
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel;
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel;
import com.tallevo.device.core.model.Chipset;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import unnamed.GsonProvider2;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import unnamed.StringListConverter;

public class LockCapabilitiesData extends BaseModel {
    /**
     * A single shared plain Gson from GsonProvider2, exposed through getGson so the JSON
     * converters write with one configuration; DoorAjarTimingConverter and
     * HostHardwareLockInfoConverter read with a fresh default Gson instead.
     */
    private static final Gson gson = GsonProvider2.INSTANCE.getPlainGson();
    /**
     * Key supplied by the caller of toDB, not taken from the capabilities object; every other
     * value copied in toDB comes from LockCapabilities.
     */
    String LockID;
    String udID;
    String serialID;
    /**
     * Copied unchanged from LockCapabilities.getType; nothing in this class interprets the number.
     */
    int type;
    boolean bluetooth;
    int concurrentBLE;
    boolean supportsFastBridge;
    boolean doorSense;
    boolean zwave;
    boolean homekit;
    /**
     * Raw lists whose element types are fixed by the nested converters, for example
     * AutoLockCapability constants here; each starts as an empty list, and toDB either replaces it
     * or appends to it.
     */
    List autoLock = new ArrayList<>();
    boolean hasSpeaker;
    boolean rtc;
    boolean scheduledSmartAlerts;
    /**
     * Holds Chipset values, stored by id through ChipsetListConverter; chipPrimary, chipSecondary
     * and chipTertiary below are separate strings copied as given.
     */
    List chipset = new ArrayList<>();
    String chipPrimary;
    String chipSecondary;
    String chipTertiary;
    boolean led;
    boolean standalone;
    List hardwareProfiles = new ArrayList<>();
    List validAccessories = new ArrayList<>();
    boolean integratedDeadbolt;
    /**
     * Read back through LockCapabilityInstallInstructionModelConvertor, which returns an empty
     * instance rather than null for an empty column.
     */
    LockCapabilitiesInstallInstructionsModel installInstructions;
    boolean hasIntegratedWiFi;
    List wifiFrequencies = new ArrayList<>();
    /**
     * Null when the response gave no battery type, or gave a name matching no Battery constant.
     */
    Battery batteryType;
    int batteryVersion;
    LockPositionDetection lockPositionDetection;
    /**
     * Parsed from a name by CalibrationConverter in toDB; stays null when the response has no
     * calibration type.
     */
    Calibration calibrationType;
    boolean hasQRCode;
    boolean isFirstAugustLock;
    boolean hasMagnetometer;
    String manufacturer;
    boolean insideLED;
    List languages = new ArrayList<>();
    boolean wrongCode;
    boolean shutdownTime;
    List volume = new ArrayList<>();
    boolean oneTouch;
    boolean hasModelNumber;
    boolean hasSerialNumber;
    boolean integratedKeypad;
    boolean entryCodeSlots;
    boolean factoryResetRequiresBLEConnection;
    boolean supportsFingerprintCredential;
    boolean supportsFingerprintOnlyAccess;
    boolean supportsIntegrationMode;
    boolean supportsRFIDCredential;
    boolean supportsRFIDLegacy;
    boolean supportsRFIDOnlyAccess;
    boolean supportsRFIDWithCode;
    boolean supportsSecureMode;
    boolean supportsSecureModeCodeDisable;
    boolean supportsSecureModeMobileControl;
    boolean supportsDeliveryMode;
    boolean supportsSchedulePerUser;
    /**
     * Zero means the response carried no pin length, because toDB assigns it only when the boxed
     * value is non-null; pinLengthMin, pinLengthMax, pinSlotMin and pinSlotMax follow the same
     * rule.
     */
    int pinLength;
    boolean supportsLowBatteryAutoUnlock;
    /**
     * supportedProtocols is replaced in toDB. operatingModes, supportedLockLanguages and
     * supportedPartners are never reassigned: toDB appends to these initialized lists, so they are
     * empty, not null, when the response omits them.
     */
    List supportedProtocols = new ArrayList<>();
    List operatingModes = new ArrayList<>();
    DoorAjarTiming doorAjarTiming;
    List supportedLockLanguages = new ArrayList<>();
    HostHardwareLockInfo hostHardwareLockInfo;
    boolean hostLockRequiresAuthorization;
    boolean autoUnlock;
    List supportedPartners = new ArrayList<>();
    boolean supportsDualLockPrimary;
    boolean supportsDualLockSecondary;
    boolean supportsAutoHandingLock;
    boolean hasDoorPositionSensor;
    boolean supportsMasterCodeSetup;
    boolean supportsMasterCodeLockSetting;
    boolean noEntryCodeSchedule;
    boolean showGetHelpButton;
    int masterPinSlot;
    int pinLengthMin;
    int pinLengthMax;
    int pinSlotMin;
    int pinSlotMax;
    @Deprecated(since = "Do not use this Field anymore we are keeping it for Simpler Migration, Legacy Assa Abloy Field No longer Supported by server"
    )
    List supportedDoorPositionSensors = new ArrayList<>();
    /**
     * supportedModules and supportedDots are also filled only by appending, and only when the
     * source list is non-empty.
     */
    List supportedModules = new ArrayList<>();
    boolean supportsFaceCredential;
    boolean supportsFaceOnlyAccess;
    boolean supportsExternalFingerprintCredential;
    boolean supportsShabbatMode;
    boolean supportsBluetoothMTUExchange;
    List autoClose = new ArrayList<>();
    boolean autoOpen;
    boolean supportsHandlePositionSensor;
    List supportedDots = new ArrayList<>();
    boolean supportsRotation;
    boolean supportsInsideDoorPinCredential;
    boolean supportsEntryCodeDuringSetup;
    boolean supportsWiFiDuringSetup;
    boolean supportsMasterCodeOperatingMode;
    Matter matter;
    AccessControlV2 accessControlV2;
    boolean supportsAtomicPins;
    boolean isKeyFree;

    /**
     * Static so that the static nested converter classes can reach the shared Gson without an
     * instance of this model.
     */
    public static Gson getGson() {
        return gson;
    }

    /**
     * Builds a new, unsaved row from a server capabilities object; nothing is written until save
     * or saveSync is called. Each list gets a container owned by this instance and filled with
     * addAll, so later changes to the source lists do not appear here, although the elements
     * themselves are shared. Nested objects such as installInstructions, doorAjarTiming, matter
     * and accessControlV2 are assigned by reference.
     */
    public static LockCapabilitiesData toDB(String lockID, LockCapabilities from) {
        LockCapabilitiesData data = new LockCapabilitiesData();
        data.LockID = lockID;
        data.udID = from.getUniversalDeviceID();
        data.serialID = from.getSerialID();
        data.type = from.getType();
        data.bluetooth = from.getBluetooth();
        data.concurrentBLE = from.getConcurrentBLE();
        data.supportsFastBridge = from.getSupportsFastBridge();
        data.doorSense = from.getDoorSense();
        data.zwave = from.getZwave();
        data.homekit = from.getHomekit();

        // A null source list leaves an empty list rather than null, so the converters' getDBValue
        // loops, which iterate the list directly, always receive a list.
        data.autoLock = new ArrayList();
        if (from.getAutoLock() != null) {
            data.autoLock.addAll(from.getAutoLock());
        }

        data.hasSpeaker = from.getHasSpeaker();
        data.rtc = from.getRtc();
        data.scheduledSmartAlerts = from.getScheduledSmartAlerts();

        data.chipset = new ArrayList();
        if (from.getChipset() != null) {
            data.chipset.addAll(from.getChipset());
        }

        data.chipPrimary = from.getChipPrimary();
        data.chipSecondary = from.getChipSecondary();
        data.chipTertiary = from.getChipTertiary();
        data.led = from.getLed();
        data.standalone = from.getStandalone();

        data.hardwareProfiles = new ArrayList<>();
        if (from.getHardwareProfiles() != null) {
            data.hardwareProfiles.addAll(from.getHardwareProfiles());
        }

        data.validAccessories = new ArrayList<>();
        if (from.getValidAccessories() != null) {
            data.validAccessories.addAll(from.getValidAccessories());
        }

        data.integratedDeadbolt = from.getIntegratedDeadbolt();
        data.installInstructions = from.getInstallInstructions();
        data.hasIntegratedWiFi = from.getHasIntegratedWiFi();

        data.wifiFrequencies = new ArrayList();
        if (from.getWifiFrequencies() != null) {
            data.wifiFrequencies.addAll(from.getWifiFrequencies());
        }

        // getBatteryType() supplies a name that is parsed with Enum.valueOf. A name with no
        // matching Battery constant leaves batteryType null. For calibrationType below, such a
        // name throws IllegalArgumentException out of toDB.
        if (from.getBatteryType() != null) {
            try {
                data.batteryType = new BatteryConverter().getModelValue(from.getBatteryType());
            } catch (IllegalArgumentException e) {
                data.batteryType = null;
            }
        }

        if (from.getLockPositionDetection() != null) {
            data.lockPositionDetection = from.getLockPositionDetection();
        }

        if (from.getCalibrationType() != null)
            data.calibrationType = new CalibrationConverter().getModelValue(from.getCalibrationType());

        data.hasQRCode = from.getHasQRCode();
        data.isFirstAugustLock = from.isFirstAugustLock();
        data.hasMagnetometer = from.getHasMagnetometer();
        data.manufacturer = from.getManufacturer();
        data.insideLED = from.getInsideLED();

        data.languages = new ArrayList<>();
        if (from.getLanguages() != null) {
            data.languages.addAll(from.getLanguages());
        }

        data.wrongCode = from.getWrongCode();
        data.shutdownTime = from.getShutdownTime();

        data.volume = new ArrayList<>();
        if (from.getVolume() != null) {
            data.volume.addAll(from.getVolume());
        }

        data.oneTouch = from.getOneTouch();
        data.hasModelNumber = from.getHasModelNumber();
        data.hasSerialNumber = from.getHasSerialNumber();
        data.integratedKeypad = from.getIntegratedKeypad();
        data.entryCodeSlots = from.getEntryCodeSlots();
        data.factoryResetRequiresBLEConnection = from.getFactoryResetRequiresBLEConnection();
        data.supportsFingerprintCredential = from.getSupportsFingerprintCredential();
        data.supportsFingerprintOnlyAccess = from.getSupportsFingerprintOnlyAccess();
        data.supportsIntegrationMode = from.getSupportsIntegrationMode();
        data.supportsRFIDCredential = from.getSupportsRFIDCredential();
        data.supportsRFIDLegacy = from.getSupportsRFIDLegacy();
        data.supportsRFIDOnlyAccess = from.getSupportsRFIDOnlyAccess();
        data.supportsRFIDWithCode = from.getSupportsRFIDWithCode();
        data.supportsSecureMode = from.getSupportsSecureMode();
        data.supportsSecureModeCodeDisable = from.getSupportsSecureModeCodeDisable();
        data.supportsSecureModeMobileControl = from.getSupportsSecureModeMobileControl();
        data.supportsDeliveryMode = from.getSupportsDeliveryMode();
        data.supportsSchedulePerUser = from.getSupportsSchedulePerUser();

        // getPinLength yields a boxed value. The null check avoids unboxing null, which would
        // throw NullPointerException, and leaves the field at its default 0.
        if (from.getPinLength() != null) data.pinLength = from.getPinLength();

        data.supportsLowBatteryAutoUnlock = from.getSupportsLowBatteryAutoUnlock();

        data.supportedProtocols = new ArrayList();
        if (from.getSupportedProtocols() != null)
            data.supportedProtocols.addAll(from.getSupportedProtocols());
        // No new list is created here; addAll appends to the list the field initializer created
        // for this fresh instance, which is still empty at this point.
        if (from.getOperatingModes() != null) data.operatingModes.addAll(from.getOperatingModes());
        if (from.getDoorAjarTiming() != null) data.doorAjarTiming = from.getDoorAjarTiming();
        if (from.getSupportedLockLanguages() != null)
            data.supportedLockLanguages.addAll(from.getSupportedLockLanguages());
        if (from.getHostHardwareLockInfo() != null)
            data.hostHardwareLockInfo = from.getHostHardwareLockInfo();
        data.hostLockRequiresAuthorization = from.getHostLockRequiresAuthorization();
        data.autoUnlock = from.isAutoUnlockEnabled();

        if (from.getSupportedPartners() != null) data.supportedPartners.addAll(from.getSupportedPartners());
        data.supportsDualLockPrimary = from.isSupportsDualLockPrimary();
        data.supportsDualLockSecondary = from.isSupportsDualLockSecondary();
        data.supportsAutoHandingLock = from.getSupportsAutoHandingLock();

        data.hasDoorPositionSensor = from.getHasDoorPositionSensor();

        data.supportsMasterCodeSetup = from.getSupportsMasterCodeSetup();
        data.supportsMasterCodeLockSetting = from.getSupportsMasterCodeLockSetting();
        data.noEntryCodeSchedule = from.getNoEntryCodeSchedule();
        data.showGetHelpButton = from.getShowGetHelpButton();
        data.masterPinSlot = from.getMasterPinSlot();

        // Each bound is checked on its own, so a response that only has pinLengthMax = 8 yields
        // pinLengthMin 0 and pinLengthMax 8.
        if (from.getPinLengthMin() != null) data.pinLengthMin = from.getPinLengthMin();
        if (from.getPinLengthMax() != null) data.pinLengthMax = from.getPinLengthMax();
        if (from.getPinSlotMin() != null) data.pinSlotMin = from.getPinSlotMin();
        if (from.getPinSlotMax() != null) data.pinSlotMax = from.getPinSlotMax();
        // isEmpty is called on the source list directly, so this step expects getSupportedModules
        // to return a list rather than null.
        if (!from.getSupportedModules().isEmpty()) {
            data.supportedModules.addAll(from.getSupportedModules());
        }

        data.supportsFaceCredential = from.getSupportsFaceCredential();
        data.supportsFaceOnlyAccess = from.getSupportsFaceOnlyAccess();
        data.supportsExternalFingerprintCredential = from.getSupportsExternalFingerprintCredential();
        data.supportsShabbatMode = from.getSupportsShabbatMode();
        data.supportsBluetoothMTUExchange = from.getSupportsBluetoothMTUExchange();

        data.autoClose = new ArrayList();
        if (from.getAutoClose() != null) {
            data.autoClose.addAll(from.getAutoClose());
        }

        data.autoOpen = from.getAutoOpen();
        data.supportsHandlePositionSensor = from.getSupportsHandlePositionSensor();

        // Same expectation as supportedModules: getSupportedDots must return a list for isEmpty to
        // be called on it.
        if (!from.getSupportedDots().isEmpty()) {
            data.supportedDots.addAll(from.getSupportedDots());
        }
        data.supportsRotation = from.getSupportsRotation();

        data.supportsInsideDoorPinCredential = from.getSupportsInsideDoorPinCredential();
        data.supportsEntryCodeDuringSetup = from.getSupportsEntryCodeDuringSetup();
        data.supportsWiFiDuringSetup = from.getSupportsWiFiDuringSetup();
        data.supportsMasterCodeOperatingMode = from.getSupportsMasterCodeOperatingMode();

        // Stored by reference. MatterConverter and AccessControlV2Converter below turn such
        // objects into JSON text and turn null into a null column.
        data.matter = from.getMatter();
        data.accessControlV2 = from.getAccessControlV2();

        data.supportsAtomicPins = from.getSupportsAtomicPins();
        data.isKeyFree = from.isKeyFree();
        data.batteryVersion = from.getBatteryVersion();

        return data;
    }

    public String getUdID() {
        return udID;
    }

    public int getPinLength() {
        return pinLength;
    }

    public int getType() {
        return type;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public int getConcurrentBLE() {
        return concurrentBLE;
    }

    public boolean isSupportsFastBridge() {
        return supportsFastBridge;
    }

    public boolean isDoorSense() {
        return doorSense;
    }

    public boolean isZwave() {
        return zwave;
    }

    public boolean isHomekit() {
        return homekit;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this instance;
     * the same holds for every list getter below.
     */
    public List getAutoLock() {
        return autoLock;
    }

    public boolean isHasSpeaker() {
        return hasSpeaker;
    }

    public boolean isRtc() {
        return rtc;
    }

    public boolean isScheduledSmartAlerts() {
        return scheduledSmartAlerts;
    }

    public List getChipset() {
        return chipset;
    }

    public String getChipPrimary() {
        return chipPrimary;
    }

    public String getChipSecondary() {
        return chipSecondary;
    }

    public String getChipTertiary() {
        return chipTertiary;
    }

    public boolean isLed() {
        return led;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public List getHardwareProfiles() {
        return hardwareProfiles;
    }

    public List getValidAccessories() {
        return validAccessories;
    }

    public boolean isIntegratedDeadbolt() {
        return integratedDeadbolt;
    }

    public LockCapabilitiesInstallInstructionsModel getInstallInstructions() {
        return installInstructions;
    }

    public boolean isHasIntegratedWiFi() {
        return hasIntegratedWiFi;
    }

    public List getWifiFrequencies() {
        return wifiFrequencies;
    }

    public Battery getBatteryType() {
        return batteryType;
    }

    public LockPositionDetection getLockPositionDetection() {
        return lockPositionDetection;
    }

    public Calibration getCalibrationType() {
        return calibrationType;
    }

    public boolean isHasQRCode() {
        return hasQRCode;
    }

    public boolean isFirstAugustLock() {
        return isFirstAugustLock;
    }

    public boolean isHasMagnetometer() {
        return hasMagnetometer;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public boolean isInsideLED() {
        return insideLED;
    }

    public List getLanguages() {
        return languages;
    }

    public boolean isWrongCode() {
        return wrongCode;
    }

    public boolean isShutdownTime() {
        return shutdownTime;
    }

    public List getVolume() {
        return volume;
    }

    public boolean isOneTouch() {
        return oneTouch;
    }

    public boolean isHasModelNumber() {
        return hasModelNumber;
    }

    public boolean isHasSerialNumber() {
        return hasSerialNumber;
    }

    public boolean isIntegratedKeypad() {
        return integratedKeypad;
    }

    public boolean isEntryCodeSlots() {
        return entryCodeSlots;
    }

    public boolean isFactoryResetRequiresBLEConnection() {
        return factoryResetRequiresBLEConnection;
    }

    public boolean isSupportsFingerprintCredential() {
        return supportsFingerprintCredential;
    }

    public boolean isSupportsFingerprintOnlyAccess() {
        return supportsFingerprintOnlyAccess;
    }

    public boolean isSupportsIntegrationMode() {
        return supportsIntegrationMode;
    }

    public boolean isSupportsRFIDCredential() {
        return supportsRFIDCredential;
    }

    public boolean isSupportsRFIDLegacy() {
        return supportsRFIDLegacy;
    }

    public boolean isSupportsRFIDOnlyAccess() {
        return supportsRFIDOnlyAccess;
    }

    public boolean isSupportsRFIDWithCode() {
        return supportsRFIDWithCode;
    }

    public boolean isSupportsSecureMode() {
        return supportsSecureMode;
    }

    public boolean isSupportsSecureModeCodeDisable() {
        return supportsSecureModeCodeDisable;
    }

    public boolean isSupportsSecureModeMobileControl() {
        return supportsSecureModeMobileControl;
    }

    public boolean getSupportsDeliveryMode() {
        return supportsDeliveryMode;
    }

    public boolean isSupportsSchedulePerUser() {
        return supportsSchedulePerUser;
    }

    public boolean isSupportsLowBatteryAutoUnlock() {
        return supportsLowBatteryAutoUnlock;
    }

    public List getSupportedProtocols() {
        return supportedProtocols;
    }

    public List getOperatingModes() {
        return operatingModes;
    }

    public HostHardwareLockInfo getHostHardwareLockInfo() {
        return hostHardwareLockInfo;
    }

    public DoorAjarTiming getDoorAjarTiming() {
        return doorAjarTiming;
    }

    public List getSupportedLockLanguages() {
        return supportedLockLanguages;
    }

    /**
     * Reads the autoUnlock field, which toDB fills from the response's isAutoUnlockEnabled.
     */
    public boolean isAutoUnlockEnabled() {
        return autoUnlock;
    }

    /**
     * The raw list is returned as List<String> without a check; its elements are whatever
     * getSupportedPartners of the response held when toDB copied them.
     */
    public List<String> getSupportedPartners() {
        return supportedPartners;
    }

    public boolean isHostLockRequiresAuthorization() {
        return hostLockRequiresAuthorization;
    }

    public boolean isSupportsDualLockPrimary() {
        return supportsDualLockPrimary;
    }

    public boolean isSupportsDualLockSecondary() {
        return supportsDualLockSecondary;
    }

    public boolean isSupportsAutoHandingLock() {
        return supportsAutoHandingLock;
    }

    /**
     * Accessor names here mix is, get, has and bare forms, but each one only returns its field.
     */
    public boolean hasDoorPositionSensor() {
        return hasDoorPositionSensor;
    }

    public boolean isSupportsMasterCodeSetup() {
        return supportsMasterCodeSetup;
    }

    public boolean isSupportsMasterCodeLockSetting() {
        return supportsMasterCodeLockSetting;
    }

    public boolean isNoEntryCodeSchedule() {
        return noEntryCodeSchedule;
    }

    public boolean isShowGetHelpButton() {
        return showGetHelpButton;
    }

    public int getMasterPinSlot() {
        return masterPinSlot;
    }

    public int getPinLengthMin() {
        return pinLengthMin;
    }

    public int getPinLengthMax() {
        return pinLengthMax;
    }

    public int getPinSlotMin() {
        return pinSlotMin;
    }

    public int getPinSlotMax() {
        return pinSlotMax;
    }

    public List getSupportedModules() {
        return supportedModules;
    }

    public boolean isSupportsFaceCredential() {
        return supportsFaceCredential;
    }

    public boolean isSupportsFaceOnlyAccess() {
        return supportsFaceOnlyAccess;
    }

    public boolean isSupportsExternalFingerprintCredential() {
        return supportsExternalFingerprintCredential;
    }

    public boolean supportsBluetoothMTUExchange() {
        return supportsBluetoothMTUExchange;
    }

    public List getAutoClose() {
        return autoClose;
    }

    public boolean getAutoOpen() {
        return autoOpen;
    }

    public boolean getSupportsHandlePositionSensor() {
        return supportsHandlePositionSensor;
    }

    public List getSupportedDots() {
        return supportedDots;
    }

    public boolean getSupportsRotation() {
        return supportsRotation;
    }

    public boolean getSupportsInsideDoorPinCredential() {
        return supportsInsideDoorPinCredential;
    }

    public boolean getSupportsEntryCodeDuringSetup() {
        return supportsEntryCodeDuringSetup;
    }

    public boolean getSupportsWiFiDuringSetup() {
        return supportsWiFiDuringSetup;
    }

    public boolean getSupportsMasterCodeOperatingMode() {
        return supportsMasterCodeOperatingMode;
    }

    public Matter getMatter() {
        return matter;
    }

    public AccessControlV2 getAccessControlV2() {
        return accessControlV2;
    }

    public boolean getSupportsAtomicPins() {
        return supportsAtomicPins;
    }

    public boolean isKeyFree() {
        return isKeyFree;
    }

    public int getBatteryVersion() {
        return batteryVersion;
    }

    public boolean supportsShabbatMode() {
        return supportsShabbatMode;
    }

    /**
     * Saves the model asynchronously.
     *
     * @return the result of the asynchronous save call.
     */
    @Override
    public boolean save() {
        // saveSync is the variant that takes an explicit database definition and goes through
        // DatabaseSyncService instead of this wrapper.
        return async().save();
    }

    /**
     * Wraps only this instance in a FastStoreModelTransaction built from the model adapter
     * FlowManager holds for this class. It then passes that transaction, together with the given
     * database definition, to DatabaseSyncService.executeTransaction.
     */
    public void saveSync(final DatabaseDefinition config) {
        DatabaseSyncService.executeTransaction(config, FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(LockCapabilitiesData.class))
                .add(this)
                .build());
    }

    /**
     * The only setter; it changes the in-memory value, and a later save or saveSync is what stores
     * it.
     */
    public void setHostHardwareLockInfo(final HostHardwareLockInfo hostHardwareLockInfo) {
        this.hostHardwareLockInfo = hostHardwareLockInfo;
    }

    /**
     * Stores a Matter value as JSON text produced by the shared Gson.
     */
    public static class MatterConverter extends TypeConverter<String, Matter> {

        @Override
        public String getDBValue(Matter model) {
            // A null model becomes a null column, rather than the text "null" that Gson would
            // write for it.
            if (model != null) {
                return getGson().toJson(model);
            }
            return null;
        }

        @Override
        public Matter getModelValue(String data) {
            // Gson returns null for a null string, so a null column reads back as null.
            return getGson().fromJson(data, Matter.class);
        }

    }

    /**
     * Uses the same JSON scheme as MatterConverter, applied to AccessControlV2 values.
     */
    public static class AccessControlV2Converter extends TypeConverter<String, AccessControlV2> {

        @Override
        public String getDBValue(AccessControlV2 model) {
            if (model != null) {
                return getGson().toJson(model);
            }
            return null;
        }

        @Override
        public AccessControlV2 getModelValue(String data) {
            return getGson().fromJson(data, AccessControlV2.class);
        }

    }

    /**
     * Stores AutoLockCapability values as a StringListConverter text of their string forms.
     * Reading maps each string back with Enum.valueOf, so the round trip holds only while each
     * element's toString equals its constant name, which is the Enum default.
     */
    public static class AutoLockCapabilityListConverter extends TypeConverter<String, List> {

        /**
         * Expects a non-null list; toDB always leaves one in the field.
         */
        @Override
        public String getDBValue(List model) {
            List temp = new ArrayList();
            for (Object obj : model) {
                temp.add(obj.toString());
            }

            return new StringListConverter().getDBValue(temp);
        }

        @Override
        public List getModelValue(String data) {
            List list = new StringListConverter().getModelValue(data);
            List temp = new ArrayList();

            for (Object a : list) {
                // Enum.valueOf throws IllegalArgumentException for a stored name with no matching
                // constant, and nothing here catches it, so one unknown name fails the whole read.
                temp.add(Enum.valueOf(AutoLockCapability.class, (String) a));
            }

            return temp;
        }
    }

    /**
     * Stores chipsets by their id rather than by toString, and decodes ids with Chipset.decode.
     */
    public static class ChipsetListConverter extends TypeConverter<String, List> {

        @Override
        public String getDBValue(List model) {
            List temp = new ArrayList();
            for (Object obj : model) {
                // Entries that are not Chipset instances are dropped without notice, so a list
                // holding one Chipset and one String stores a single id.
                if (obj instanceof Chipset) {
                    temp.add(((Chipset) obj).getId());
                }
            }

            return new StringListConverter().getDBValue(temp);
        }

        @Override
        public List getModelValue(String data) {
            List list = new StringListConverter().getModelValue(data);
            List temp = new ArrayList();

            for (Object a : list) {
                // Ids are lower-cased with Locale.ROOT before decoding, so upper-case and
                // lower-case stored ids decode alike, and the device locale cannot change the
                // mapping the way a Turkish dotted or dotless i would.
                temp.add(Chipset.decode(((String) a).toLowerCase(Locale.ROOT)));
            }

            return temp;
        }
    }

    /**
     * Uses the same name-based scheme as AutoLockCapabilityListConverter, applied to
     * HardwareProfile constants.
     */
    public static class HardwareProfileListConverter extends TypeConverter<String, List> {

        @Override
        public String getDBValue(List model) {
            List temp = new ArrayList();
            for (Object obj : model) {
                temp.add(obj.toString());
            }

            return new StringListConverter().getDBValue(temp);
        }

        @Override
        public List getModelValue(String data) {
            List list = new StringListConverter().getModelValue(data);
            List temp = new ArrayList();

            for (Object a : list) {
                temp.add(Enum.valueOf(HardwareProfile.class, (String) a));
            }

            return temp;
        }
    }

    /**
     * Uses the same name-based scheme, applied to WiFiFrequency constants; an unknown stored name
     * throws IllegalArgumentException.
     */
    public static class WifiFrequencyListConverter extends TypeConverter<String, List> {

        @Override
        public String getDBValue(List model) {
            List temp = new ArrayList();
            for (Object obj : model) {
                temp.add(obj.toString());
            }

            return new StringListConverter().getDBValue(temp);
        }

        @Override
        public List getModelValue(String data) {
            List list = new StringListConverter().getModelValue(data);
            List temp = new ArrayList();

            for (Object a : list) {
                temp.add(Enum.valueOf(WiFiFrequency.class, (String) a));
            }

            return temp;
        }
    }

    /**
     * Stores a single enum value by its string form and reads it back with Enum.valueOf.
     */
    public static class LockPositionDetectionConverter extends TypeConverter<String, LockPositionDetection> {

        @Override
        public String getDBValue(LockPositionDetection model) {
            // toString is called directly, so this expects a non-null value; the same holds for
            // BatteryConverter and CalibrationConverter.
            return model.toString();
        }

        @Override
        public LockPositionDetection getModelValue(String data) {
            // A null column reads back as null; a name that matches no constant throws
            // IllegalArgumentException.
            if (data != null) {
                return Enum.valueOf(LockPositionDetection.class, data);
            }

            return null;
        }
    }

    /**
     * toDB also calls getModelValue directly on the response's battery name, and catches the
     * IllegalArgumentException that an unknown name raises.
     */
    public static class BatteryConverter extends TypeConverter<String, Battery> {

        @Override
        public String getDBValue(Battery model) {
            return model.toString();
        }

        @Override
        public Battery getModelValue(String data) {
            if (data != null) {
                return Enum.valueOf(Battery.class, data);
            }

            return null;
        }
    }

    /**
     * toDB calls getModelValue on the response's calibration name without a catch, so an unknown
     * name propagates out of toDB.
     */
    public static class CalibrationConverter extends TypeConverter<String, Calibration> {
        @Override
        public String getDBValue(Calibration model) {
            return model.toString();
        }

        @Override
        public Calibration getModelValue(String data) {
            if (data != null) {
                return Enum.valueOf(Calibration.class, data);
            }

            return null;
        }
    }

    /**
     * Stores install instructions as JSON text produced by the shared Gson, and turns a null model
     * into a null column.
     */
    public static class LockCapabilityInstallInstructionModelConvertor extends TypeConverter<String,
            LockCapabilitiesInstallInstructionsModel> {
        @Override
        public String getDBValue(LockCapabilitiesInstallInstructionsModel model) {
            if (model != null) {
                return getGson().toJson(model);
            }
            return null;
        }

        @Override
        public LockCapabilitiesInstallInstructionsModel getModelValue(String data) {
            // Default instance with both constructor arguments null. It is returned for a null or
            // empty column, so an empty column never reads back as null.
            LockCapabilitiesInstallInstructionsModel cameraListModel = new LockCapabilitiesInstallInstructionsModel(null,
                    null);
            if (!TextUtils.isEmpty(data)) {
                cameraListModel = getGson().fromJson(data, LockCapabilitiesInstallInstructionsModel.class);
            }

            return cameraListModel;
        }
    }

    /**
     * Uses the same name-based scheme, applied to SupportedHostLockProtocol constants.
     */
    public static class SupportedHostLockProtocolListConverter extends TypeConverter<String, List> {

        @Override
        public String getDBValue(List model) {
            List temp = new ArrayList();
            for (Object obj : model) {
                temp.add(obj.toString());
            }

            return new StringListConverter().getDBValue(temp);
        }

        @Override
        public List getModelValue(String data) {
            List list = new StringListConverter().getModelValue(data);
            List temp = new ArrayList();

            for (Object a : list) {
                temp.add(Enum.valueOf(SupportedHostLockProtocol.class, (String) a));
            }

            return temp;
        }
    }

    /**
     * Uses the same name-based scheme, applied to HostLockOpModes constants, except that empty
     * entries are skipped when reading.
     */
    public static class HostLockOpModesListConverter extends TypeConverter<String, List> {

        @Override
        public String getDBValue(List model) {
            List temp = new ArrayList();
            for (Object obj : model) {
                temp.add(obj.toString());
            }

            return new StringListConverter().getDBValue(temp);
        }

        @Override
        public List getModelValue(String data) {
            List list = new StringListConverter().getModelValue(data);
            List temp = new ArrayList();

            for (String value : (List<String>) list) {
                // Empty entries are skipped rather than passed to Enum.valueOf, which would throw
                // for "". A stored list holding one valid name and one empty string reads back as
                // a one-element list.
                if (!TextUtils.isEmpty(value)) {
                    temp.add(Enum.valueOf(HostLockOpModes.class, value));
                }
            }

            return temp;
        }
    }

    /**
     * Stores door-ajar timing as JSON text produced by the shared Gson, and turns null into a null
     * column.
     */
    public static class DoorAjarTimingConverter extends TypeConverter<String, DoorAjarTiming> {

        @Override
        public String getDBValue(DoorAjarTiming model) {
            if (model != null) {
                return getGson().toJson(model);
            }
            return null;
        }

        @Override
        public DoorAjarTiming getModelValue(String data) {
            // Reads with a new default Gson, not the shared instance used for writing, so the two
            // directions match only where both configurations treat DoorAjarTiming alike; a null
            // column reads back as null.
            return new Gson().fromJson(data, DoorAjarTiming.class);
        }
    }

    /**
     * Stores supported lock languages as plain joined text rather than through
     * StringListConverter, and parses each piece with
     * SupportedLockLanguagesModel.Companion.fromString.
     */
    public static class SupportedLockLanguageListConverter extends TypeConverter<String, List> {

        @Override
        public String getDBValue(List model) {
            StringBuilder preSend = new StringBuilder();
            for (Object obj : model) {
                // Appends each element's string form with no separator added, while getModelValue
                // splits on ';'. Each element's toString must therefore carry its own ';' for the
                // stored text to split back into the same elements.
                preSend.append(obj.toString());
            }

            return preSend.toString();
        }

        @Override
        public List getModelValue(String data) {
            // Without this check, "".split(";") would return one empty string and produce a
            // one-element list from an empty column.
            if (data == null || data.length() == 0) {
                return new ArrayList<>();
            }
            // String.split drops trailing empty strings, so "a;b;" gives ["a", "b"] and two
            // fromString calls, while "a;;b" keeps the empty middle piece and passes "" to
            // fromString.
            String[] list = data.split(";");
            List temp = new ArrayList();

            for (String a : list) {
                temp.add(SupportedLockLanguagesModel.Companion.fromString(a));
            }

            return temp;
        }
    }

    /**
     * Writes through toString but reads as JSON with a new Gson, so the model must be non-null and
     * its toString must produce JSON that Gson can parse back into HostHardwareLockInfo.
     */
    public static class HostHardwareLockInfoConverter extends TypeConverter<String, HostHardwareLockInfo> {

        @Override
        public String getDBValue(HostHardwareLockInfo model) {
            return model.toString();
        }

        @Override
        public HostHardwareLockInfo getModelValue(String data) {

            return new Gson().fromJson(data, HostHardwareLockInfo.class);
        }
    }

    /**
     * Uses the same name-based scheme, applied to AutoCloseCapability constants; toDB always
     * supplies a non-null list for getDBValue to iterate.
     */
    public static class AutoCloseCapabilityListConverter extends TypeConverter<String, List> {

        @Override
        public String getDBValue(List model) {
            List temp = new ArrayList();
            for (Object obj : model) {
                temp.add(obj.toString());
            }

            return new StringListConverter().getDBValue(temp);
        }

        @Override
        public List getModelValue(String data) {
            List list = new StringListConverter().getModelValue(data);
            List temp = new ArrayList();

            for (Object a : list) {
                temp.add(Enum.valueOf(AutoCloseCapability.class, (String) a));
            }

            return temp;
        }
    }
}
