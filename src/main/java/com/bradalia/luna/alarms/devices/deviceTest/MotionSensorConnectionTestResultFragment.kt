/*
 * Shows the result of a motion sensor connection test as a Compose screen and sends the user on
 * from there. The product image comes from the shared settings view model's device resources, and
 * the connection status comes from the navigation arguments. Continue either switches the hub's
 * test mode off and opens the test intro, or goes to the device-ready screen, depending on
 * settingsViewModel.isVisible(). Retest pops back, and the third action opens a no-connection
 * guide chosen by the device serial.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import unnamed.AlarmTestNavDirections
import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.MotionSensorConnectionTestResultScreen

class MotionSensorConnectionTestResultFragment : BaseFragment() {

    /**
     * Both view models are scoped to the activity, so this screen shares their state with the
     * other fragments in the flow.
     */
    val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels()
    val testViewModel: AlarmDeviceTestViewModel by activityViewModels(
        factoryProducer = { AlarmDeviceTestViewModelFactory() }
    )

    val navArgs: MotionSensorConnectionTestResultFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireActivity()).apply {
            setContent {
                // The cast fails unless the current value is a DeviceResourcesResponse, so
                // resources must be loaded before this screen opens. Reading .value does not
                // subscribe, so later emissions do not recompose.
                val imageUrl =
                    (settingsViewModel.getDeviceResourcesStateFlow().value as DeviceResourcesResponse)
                        .mainImageUrls.productImage
                val result = navArgs.connectionStatus
                MotionSensorConnectionTestResultScreen(
                    imageUrl = imageUrl,
                    status = result,
                    onPrimaryClick = ::onContinue,
                    onSecondaryClick = ::onRetest,
                    onTertiaryClick = {
                        showNoConnectionMessage(settingsViewModel.getAlarmDeviceFlow().value)
                    }
                )
            }
        }
    }

    /**
     * Leaves the test flow through one of two routes, chosen by isVisible().
     */
    private fun onContinue() {
        if (settingsViewModel.isVisible()) {
            // Turns the hub's test mode off, as the other result screens do before the next test;
            // the cast requires a non-null device.
            testViewModel.setAlarmHubTestMode(
                (settingsViewModel.getAlarmDeviceFlow().value as AlarmDevice).alarmId,
                enabled = false
            )
            findNavController().navigate(
                AlarmTestNavDirections.testDeviceIntro()
            )
        } else {
            findNavController().navigate(
                AlarmTestNavDirections.actionGlobalDeviceReadyToUse()
            )
        }
    }

    private fun onRetest() {
        // Returns to the previous destination rather than navigating forward, so no new entry is
        // stacked up.
        findNavController().popBackStack()
    }

    /**
     * A null device sends an empty serial to the router.
     */
    fun showNoConnectionMessage(device: AlarmDevice?) {
        DeviceSerialRouter.dispatchBySerial(
            context = requireContext(),
            serialNumber = device?.serial ?: "",
            cmsType = GuideType.TESTING_NO_CONNECTION
        )
    }
}
