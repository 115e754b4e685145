package unnamed

/** The callers' second name for [AlarmSensor]. */
typealias AlarmDeviceMarker = AlarmSensor
