package unnamed

// The destinations of the hub Wi-Fi switch (WaWifiSwitchActivity's route names). Its own file:
// unnamed/Route.kt is OkHttp's Route (a library copy outside the build).
enum class Route {
    SETUP_GUIDE,
    SETUP_WIFI,
    WIFI_LIST,
    INPUT_PASSWORD,
    WIFI_NAME,
    WIFI_FAILURE,
    WIFI_SUCCESS,
}
