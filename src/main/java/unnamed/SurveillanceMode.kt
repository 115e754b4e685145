package unnamed

/** The camera's power-saving modes, one radio item each (CameraSubPowerSavingMode). */
enum class SurveillanceMode {
    SURVEILLANCE,
    BATTERY,
    NORMAL,
}
