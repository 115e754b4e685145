/*
 * Turns registrable device info into display rows, one per device type that is present, each with
 * a count and matching serial-number and ID lists.
 */
package com.bradalia.luna.windowactuators.model.setup

import com.bradalia.luna.commons.model.AugDeviceType

data class DeviceDisplayInfo(
    val deviceType: AugDeviceType,
    val quantity: Int = 0,
    val deviceSNs: List<String> = emptyList(),
    val deviceIds: List<String> = emptyList()
) {
    companion object {
        /**
         * Actuators are added before remotes, so two actuators and one remote give
         * [WINDOW_ACTUATOR_WA quantity 2, WINDOW_ACTUATOR_REMOTE quantity 1], and neither gives an
         * empty list.
         */
        fun fromRegistrableDevicesInfo(registrableDevicesInfo: RegistrableDevicesInfo): List<DeviceDisplayInfo> {
            val devices = mutableListOf<DeviceDisplayInfo>()
            // An empty group is skipped, so this factory never builds a row with quantity zero.
            if (registrableDevicesInfo.actuators.isNotEmpty()) {
                devices.add(
                    DeviceDisplayInfo(
                        deviceType = AugDeviceType.WINDOW_ACTUATOR_WA,
                        quantity = registrableDevicesInfo.actuators.size,
                        deviceSNs = registrableDevicesInfo.actuators.map { it.serialNumber },
                        deviceIds = registrableDevicesInfo.actuators.map { it.actuatorId }
                    )
                )
            }
            // deviceSNs and deviceIds keep the same index order because both are mapped from the
            // same list.
            if (registrableDevicesInfo.remotes.isNotEmpty()) {
                devices.add(
                    DeviceDisplayInfo(
                        deviceType = AugDeviceType.WINDOW_ACTUATOR_REMOTE,
                        quantity = registrableDevicesInfo.remotes.size,
                        deviceSNs = registrableDevicesInfo.remotes.map { it.serialNumber },
                        deviceIds = registrableDevicesInfo.remotes.map { it.remoteId }
                    )
                )
            }
            return devices
        }
    }
}
