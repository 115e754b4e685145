/*
 * Hosts the Compose screen where the user picks a house for a new hub, and turns the screen's
 * callbacks into navigation or into finishing the activity. onCreateView builds a ComposeView
 * whose content reads the current user's houses and keeps the ones that report alarms. It then
 * gives ChooseHouseScreen a filter that drops any house whose ID matches one of those. Choosing a
 * house navigates onward with its ID and name, asking to create one goes to a destination with no
 * arguments, and quitting finishes the host activity.
 */
package com.bradalia.luna.alarms.hub_setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.model.MyHouseData
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.BaseFragment
import unnamed.ChooseHouseScreen

class ChooseHouseForHubFragment : BaseFragment() {

    private fun onDismissSetup() {
        // Finishes the whole host activity, not just this fragment.
        requireActivity().finish()
    }

    fun navigateToCreateHouseScreen() {
        findNavController().navigate(
            ChooseHouseForHubFragmentDirections.actionWithoutArguments()
        )
    }

    fun navigateToDeviceRegisteredScreen(houseId: String, houseName: String) {
        findNavController().navigate(
            ChooseHouseForHubFragmentDirections.toCreateUserAlarm(houseId, houseName)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view from super is ignored; only the ComposeView below is returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // This is read inside setContent, so the houses come from User.currentUser() each
                // time this content composes.
                val houses = User.currentUser().houses

                // Despite its name, this holds house objects rather than IDs; only their houseID
                // is compared below.
                val houseWithAlarmsIds = houses.filter { myHouseData -> myHouseData.hasAlarms() }

                // For example, if A and B are the user's houses, A has alarms and the screen
                // passes [A, B, C], the filter returns [B, C], because matching uses the ID alone.
                ChooseHouseScreen(
                    // Only offer houses that don't have an alarm yet
                    onSuccess = { houseList: List<MyHouseData> ->
                        houseList.filter { house ->
                            houseWithAlarmsIds.none { houseIdWithAlarms ->
                                houseIdWithAlarms.houseID == house.houseId
                            }
                        }
                    },
                    continueWithHouse = { houseId, houseName ->
                        navigateToDeviceRegisteredScreen(houseId, houseName)
                    },
                    navigateToCreateHouse = { navigateToCreateHouseScreen() },
                    onQuitSetup = {
                        onDismissSetup()
                    }
                )
            }
        }
    }
}
