/*
 * Builds a Compose screen for choosing a user's alarm code on the selected alarm hub. The user,
 * any existing code pair and the hub are read once from the activity-scoped
 * ManageEntryCodeViewModel. If there is no usable code, AlarmCodeAccessViewModel is asked for a
 * random credential, and its flow drives the screen's view state. On continue, the hub and code
 * are stored as the pair, and the app navigates to access management.
 */
package com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel
import unnamed.AppLogger
import unnamed.AppLoggerFactory
import unnamed.CreateAlarmCodeFragmentDirections

class CreateAlarmCodeFragment : BaseFragment() {

    private val alarmCodeAccessViewModel: AlarmCodeAccessViewModel by activityViewModels { AlarmCodeAccessViewModelFactory() }
    /**
     * Activity-scoped, so the user, device and code pair it holds are shared with the other
     * fragments of this flow.
     */
    private val manageEntryCodeViewModel : ManageEntryCodeViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Reassigned on every view creation, so the companion reference always points at the most
        // recently created view's fragment.
        instance = this
        val currentUser = manageEntryCodeViewModel.getUserLiveData().value
        val initialAlarmCodePair = manageEntryCodeViewModel.getAlarmCodePair()
        // Throws ClassCastException unless the flow's selected device is an AlarmHub.
        val selectedHub = (manageEntryCodeViewModel.selectedDevice as AlarmHub)
        val composeView = ComposeView(requireActivity())
        composeView.setContent {

            // IF no code or the code is blank, try to generate one
            if( (initialAlarmCodePair == null) || initialAlarmCodePair.second?.isBlank() == true) {
                // The Unit key starts the request once when this composition is entered;
                // recompositions do not repeat it.
                LaunchedEffect(key1 = Unit) {
                    alarmCodeAccessViewModel.getRandomCredential(selectedHub.deviceId)
                }
            }

            val fullName = currentUser?.fullName().orEmpty()
            val initialAlarmCode = initialAlarmCodePair?.second.orEmpty()
            // Recomposes the screen with each new value the credential flow emits.
            val operationResultNillable by alarmCodeAccessViewModel.getRandomCredentialFlow().collectAsState()
            CreateAlarmCodeScreen(
                alarmCode = initialAlarmCode,
                viewState = operationResultNillable,
                inviteeName = fullName,
                onNavigateBack = { findNavController().popBackStack() },
                onContinue = { alarmCode ->
                    // Persist alarmCode and hub in the ViewModel, then navigate on
                    manageEntryCodeViewModel.setAlarmCodePair(androidx.core.util.Pair.create(selectedHub, alarmCode))
                    findNavController().navigate(CreateAlarmCodeFragmentDirections.actionCreateAlarmCodeFragmentToAccessManagementFragment())
                }

            )
        }
        return composeView
    }

    /** Keeps a code the screen generated, with the hub, as the flow's alarm code pair. */
    fun onGeneratedAlarmCode(alarmCode: String) {
        // Overwrites any pair set earlier.
        manageEntryCodeViewModel.setAlarmCodePair(androidx.core.util.Pair.create(manageEntryCodeViewModel.selectedDevice as AlarmHub, alarmCode))
    }

    companion object{
        /** The fragment last shown; the screen's code generator hands it its code. */
        lateinit var instance: CreateAlarmCodeFragment
        val logger: AppLogger = AppLoggerFactory.getLogger(CreateAlarmCodeFragment::class.java.name)
    }


}
