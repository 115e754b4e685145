package unnamed

/** The camera's night vision settings that a switch turns on or off (CameraSubNightVisionKt). */
enum class NightVisionMode {
    AUTOMATIC,
    COLOR,
    INFRARED,
}
