/*
 * Shows the result of a siren connection test as a Compose screen and routes the user onward from
 * it. The view model is scoped to the activity, so the device and resource flows come from state
 * shared with the other screens of that activity. The screen's three callbacks lead to the next
 * step, a repeated test, or a help guide chosen by the device serial.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.Siren
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.SirenConnectionTestResultFragmentDirections
import unnamed.SirenConnectionTestResultScreen

class SirenConnectionTestResultFragment : BaseFragment() {

    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireActivity()).apply {
            setContent {
                // Collecting both flows as state recomposes the screen whenever either emits, so
                // the image and connection quality follow live updates.
                val sirenStateFlow = viewModel.getAlarmDeviceFlow().collectAsState()
                val alarmDeviceResources =
                    viewModel.getDeviceResourcesStateFlow().collectAsState().unwrapResources()
                // The cast requires the current device to be a Siren; a null or other device type
                // throws here during composition.
                SirenConnectionTestResultScreen(
                    imageUrl = alarmDeviceResources.mainImageUrls.productImage,
                    status = (sirenStateFlow.unwrapDevice() as Siren).status.connectionQuality,
                    onDone = ::onContinue,
                    onRetry = ::onRetestClicked,
                    onHelp = {
                        showNoConnectionMessage(
                            sirenStateFlow.unwrapDevice()
                        )
                    }
                )
            }
        }
    }

    private fun onContinue() {
        val action = SirenConnectionTestResultFragmentDirections.actionToVolumeInitialState()
        findNavController().navigate(action)
    }

    /**
     * A null device is passed on as an empty serial rather than skipping the dispatch.
     */
    private fun showNoConnectionMessage(device: AlarmDevice?) {
        DeviceSerialRouter.dispatchBySerial(
            requireContext(),
            device?.serial ?: "",
            GuideType.TESTING_NO_CONNECTION
        )
    }

    private fun onRetestClicked() {
        val action = SirenConnectionTestResultFragmentDirections.actionNavAlarmTestRetest()
        findNavController().navigate(action)
    }

    private fun State<DeviceResourcesResponse>.unwrapResources() = value

    /**
     * Called from the help callback, this reads the device when the button is pressed, not when
     * the screen was composed.
     */
    private fun State<AlarmDevice?>.unwrapDevice() = value
}
