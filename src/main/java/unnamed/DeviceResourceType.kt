package unnamed

/**
 * The device kinds whose setup and settings resources (images, guides) the window-actuator screens
 * fetch; value goes to the resources lookup as the universal device id. No file gives these ids:
 * the values are the kinds' server names (AugDeviceType), one distinct id per kind.
 */
enum class DeviceResourceType(val value: String) {
    WINDOW_ACTUATOR_HUB("WindowActuatorHub"),
    WINDOW_ACTUATOR_ACTUATOR("WindowActuator"),
    WINDOW_ACTUATOR_REMOTE("WindowActuatorRemote"),
}
