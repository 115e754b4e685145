package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * Navigation action of CodeSavedFragment (nav_alarm_device_setup): to the device's installation guide.
 */
object CodeSavedFragmentDirections {
    fun actionCodeSavedFragmentToInstallationGuideFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_code_saved_fragment_to_installation_guide_fragment)
}
