package unnamed

/** The callers' second name for [ArmMode2]. */
typealias ArmMode = ArmMode2
