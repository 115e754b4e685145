package unnamed

/** The arming state of an alarm: not armed, partly armed or fully armed. */
enum class AlarmArmState {
    ARM_STATE_UNSET,
    ARM_STATE_PART_ARM,
    ARM_STATE_ARMED
}
