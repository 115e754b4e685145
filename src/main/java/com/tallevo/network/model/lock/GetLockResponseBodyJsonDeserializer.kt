package com.tallevo.network.model.lock

import com.tallevo.model.credentials.Credential
import com.tallevo.network.model.bridge.GetBridgeResponseBody
import java.lang.reflect.Type
import unnamed.GoogleHomeInfo
import unnamed.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement
import unnamed.JsonObject
import unnamed.MatterDeviceInfo
import unnamed.PinData
import unnamed.RuleData2 as RuleData
import unnamed.TypeToken

/**
 * Builds a GetLockResponseBody field by field. Whenever a lookup yields null, the matching field
 * is null rather than failing the whole parse.
 */
class GetLockResponseBodyJsonDeserializer : JsonDeserializer<GetLockResponseBody> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GetLockResponseBody {
        // Throws ClassCastException unless the element is a JSON object. The cast also lets the
        // lookups below use JsonObject members.
        json as JsonObject
        // Keys must match the wire case exactly. Some are capitalised (LockName, Type) and others
        // camelCase (timeZone, battery).
        val lockName = json.H("LockName")?.v()
        val type = json.H("Type")?.n()
        val created = json.H("Created")?.v()
        val updated = json.H("Updated")?.v()
        val lockID = json.H("LockID")?.v()
        val houseID = json.H("HouseID")?.v()
        val houseName = json.H("HouseName")?.v()
        val calibrated = json.H("Calibrated")?.e()
        val timezone = json.H("timeZone")?.v()
        val battery = json.H("battery")?.j()
        // Nested objects go through the context, so any adapter registered for that type is
        // applied.
        val batteryInfo = json.H("batteryInfo")?.let { context.deserialize<BatteryInfoData>(it, BatteryInfoData::class.java) }
        val batteryWarningPopup = json.H("batteryWarningPopup")?.let { context.deserialize<BatteryWarningPopupData>(it, BatteryWarningPopupData::class.java) }
        val hostLockInfo = json.H("hostLockInfo")?.let { context.deserialize<HostLockInfoData>(it, HostLockInfoData::class.java) }
        val googleHomeInfo = json.H("googleHomeInfo")?.let { context.deserialize<GoogleHomeInfo>(it, GoogleHomeInfo::class.java) }
        val matterDeviceInfo = json.H("matterDeviceInfo")?.let { context.deserialize<MatterDeviceInfo>(it, MatterDeviceInfo::class.java) }
        val hostHardwareID = json.H("hostHardwareID")?.v()
        val supportsEntryCodes = json.H("supportsEntryCodes")?.e()
        val remoteOperateSecret = json.H("remoteOperateSecret")?.v()
        val homeKitSetupPayload = json.H("HomeKitSetupPayload")?.v()
        val skuNumber = json.H("skuNumber")?.v()
        val macAddress = json.H("macAddress")?.v()
        val serialNumber = json.H("SerialNumber")?.v()
        val lockStatus = json.H("LockStatus")?.let { context.deserialize<LockStatus>(it, LockStatus::class.java) }
        // A non-object firmware version entry is read as an empty map
        val currentFirmwareVersion = when (val element = "currentFirmwareVersion".let { json.H(it) }) {
            // A missing firmware version stays null, unlike a non-object entry. If the context
            // returns null for an object, the !! throws.
            null -> null
            else -> when (element) {
                is JsonObject -> context.deserialize<Map<String, String>>(element, object : TypeToken<Map<String, String>>() {}.type)!!
                else -> emptyMap()
            }
        }
        val homeKitEnabled = json.H("homeKitEnabled")?.e()
        val zWaveEnabled = json.H("zWaveEnabled")?.e()
        val isGalileo = json.H("isGalileo")?.e()
        val bridge = json.H("Bridge")?.let { context.deserialize<GetBridgeResponseBody>(it, GetBridgeResponseBody::class.java) }
        // The anonymous TypeToken keeps the generic arguments, so the element types survive
        // erasure.
        val offlineKeys = json.H("OfflineKeys")?.let { context.deserialize<Map<String, List<OfflineKeyData>>>(it, object: TypeToken<Map<String, List<OfflineKeyData>>>() {}.type) }
        val parametersToSet = json.H("parametersToSet")?.let { context.deserialize<Map<String, Long>>(it, object: TypeToken<Map<String, Long>>() {}.type) }
        val users = json.H("users")?.let { context.deserialize<Map<String, BasicUserInformation>>(it, object: TypeToken<Map<String, BasicUserInformation>>() {}.type) }
        val invitations = json.H("invitations")?.let { context.deserialize<List<InvitationData>>(it, object: TypeToken<List<InvitationData>>() {}.type) }
        val pubsubChannel = json.H("pubsubChannel")?.v()
        val ruleHash = json.H("ruleHash")?.let { context.deserialize<Map<String, RuleData>>(it, object: TypeToken<Map<String, RuleData>>() {}.type) }
        val geofenceLimits = json.H("geofenceLimits")?.let { context.deserialize<GeofenceLimitsData>(it, GeofenceLimitsData::class.java) }
        // Map keys are read as Credential.CredentialState values, not plain strings.
        val pins = json.H("pins")?.let { context.deserialize<Map<Credential.CredentialState, List<PinData>>>(it, object: TypeToken<Map<Credential.CredentialState, List<PinData>>>() {}.type) }
        val doorStateOpenTimeout = json.H("doorStateOpenTimeout")?.n()
        val keypad = json.H("keypad")?.let { context.deserialize<BasicKeypadInformation>(it, BasicKeypadInformation::class.java) }
        val messagingProtocol = json.H("messagingProtocol")?.v()
        val messagingURL = json.H("messagingURL")?.v()
        // Arguments are positional, so their order must match the GetLockResponseBody constructor.
        // Swapping two same-typed ones would still compile.
        return GetLockResponseBody(
            lockName,
            type,
            created,
            updated,
            lockID,
            houseID,
            houseName,
            calibrated,
            timezone,
            battery,
            batteryInfo,
            batteryWarningPopup,
            hostLockInfo,
            googleHomeInfo,
            matterDeviceInfo,
            hostHardwareID,
            supportsEntryCodes,
            remoteOperateSecret,
            homeKitSetupPayload,
            skuNumber,
            macAddress,
            serialNumber,
            lockStatus,
            currentFirmwareVersion,
            homeKitEnabled,
            zWaveEnabled,
            isGalileo,
            bridge,
            offlineKeys,
            parametersToSet,
            users,
            invitations,
            pubsubChannel,
            ruleHash,
            geofenceLimits,
            pins,
            doorStateOpenTimeout,
            keypad,
            messagingProtocol,
            messagingURL
        )
    }
}
