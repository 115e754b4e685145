package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * Navigation action of NoSensorsFragment (nav_device_settings): on to the security area settings
 * screen (SecurityAreaSettingsFragment).
 */
object NoSensorsFragmentDirections {
    fun actionSecurityAreaSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_security_area_settings)
}
