package unnamed

/** The callers' second name for [ArmMode3]: full arm, partial arm or disarm. */
typealias ArmAction = ArmMode3
