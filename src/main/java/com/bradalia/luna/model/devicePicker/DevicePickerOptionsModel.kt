package com.bradalia.luna.model.devicePicker

/**
 * One option of a device picker step. An option either leads to the next step (destination, the
 * key of that step) or names the device to set up (universalDeviceID and its deviceSetupType).
 */
data class DevicePickerOptionsModel(
    val text: String?,
    val destination: String?,
    val universalDeviceID: String?,
    val deviceSetupType: String?
)
