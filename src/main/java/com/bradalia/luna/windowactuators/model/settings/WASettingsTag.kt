/*
 * Groups compile-time string tags for window actuator settings operations; each value is the
 * lowercase form of its constant name.
 */
package com.bradalia.luna.windowactuators.model.settings

object WASettingsTag {
    // Window Actuator
    const val GET_WINDOW_ACTUATOR_HUB_SETTINGS = "get_window_actuator_hub_settings"
    const val GET_WINDOW_ACTUATOR_NOTIFICATION = "get_window_actuator_notification"
    const val SET_WINDOW_ACTUATOR_NOTIFICATION = "set_window_actuator_notification"

    const val GET_WINDOW_ACTUATOR_ACTUATOR_SETTINGS = "get_window_actuator_actuator_settings"

    const val GET_WINDOW_ACTUATOR_REMOTE_SETTINGS = "get_window_actuator_remote_settings"

    /**
     * All values are distinct; if two shared a value, anything comparing tags could not tell those
     * operations apart.
     */
    const val GET_WINDOW_ACTUATOR_LIST = "get_window_actuator_list"

    const val GET_REMOTE_LIST = "get_remote_list"
    const val GET_HUB_INFO = "get_hub_info"
    const val SET_DEVICE_NAME = "set_device_name"
    const val GET_WA_DEVICES = "get_wa_devices"
    /**
     * These are const values, so they are inlined into the code that reads them, and a changed
     * value takes effect there only after that code is recompiled.
     */
    const val SET_CUSTOM_DEVICE_LOCATION = "set_custom_device_location"
    const val GET_DEVICE_LOCATIONS = "get_device_locations"
    const val SAVE_DEVICE_LOCATION = "save_device_location"
    const val FACTORY_RESET = "factory_reset"
    const val DISCONNECT_DEVICE_RESET = "disconnect_device_reset"
}
