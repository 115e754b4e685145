/*
 * Holds a window actuator hub's capabilities as one flat model, built from hub info, from a
 * capabilities response, or from defaults. Every constructor fixes deviceType to
 * WINDOW_ACTUATOR_HUB.
 */
package com.bradalia.luna.windowactuators.model

import com.bradalia.luna.commons.model.AugDeviceType
import unnamed.WindowActuatorHubInfo

/**
 * serialNumber is the only var, so it can be reassigned after construction; every other field is
 * fixed once built.
 */
data class WindowActuatorHubCapabilities(
    var serialNumber: String,
    val deviceVersion: String?,
    val deviceType: AugDeviceType,
    val modelID: String?,
    val wifiFrequencies: List<String>,
    val standAlone: Boolean?,
    val chipPrimary: String?,
    val chipSecondary: String?,
    val chipTertiary: String?,
    val regionIndex: Int,
    val algorithmTypeSupported: List<AlgorithmType>,
    val actuatorNumberOfDevicesSupported: Int,
    val remoteNumberOfDevicesSupported: Int) {

    /**
     * Copies hub info fields one to one, mapping each algorithm name through
     * AlgorithmType.fromString in list order.
     */
    constructor(info: WindowActuatorHubInfo) : this(
        info.serialNumber,
        info.deviceVersion,
        AugDeviceType.WINDOW_ACTUATOR_HUB,
        info.modelID,
        info.wifiFrequencies,
        info.standAlone,
        info.chipPrimary,
        info.chipSecondary,
        info.chipTertiary,
        info.regionIndex,
        info.algorithmTypeSupported.map { AlgorithmType.fromString(it) },
        info.actuatorNumberOfDevicesSupported,
        info.remoteNumberOfDevicesSupported
    )

    /**
     * Any nested group may be absent: missing lists become empty and missing counts or region
     * index become 0, so no numberOfDevicesSupported gives 0 actuators and 0 remotes.
     */
    constructor(info: WindowActuatorHubCapabilitiesResponse) : this(
        "",
        info.deviceVersion,
        AugDeviceType.WINDOW_ACTUATOR_HUB,
        info.modelID,
        info.wifiFrequencies ?: emptyList(),
        info.standAlone,
        info.chipSets?.primary,
        info.chipSets?.secondary,
        info.chipSets?.tertiary,
        info.uxCapabilities?.regionIndex ?: 0,
        info.uxCapabilities?.algorithmTypeSupported ?: emptyList(),
        info.numberOfDevicesSupported?.actuator ?: 0,
        info.numberOfDevicesSupported?.remote ?: 0,
        )

    /**
     * Default values, with standAlone set to false rather than null.
     */
    constructor(): this(
        "", null, AugDeviceType.WINDOW_ACTUATOR_HUB, null, emptyList(), false, null, null, null, 0, emptyList(), 0, 0
    )

}
