package com.bradalia.luna.windowactuators.model

import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorStatusType
import com.google.gson.annotations.SerializedName

/**
 * Settings response for one window actuator. Each property is filled from the API field named in
 * its SerializedName, whose casing can differ (for example "hubID" to hubId). Only groups, systemId
 * and serialNumber are non-null. Most properties are var, so equals and hashCode change after they
 * are reassigned.
 */
data class WindowActuatorSettingsResponse(
    @SerializedName("hubID") var hubId: String?,
    @SerializedName("hubName") var hubName: String?,

    @SerializedName("wifiApMacAddress") var wifiApMacAddress: String?,
    @SerializedName("wifiStaMacAddress") var wifiStaMacAddress: String?,
    @SerializedName("remoteID") var remoteId: String?,
    @SerializedName("remoteName") var remoteName: String?,
    @SerializedName("batteryInfo") var batteryInfo: WindowActuatorBatteryInfo?,

    @SerializedName("groups") val groups: List<RemoteSettingGroupInfo>,

    @SerializedName("actuatorID") val actuatorId: String?,
    @SerializedName("actuatorName") var actuatorName: String?,
    @SerializedName("systemID") var systemId: String,

    @SerializedName("serialNumber") var serialNumber: String,
    @SerializedName("location") var location: UniversalDeviceLocation?,
    @SerializedName("status") var status: WindowActuatorStatus?,
    @SerializedName("currentFirmware") var currentFirmware: WindowActuatorFirmware?,
    @SerializedName("hubCapabilities") var hubCapabilities: WaHubCapabilitiesResponse?,
    @SerializedName("productID") var productId: String?,
    @SerializedName("productTypeID") var productTypeId: String?,
    @SerializedName("wifiInfo") var wifiInfo: WindowActuatorWiFiInfo?,
    @SerializedName("zigbeeMacAddress") var zigbeeMacAddress: String?,

    @SerializedName("moduleID") var moduleId: String?,
    @SerializedName("currentState") val currentState: WindowActuatorStatusType?,
    @SerializedName("operations") val operations: List<WindowActuatorStatusType>?

)
