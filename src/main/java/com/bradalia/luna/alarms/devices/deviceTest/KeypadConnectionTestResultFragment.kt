/*
 * Shows the result of a keypad connection test as a Compose screen and routes the user's choice
 * from it. The connection status comes from the navigation arguments, while the product image,
 * alarm id and serial are read from the current values of the shared settings view model's flows.
 * On continue, the settings view model's isVisible() picks the destination, and only the
 * alarm-test branch clears hub test mode first.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.KeypadConnectionTestResultFragmentDirections
import unnamed.KeypadConnectionTestResultScreen

class KeypadConnectionTestResultFragment : BaseFragment() {
    // Both view models are shared with the hosting activity
    private val settingsViewModelDelegate by activityViewModels<AlarmDeviceSettingsViewModel>()
    /**
     * The factory is only used when the activity's store holds no instance yet, so every fragment
     * sharing this model gets the same one.
     */
    private val testViewModelDelegate by activityViewModels<AlarmDeviceTestViewModel> { createTestViewModelFactory() }
    /**
     * Arguments are parsed lazily on first access, which happens inside setContent.
     */
    val navArgsDelegate by navArgs<KeypadConnectionTestResultFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class's returned view is discarded; the ComposeView below is the fragment's
        // whole UI.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                // The image URL is read once from the StateFlow's current value, so a later change
                // does not update the screen. Retry goes back to the test, finish continues, and
                // close opens the no-connection guide.
                KeypadConnectionTestResultScreen(
                    connectionQuality = navArgsDelegate.connectionStatus,
                    imageUrl = settingsViewModelDelegate.getDeviceResourcesStateFlow().value.mainImageUrls.productImage,
                    onDone = ::onContinue,
                    onRetry = ::onRetest,
                    onClose = ::onGetHelp
                )
            }
        }
    }

    private fun createTestViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceTestViewModelFactory()
    }

    private fun onContinue() {
        if (settingsViewModelDelegate.isVisible()) {
            // Test mode is switched off for the alarm id current at click time, before navigating,
            // so the next destination starts outside test mode.
            testViewModelDelegate.setAlarmHubTestMode(settingsViewModelDelegate.getAlarmDeviceFlow().value.alarmId, false)
            findNavController().navigate(KeypadConnectionTestResultFragmentDirections.actionNavAlarmTestDevice())
        } else {
            findNavController().navigate(KeypadConnectionTestResultFragmentDirections.actionGlobalDeviceReadyToUse())
        }
    }

    /**
     * The serial is read when help is tapped, and TESTING_NO_CONNECTION selects which guide the
     * router opens for it.
     */
    private fun onGetHelp() =
        DeviceSerialRouter.dispatchBySerial(
            context = requireContext(),
            serialNumber = settingsViewModelDelegate.getAlarmDeviceFlow().value.serial,
            cmsType = GuideType.TESTING_NO_CONNECTION
        )

    private fun onRetest() {
        findNavController().popBackStack()
    }
}
