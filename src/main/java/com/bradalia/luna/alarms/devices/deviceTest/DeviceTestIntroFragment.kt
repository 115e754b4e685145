/*
 * Shows the intro screen before a device test and, once the hub confirms test mode, moves to the
 * test screen that fits the device type. Three activity-scoped view models carry shared state. The
 * setup-data model seeds the settings model when the screen is not in visible mode. The test model
 * toggles hub test mode. The settings model holds the current device. Continuing asks for test
 * mode and shows progress. A true Success then navigates straight away for most devices. Sirens
 * are refetched first through GetLatestDeviceDetails. After navigating, the hub test mode is
 * reset.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmDeviceStatus
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.Siren
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.AlarmTestNavDirections
import unnamed.DeviceTestIntroScreen

/**
 * Builds its UI in Compose inside a ComposeView returned from onCreateView, with no XML layout.
 */
class DeviceTestIntroFragment : BaseFragment() {
  /**
   * Scoped to the activity, so these instances and their flows are shared with other fragments of
   * the same activity.
   */
  private val setupDataViewModel: AlarmDeviceSetupDataViewModel by activityViewModels(
    factoryProducer = { AlarmDeviceSetupDataViewModelFactory(requireActivity()) },
  )
  private val testViewModel: AlarmDeviceTestViewModel by activityViewModels(
    factoryProducer = { AlarmDeviceTestViewModelFactory() },
  )

  private val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels(
    factoryProducer = { AlarmDeviceSettingsViewModelFactory() },
  )
  /**
   * Set in both branches of onCreateView before setContent reads it.
   */
  lateinit var productImageUrl: String
  val navArgs: DeviceTestIntroFragmentArgs by navArgs()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    val composeView = ComposeView(requireContext())
    // The isVisible nav argument picks the data source. When it is false, the device, hub and
    // resources are copied from setup data. When it is true, the settings model is expected to
    // hold them already.
    settingsViewModel.setVisible(navArgs.isVisible)
    if (!settingsViewModel.isVisible()) {
      settingsViewModel.setAlarmDevice(setupDataViewModel.getAlarmSetupData())
      settingsViewModel.setAlarmHub(setupDataViewModel.getAlarmHub())
      settingsViewModel.setDeviceResources(setupDataViewModel.getDeviceResources())
      productImageUrl = setupDataViewModel.getDeviceResources().mainImageUrls.productImage
    } else {
      productImageUrl = settingsViewModel.getDeviceResourcesStateFlow().value.mainImageUrls.productImage
    }

    composeView.apply {
      setContent {
        // The initial value is Progress.started, so nothing below fires until the test flow emits
        // a Success.
        val alarmHubTestModeResult = testViewModel.getAlarmHubTestModeFlow().collectAsState(ViewModelResult.Progress.started())
        // Passed to the screen as showProgress. It turns true on continue and false just before
        // navigating.
        val openBottomSheet = remember { mutableStateOf(false) }
        val updatedDevice = settingsViewModel.getAlarmDeviceFlow().collectAsState()
        val result = alarmHubTestModeResult.value
        // Only a Success carrying true proceeds. Any other result leaves the progress state as it
        // is.
        if (result is ViewModelResult.Success<*>) {
          if (result.value as Boolean) {
            // Sirens take the else branch so their status is refetched before navigateToDeviceTest
            // reads connectionQuality.
            if (updatedDevice.value.deviceType != AugDeviceType.INTERNAL_SIREN &&
              updatedDevice.value.deviceType != AugDeviceType.EXTERNAL_SIREN
            ) {
              openBottomSheet.value = false
              // This runs during composition and may repeat on recomposition. The destination
              // check in navigateToDeviceTest keeps it from navigating twice.
              navigateToDeviceTest(updatedDevice.value)
              testViewModel.resetAlarmHubTestMode()
            } else {
              // Sirens are refreshed first so the test flow sees their current status
              GetLatestDeviceDetails(device = updatedDevice.value, onDismiss = { openBottomSheet.value = false; navigateToDeviceTest(updatedDevice.value); testViewModel.resetAlarmHubTestMode() })
            }
          }
        }
        // Continuing turns on progress and asks the test view model to enable test mode for this
        // device's alarmId. That later drives the Success branch above.
        DeviceTestIntroScreen(
          onContinue = {
            openBottomSheet.value = true
            testViewModel.setAlarmHubTestMode(updatedDevice.value.alarmId, true)
          },
          showProgress = openBottomSheet.value,
          onSkip = { onSkipClicked() },
          imageUrl = productImageUrl,
        )
      }
    }

