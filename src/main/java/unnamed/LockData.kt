/*
 * Holds one lock's data as mutable properties, each with a default, and defines value equality,
 * hashing and a text form by hand over every property. equals compares the properties one by one
 * in declaration order, and hashCode folds the same properties in the same order. Because of this,
 * adding or removing a property means changing the constructor, equals, hashCode and toString
 * together.
 */
package unnamed

import com.tallevo.model.credentials.Credential
import org.joda.time.DateTime

/**
 * Every property is a var with a default, so the class can be built with no arguments and filled
 * in afterwards. Changing a property after an instance is put in a hash-based set or used as a map
 * key changes its hash code, and the instance can then no longer be found there.
 */
class LockData(
    var id: String? = null,
    var name: String? = null,
    var statusDetails: EventRecord? = null,
    var serial: String? = null,
    var macAddress: String? = null,
    var users: List<User>? = null,
    var houseId: String? = null,
    var houseName: String? = null,
    var entryCodes: Map<Credential.CredentialState, List<Credential>> = mapOf(),
    var ruleHash: Map<String, ScheduleRule> = hashMapOf(),
    var offlineKeys: OfflineKeys? = null,
    var doorAjarTiming: Int? = null,
    var firmwareVersions: Map<String, String> = mapOf(),
    var geofenceLimits: GeofenceLimits? = null,
    var hostLockInfo: HostLockInfo? = null,
    var hostHardwareId: String? = null,
    var homeKitSetupPayload: String? = null,
    var battery: Double = -1.0,
    var batteryInfo: BatteryInfo? = null,
    var batteryWarningPopup: StatusInfo? = null,
    var calibrated: Boolean = false,
    var connectedBridge: BridgeInfo2? = null,
    var connectedKeypad: KeypadInformation? = null,
    var created: DateTime? = null,
    var invitations: List<Invitation> = listOf(),
    var isGalileo: Boolean = false,
    var isHomeKitEnabled: Boolean = false,
    var isZWaveEnabled: Boolean = false,
    var messagingProtocol: String? = null,
    var messagingUrl: String? = null,
    var parametersToSet: Map<String, Long> = mapOf(),
    var pubsubChannel: String? = null,
    var remoteOperateSecret: String? = null,
    var sku: String? = null,
    var supportsEntryCodes: Boolean = false,
    var timezone: String? = null,
    var type: Int = -1,
    var updated: DateTime? = null,
    var integrationMode: Boolean = false,
    var pubsubURL: String? = null,
    var accessScheduleAllowed: Boolean = true,
    var moduleEnrollmentStatus: String? = null,
    var moduleSerialNumber: String? = null,
    var doorPositionSensorID: String? = null,
) {
    // Returns true for the same reference. Otherwise it needs a LockData (the is check also
    // accepts subclasses) and returns false at the first property that differs, so the order of
    // checks only affects speed.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockData) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (statusDetails != other.statusDetails) return false
        if (serial != other.serial) return false
        if (macAddress != other.macAddress) return false
        // users is nullable, so a null list and an empty list count as different locks.
        if (users != other.users) return false
        if (houseId != other.houseId) return false
        if (houseName != other.houseName) return false
        // Map and List equality is structural, so ruleHash built with hashMapOf equals another
        // built with mapOf when both hold the same entries.
        if (entryCodes != other.entryCodes) return false
        if (ruleHash != other.ruleHash) return false
        if (offlineKeys != other.offlineKeys) return false
        if (doorAjarTiming != other.doorAjarTiming) return false
        if (firmwareVersions != other.firmwareVersions) return false
        if (geofenceLimits != other.geofenceLimits) return false
        if (hostLockInfo != other.hostLockInfo) return false
        if (hostHardwareId != other.hostHardwareId) return false
        if (homeKitSetupPayload != other.homeKitSetupPayload) return false
        // compareTo is used instead of == because it follows the same rules as Double.hashCode:
        // NaN equals NaN, and -0.0 differs from 0.0. This keeps equal objects giving equal hash
        // codes.
        if (battery.compareTo(other.battery) != 0) return false
        if (batteryInfo != other.batteryInfo) return false
        if (batteryWarningPopup != other.batteryWarningPopup) return false
        if (calibrated != other.calibrated) return false
        if (connectedBridge != other.connectedBridge) return false
        if (connectedKeypad != other.connectedKeypad) return false
        // Joda DateTime equality compares both the instant and the chronology, including the time
        // zone, so the same moment stored in two zones makes the locks unequal.
        if (created != other.created) return false
        if (invitations != other.invitations) return false
        if (isGalileo != other.isGalileo) return false
        if (isHomeKitEnabled != other.isHomeKitEnabled) return false
        if (isZWaveEnabled != other.isZWaveEnabled) return false
        if (messagingProtocol != other.messagingProtocol) return false
        if (messagingUrl != other.messagingUrl) return false
        if (parametersToSet != other.parametersToSet) return false
        if (pubsubChannel != other.pubsubChannel) return false
        if (remoteOperateSecret != other.remoteOperateSecret) return false
        if (sku != other.sku) return false
        if (supportsEntryCodes != other.supportsEntryCodes) return false
        if (timezone != other.timezone) return false
        if (type != other.type) return false
        if (updated != other.updated) return false
        if (integrationMode != other.integrationMode) return false
        if (pubsubURL != other.pubsubURL) return false
        if (accessScheduleAllowed != other.accessScheduleAllowed) return false
        if (moduleEnrollmentStatus != other.moduleEnrollmentStatus) return false
        if (moduleSerialNumber != other.moduleSerialNumber) return false
        if (doorPositionSensorID != other.doorPositionSensorID) return false

        return true
    }

    // Starts from id's hash, or 0 if id is null, then for each later property computes 31 * result
    // + that property's hash, with null counting as 0. For example, if id hashes to 5 and name is
    // null, the value after name is 31 * 5 + 0 = 155. Int overflow wraps around silently. Only the
    // properties checked in equals are included, so equal objects always give equal hashes.
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (statusDetails?.hashCode() ?: 0)
        result = 31 * result + (serial?.hashCode() ?: 0)
        result = 31 * result + (macAddress?.hashCode() ?: 0)
        result = 31 * result + (users?.hashCode() ?: 0)
        result = 31 * result + (houseId?.hashCode() ?: 0)
        result = 31 * result + (houseName?.hashCode() ?: 0)
        // The map properties are non-null, so they are hashed directly without the null fallback.
        result = 31 * result + entryCodes.hashCode()
        result = 31 * result + ruleHash.hashCode()
        result = 31 * result + (offlineKeys?.hashCode() ?: 0)
        result = 31 * result + (doorAjarTiming?.hashCode() ?: 0)
        result = 31 * result + firmwareVersions.hashCode()
        result = 31 * result + (geofenceLimits?.hashCode() ?: 0)
        result = 31 * result + (hostLockInfo?.hashCode() ?: 0)
        result = 31 * result + (hostHardwareId?.hashCode() ?: 0)
        result = 31 * result + (homeKitSetupPayload?.hashCode() ?: 0)
        // Double.hashCode is derived from the value's bits, which matches the compareTo check in
        // equals.
        result = 31 * result + battery.hashCode()
        result = 31 * result + (batteryInfo?.hashCode() ?: 0)
        result = 31 * result + (batteryWarningPopup?.hashCode() ?: 0)
        // On the JVM, Boolean hash codes are 1231 for true and 1237 for false, so every flag
        // always changes the result.
        result = 31 * result + calibrated.hashCode()
        result = 31 * result + (connectedBridge?.hashCode() ?: 0)
        result = 31 * result + (connectedKeypad?.hashCode() ?: 0)
        result = 31 * result + (created?.hashCode() ?: 0)
        result = 31 * result + invitations.hashCode()
        result = 31 * result + isGalileo.hashCode()
        result = 31 * result + isHomeKitEnabled.hashCode()
        result = 31 * result + isZWaveEnabled.hashCode()
        result = 31 * result + (messagingProtocol?.hashCode() ?: 0)
        result = 31 * result + (messagingUrl?.hashCode() ?: 0)
        result = 31 * result + parametersToSet.hashCode()
        result = 31 * result + (pubsubChannel?.hashCode() ?: 0)
        result = 31 * result + (remoteOperateSecret?.hashCode() ?: 0)
        result = 31 * result + (sku?.hashCode() ?: 0)
        result = 31 * result + supportsEntryCodes.hashCode()
        result = 31 * result + (timezone?.hashCode() ?: 0)
        // type is a non-null Int, and its hash is the number itself, so the default of -1
        // contributes -1.
        result = 31 * result + type.hashCode()
        result = 31 * result + (updated?.hashCode() ?: 0)
        result = 31 * result + integrationMode.hashCode()
        result = 31 * result + (pubsubURL?.hashCode() ?: 0)
        result = 31 * result + accessScheduleAllowed.hashCode()
        result = 31 * result + (moduleEnrollmentStatus?.hashCode() ?: 0)
        result = 31 * result + (moduleSerialNumber?.hashCode() ?: 0)
        result = 31 * result + (doorPositionSensorID?.hashCode() ?: 0)
        return result
    }

    // Prints every property in declaration order using each value's own toString. Nested objects,
    // lists and maps are written out in full, so the string grows with users, invitations,
    // entryCodes and the other collections.
    override fun toString(): String {
        return "LockData(id=$id, name=$name, statusDetails=$statusDetails, serial=$serial, macAddress=$macAddress, users=$users, houseId=$houseId, houseName=$houseName, entryCodes=$entryCodes, ruleHash=$ruleHash, offlineKeys=$offlineKeys, doorAjarTiming=$doorAjarTiming, firmwareVersions=$firmwareVersions, geofenceLimits=$geofenceLimits, hostLockInfo=$hostLockInfo, hostHardwareId=$hostHardwareId, homeKitSetupPayload=$homeKitSetupPayload, battery=$battery, batteryInfo=$batteryInfo, batteryWarningPopup=$batteryWarningPopup, calibrated=$calibrated, connectedBridge=$connectedBridge, connectedKeypad=$connectedKeypad, created=$created, invitations=$invitations, isGalileo=$isGalileo, isHomeKitEnabled=$isHomeKitEnabled, isZWaveEnabled=$isZWaveEnabled, messagingProtocol=$messagingProtocol, messagingUrl=$messagingUrl, parametersToSet=$parametersToSet, pubsubChannel=$pubsubChannel, remoteOperateSecret=$remoteOperateSecret, sku=$sku, supportsEntryCodes=$supportsEntryCodes, timezone=$timezone, type=$type, updated=$updated, integrationMode=$integrationMode, pubsubURL=$pubsubURL, accessScheduleAllowed=$accessScheduleAllowed, moduleEnrollmentStatus=$moduleEnrollmentStatus, moduleSerialNumber=$moduleSerialNumber, doorPositionSensorID=$doorPositionSensorID)"
    }
}
