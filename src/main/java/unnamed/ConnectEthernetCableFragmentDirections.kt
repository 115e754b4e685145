package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * Navigation action of ConnectEthernetCableFragment (alarm hub setup): on to establishing the secure connection.
 */
object ConnectEthernetCableFragmentDirections {
    fun actionConnectEthernetCableFragmentToEstablishSecureConnection(): NavDirections =
        ActionOnlyNavDirections(R.id.action_connect_ethernet_cable_fragment_to_establish_secure_connection)
}
