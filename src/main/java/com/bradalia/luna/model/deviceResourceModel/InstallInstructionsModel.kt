package com.bradalia.luna.model.deviceResourceModel

/**
 * Which installation instructions the setup screen offers for a device, from its resources
 * (DeviceResourceViewModel): lock/sensor guides, DoorSense, module installation, module
 * registration, and the registration flow offering.
 */
data class InstallInstructionsModel(
    val showSensorRelatedData: Boolean,
    val showDoorSenseRelatedData: Boolean,
    val showModuleInstallation: Boolean,
    val showModuleRegistration: Boolean,
    val showModuleRegistrationOfferingView: Boolean,
)
