package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/** The device test graph's actions (AlarmTestNavDirections) under the names the alarm test screens use. */
typealias DeviceTestDirections = AlarmTestNavDirections
typealias DeviceTestNavDirections = AlarmTestNavDirections
typealias GeneralDeviceTestErrorFragmentDirections = AlarmTestNavDirections

/** From a ready device into the alarm device test graph (nav_alarm_device_setup's global action to nav_alarm_test_device). */
object DeviceReadyToUseFragmentDirections {
    fun actionNavAlarmTestDevice(): NavDirections = ActionOnlyNavDirections(R.id.action_global_nav_alarm_test_device)
}

/** The keypad test result's two ways on: test again (into the test graph) or the device is ready. */
object KeypadConnectionTestResultFragmentDirections {
    fun actionNavAlarmTestDevice(): NavDirections = DeviceReadyToUseFragmentDirections.actionNavAlarmTestDevice()
    fun actionGlobalDeviceReadyToUse(): NavDirections = AlarmTestNavDirections.actionGlobalDeviceReadyToUse()
}
