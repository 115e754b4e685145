package com.tallevo.network.model.lock

import com.tallevo.model.credentials.Credential
import com.tallevo.network.model.bridge.GetBridgeResponseBody
import unnamed.GoogleHomeInfo
import unnamed.JsonField
import unnamed.MatterDeviceInfo
import unnamed.PinData
import unnamed.RuleData2 as RuleData

data class GetLockResponseBody(
    @JsonField("LockName") val lockName: String?,
    @JsonField("Type") val type: Int?,
    @JsonField("Created") val created: String?,
    @JsonField("Updated") val updated: String?,
    @JsonField("LockID") val lockId: String?,
    @JsonField("HouseID") val houseId: String?,
    @JsonField("HouseName") val houseName: String?,
    @JsonField("Calibrated") val calibrated: Boolean?,
    @JsonField("timeZone") val timezone: String?,
    @JsonField("battery") val battery: Double?,
    @JsonField("batteryInfo") val batteryInfoData: BatteryInfoData?,
    @JsonField("batteryWarningPopup") val batteryWarningPopup: BatteryWarningPopupData?,
    @JsonField("hostLockInfo") val hostLockInfo: HostLockInfoData?,
    @JsonField("googleHomeInfo") val googleHomeInfo: GoogleHomeInfo?,
    @JsonField("matterDeviceInfo") val matterDeviceInfo: MatterDeviceInfo?,
    @JsonField("hostHardwareID") val hostHardwareId: String?,
    @JsonField("supportsEntryCodes") val supportsEntryCodes: Boolean?,
    @JsonField("remoteOperateSecret") val remoteOperateSecret: String?,
    @JsonField("HomeKitSetupPayload") val homeKitSetupPayload: String?,
    @JsonField("skuNumber") val sku: String?,
    @JsonField("macAddress") val macAddress: String?,
    @JsonField("SerialNumber") val serialNumber: String?,
    @JsonField("LockStatus") val lockStatus: LockStatus?,
    @JsonField("currentFirmwareVersion") val firmware: Map<String, String>?,
    @JsonField("homeKitEnabled") val isHomeKitEnabled: Boolean?,
    @JsonField("zWaveEnabled") val isZWaveEnabled: Boolean?,
    @JsonField("isGalileo") val isGalileo: Boolean?,
    @JsonField("Bridge") val connectedBridge: GetBridgeResponseBody?,
    @JsonField("OfflineKeys") val offlineKeys: Map<String, List<OfflineKeyData>>?,
    @JsonField("parametersToSet") val parametersToSet: Map<String, Long>?,
    @JsonField("users") val users: Map<String, BasicUserInformation>?,
    @JsonField("invitations") val invitations: List<InvitationData>?,
    @JsonField("pubsubChannel") val pubsubChannel: String?,
    @JsonField("ruleHash") val ruleHash: Map<String, RuleData>?,
    @JsonField("geofenceLimits") val geofenceLimits: GeofenceLimitsData?,
    @JsonField("pins") val pins: Map<Credential.CredentialState, List<PinData>>?,
    @JsonField("doorStateOpenTimeout") val doorAjarTiming: Int?,
    @JsonField("keypad") val connectedKeypad: BasicKeypadInformation?,
    @JsonField("messagingProtocol") val messagingProtocol: String?,
    @JsonField("messagingURL") val messagingUrl: String?,
)
