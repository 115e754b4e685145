/*
 * Holds the settings of a window actuator remote, either mapped from a
 * WindowActuatorSettingsResponse or created blank. Where the response leaves ids, names or product
 * fields missing, they become empty strings, and a missing status becomes
 * WindowActuatorStatus(""), so these properties are never null. Both constructors set
 * augDeviceType to WINDOW_ACTUATOR_REMOTE.
 */
package com.bradalia.luna.windowactuators.model.settings

import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.model.RemoteSettingGroupInfo
import com.bradalia.luna.windowactuators.model.WindowActuatorBatteryInfo
import com.bradalia.luna.windowactuators.model.WindowActuatorFirmware
import com.bradalia.luna.windowactuators.model.WindowActuatorSettingsResponse
import com.bradalia.luna.windowactuators.model.WindowActuatorStatus
import com.bradalia.luna.windowactuators.model.WindowActuatorWiFiInfo

/**
 * As a data class with no overrides, equality compares every property, groups included, unlike
 * WindowActuatorRemote, which compares only remoteId.
 */
data class WindowActuatorRemoteSettings(
    var remoteId: String,
    var remoteName: String,
    var batteryInfo: WindowActuatorBatteryInfo?,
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

    val groups: List<RemoteSettingGroupInfo>,
) {


    /**
     * For example, a response with a null remoteName and a null status yields remoteName "" and
     * status WindowActuatorStatus(""), while the groups list is passed through as it is.
     */
    constructor(info: WindowActuatorSettingsResponse) : this(
        remoteId = info.remoteId ?: "",
        remoteName = info.remoteName ?: "",
        batteryInfo = info.batteryInfo,
        systemId = info.systemId,
        serialNumber = info.serialNumber,
        location = info.location,
        status = info.status ?: WindowActuatorStatus("") ,
        currentFirmware = info.currentFirmware,
        productId = info.productId ?: "",
        productTypeId = info.productTypeId ?: "",
        augDeviceType = AugDeviceType.WINDOW_ACTUATOR_REMOTE,
        wifiInfo = info.wifiInfo,
        zigbeeMacAddress = info.zigbeeMacAddress,
        moduleId = info.zigbeeMacAddress,
        groups = info.groups,
    )

    /**
     * Builds blank settings whose group list always holds exactly three placeholder entries, each
     * RemoteSettingGroupInfo("", null), while the response constructor keeps however many groups
     * the response carries.
     */
    constructor() : this(
        remoteId = "",
        remoteName = "",
        batteryInfo = null,
        systemId = "",
        serialNumber = "",
        location = null,
        status =  WindowActuatorStatus("") ,
        currentFirmware = null,
        productId = "",
        productTypeId = "",
        augDeviceType = AugDeviceType.WINDOW_ACTUATOR_REMOTE,
        wifiInfo = null,
        zigbeeMacAddress = null,
        moduleId = null,
        groups = listOf(
            RemoteSettingGroupInfo("",null),
            RemoteSettingGroupInfo("",null),
            RemoteSettingGroupInfo("",null),
        )
    )

}
