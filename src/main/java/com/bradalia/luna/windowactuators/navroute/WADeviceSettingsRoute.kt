package com.bradalia.luna.windowactuators.navroute

/** The destinations of the window actuator device settings (WADeviceSettingsActivity.routePaths); passed as the "wa_route_id" extra. */
enum class WADeviceSettingsRoute {
    DEVICE_SETTINGS,
    HUB_SETTINGS,
    REMOTE_SETTINGS,
    WA_SETTINGS,
    DISCONNECT_DEVICE,
    FACTORY_RESET,
    NETWORK_SETTINGS,
    FIRMWARE_VERSION,
    DEVICE_LOCATION,
    CREATE_CUSTOM_LOCATION,
    DEVICE_NAME_SETTINGS,
}
