/*
 * Maps a lock's JSON record onto a Gson data class. Each @SerializedName string gives the wire key
 * for its property. Nested objects such as the connected bridge, keypad, battery details,
 * invitations and offline keys are parsed into their own types in the same pass.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName
import com.tallevo.model.credentials.Credential
import com.tallevo.network.model.bridge.GetBridgeResponseBody
import unnamed.GoogleHomeInfo
import unnamed.MatterDeviceInfo
import unnamed.PinData
import unnamed.RuleData

/**
 * Every property is nullable because Gson leaves any key missing from the JSON as null, and it can
 * build the object without running Kotlin's null checks, so callers must test each value before
 * use. The wire keys mix casings, for example LockName, timeZone and HomeKitSetupPayload, so a
 * property can be renamed freely, but editing an annotation string makes that field stop parsing.
 * Map keys come from JSON object keys: pins keys are turned into Credential.CredentialState enum
 * constants, while firmware, parametersToSet, users, offlineKeys and ruleHash stay keyed by plain
 * strings.
 */
data class GetLockResponseBody(
    @SerializedName("LockName") val lockName: String?,
    @SerializedName("Type") val type: Int?,
    @SerializedName("Created") val created: String?,
    @SerializedName("Updated") val updated: String?,
    @SerializedName("LockID") val lockId: String?,
    @SerializedName("HouseID") val houseId: String?,
    @SerializedName("HouseName") val houseName: String?,
    @SerializedName("Calibrated") val calibrated: Boolean?,
    @SerializedName("timeZone") val timezone: String?,
    @SerializedName("battery") val battery: Double?,
    @SerializedName("batteryInfo") val batteryInfoData: BatteryInfoData?,
    @SerializedName("batteryWarningPopup") val batteryWarningPopup: BatteryWarningPopupData?,
    @SerializedName("hostLockInfo") val hostLockInfo: HostLockInfoData?,
    @SerializedName("googleHomeInfo") val googleHomeInfo: GoogleHomeInfo?,
    @SerializedName("matterDeviceInfo") val matterDeviceInfo: MatterDeviceInfo?,
    @SerializedName("hostHardwareID") val hostHardwareId: String?,
    @SerializedName("supportsEntryCodes") val supportsEntryCodes: Boolean?,
    @SerializedName("remoteOperateSecret") val remoteOperateSecret: String?,
    @SerializedName("HomeKitSetupPayload") val homeKitSetupPayload: String?,
    @SerializedName("skuNumber") val sku: String?,
    @SerializedName("macAddress") val macAddress: String?,
    @SerializedName("SerialNumber") val serialNumber: String?,
    @SerializedName("LockStatus") val lockStatus: LockStatus?,
    @SerializedName("currentFirmwareVersion") val firmware: Map<String, String>?,
    @SerializedName("homeKitEnabled") val isHomeKitEnabled: Boolean?,
    @SerializedName("zWaveEnabled") val isZWaveEnabled: Boolean?,
    @SerializedName("isGalileo") val isGalileo: Boolean?,
    @SerializedName("Bridge") val connectedBridge: GetBridgeResponseBody?,
    @SerializedName("OfflineKeys") val offlineKeys: Map<String, List<OfflineKeyData>>?,
    @SerializedName("parametersToSet") val parametersToSet: Map<String, Long>?,
    @SerializedName("users") val users: Map<String, BasicUserInformation>?,
    @SerializedName("invitations") val invitations: List<InvitationData>?,
    @SerializedName("pubsubChannel") val pubsubChannel: String?,
    @SerializedName("ruleHash") val ruleHash: Map<String, RuleData>?,
    @SerializedName("geofenceLimits") val geofenceLimits: GeofenceLimitsData?,
    @SerializedName("pins") val pins: Map<Credential.CredentialState, List<PinData>>?,
    @SerializedName("doorStateOpenTimeout") val doorAjarTiming: Int?,
    @SerializedName("keypad") val connectedKeypad: BasicKeypadInformation?,
    @SerializedName("messagingProtocol") val messagingProtocol: String?,
    @SerializedName("messagingURL") val messagingUrl: String?,
)
