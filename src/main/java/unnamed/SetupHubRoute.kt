package unnamed

/** The destinations of the window actuator hub setup (WindowActuatorSetupHubActivity.ROUTE_NAMES). */
enum class SetupHubRoute {
    HUB_GUIDE,
    NO_DEVICE,
    MULTIPLE_HUBS,
    DEVICE_LOCATION,
    CREATE_CUSTOM_LOCATION,
    HUB_ILLEGAL_DEVICE,
    HUB_REGISTER_FAILURE,
    CHOOSE_HOUSE,
    CREATE_HOUSE,
    SETUP_WIFI,
    WIFI_LIST,
    WIFI_NAME,
    WIFI_FAILURE,
    INPUT_PASSWORD,
    HUB_REGISTER_FINISH,
}
