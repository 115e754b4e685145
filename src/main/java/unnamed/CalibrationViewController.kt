package unnamed

/** The callers' second name for [CalibrationStepPrompter]. */
typealias CalibrationViewController = CalibrationStepPrompter
