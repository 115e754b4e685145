/*
 * Shows the result of a contact sensor connection test as a Compose screen and routes the user on
 * from it. The product image comes from the settings view model's device-resources state flow, and
 * the connection status and result flag come from navigation arguments. Both view models are
 * activity-scoped, so their state is shared with the other screens of the test flow. The screen's
 * three callbacks open a help guide, start a retest or continue.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.ui.BaseFragment
import unnamed.ContactSensorTestingConnectionResultFragmentDirections
import unnamed.ContactSensorTestingConnectionResultScreen
import unnamed.DeviceSerialRouter
import unnamed.GuideType

class ContactSensorTestingConnectionResultFragment : BaseFragment() {

    private val settingsViewModel by activityViewModels<AlarmDeviceSettingsViewModel>()
    private val testViewModel by activityViewModels<AlarmDeviceTestViewModel>()
    private val navArgs by navArgs<ContactSensorTestingConnectionResultFragmentArgs>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // collectAsState recomposes the screen whenever the resources flow emits, so the
                // image updates without rebuilding the view.
                val deviceResourcesResponse by settingsViewModel.getDeviceResourcesStateFlow().collectAsState()
                val image = deviceResourcesResponse.mainImageUrls.productImage
                ContactSensorTestingConnectionResultScreen(
                    image,
                    navArgs.connectionStatus,
                    navArgs.connectionResultFlag,
                    ::onContinueClicked,
                    ::onRetestClicked,
                    ::onGetHelpClicked
                )
            }
        }
    }

    private fun onGetHelpClicked() {
        // The serial is read from the device flow's current value at click time and passed to the
        // router with the no-connection testing guide type.
        DeviceSerialRouter.dispatchBySerial(requireContext(), settingsViewModel.getAlarmDeviceFlow().value.serial, GuideType.TESTING_NO_CONNECTION)
    }

    private fun onRetestClicked() {
        findNavController().navigate(ContactSensorTestingConnectionResultFragmentDirections.actionNavAlarmTestRetest())
    }

    private fun onContinueClicked() {
        // Only navigate while this screen is still the current destination.
        when (findNavController().currentDestination?.id) {
            // A repeated tap after navigation has begun sees a different destination, matches no
            // branch and does nothing.
            R.id.contactSensorTestingConnectionResultFragment -> {
                if (settingsViewModel.isVisible()) {
                    // Hub test mode is switched off for this alarm before moving to the test intro
                    // screen.
                    testViewModel.setAlarmHubTestMode(settingsViewModel.getAlarmDeviceFlow().value.alarmId ?: "", false)
                    findNavController().navigate(ContactSensorTestingConnectionResultFragmentDirections.actionNavAlarmTestDeviceToTestDeviceIntro())
                } else {
                    // This branch goes to the global device-ready screen and leaves test mode
                    // unchanged.
                    findNavController().navigate(ContactSensorTestingConnectionResultFragmentDirections.actionGlobalDeviceReadyToUse())
                }
            }
        }
    }
}
