/*
 * Shows the result of a button connection test as a Compose screen and routes the user's three
 * choices from it. The product image URL comes from the settings view model's device resources
 * flow, and the connection quality comes from navigation arguments. Both view models are
 * activity-scoped, so their state is shared with other fragments in the same activity. Continue
 * first checks whether settings are visible: if so, it turns off hub test mode and returns to the
 * settings flow; otherwise it moves on to the ready-to-use screen.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.ui.BaseFragment
import unnamed.AlarmTestDirections
import unnamed.ButtonConnectionTestResultsFragmentDirections
import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.ButtonConnectionTestResultScreen

class ButtonConnectionTestResultsFragment : BaseFragment() {

    private val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels()

    val navArgs: ButtonConnectionTestResultsFragmentArgs by navArgs()

    // Instantiating a ViewModel for devices in testing via a viewmodel factory
    val deviceTestViewModel: AlarmDeviceTestViewModel by activityViewModels {
        // The factory is used only when the activity has no test view model yet; later lookups
        // return the existing instance.
        createDeviceTestViewModelFactory()
    }

    private fun createDeviceTestViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceTestViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass view is ignored; the ComposeView built below is what this fragment shows.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            // collectAsState makes the screen recompose whenever the device resources flow emits,
            // so the image follows updates.
            setContent { ButtonConnectionTestResultScreen(
                imageUrl = settingsViewModel.getDeviceResourcesStateFlow().collectAsState().value.mainImageUrls.productImage,
                connectionQuality = navArgs.connectionStatus,
                primaryAction = ::onContinueClicked,
                secondaryAction = ::onGetHelpClicked,
                tertiaryAction = ::onRetestClicked
            )}
        }
    }


    private fun onContinueClicked() {
        if(settingsViewModel.isVisible()){
            // leave the hub test mode before navigating on
            deviceTestViewModel.setAlarmHubTestMode((settingsViewModel.getAlarmDeviceFlow().value as AlarmDevice).alarmId, false)
            findNavController().navigate(ButtonConnectionTestResultsFragmentDirections.backToTestConnectionButtonSettings())
            // Returning here keeps the ready-to-use navigation below from running as well.
            return
        }
        findNavController().navigate(ButtonConnectionTestResultsFragmentDirections.actionGlobalDeviceReadyToUse())
    }

    private fun onGetHelpClicked() {
        // The device serial chooses which help guide opens, and the guide type selects the
        // no-connection topic.
        DeviceSerialRouter
            .dispatchBySerial(
                requireContext(),
                (settingsViewModel.getAlarmDeviceFlow().value as AlarmDevice).serial,
                GuideType.TESTING_NO_CONNECTION
            )
    }


    // Navigate to retest screen
    fun onRetestClicked() {
        findNavController().navigate(
            AlarmTestDirections.
            actionNavAlarmTestRetest()
        )
    }

}
