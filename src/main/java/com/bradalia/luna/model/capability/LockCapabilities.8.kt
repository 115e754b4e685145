package com.bradalia.luna.model.capability

import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesResponse
import com.tallevo.device.core.model.Chipset

/**
 * Capability flags for a lock model, set once at construction. Only doorSense can be changed from
 * outside afterwards; lockPositionDetection and calibrationType are private vars. Boolean defaults
 * are mostly false, except hasQRCode, hasDoorPositionSensor and supportsHandlePositionSensor,
 * which default to true.
 */
class LockCapabilities(
    private val type: Int,
    val bluetooth: Boolean = false,
    private val concurrentBLE: Int = 0,
    private val supportsFastBridge: Boolean = false,
    var doorSense: Boolean = false,
    private val zwave: Boolean = false,
    private val homekit: Boolean = false,
    private val autoLock: Set<AutoLockCapability>? = null,
    val hasSpeaker: Boolean = false,
    private val rtc: Boolean = false,
    private val scheduledSmartAlerts: Boolean = false,
    private val chipset: List<Chipset> = emptyList(),
    private val chipPrimary: String? = null,
    private val chipSecondary: String? = null,
    private val chipTertiary: String? = null,
    private val led: Boolean = false,
    private val standalone: Boolean = false,
    private val hardwareProfiles: Set<HardwareProfile> = emptySet(),
    private val validAccessories: Set<HardwareProfile> = emptySet(),
    private val integratedDeadbolt: Boolean = false,
    private val installInstructions: LockCapabilitiesInstallInstructionsModel? = null,
    private val hasIntegratedWiFi: Boolean = false,
    private val batteryType: String? = null,
    private var lockPositionDetection: LockPositionDetection? = null,
    private var calibrationType: String? = null,
    private val hasQRCode: Boolean = true,
    private val isFirstAugustLock: Boolean = false,
    private val questionnaireID: String? = null,
    private val hasMagnetometer: Boolean = false,
    private val manufacturer: String? = null,
    private val insideLED: Boolean = false,
    private val languages: List<String> = emptyList(),
    private val wrongCode: Boolean = false,
    private val shutdownTime: Boolean = false,
    private val volume: List<String> = emptyList(),
    private val oneTouch: Boolean = false,
    private val hasModelNumber: Boolean = false,
    private val hasSerialNumber: Boolean = false,
    private val integratedKeypad: Boolean = false,
    private val entryCodeSlots: Boolean = false,
    private val factoryResetRequiresBLEConnection: Boolean = false,
    private val supportsFingerprintCredential: Boolean = false,
    private val supportsFingerprintOnlyAccess: Boolean = false,
    private val supportsIntegrationMode: Boolean = false,
    private val supportsRFIDCredential: Boolean = false,
    private val supportsRFIDLegacy: Boolean = false,
    private val supportsRFIDOnlyAccess: Boolean = false,
    private val supportsRFIDWithCode: Boolean = false,
    private val supportsSecureMode: Boolean = false,
    private val supportsSecureModeCodeDisable: Boolean = false,
    private val supportsSecureModeMobileControl: Boolean = false,
    private val supportsDeliveryMode: Boolean = false,
    private val supportsSchedulePerUser: Boolean = false,
    private val pinLength: Int? = null,
    private val supportsLowBatteryAutoUnlock: Boolean = false,
    private val supportedProtocols: Set<SupportedHostLockProtocol> = emptySet(),
    private val operatingModes: List<HostLockOpModes> = emptyList(),
    private val doorAjarTiming: DoorAjarTiming? = null,
    private val supportedLockLanguages: List<SupportedLockLanguagesModel> = emptyList(),
    private val hostLockRequiresAuthorization: Boolean = false,
    private val autoUnlock: Boolean = false,
    private val supportedPartners: List<String> = emptyList(),
    private val isSupportsDualLockPrimary: Boolean = false,
    private val isSupportsDualLockSecondary: Boolean = false,
    private val masterPinSlot: Int = 0,
    private val pinLengthMin: Int? = null,
    private val pinLengthMax: Int? = null,
    private val pinSlotMin: Int? = null,
    private val pinSlotMax: Int? = null,
    private val noEntryCodeSchedule: Boolean = false,
    private val showGetHelpButton: Boolean = false,
    private val supportsAutoHandingLock: Boolean = false,
    private val supportsMasterCodeSetup: Boolean = false,
    private val supportsMasterCodeLockSetting: Boolean = false,
    private val supportsMasterCodeOperatingMode: Boolean = false,
    private val hasDoorPositionSensor: Boolean = true,
    private val supportedModules: List<String> = listOf(),
    private val supportsFaceCredential: Boolean = false,
    private val supportsFaceOnlyAccess: Boolean = false,
    private val supportsExternalFingerprintCredential: Boolean = false,
    private val supportsShabbatMode: Boolean = false,
    private val supportsBluetoothMTUExchange: Boolean = false,
    private val autoClose: Set<AutoCloseCapability>? = null,
    private val autoOpen: Boolean = false,
    private val supportsHandlePositionSensor: Boolean = true,
    private val supportedDots: List<String> = listOf(),
    private val supportsRotation: Boolean = false,
    private val supportsInsideDoorPinCredential: Boolean = false,
    private val supportsEntryCodeDuringSetup: Boolean = false,
    private val supportsWiFiDuringSetup: Boolean = false,
    private val matter: Matter? = null,
    private val accessControlV2: AccessControlV2? = null,
    private val supportsAtomicPins: Boolean = false,
    private val isKeyFree: Boolean = false,
    private val batteryVersion: Int = 0
) : Capabilities {

    fun getType(): Int {
        return type
    }

    fun getSupportedLockLanguages(): List<SupportedLockLanguagesModel> {
        return supportedLockLanguages
    }

    fun getHomekit(): Boolean {
        return homekit
    }

    fun getSupportsFingerprintCredential(): Boolean {
        return supportsFingerprintCredential
    }

    fun getSupportsFingerprintOnlyAccess(): Boolean {
        return supportsFingerprintOnlyAccess
    }

    fun getSupportsRFIDOnlyAccess(): Boolean {
        return supportsRFIDOnlyAccess
    }

    fun getSupportsSchedulePerUser(): Boolean {
        return supportsSchedulePerUser
    }

    fun getNoEntryCodeSchedule(): Boolean {
        return noEntryCodeSchedule
    }

    fun getSupportsAutoHandingLock(): Boolean {
        return supportsAutoHandingLock
    }

    fun getSupportsMasterCodeSetup(): Boolean {
        return supportsMasterCodeSetup
    }

    fun getSupportsMasterCodeLockSetting(): Boolean {
        return supportsMasterCodeLockSetting
    }

    fun getSupportsMasterCodeOperatingMode(): Boolean {
        return supportsMasterCodeOperatingMode
    }

    fun getSupportsFaceCredential(): Boolean {
        return supportsFaceCredential
    }

    fun getSupportsFaceOnlyAccess(): Boolean {
        return supportsFaceOnlyAccess
    }

    fun getSupportsExternalFingerprintCredential(): Boolean {
        return supportsExternalFingerprintCredential
    }

    fun getSupportsShabbatMode(): Boolean {
        return supportsShabbatMode
    }

    fun getSupportsBluetoothMTUExchange(): Boolean {
        return supportsBluetoothMTUExchange
    }

    // Null means no autoClose set was ever supplied, which is a different state from an empty set.
    fun getAutoClose(): Set<AutoCloseCapability>? {
        return autoClose
    }

    fun getAutoOpen(): Boolean {
        return autoOpen
    }

    fun getSupportsHandlePositionSensor(): Boolean {
        return supportsHandlePositionSensor
    }

    fun getSupportedDots(): List<String> {
        return supportedDots
    }

    fun getSupportsRotation(): Boolean {
        return supportsRotation
    }

    fun getSupportsInsideDoorPinCredential(): Boolean {
        return supportsInsideDoorPinCredential
    }

    fun getSupportsEntryCodeDuringSetup(): Boolean {
        return supportsEntryCodeDuringSetup
    }

    fun getSupportsWiFiDuringSetup(): Boolean {
        return supportsWiFiDuringSetup
    }

    // Null when the response carried no accessControlV2 object.
    fun getAccessControlV2(): AccessControlV2? {
        return accessControlV2
    }

    fun getSupportsAtomicPins(): Boolean {
        return supportsAtomicPins
    }

    fun isKeyFree(): Boolean {
        return isKeyFree
    }

    // 0 when the response gave no batteryVersion.
    fun getBatteryVersion(): Int {
        return batteryVersion
    }

    /**
     * A Builder class for [LockCapabilities].
     */
    class Builder {
        var type: Int = 0
        var bluetooth: Boolean = false
        var concurrentBLE: Int = 0
        var supportsFastBridge: Boolean = false
        var doorSense: Boolean = false
        var zwave: Boolean = false
        var homekit: Boolean = false
        var autoLock: Set<AutoLockCapability>? = null
        var hasSpeaker: Boolean = false
        var rtc: Boolean = false
        var scheduledSmartAlerts: Boolean = false
        var chipset: List<Chipset> = emptyList()
        var chipPrimary: String? = null
        var chipSecondary: String? = null
        var chipTertiary: String? = null
        var led: Boolean = false
        var standalone: Boolean = false
        /**
         * Null rather than the constructor's empty set, so "never supplied" stays distinguishable
         * here. The same holds for validAccessories, supportedProtocols, supportedLockLanguages,
         * supportedPartners, supportedModules and supportedDots.
         */
        var hardwareProfiles: Set<HardwareProfile>? = null
        var validAccessories: Set<HardwareProfile>? = null
        var integratedDeadbolt: Boolean = false
        var installInstructions: LockCapabilitiesInstallInstructionsModel? = null
        var hasIntegratedWiFi: Boolean = false
        var batteryType: String? = null
        var lockPositionDetection: LockPositionDetection? = null
        var calibrationType: String? = null
        var hasQRCode: Boolean = true
        var isFirstAugustLock: Boolean = false
        var questionnaireID: String? = null
        var hasMagnetometer: Boolean = false
        var manufacturer: String? = null
        var insideLED: Boolean = false
        /**
         * Mutable because fromAPI appends to it rather than replacing it. The same applies to
         * volume and operatingModes.
         */
        var languages: MutableList<String> = mutableListOf()
        var wrongCode: Boolean = false
        var shutdownTime: Boolean = false
        var volume: MutableList<String> = mutableListOf()
        var oneTouch: Boolean = false
        var hasModelNumber: Boolean = false
        var hasSerialNumber: Boolean = false
        var integratedKeypad: Boolean = false
        var entryCodeSlots: Boolean = false
        var factoryResetRequiresBLEConnection: Boolean = false
        var supportsFingerprintCredential: Boolean = false
        var supportsFingerprintOnlyAccess: Boolean = false
        var supportsIntegrationMode: Boolean = false
        var supportsRFIDCredential: Boolean = false
        var supportsRFIDLegacy: Boolean = false
        var supportsRFIDOnlyAccess: Boolean = false
        var supportsRFIDWithCode: Boolean = false
        var supportsSecureMode: Boolean = false
        var supportsSecureModeCodeDisable: Boolean = false
        var supportsSecureModeMobileControl: Boolean = false
        var supportsDeliveryMode: Boolean = false
        var supportsSchedulePerUser: Boolean = false
        var pinLength: Int? = null
        var supportsLowBatteryAutoUnlock: Boolean = false
        var supportedProtocols: Set<SupportedHostLockProtocol>? = null
        var operatingModes: MutableList<HostLockOpModes> = mutableListOf()
        var doorAjarTiming: DoorAjarTiming? = null
        var supportedLockLanguages: MutableList<SupportedLockLanguagesModel>? = null
        var hostLockRequiresAuthorization: Boolean = false
        var autoUnlock: Boolean = false
        var supportedPartners: MutableList<String>? = null
        var isSupportsDualLockPrimary: Boolean = false
        var isSupportsDualLockSecondary: Boolean = false
        var masterPinSlot: Int = 0
        var pinLengthMin: Int? = null
        var pinLengthMax: Int? = null
        var pinSlotMin: Int? = null
        var pinSlotMax: Int? = null
        var noEntryCodeSchedule: Boolean = false
        var showGetHelpButton: Boolean = false
        var supportsAutoHandingLock: Boolean = false
        var supportsMasterCodeSetup: Boolean = false
        var supportsMasterCodeLockSetting: Boolean = false
        var supportsMasterCodeOperatingMode: Boolean = false
        /**
         * Starts false here although the constructor default is true. A builder that never saw
         * uxCapabilities keeps false.
         */
        var hasDoorPositionSensor: Boolean = false
        var supportedModules: MutableList<String>? = null
        var supportsFaceCredential: Boolean = false
        var supportsFaceOnlyAccess: Boolean = false
        var supportsExternalFingerprintCredential: Boolean = false
        var supportsShabbatMode: Boolean = false
        var supportsBluetoothMTUExchange: Boolean = false
        var autoClose: Set<AutoCloseCapability>? = null
        var autoOpen: Boolean = false
        /**
         * Starts false here although the constructor default is true.
         */
        var supportsHandlePositionSensor: Boolean = false
        var supportedDots: MutableList<String>? = null
        var supportsRotation: Boolean = false
        /**
         * Nullable, unlike the constructor parameter, because fromAPI copies the response value as
         * is, null included.
         */
        var supportsInsideDoorPinCredential: Boolean? = null
        var supportsEntryCodeDuringSetup: Boolean = false
        var supportsWiFiDuringSetup: Boolean = false
        var matter: Matter? = null
        var accessControlV2: AccessControlV2? = null
        var supportsAtomicPins: Boolean = false
        var isKeyFree: Boolean = false
        var batteryVersion: Int = 0

        /**
         * Copies a capabilities response into this builder and returns the same builder for
         * chaining. Fields use one of three rules. Those read with !! must be present. Those read
         * through ?.let keep their current value when absent. Those assigned directly take null
         * when absent.
         */
        fun fromAPI(data: LockCapabilitiesResponse?) = apply {
            // A null response leaves every field untouched.
            data?.let { model ->
                type = model.type!!
                // Required fields: !! throws NullPointerException when the response omits one.
                // Because apply mutates in place, any fields set before the throw stay set on the
                // builder.
                bluetooth = model.bluetooth!!

                concurrentBLE = model.concurrentBLE!!
                supportsFastBridge = model.supportsFastBridge!!
                doorSense = model.doorSense!!
                zwave = model.zwave!!
                homekit = model.homekit!!

                // Copied into a HashSet, so later changes to the response collection do not reach
                // the builder. Duplicate entries collapse and order is not kept.
                model.autolock?.let { autolock -> autoLock = HashSet(autolock) }

                hasSpeaker = model.hasSpeaker!!
                rtc = model.rtc!!
                scheduledSmartAlerts = model.scheduledSmartAlerts!!

                // Replaced only when present. An absent chipset keeps the builder's list.
                model.chipset?.let { chipset = it }

                // When chipSets is present, all three chip fields are overwritten, and a missing
                // tier becomes null even if it was set before.
                model.chipSets?.let { chipSets ->
                    chipPrimary = chipSets.primary
                    chipSecondary = chipSets.secondary
                    chipTertiary = chipSets.tertiary
                }

                // Optional - led may be missing from the response, so it falls back to false.
                led = model.led ?: false

                // Required, like the fields above. It throws NullPointerException when absent.
                standalone = model.standalone!!

                // Both sets are copied. When absent, the builder value stays as it was, which is
                // null on a fresh builder.
                model.hardwareProfiles?.let { hardwareProfiles -> this.hardwareProfiles = HashSet(hardwareProfiles) }
                model.validAccessories?.let { validAccessories -> this.validAccessories = HashSet(validAccessories) }
                model.integratedDeadbolt?.let { integratedDeadbolt -> this.integratedDeadbolt = integratedDeadbolt }
                model.installInstructions?.let { installInstructions ->
                    this.installInstructions = installInstructions
                }
                // hasIntegratedWiFi, hasQRCode and isFirstAugustLock are also required and throw
                // when missing.
                hasIntegratedWiFi = model.hasIntegratedWiFi!!
                // Stored as its string form. Absent keeps the previous value.
                model.batteryType?.let { batteryType = it.toString() }
                // Assigned directly, so an absent value clears any earlier one to null.
                // questionnaireID and manufacturer follow the same rule.
                lockPositionDetection = model.lockPositionDetection
                model.calibrationType?.let { calibrationType = it.toString() }
                hasQRCode = model.hasQRCode!!

                isFirstAugustLock = model.isFirstAugustLock!!
                questionnaireID = model.questionnaireID
                // From here on, optional flags change only when the response carries them.
                // Otherwise the builder value, false on a fresh builder, is kept.
                model.hasMagnetometer?.let { hasMagnetometer = it }

                manufacturer = model.manufacturer
                model.insideLED?.let { insideLED = it }

                // Appends instead of replacing. Calling fromAPI twice on one builder lists each
                // language twice. An empty list is skipped, which adds nothing anyway.
                model.languages?.takeIf { it.isNotEmpty() }?.let { list ->
                    languages.addAll(list)
                }
                model.wrongCode?.let { wrongCode = it }
                model.shutdownTime?.let { shutdownTime = it }
                // Appends like languages, so repeated calls duplicate entries.
                model.volume?.takeIf { it.isNotEmpty() }?.let { list ->
                    volume.addAll(list)
                }
                model.oneTouch?.let { oneTouch = it }
                model.hasModelNumber?.let { hasModelNumber = it }
                model.hasSerialNumber?.let { hasSerialNumber = it }
                model.integratedKeypad?.let { integratedKeypad = it }
                model.entryCodeSlots?.let { entryCodeSlots = it }
                model.factoryResetRequiresBLEConnection?.let { factoryResetRequiresBLEConnection = it }

                model.supportsFingerprintCredential?.let { supportsFingerprintCredential = it }
                model.supportsFingerprintOnlyAccess?.let { supportsFingerprintOnlyAccess = it }

                model.supportsIntegrationMode?.let { supportsIntegrationMode = it }

                model.supportsRFIDCredential?.let { supportsRFIDCredential = it }
                model.supportsRFIDLegacy?.let { supportsRFIDLegacy = it }
                model.supportsRFIDOnlyAccess?.let { supportsRFIDOnlyAccess = it }
                model.supportsRFIDWithCode?.let { supportsRFIDWithCode = it }

                model.supportsSecureMode?.let { supportsSecureMode = it }
                model.supportsSecureModeCodeDisable?.let { supportsSecureModeCodeDisable = it }
                model.supportsSecureModeMobileControl?.let { supportsSecureModeMobileControl = it }

                model.supportsDeliveryMode?.let { supportsDeliveryMode = it }
                model.supportsSchedulePerUser?.let { supportsSchedulePerUser = it }
                // Direct assignment: an absent pinLength becomes null.
                pinLength = model.pinLength
                model.supportsLowBatteryAutoUnlock?.let { supportsLowBatteryAutoUnlock = it }

                // Copied into a HashSet, so duplicate protocols collapse to one.
                model.supportedProtocols?.let { supportedProtocols ->
                    this.supportedProtocols = HashSet(supportedProtocols)
                }
                // Appends like languages, so repeated calls duplicate modes.
                model.operatingModes?.takeIf { it.isNotEmpty() }?.let { list -> operatingModes.addAll(list) }

                model.doorAjarTiming?.let { doorAjarTiming -> this.doorAjarTiming = doorAjarTiming }

                // An empty list is treated as absent. The previous value, null on a fresh builder,
                // is kept rather than being replaced by an empty list.
                model.supportedLockLanguages?.takeIf { it.isNotEmpty() }?.let { list ->
                    supportedLockLanguages = ArrayList(list)
                }
                model.hostLockRequiresAuthorization?.let { hostLockRequiresAuthorization = it }
                autoUnlock = model.autoUnlock
                // Copied into an ArrayList. Unlike supportedLockLanguages, an empty list here does
                // replace the previous value.
                model.supportedPartners?.let { supportedPartners ->
                    this.supportedPartners = ArrayList(supportedPartners)
                }

                model.supportsDualLockPrimary?.let { supportsDualLockPrimary ->
                    isSupportsDualLockPrimary = supportsDualLockPrimary
                }
                model.supportsDualLockSecondary?.let { supportsDualLockSecondary ->
                    isSupportsDualLockSecondary = supportsDualLockSecondary
                }
                // Narrowed with toInt(). When absent, the builder keeps its value, 0 on a fresh
                // builder.
                model.masterPinSlot?.let { masterPinSlot -> this.masterPinSlot = masterPinSlot.toInt() }
                // The four pin bounds are assigned directly, so any bound the response omits
                // becomes null and erases an earlier value.
                pinLengthMin = model.pinLengthMin
                pinLengthMax = model.pinLengthMax
                pinSlotMin = model.pinSlotMin
                pinSlotMax = model.pinSlotMax
                // ---------------------ADDITIONAL UX CAPABILITIES-------------------------- //
                model.uxCapabilities?.let { capabilities ->
                    noEntryCodeSchedule = capabilities.noEntryCodeSchedule ?: false
                    // Inside the uxCapabilities block a missing flag becomes false, overwriting
                    // earlier values, as noEntryCodeSchedule does above. The one exception is
                    // supportsMasterCodeOperatingMode. When uxCapabilities itself is absent, none
                    // of these fields change.
                    showGetHelpButton = capabilities.showGetHelpButton ?: false
                    supportsAutoHandingLock = capabilities.supportsAutoHandingLock ?: false
                    supportsMasterCodeSetup = capabilities.supportsMasterCodeSetup ?: false
                    supportsMasterCodeLockSetting = capabilities.supportsMasterCodeLockSetting ?: false
                    // Keeps the current value when the response leaves it out
                    supportsMasterCodeOperatingMode =
                        capabilities.supportsMasterCodeOperatingMode ?: supportsMasterCodeOperatingMode
                    // Falls back to false, even though the constructor default is true.
                    hasDoorPositionSensor = capabilities.hasDoorPositionSensor ?: false
                }
                // Modular Capabilities
                model.supportedModules?.takeIf { it.isNotEmpty() }?.let { list ->
                    supportedModules = ArrayList(list)
                }
                model.supportsFaceCredential?.let { supportsFaceCredential = it }
                model.supportsFaceOnlyAccess?.let { supportsFaceOnlyAccess = it }
                model.supportsExternalFingerprintCredential?.let { supportsExternalFingerprintCredential = it }
                model.supportsShabbatMode?.let { supportsShabbatMode = it }
                model.supportsBluetoothMTUExchange?.let { supportsBluetoothMTUExchange = it }
                // Copied into a HashSet. Absent keeps null, so getAutoClose can tell "not
                // reported" from "reported empty".
                model.autoClose?.let { autoClose -> this.autoClose = HashSet(autoClose) }
                model.autoOpen?.let { autoOpen = it }
                model.supportsHandlePositionSensor?.let { supportsHandlePositionSensor = it }
                // An empty list is ignored, as with supportedLockLanguages.
                model.supportedDots?.takeIf { it.isNotEmpty() }?.let { list ->
                    supportedDots = ArrayList(list)
                }
                model.supportsRotation?.let { supportsRotation = it }
                // Direct assignment keeps null when the response omits it.
                supportsInsideDoorPinCredential = model.supportsInsideDoorPinCredential
                model.supportsEntryCodeDuringSetup?.let { supportsEntryCodeDuringSetup = it }
                model.supportsWiFiDuringSetup?.let { supportsWiFiDuringSetup = it }

                model.matter?.let { matter ->
                    this.matter = matter
                }

                model.accessControlV2?.let { accessControlV2 ->
                    this.accessControlV2 = accessControlV2
                }

                model.supportsAtomicPins?.let { supportsAtomicPins = it }

                model.isKeyFree?.let { isKeyFree ->
                    this.isKeyFree = isKeyFree
                }

                // Absent keeps the builder's value, 0 on a fresh builder.
                model.batteryVersion?.let { batteryVersion ->
                    this.batteryVersion = batteryVersion
                }
            }
        }
    }
}
