package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * Navigation action of ChooseWifiOptionFragment (choose_wifi_option_graph): to the list of existing bridges.
 */
object ChooseWifiOptionFragmentDirections {
    fun actionChooseWifiSetupBridgeToChooseExistBridgeList(): NavDirections =
        ActionOnlyNavDirections(R.id.action_choose_wifi_setup_bridge_to_choose_exist_bridge_list)
}
