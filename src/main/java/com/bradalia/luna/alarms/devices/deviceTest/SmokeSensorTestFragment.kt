/*
 * Shows the smoke sensor test intro as a Compose screen inside a fragment, with a product image, a
 * Continue button and a Cancel button. Both view models are scoped to the activity, so the device
 * resources and alarm data read here come from the state those shared instances already hold.
 * Continue either calls setAlarmHubTestMode for the current alarm and opens the test intro, or
 * goes straight to the ready-to-use screen, depending on the settings view model's isVisible
 * check.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceTestDirections
import unnamed.DoubleButtonInformationScreen
import unnamed.ProductImage

class SmokeSensorTestFragment : BaseFragment() {

    /**
     * Activity-scoped, so other fragments in the same activity share this instance; the factory
     * lambda only runs when no instance exists yet.
     */
    private val testViewModel: AlarmDeviceTestViewModel by activityViewModels { createTestViewModelFactory() }

    private val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels { createSettingsViewModelFactory() }

    private fun createTestViewModelFactory(): ViewModelProvider.Factory = AlarmDeviceTestViewModelFactory()

    private fun createSettingsViewModelFactory(): ViewModelProvider.Factory = AlarmDeviceSettingsViewModelFactory()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view is built on the activity context, and the view returned by the super call is
        // ignored.
        return ComposeView(requireActivity()).apply {
            setContent {
                // Swallow back presses while the test screen is shown
                BackHandler {}
                val title = stringResource(R.string.device_test_page_smoke_detector_title)
                val screenTitle = stringResource(R.string.alarm_setup_intro)
                val primaryButtonText = stringResource(R.string.lbl_continue)
                val secondButtonText = stringResource(R.string.lbl_cancel)
                // Reads the flow's current value once instead of collecting it, so a later change
                // to the image URL does not by itself recompose this screen.
                val imageRes = settingsViewModel.getDeviceResourcesStateFlow().value.mainImageUrls.productImage
                // Cancel has an empty handler, and back presses are swallowed above, so Continue
                // is the only way this screen navigates away.
                DoubleButtonInformationScreen(
                    content = { ProductImage(imageUrl = imageRes) },
                    title = screenTitle,
                    infoMessage = title,
                    primaryButtonText = primaryButtonText,
                    secondaryButtonText = secondButtonText,
                    onPrimaryClick = ::onContinue,
                    onSecondaryClick = {},
                )
            }
        }
    }

    /**
     * The hub test-mode call runs before navigating, so it is issued while this fragment is still
     * the current destination.
     */
    private fun onContinue() {
        if (settingsViewModel.isVisible()) {
            // The alarm id is taken from the flow's value at click time, not at composition time.
            testViewModel.setAlarmHubTestMode(settingsViewModel.getAlarmDeviceFlow().value.alarmId, false)
            findNavController().navigate(DeviceTestDirections.toTestDeviceIntro())
        } else {
            findNavController().navigate(DeviceTestDirections.actionGlobalDeviceReadyToUse())
        }
    }
}
