/*
 * Holds one window actuator's settings as a mutable data class, built either empty or from a
 * WindowActuatorSettingsResponse. The response constructor turns missing ids, name and product
 * fields into empty strings and a missing status into an empty WindowActuatorStatus, so status is
 * never null and isOnline can read it directly. The device type is always WINDOW_ACTUATOR_WA,
 * whatever the response holds.
 */
package com.bradalia.luna.windowactuators.model.settings

import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.model.WindowActuatorFirmware
import com.bradalia.luna.windowactuators.model.WindowActuatorSettingsResponse
import com.bradalia.luna.windowactuators.model.WindowActuatorStatus
import com.bradalia.luna.windowactuators.model.WindowActuatorWiFiInfo
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorStatusType

data class WindowActuatorActuatorSettings(
        var actuatorId: String,
        var actuatorName: String,
        var systemId: String,
        var serialNumber: String,
        var location: UniversalDeviceLocation?,
        var status: WindowActuatorStatus,
        var currentFirmware: WindowActuatorFirmware?,
        var productId: String,
        var productTypeId: String,
        var augDeviceType: AugDeviceType,
        var wifiInfo: WindowActuatorWiFiInfo?,
        var zigbeeMacAddress: String?,
        var moduleId: String?,
        var currentState: WindowActuatorStatusType?,
        var operations: List<WindowActuatorStatusType>?
) {
    /**
     * True only when status.current equals "online" exactly; the empty status the constructors
     * fall back to gives false.
     */
    val isOnline get() = ONLINE == status.current
    /**
     * Every field gets an empty string, null or the fixed device type, so an instance built this
     * way reports offline.
     */
    @Suppress("unused")
    constructor() : this(
            actuatorId = "",
            actuatorName = "",
            systemId = "",
            serialNumber = "",
            location = null,
            status = WindowActuatorStatus(""),
            currentFirmware = null,
            productId = "",
            productTypeId = "",
            augDeviceType = AugDeviceType.WINDOW_ACTUATOR_WA,
            wifiInfo = null,
            zigbeeMacAddress = null,
            moduleId = null,
            currentState = null,
            operations = null
    )

    /**
     * Nullable response fields fall back to empty strings, while systemId, serialNumber and the
     * optional fields are copied as given. A response with no status gets
     * WindowActuatorStatus(""), so isOnline is false.
     */
    constructor(info: WindowActuatorSettingsResponse) : this(
            actuatorId = info.actuatorId ?: "",
            actuatorName = info.actuatorName ?: "",
            systemId = info.systemId,
            serialNumber = info.serialNumber,
            location = info.location,
            status = info.status ?: WindowActuatorStatus(""),
            currentFirmware = info.currentFirmware,
            productId = info.productId ?: "",
            productTypeId = info.productTypeId ?: "",
            augDeviceType = AugDeviceType.WINDOW_ACTUATOR_WA,
            wifiInfo = info.wifiInfo,
            zigbeeMacAddress = info.zigbeeMacAddress,
            moduleId = info.moduleId,
            currentState = info.currentState,
            operations = info.operations
    )

    companion object {
        private const val ONLINE = "online"
    }
}
