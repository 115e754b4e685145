package com.bradalia.luna.model.devicePicker

/**
 * One step of the server's device picker (appdevices picker map, keyed by step): its title and
 * subtitle and the options the user picks from.
 */
data class DevicePickerDataModel(
    val title: String?,
    val subtitle: String?,
    val options: List<DevicePickerOptionsModel>
)
