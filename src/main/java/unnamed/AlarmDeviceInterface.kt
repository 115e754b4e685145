package unnamed

/** The callers' second name for [AlarmSensor]. */
typealias AlarmDeviceInterface = AlarmSensor
