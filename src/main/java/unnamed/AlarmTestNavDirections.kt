package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bradalia.luna.NavAlarmTestDeviceDirections

/**
 * Navigation actions of the alarm device test graph (nav_alarm_test_device) as its result screens use them. The global 'device ready to use' action is the graph's numeric one (NavAlarmTestDeviceDirections: public.xml places id 0x7f0b011a where action_global_device_ready_to_use sorts).
 */
object AlarmTestNavDirections {
    fun actionGlobalDeviceReadyToUse(): NavDirections = NavAlarmTestDeviceDirections.actionWithId2131427610()
    fun actionNavAlarmTestDeviceToTestDeviceIntro(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_alarm_test_device_to_test_device_intro)
    fun testDeviceIntro(): NavDirections = actionNavAlarmTestDeviceToTestDeviceIntro()
    fun toTestDeviceIntro(): NavDirections = actionNavAlarmTestDeviceToTestDeviceIntro()
    fun backToTestConnectionButtonSettings(): NavDirections = ActionOnlyNavDirections(R.id.back_to_test_connection_button_settings)
    fun actionNavAlarmTestRetest(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_alarm_test_retest)
}

/** The test result and initial-state fragments' names for the same test graph actions. */
typealias ContactSensorTestingConnectionResultFragmentDirections = AlarmTestNavDirections
typealias AlarmTestDirections = AlarmTestNavDirections
typealias AlarmDeviceDirections = AlarmTestNavDirections
typealias ButtonConnectionTestResultsFragmentDirections = AlarmTestNavDirections
