/*
 * Holds a window actuator hub's settings as mutable values and builds them from a settings
 * response. Text fields default to empty strings and optional parts to null, so an instance can
 * exist before any response arrives.
 */
package com.bradalia.luna.windowactuators.model.settings

import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.model.WaHubCapabilitiesResponse
import com.bradalia.luna.windowactuators.model.WindowActuatorFirmware
import com.bradalia.luna.windowactuators.model.WindowActuatorSettingsResponse
import com.bradalia.luna.windowactuators.model.WindowActuatorStatus
import com.bradalia.luna.windowactuators.model.WindowActuatorWiFiInfo

/**
 * As a data class with var properties, equality, hashing and copy cover all sixteen constructor
 * fields, and any caller holding an instance can change them in place.
 */
data class WindowActuatorHubSettings(
    var hubId:  String = "",
    var hubName: String = "",
    var systemId: String = "",
    var serialNumber: String = "",
    var location: UniversalDeviceLocation? = null,
    var status: WindowActuatorStatus = WindowActuatorStatus(""),
    var currentFirmware: WindowActuatorFirmware? = null,
    var hubCapabilities: WaHubCapabilitiesResponse? = null,
    var productId: String = "",
    var productTypeId: String = "",
    var augDeviceType: AugDeviceType = AugDeviceType.WINDOW_ACTUATOR_HUB,
    var wifiInfo: WindowActuatorWiFiInfo? = null,
    var zigbeeMacAddress: String? = null,
    var moduleId: String? = null,
    var wifiStaMacAddress: String? = null,
    var wifiApMacAddress: String? = null,
) {
    /**
     * Copies the response field by field. A null hubId, hubName, productId or productTypeId
     * becomes an empty string, and a null status becomes a status built from an empty string.
     * augDeviceType is not read from the response, so it always keeps its WINDOW_ACTUATOR_HUB
     * default here.
     */
    constructor(windowActuatorSettingsResponse: WindowActuatorSettingsResponse): this(hubId = windowActuatorSettingsResponse.hubId ?: "",
        hubName = windowActuatorSettingsResponse.hubName ?: "",
        systemId = windowActuatorSettingsResponse.systemId,
        serialNumber = windowActuatorSettingsResponse.serialNumber,
        location = windowActuatorSettingsResponse.location,
        status = windowActuatorSettingsResponse.status ?: WindowActuatorStatus(""),
        currentFirmware = windowActuatorSettingsResponse.currentFirmware,
        hubCapabilities = windowActuatorSettingsResponse.hubCapabilities,
        productId = windowActuatorSettingsResponse.productId ?: "",
        productTypeId = windowActuatorSettingsResponse.productTypeId ?: "",
        wifiInfo = windowActuatorSettingsResponse.wifiInfo,
        zigbeeMacAddress = windowActuatorSettingsResponse.zigbeeMacAddress,
        moduleId = windowActuatorSettingsResponse.moduleId,
        wifiStaMacAddress = windowActuatorSettingsResponse.wifiStaMacAddress,
        wifiApMacAddress = windowActuatorSettingsResponse.wifiApMacAddress
    )
}
