package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/** Navigation action of NameSecurityAreaFragment (nav_device_settings): on to choosing the new area's sensors. */
object NameSecurityAreaFragmentDirections {
    fun actionSelectSensors(): NavDirections = ActionOnlyNavDirections(R.id.action_select_sensors)
}
