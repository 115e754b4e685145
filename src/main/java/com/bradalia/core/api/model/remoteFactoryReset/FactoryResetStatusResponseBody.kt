/*
 * Holds the status reported for a factory reset: the target device, its approval status, and its
 * created and updated times kept as raw strings.
 */
package com.bradalia.core.api.model.remoteFactoryReset

import unnamed.ApprovalStatus
import unnamed.DeviceType
import com.squareup.moshi.Json

data class FactoryResetStatusResponseBody(
    @Json(name = "deviceType") val deviceType: DeviceType,
    @Json(name = "serialNumber") val serialNumber: String,
    @Json(name = "createdAt") val createdAt: String,
    @Json(name = "updatedAt") val updatedAt: String,
    @Json(name = "status") val status: ApprovalStatus
)
