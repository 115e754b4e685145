/*
 * String tags for the general device-setup steps, from the hub check and device search through
 * registration, Wi-Fi name lookup and saving the device location.
 */
package com.bradalia.luna.windowactuators.model.setup

object GeneralSetupTag {
    const val CHECK_FOR_HUB = "check_for_hub"
    const val PREPARE_DEVICE_CHECK = "prepare_device_check"
    const val CHECK_FOR_DEVICE = "check_for_device"
    const val SEND_SEARCH_OFF = "send_search_off"
    const val REGISTER_DEVICE = "register_device"
    const val GET_WIFI_NAME = "get_wifi_name"
    const val GET_DEVICE_LOCATIONS = "get_device_locations"
    const val SAVE_DEVICE_LOCATION = "save_device_location"
    const val SET_CUSTOM_DEVICE_LOCATION = "set_custom_device_location"
}
