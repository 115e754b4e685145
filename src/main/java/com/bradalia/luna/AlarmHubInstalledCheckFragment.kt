/*
 * Decides whether alarm device setup can go on, based on the houses loaded by the hub view model.
 * onCreateView reads the setup data from the activity-scoped view model, then renders Content from
 * the hub view model's uiState flow. Content shows a spinner while loading, an error screen on
 * failure and an info screen when the house list is empty. Otherwise it navigates onward by device
 * type. One remembered flag, set from several screens and from back presses, opens a dialog whose
 * confirm closes the activity.
 */
package com.bradalia.luna

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.alarms.devices.choosehub.ChooseHubViewModel
import com.bradalia.luna.alarms.devices.choosehub.ChooseHubViewModelFactory
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.InfoDialog
import unnamed.GlobalDirections
import unnamed.MainTheme
import unnamed.SingleButtonInformationScreen
import unnamed.PelneTroProgressSpinnerModal
import unnamed.ErrorScreen

class AlarmHubInstalledCheckFragment : BaseFragment() {

    /**
     * Activity-scoped, so this instance and its setup data are shared with other fragments hosted
     * by the same activity.
     */
    private val alarmDeviceSetupViewModel by activityViewModels<AlarmDeviceSetupDataViewModel>(
        factoryProducer = { AlarmDeviceSetupDataViewModelFactory(requireActivity()) }
    )
    /**
     * Fragment-scoped; its uiState drives which screen Content draws.
     */
    private val chooseHubViewModel by viewModels<ChooseHubViewModel>(factoryProducer = { ChooseHubViewModelFactory() })

    /**
     * Assigned in onCreateView before setContent, so navigateToDeviceSetup must not run before
     * onCreateView.
     */
    private lateinit var setupAlarmData: AlarmDevice

    @Composable
    fun Content(
        buttonData: OperationResult<ChooseHubViewModel.ChooseHubScreenModel>,
        onDeviceSetupClicked: () -> Unit
    ) {
        // Remembered across recompositions; the failure screen, the no-house screen and the back
        // handler all set it, and while true the InfoDialog is drawn over the current screen.
        val showNoHouseConfirmation = remember { mutableStateOf(false) }
        if (showNoHouseConfirmation.value) {
            InfoDialog(
                onDismiss = { showNoHouseConfirmation.value = false },
                onConfirm = { finishActivity() }
            )
        }

        when (buttonData) {
            is OperationResult.Progress -> PelneTroProgressSpinnerModal()
            is OperationResult.Failure -> {
                // The primary button opens the confirmation dialog rather than leaving directly.
                ErrorScreen(
                    title = stringResource(id = R.string.failed_to_load_buttons_title),
                    message = stringResource(id = R.string.failed_to_load_buttons_message),
                    showCloseAction = false,
                    showBackNav = false,
                    showSecondary = false,
                    primaryText = stringResource(id = R.string.go_back),
                    onPrimary = { showNoHouseConfirmation.value = true },
                    onSecondary = { onTryAgainClicked() }
                )
            }
            is OperationResult.Success -> {
                // A null list is not treated as empty: houses = null or a list with one house
                // navigates on, and only an empty list shows the info screen.
                val houses = buttonData.value.houses

                // if we have no houses, thats actually a problem, immediately show an error
                if (houses != null && houses.isEmpty()) {
                    SingleButtonInformationScreen(
                        title = stringResource(R.string.add_device),
                        infoMessage = stringResource(R.string.alarm_error_no_house),
                        primaryButtonText = stringResource(R.string.add_device),
                        showBackIcon = true,
                        onPrimaryClick = { showNoHouseConfirmation.value = true },
                        onBackClick = { finishActivity() },
                    )
                } else {
                    // Everything is good if we have at least houses, move to the next step if there any some
                    onDeviceSetupClicked()
                    // Returning early skips the BackHandler below, so back handling is registered
                    // only for the progress, failure and no-house states.
                    return
                }
            }
        }

        // Intercepts the system back press so it opens the confirmation dialog instead of popping
        // the fragment.
        BackHandler {
            showNoHouseConfirmation.value = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Read once here, before composition starts, so the navigation callback can use it.
        setupAlarmData = alarmDeviceSetupViewModel.getAlarmSetupData()

        return ComposeView(requireContext()).apply {
            setContent {
                MainTheme {
                    // collectAsState recomposes Content with each new uiState emission.
                    Content(
                        buttonData = chooseHubViewModel.uiState.collectAsState().value,
                        onDeviceSetupClicked = ::navigateToDeviceSetup
                    )
                }
            }
        }
    }

    private fun navigateToDeviceSetup() {
        // BUTTON devices go to button configuration selection; every other type goes to the
        // general device setup.
        if (setupAlarmData.deviceType != AugDeviceType.BUTTON) {
            findNavController().navigate(GlobalDirections.actionGlobalDeviceSetup())
        } else {
            findNavController().navigate(GlobalDirections.actionGlobalButtonConfigSelection())
        }
    }

    private fun finishActivity() {
        // Closes the whole hosting activity, not just this fragment.
        requireActivity().finish()
    }

    private fun onTryAgainClicked() {
        // Pops this fragment off the navigation back stack.
        findNavController().popBackStack()
    }
}
