package com.bradalia.luna.windowactuators.navroute

/** The destinations of the multi-device setup (WindowActuatorSetupMultiDeviceActivity); passed as the "wa_route_id" extra. */
enum class WindowActuatorSetupMultiDeviceRoute {
    MULTI_DEVICE_HUB_CHECK,
    GUIDE_HUB_SETUP,
    CHOOSE_HUB,
    MULTI_DEVICE_INTRO,
    MULTI_DEVICE_NO_DEVICE,
    MULTI_DEVICE_DEVICE_CHECK,
    CHOOSE_DEVICE,
    DEVICE_REGISTER,
    DEVICE_REGISTER_FINISH,
    DEVICE_REGISTER_FAILURE,
    DEVICE_REGISTER_FAILURE_LIST,
}
