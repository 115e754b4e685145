/*
 * Carries the device type, serial number and list of lock IDs sent to request a remote factory
 * reset.
 */
package com.bradalia.core.api.model.remoteFactoryReset

import unnamed.DeviceType
import com.squareup.moshi.Json

data class FactoryResetRequestBody(
    @Json(name = "deviceType") val deviceType: DeviceType,
    @Json(name = "serialNumber") val serialNumber: String,
    @Json(name = "lockIDs") val lockIds: List<String>
)
