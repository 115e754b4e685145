package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * SelectPinOnlyContactFragment's Continue (nav_graph_create_pin_user): once the new user is set on
 * the shared view model, on to the PIN list, which shows that user's PINs.
 */
object ContinueDirections {
    @JvmStatic
    fun create(): NavDirections = ActionOnlyNavDirections(R.id.action_select_pin_only_contact_to_pin_list)
}
