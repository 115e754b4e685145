/*
 * Runs the pairing step of an alarm device setup as a Compose screen hosted in a fragment. It
 * reads the new device and its hub from the setup data view model, then asks the settings view
 * model for the device's details. If the device is online, the screen moves to the fully-paired
 * screen; if not, it waits for the device-online event. If that wait fails, it checks the details
 * once more with refresh set, and gives up by going to the hub screen. Both view models are scoped
 * to the activity, so the other setup screens share their state.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.AlarmKeypad
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.alarms.model.DoorContact
import com.bradalia.luna.alarms.model.KeyFob
import com.bradalia.luna.alarms.model.PirAlarmDevice
import com.bradalia.luna.alarms.model.Siren
import com.bradalia.luna.alarms.model.SmokeSensor
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ProgressScreen

class PairingDeviceWithHubFragment : BaseFragment() {
    /**
     * Scoped to the activity rather than this fragment, so the device details state outlives the
     * fragment's view.
     */
    private val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels { AlarmDeviceSettingsViewModelFactory() }
    private val setupDataViewModel: AlarmDeviceSetupDataViewModel by activityViewModels { AlarmDeviceSetupDataViewModelFactory(requireActivity()) }

    /**
     * The order matters: test mode is switched off for the alarm id and subscriptions are cleared
     * before the device is deleted. Finishing the activity then ends the whole setup, not just
     * this step.
     */
    private fun onDismissSetup() {
        with(setupDataViewModel) {
            toggleTestMode(getAlarmSetupData().alarmId, false)
            clearDisposables()
            deleteAlarmDevice(getAlarmSetupData())
        }

        requireActivity().finish()
    }


    @Composable
    private fun GetCurrentDeviceStatus(refresh: Boolean = false, device: AlarmDevice, hub: AlarmHub) {
        val deviceState = settingsViewModel.getAlarmStateFlow().collectAsState(OperationResult.Progress.newInitializationProgressWithValue())
        LaunchedEffect(Unit) {
            settingsViewModel.getAlarmDeviceDetails(hub.id, device.id, refresh)
        }

        deviceState.value.apply {
            when (this) {
                is OperationResult.Success -> {
                    // Only the listed device types report an online status. Any other value counts
                    // as not paired. For example, a Siren whose status.online is false is treated
                    // as unpaired.
                    val isPaired = when (val result = value) {
                        is AlarmKeypad -> result.status.online
                        is com.bradalia.luna.alarms.model.Button -> result.status.online
                        is Siren -> result.status.online
                        is DoorContact -> result.status.online
                        is KeyFob -> result.status.online
                        is SmokeSensor -> result.status.online
                        is BreakInSensor -> result.status.online
                        is PirAlarmDevice -> result.status.online
                        else -> false
                    }

                    when {
                        // Navigation sits in a LaunchedEffect so it runs once, rather than each
                        // time the state recomposes.
                        isPaired -> LaunchedEffect(Unit) { navigateToFullyPaired() }
                        // refresh is true only on the second check after a failed wait. Going to
                        // the hub here stops the flow from bouncing back into another wait.
                        refresh -> navigateToHubFragment()
                        else -> WaitForNewDevicePubNubEvent(hub)
                    }
                }

                is OperationResult.Failure -> navigateToHubFragment()
                // TODO need to handle this error case
                is OperationResult.Progress -> {
                    ProductImage(setupDataViewModel.getDeviceResources().mainImageUrls.productImage, ::onDismissSetup)
                }
            }
        }
    }

    @Composable
    private fun WaitForNewDevicePubNubEvent(hub: AlarmHub) {
        // Uses the setup view model's own online-state flow, separate from the settings view
        // model's details flow above.
        val deviceState = setupDataViewModel.getDeviceOnlineState().collectAsState(OperationResult.Progress.newInitializationProgressWithValue())

        LaunchedEffect(Unit) {
            setupDataViewModel.waitForDeviceOnline(hub)
        }

        deviceState.value.apply {
            when (this) {
                is OperationResult.Progress -> ProductImage(setupDataViewModel.getDeviceResources().mainImageUrls.productImage, ::onDismissSetup)
                is OperationResult.Success -> LaunchedEffect(Unit) { navigateToFullyPaired() }
                is OperationResult.Failure -> GetCurrentDeviceStatus(true, setupDataViewModel.getAlarmSetupData(), setupDataViewModel.getAlarmHub())
            }
        }
    }

    /**
     * Directions come from the navigation graph's generated safe-args class.
     */
    private fun navigateToFullyPaired() = findNavController().navigate(PairingDeviceWithHubFragmentDirections.toFullyPairedToTheHub())

    private fun navigateToHubFragment() = findNavController().navigate(PairingDeviceWithHubFragmentDirections.toHubFragment())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireActivity()).apply {
            setContent {
                val device = setupDataViewModel.getAlarmSetupData()
                val hub = setupDataViewModel.getAlarmHub()

                // On a mock hub, just move on to the paired screen automatically.
                if (!AppFeaturesModel.getMockHubId().isNullOrBlank()) {
                    navigateToFullyPaired()
                } else {
                    // refresh keeps its default of false here, so a still-offline device leads to
                    // the online wait rather than the hub screen.
                    GetCurrentDeviceStatus(device = device, hub = hub)
                }
            }
        }
    }

    /**
     * Destroying the screen's view drops the pending subscriptions, including the wait for the new device.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // TODO might want to configure this to use a CompositeDisposable
        setupDataViewModel.clearDisposables()
    }
}

/**
 * The pairing step's progress while the hub waits for the new device: the product image, and a
 * close that quits the setup.
 */
@Composable
private fun ProductImage(productImageUrl: String, onDismissSetup: () -> Unit) = ProgressScreen(
    title = stringResource(R.string.pairing_device_with_hub_title),
    progressMessage = stringResource(R.string.pairing_device_with_hub_message),
    showCloseButton = true,
    onClose = onDismissSetup,
    progressLabel = productImageUrl,
)
