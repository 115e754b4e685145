package com.bradalia.luna.windowactuators.model

import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorStatusType
import unnamed.ApiFieldName

/**
 * Settings response for one window actuator. Each property is filled from the API field named in
 * its ApiFieldName, whose casing can differ (for example "hubID" to hubId). Only groups, systemId
 * and serialNumber are non-null. Most properties are var, so equals and hashCode change after they
 * are reassigned.
 */
data class WindowActuatorSettingsResponse(
    @ApiFieldName("hubID") var hubId: String?,
    @ApiFieldName("hubName") var hubName: String?,

    @ApiFieldName("wifiApMacAddress") var wifiApMacAddress: String?,
    @ApiFieldName("wifiStaMacAddress") var wifiStaMacAddress: String?,
    @ApiFieldName("remoteID") var remoteId: String?,
    @ApiFieldName("remoteName") var remoteName: String?,
    @ApiFieldName("batteryInfo") var batteryInfo: WindowActuatorBatteryInfo?,

    @ApiFieldName("groups") val groups: List<RemoteSettingGroupInfo>,

    @ApiFieldName("actuatorID") val actuatorId: String?,
    @ApiFieldName("actuatorName") var actuatorName: String?,
    @ApiFieldName("systemID") var systemId: String,

    @ApiFieldName("serialNumber") var serialNumber: String,
    @ApiFieldName("location") var location: UniversalDeviceLocation?,
    @ApiFieldName("status") var status: WindowActuatorStatus?,
    @ApiFieldName("currentFirmware") var currentFirmware: WindowActuatorFirmware?,
    @ApiFieldName("hubCapabilities") var hubCapabilities: WaHubCapabilitiesResponse?,
    @ApiFieldName("productID") var productId: String?,
    @ApiFieldName("productTypeID") var productTypeId: String?,
    @ApiFieldName("wifiInfo") var wifiInfo: WindowActuatorWiFiInfo?,
    @ApiFieldName("zigbeeMacAddress") var zigbeeMacAddress: String?,

    @ApiFieldName("moduleID") var moduleId: String?,
    @ApiFieldName("currentState") val currentState: WindowActuatorStatusType?,
    @ApiFieldName("operations") val operations: List<WindowActuatorStatusType>?

)
