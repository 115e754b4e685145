/*
 * Shows the Compose removal screen for a security area without sensors, using the same
 * activity-scoped view model as the other area screens. The screen gets two callbacks. One always
 * navigates to the security area home for the selected area's alarm. The back callback either pops
 * the back stack or falls through to that same home navigation, as the shouldPopBack navigation
 * argument decides.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.ui.BaseFragment
import unnamed.RemoveSecurityAreaScreenWithFlags

class RemoveAreaNoSensorsFragment : BaseFragment() {

    private val viewModel: SecurityAreasViewModel by activityViewModels { SecurityAreasViewModelFactory() }
    private val args: RemoveAreaNoSensorsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                RemoveSecurityAreaScreenWithFlags(
                    viewModel = viewModel,
                    defaultSystemUiBarColor = requireActivity().window.statusBarColor,
                    navigateHomeAfterRemove = ::onSuccess,
                    navigateBackAfterRemove = ::onNavigateBack
                )
            }
        }
    }


    private fun onNavigateBack() {
        // When shouldPopBack is false, going back does the same as a successful removal and opens
        // the area home instead of the previous destination.
        if (args.shouldPopBack) {
            findNavController().popBackStack()
        } else {
            onSuccess()
        }
    }

    private fun onSuccess() {
        // A null alarmId is passed as an empty string.
        findNavController().navigate(
            RemoveAreaNoSensorsFragmentDirections.actionSecurityAreaHome(viewModel.selectedSecurityArea.alarmId?: "")
        )
    }
}