    return composeView
  }

  /**
   * LaunchedEffect(Unit) starts one forced detail fetch when this enters composition. When the
   * alarm state flow yields a Success, its AlarmDevice replaces the settings device and onDismiss
   * navigates.
   */
  @Composable
  private fun GetLatestDeviceDetails(
    onDismiss: () -> Unit = {},
    device: AlarmDevice,
  ) {
    val deviceState = settingsViewModel.getAlarmStateFlow().collectAsState(ViewModelResult.Progress.started())
    LaunchedEffect(Unit) {
      settingsViewModel.getAlarmDeviceDetails(device.alarmId, device.getID(), forceFetch = true)
    }
    val deviceData = deviceState.value
    if (deviceData is ViewModelResult.Success<*>) {
      settingsViewModel.setAlarmDevice(deviceData.value as AlarmDevice)
      onDismiss()
    }
  }

  /**
   * Does nothing unless the current destination is still device_test_intro, so a second call after
   * navigating away is ignored.
   */
  fun navigateToDeviceTest(device: AlarmDevice) {
    val destination = findNavController().currentDestination
    if (destination?.id == R.id.device_test_intro) {
      // Each type maps to a route. Contacts go to the default screen and smoke sensors to the
      // fourth screen. PIR sensors, buttons and keypads get the general test with a type-specific
      // title. Any other type shows a toast naming it and stays here.
      when (device.deviceType) {
        AugDeviceType.OUTDOOR_CONTACT,
        AugDeviceType.INDOOR_CONTACT,
        -> findNavController().navigate(DeviceTestIntroFragmentDirections.toDefaultScreen())
        AugDeviceType.INTERNAL_SIREN,
        AugDeviceType.EXTERNAL_SIREN,
        -> findNavController().navigate(
          if ((device as Siren).status.connectionQuality == AlarmDeviceStatus.ConnectionQuality.UNKNOWN) {
            DeviceTestIntroFragmentDirections.toSecondScreen()
          } else {
            DeviceTestIntroFragmentDirections.toThirdScreen()
          },
        )
        AugDeviceType.BREAK_IN_SENSOR -> findNavController().navigate(
          if ((device as BreakInSensor).reedEnabled) {
            DeviceTestIntroFragmentDirections.toDefaultScreen()
          } else {
            DeviceTestIntroFragmentDirections.toTestGeneralDeviceInitialState(
              requireContext().getString(R.string.fragment_device_testing_sensor_test_title),
            )
          },
        )
        AugDeviceType.SMOKE_SENSOR -> findNavController().navigate(DeviceTestIntroFragmentDirections.toFourthScreen())
        AugDeviceType.ALARM_PIR_INDOOR, AugDeviceType.ALARM_PIR_OUTDOOR -> findNavController().navigate(
          DeviceTestIntroFragmentDirections.toTestGeneralDeviceInitialState(
            requireContext().getString(R.string.title_pir_sensor),
          ),
        )
        AugDeviceType.BUTTON -> findNavController().navigate(
          DeviceTestIntroFragmentDirections.toTestGeneralDeviceInitialState(
            requireContext().getString(R.string.fragment_device_testing_panic_button_test_title),
          ),
        )
        AugDeviceType.ALARM_KEYPAD -> findNavController().navigate(
          DeviceTestIntroFragmentDirections.toTestGeneralDeviceInitialState(
            requireContext().getString(R.string.fragment_device_testing_keypad_test_title),
          ),
        )
        else -> Toast.makeText(requireContext(), getString(R.string.alarm_device_type_not_supported_yet, device.deviceType.toString()), Toast.LENGTH_SHORT).show()
      }
    }
  }

  /**
   * Skipping depends on the same visible flag. Visible mode goes to the test-device intro action,
   * and setup mode goes to the device-ready-to-use action.
   */
  private fun onSkipClicked() {
    if (settingsViewModel.isVisible()) {
      findNavController().navigate(AlarmTestNavDirections.actionNavAlarmTestDeviceToTestDeviceIntro())
    } else {
      findNavController().navigate(AlarmTestNavDirections.actionGlobalDeviceReadyToUse())
    }
  }
}
