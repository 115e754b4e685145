package com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.devices.ChooseSecurityAreaViewModel
import com.bradalia.luna.alarms.devices.ChooseSecurityAreaViewModelFactory
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel
import unnamed.AlarmOnlyUserAccessManagementScreen

class AlarmOnlyUserAccessManagementFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the destinations navigated to below share this instance and its
     * state. The factory is used only when the activity has no instance yet.
     */
    private val alarmCodeAccessViewModel: AlarmCodeAccessViewModel by activityViewModels { createAlarmCodeAccessViewModelFactory() }

    private val manageEntryCodeViewModel: ManageEntryCodeViewModel by activityViewModels()

    /**
     * Activity-scoped like the others, so an area chosen on the security-area screen stays visible
     * here after navigating back.
     */
    private val chooseSecurityAreaViewModel by activityViewModels<ChooseSecurityAreaViewModel> { createChooseSecurityAreaViewModelFactory() }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     * @return The ComposeView hosting the fragment's UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by the superclass is discarded; this fragment's UI is only the
        // ComposeView below.
        super.onCreateView(inflater, container, savedInstanceState)
        // Built on the activity context, which requireActivity() throws for if the fragment is not
        // attached.
        return ComposeView(requireActivity()).apply {
            setContent {
                // The selected device must be an AlarmHub; any other type or null makes this cast
                // throw during composition, not while the view is created. It is re-read on every
                // recomposition, and the security-area action passes this hub's alarmId.
                val hub = manageEntryCodeViewModel.selectedDevice as AlarmHub
                AlarmOnlyUserAccessManagementScreen(
                    alarmCodeAccessViewModel = alarmCodeAccessViewModel,
                    manageEntryViewModel = manageEntryCodeViewModel,
                    chooseSecurityAreaViewModel = chooseSecurityAreaViewModel,
                    onUserChooseToSetupAPin = {
                        findNavController().navigate(AlarmOnlyUserAccessManagementFragmentDirections.actionToAlarmCodeSetup())
                    },
                    onUserRequestChangePin = {
                        findNavController().navigate(AlarmOnlyUserAccessManagementFragmentDirections.actionToAlarmAccess())
                    },
                    onUserRequestChangeName = {
                        findNavController().navigate(AlarmOnlyUserAccessManagementFragmentDirections.actionToAccessLevel())
                    },
                    onUserAccessRevoked = {
                        findNavController().navigate(AlarmOnlyUserAccessManagementFragmentDirections.actionAlarmOnlyUserToHome())
                    },
                    onSecurityAreaClick = {
                        findNavController().navigate(
                            AlarmOnlyUserAccessManagementFragmentDirections.actionToChooseUserAlarmSecurityArea(
                                hub.alarmId
                            )
                        )
                    }
                )
            }
        }
    }

    companion object {
        private fun createAlarmCodeAccessViewModelFactory(): ViewModelProvider.Factory = AlarmCodeAccessViewModelFactory()

        private fun createChooseSecurityAreaViewModelFactory(): ViewModelProvider.Factory = ChooseSecurityAreaViewModelFactory()
    }
}
