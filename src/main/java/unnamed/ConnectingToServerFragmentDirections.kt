package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * Navigation actions of ConnectingToServerFragment (alarm hub setup): on to the hub-connected screen, or back to the server connection step.
 */
object ConnectingToServerFragmentDirections {
    fun toHubSuccess(): NavDirections = ActionOnlyNavDirections(R.id.to_hub_success)
    fun backToServerConnection(): NavDirections = ActionOnlyNavDirections(R.id.back_to_server_connection)
}
