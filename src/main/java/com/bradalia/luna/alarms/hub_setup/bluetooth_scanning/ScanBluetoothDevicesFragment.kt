/*
 * Runs the first step of alarm hub setup: it finds hubs and hands their ids to the next screen.
 * When the Compose content first appears, it either starts a hub scan or, if a mock hub id is
 * configured, waits a second and uses that id. The scan view model's uiState then picks what
 * happens: Progress shows the scanning screen, Success stores the found ids and moves on to
 * choosing a house, and Failure takes the action without arguments. The setup view model belongs
 * to the activity, so the ids stored here outlive this fragment.
 */
package com.bradalia.luna.alarms.hub_setup.bluetooth_scanning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import kotlinx.coroutines.delay
import unnamed.ScanBluetoothScreen

class ScanBluetoothDevicesFragment : BaseFragment() {

    private val bluetoothManager: AugustBluetoothManager = AugustBluetoothManager.getInstance2()
    private val scanViewModel: ScanBluetoothDevicesViewModel by viewModels { ScanBluetoothDevicesViewModelFactory() }
    /**
     * Activity-scoped, so ids set here stay readable by the later setup fragments in the same
     * activity.
     */
    private val alarmSetupViewModel: AlarmDeviceSetupDataViewModel by activityViewModels { AlarmDeviceSetupDataViewModelFactory(requireActivity()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = ComposeView(requireContext())

        view.setContent {
            // Keyed on Unit, so it starts once when the content enters composition and does not
            // restart on recomposition.
            LaunchedEffect(key1 = Unit) {
                // A configured mock hub id skips the Bluetooth scan
                val mockHubId = AppFeaturesModel.getMockHubId()
                if(mockHubId.isNullOrBlank()) {
                    scanViewModel.scanForAvailableHubs()
                } else {
                    delay(1000)
                    // The mock id is read again and wrapped as a one-element list of hub ids.
                    alarmSetupViewModel.setAlarmIds(listOf(AppFeaturesModel.getMockHubId()))
                    navigateToChooseHouse()
                }
            }

            when (val uiState = scanViewModel.uiState.collectAsState().value) {
                is ViewModelResult.Progress -> {
                    ScanBluetoothScreen(productImageUrl = alarmSetupViewModel.getDeviceResources().mainImageUrls.productImage) {
                        onDismissSetup()
                    }
                }
                is ViewModelResult.Success -> {
                    // Wrapping this in an effect stores the ids and navigates once, not again on
                    // each recomposition while the state stays Success.
                    LaunchedEffect(key1 = Unit) {
                        alarmSetupViewModel.setAlarmIds(uiState.value)
                        navigateToChooseHouse()
                    }
                }
                is ViewModelResult.Failure -> {
                    navigateToNextScreen()
                }
            }
        }

        return view
    }

    /**
     * Stops any running scan before the activity closes, so scanning does not outlive the setup
     * flow.
     */
    private fun onDismissSetup() {
        bluetoothManager.cancelScan2()
        requireActivity().finish()
    }

    private fun navigateToNextScreen() {
        findNavController().navigate(ScanBluetoothDevicesFragmentDirections.actionWithoutArguments())
    }

    private fun navigateToChooseHouse() {
        findNavController().navigate(ScanBluetoothDevicesFragmentDirections.toChooseHouseForHub(AugDeviceType.ALARM_HUB))
    }
}
