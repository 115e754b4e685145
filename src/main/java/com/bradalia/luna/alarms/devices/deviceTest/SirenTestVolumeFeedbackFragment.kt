/*
 * Hosts the siren volume-feedback screen in a ComposeView built in `onCreateView`. The settings
 * and test view models are scoped to the activity's store. The UI collects the settings model's
 * device and resource flows and feeds the siren's current volume and the product image into
 * `SirenScaffoldContent`. Each volume choice is written both to the settings request and through
 * `setVolume`. Continue picks a navigation target from `isVisible()`, first switching hub test
 * mode off in that branch. Get Help dispatches a volume-testing guide using the device serial.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmDeviceVolume
import com.bradalia.luna.alarms.model.Siren
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceSerialRouter
import unnamed.DeviceTestDirections
import unnamed.GuideType
import unnamed.MainTheme
import unnamed.VolumeOption

class SirenTestVolumeFeedbackFragment : BaseFragment() {

    /**
     * Because the store comes from `requireActivity()`, other fragments of the same activity that
     * use that store get this same view model instance and share its state.
     */
    val settingsViewModel: AlarmDeviceSettingsViewModel by createViewModelLazy(
        viewModelClass = AlarmDeviceSettingsViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { createSettingsViewModelFactory() },
    )

    private val testViewModel: AlarmDeviceTestViewModel by createViewModelLazy(
        viewModelClass = AlarmDeviceTestViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { createTestViewModelFactory() },
    )

    private fun createTestViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceTestViewModelFactory()
    }

    private fun createSettingsViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceSettingsViewModelFactory()
    }

    @Composable
    fun SirenTestVolumeFeedbackScreen(
        imageUrl: String,
        previousSelectedVolume: AlarmDeviceVolume,
        onSirenVolumeUpdated: (AlarmDeviceVolume) -> Unit,
        onContinue: () -> Unit,
        onGetHelp: () -> Unit,
    ) {
        // Fixed from loudest to quietest, and this order is the order of the radio rows.
        val volumeList = listOf(
            AlarmDeviceVolume.HIGH,
            AlarmDeviceVolume.MID,
            AlarmDeviceVolume.LOW
        )
        MainTheme {
            val volumeScaffold =
                SirenScaffoldContent(
                    imageUrl = imageUrl,
                    onSirenVolumeUpdated = onSirenVolumeUpdated,
                    previousSelectedVolume = previousSelectedVolume,
                    volumes = volumeList,
                    onContinue = onContinue,
                    onGetHelp = onGetHelp,
                )

            volumeScaffold.content()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class result is discarded, and the ComposeView built below is what this
        // fragment returns as its view.
        super.onCreateView(inflater, container, savedInstanceState)

        val context = requireContext()
        val composeView = ComposeView(context)
        composeView.setContent {
            // `collectAsState` recomposes this content whenever either flow emits, which rebuilds
            // the screen with the new device and image values.
            val siren = settingsViewModel.getAlarmDeviceFlow().collectAsState()
            val resources = settingsViewModel.getDeviceResourcesStateFlow().collectAsState()
            val imageUrl = resources.value.mainImageUrls.productImage

            // The cast requires the current device to be a Siren, and a null or any other device
            // type throws ClassCastException.
            val selectedVolume = (siren.value as Siren).volume
            SirenTestVolumeFeedbackScreen(
                imageUrl = imageUrl,
                previousSelectedVolume = selectedVolume,
                onSirenVolumeUpdated = ::onSirenVolumeUpdated,
                onContinue = ::onContinue,
                onGetHelp = { sendVolumeFeedback(siren.value) }
            )
        }

        return composeView
    }

    fun onSirenVolumeUpdated(selectedOption: AlarmDeviceVolume) {
        // The enum name is stored as the "volume" property, for example "MID" when the middle row
        // is picked, before the view model applies the same volume as the siren volume.
        settingsViewModel.request.addProperty("volume", selectedOption.name)
        settingsViewModel.setVolume(
            selectedOption,
            VolumeOption.SIREN_VOLUME
        )
    }

    private fun sendVolumeFeedback(device: AlarmDevice?) {
        val context = requireContext()
        // A null device or a null serial both turn into an empty serial before dispatch.
        val serial = device?.serial.orEmpty()
        DeviceSerialRouter.dispatchBySerial(context, serial, GuideType.TESTING_VOLUME)
    }

    private fun onContinue() {
        val dest: NavDirections =
            when {
                // When `isVisible()` returns true, the flow moves on to the test intro; otherwise
                // it jumps to the global ready-to-use destination.
                settingsViewModel.isVisible() -> {
                    // Switch test mode off for the device before going on to the test intro
                    testViewModel
                        .setAlarmHubTestMode(
                            (settingsViewModel.getAlarmDeviceFlow().value as AlarmDevice).alarmId,
                            false
                        )
                    DeviceTestDirections.toTestDeviceIntro()
                }

                else -> DeviceTestDirections.actionGlobalDeviceReadyToUse()
            }
        // Navigation runs right after the test-mode call returns, in the same click handler.
        findNavController().navigate(dest)
    }
}
