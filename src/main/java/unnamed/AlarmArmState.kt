package unnamed

/** The callers' second name for [ArmState]. */
typealias AlarmArmState = ArmState
