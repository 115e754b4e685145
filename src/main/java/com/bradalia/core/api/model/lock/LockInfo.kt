/*
 * Describes one lock as the API returns it: IDs, hardware details, scheduling and messaging
 * settings, plus optional battery popup and module data. Each @Json annotation sets the wire key,
 * which differs from the property name where the API writes ID or URL in capitals. With the
 * adapter that @JsonClass requests, a missing nullable key becomes null, while a missing non-null
 * key such as lockID fails the parse.
 */
package com.bradalia.core.api.model.lock

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class LockInfo(@Json(name = "lockName") val lockName: String,
               @Json(name = "createdAt") val createdAt: DateTime,
               @Json(name = "updatedAt") val updatedAt: DateTime,
               @Json(name = "lockID") val lockId: String,
               @Json(name = "houseID") val houseId: String?,
               @Json(name = "bridgeID") val bridgeId: String?,
               @Json(name = "doorbellID") val doorbellId: String?,
               @Json(name = "keypadID") val keypadId: String?,
               @Json(name = "timeZone") val timeZone: String,
               @Json(name = "batteryWarningPopup") val batteryWarningPopup: BatteryWarningPopupData?,
               @Json(name = "remoteOperateSecret") val remoteOperateSecret: String,
               @Json(name = "homeKitSetupPayload") val homeKitSetupPayload: String?,
               @Json(name = "macAddress") val macAddress: String,
               @Json(name = "serialNumber") val serialNumber: String,
               @Json(name = "pubsubChannel") val pubsubChannel: String,
               @Json(name = "accessSchedulesAllowed") val accessSchedulesAllowed: Boolean,
               @Json(name = "messagingProtocol") val messagingProtocol: String?,
               @Json(name = "messagingURL") val messagingUrl: String?,
               @Json(name = "doorStateOpenTimeout") val doorStateOpenTimeout: Int?,
               @Json(name = "module") val module: ModuleInfo?)
