package unnamed

/** An alarm sensor's arming settings: how it reacts in each arm mode and which alarms it raises. */
interface AlarmSensor {
    val fullArmMode: ArmMode
    val partArmMode: ArmMode
    val unsetArmMode: Boolean
    val finalExitEnabled: Boolean
    val followerEnabled: Boolean
    val rfSupervisionEnabled: Boolean
    val silentAlarmEnabled: Boolean
    val tamperEnabled: Boolean
}
