/*
 * Builds a GetLockResponseBody by hand from a lock JSON object, reading each field under its exact
 * wire key. Scalars are read straight off the object. Nested objects, lists and maps are handed
 * back to the Gson deserialization context, so whatever adapters that context holds for those
 * types apply. An absent key leaves its field null rather than failing. The collected values are
 * then passed positionally to the GetLockResponseBody constructor.
 */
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
import unnamed.RuleData
import unnamed.TypeToken

class GetLockResponseBodyJsonDeserializer : JsonDeserializer<GetLockResponseBody> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GetLockResponseBody {
        // The cast also smart-casts json for every get below, and a root that is not a JSON object
        // throws ClassCastException here instead of yielding a partial body.
        json as JsonObject
        // Keys are case-sensitive and mix styles, for example LockName and SerialNumber beside
        // timeZone and battery, so each string must match the wire key exactly.
        val lockName = json.get("LockName")?.asString
        val type = json.get("Type")?.asInt
        val created = json.get("Created")?.asString
        val updated = json.get("Updated")?.asString
        val lockID = json.get("LockID")?.asString
        val houseID = json.get("HouseID")?.asString
        val houseName = json.get("HouseName")?.asString
        val calibrated = json.get("Calibrated")?.asBoolean
        val timezone = json.get("timeZone")?.asString
        // Read as a double, so a whole number such as 87 arrives as 87.0.
        val battery = json.get("battery")?.asDouble
        // Nested objects go through context.deserialize, so BatteryInfoData and the other element
        // types are built by the context's own adapters, not by this class.
        val batteryInfo = json.get("batteryInfo")?.let { context.deserialize<BatteryInfoData>(it, BatteryInfoData::class.java) }
        val batteryWarningPopup = json.get("batteryWarningPopup")?.let { context.deserialize<BatteryWarningPopupData>(it, BatteryWarningPopupData::class.java) }
        val hostLockInfo = json.get("hostLockInfo")?.let { context.deserialize<HostLockInfoData>(it, HostLockInfoData::class.java) }
        val googleHomeInfo = json.get("googleHomeInfo")?.let { context.deserialize<GoogleHomeInfo>(it, GoogleHomeInfo::class.java) }
        val matterDeviceInfo = json.get("matterDeviceInfo")?.let { context.deserialize<MatterDeviceInfo>(it, MatterDeviceInfo::class.java) }
        val hostHardwareID = json.get("hostHardwareID")?.asString
        val supportsEntryCodes = json.get("supportsEntryCodes")?.asBoolean
        val remoteOperateSecret = json.get("remoteOperateSecret")?.asString
        val homeKitSetupPayload = json.get("HomeKitSetupPayload")?.asString
        val skuNumber = json.get("skuNumber")?.asString
        val macAddress = json.get("macAddress")?.asString
        val serialNumber = json.get("SerialNumber")?.asString
        val lockStatus = json.get("LockStatus")?.let { context.deserialize<LockStatus>(it, LockStatus::class.java) }
        // A non-object firmware version entry is read as an empty map
        val currentFirmwareVersion = when (val element = "currentFirmwareVersion".let { json.get(it) }) {
            // An absent key gives null, which callers can tell apart from the empty map a string
            // or array value yields, while an object such as {"main":"1.2"} becomes a one-entry
            // map.
            null -> null
            else -> when (element) {
                is JsonObject -> context.deserialize<Map<String, String>>(element, object : TypeToken<Map<String, String>>() {}.type)!!
                else -> emptyMap()
            }
        }
        val homeKitEnabled = json.get("homeKitEnabled")?.asBoolean
        val zWaveEnabled = json.get("zWaveEnabled")?.asBoolean
        val isGalileo = json.get("isGalileo")?.asBoolean
        val bridge = json.get("Bridge")?.let { context.deserialize<GetBridgeResponseBody>(it, GetBridgeResponseBody::class.java) }
        // Generic targets use an anonymous TypeToken subclass because a plain Class loses its type
        // arguments to erasure, leaving Gson without the list element and map value types.
        val offlineKeys = json.get("OfflineKeys")?.let { context.deserialize<Map<String, List<OfflineKeyData>>>(it, object: TypeToken<Map<String, List<OfflineKeyData>>>() {}.type) }
        val parametersToSet = json.get("parametersToSet")?.let { context.deserialize<Map<String, Long>>(it, object: TypeToken<Map<String, Long>>() {}.type) }
        val users = json.get("users")?.let { context.deserialize<Map<String, BasicUserInformation>>(it, object: TypeToken<Map<String, BasicUserInformation>>() {}.type) }
        val invitations = json.get("invitations")?.let { context.deserialize<List<InvitationData>>(it, object: TypeToken<List<InvitationData>>() {}.type) }
        val pubsubChannel = json.get("pubsubChannel")?.asString
        val ruleHash = json.get("ruleHash")?.let { context.deserialize<Map<String, RuleData>>(it, object: TypeToken<Map<String, RuleData>>() {}.type) }
        val geofenceLimits = json.get("geofenceLimits")?.let { context.deserialize<GeofenceLimitsData>(it, GeofenceLimitsData::class.java) }
        // Map keys arrive as JSON strings and are converted to Credential.CredentialState by the
        // context.
        val pins = json.get("pins")?.let { context.deserialize<Map<Credential.CredentialState, List<PinData>>>(it, object: TypeToken<Map<Credential.CredentialState, List<PinData>>>() {}.type) }
        val doorStateOpenTimeout = json.get("doorStateOpenTimeout")?.asInt
        val keypad = json.get("keypad")?.let { context.deserialize<BasicKeypadInformation>(it, BasicKeypadInformation::class.java) }
        val messagingProtocol = json.get("messagingProtocol")?.asString
        val messagingURL = json.get("messagingURL")?.asString
        // Arguments are positional, so this order must follow the GetLockResponseBody constructor,
        // and adjacent values of one type, such as created and updated, would swap silently if
        // reordered.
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
