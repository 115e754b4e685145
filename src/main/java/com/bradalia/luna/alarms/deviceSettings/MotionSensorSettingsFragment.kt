/*
 * Builds the motion sensor settings screen as a Compose view inside a fragment, and turns each
 * action from that screen into a navigation, an activity launch, a guide lookup or a view-model
 * call. RenderContent collects three flows from an activity-scoped view model: the security areas,
 * the current device and an enabled flag. It passes their current values, together with this
 * fragment's handlers, into MotionSensorSettingsContent. The navigation handlers call
 * findNavController, so they only work while the fragment sits in a nav host.
 */
package com.bradalia.luna.alarms.deviceSettings

import com.bradalia.luna.NavDeviceSettingsDirections
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import unnamed.ArmMode as SensorContactMode
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.PirAlarmDevice
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.shared_use_cases.ConnectToCameraActivity
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.PelneTroProgressSpinnerModal
import unnamed.MotionSensorSettingsContent

class MotionSensorSettingsFragment : BaseFragment() {

  
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Whatever view the base class returns is dropped; only the ComposeView built below becomes
    // this fragment's view.
    super.onCreateView(inflater, container, savedInstanceState)

    return ComposeView(requireContext()).apply {
      setContent {
        RenderContent()
      }
    }
  }

  @Composable
  private fun RenderContent() {
    // collectAsState subscribes during composition, so any new emission from these three flows
    // recomposes RenderContent with the fresh values.
    val securityAreas = unwrapAreas(viewModel.getSecurityAreasState().collectAsState())
    val deviceState = viewModel.getAlarmDeviceFlow().collectAsState()
    val isProgressShowing = isProgressShowing(viewModel.getEnabledFlow().collectAsState())

    // The spinner is composed before the content and appears whenever the enabled flow holds true.
    if (isProgressShowing) PelneTroProgressSpinnerModal()

    // The device is cast to PirAlarmDevice, so a different AlarmDevice subtype in the flow makes
    // this throw ClassCastException.
    MotionSensorSettingsContent(
      viewModel = viewModel,
      device = unwrapDevice(deviceState) as PirAlarmDevice,
      onNavigateBack = ::onNavigateBack,
      onChangeChimeTone = ::onChangeChimeTone,
      onChangeContactMode = ::onChangeContactMode,
      onTestDeviceSignal = ::onTestDeviceSignal,
      onDisconnectDevice = ::onDisconnectDevice,
      onEditDeviceName = ::navigateToEditDeviceName,
      onEditDeviceLocation = ::navigateToEditDeviceLocation,
      onMotionSensitivity = ::navigateToMotionSensitivity,
      onSecurityAreas = ::navigateToSecurityAreas,
      onSelectCameras = ::navigateToSelectCameras,
      onUpdateDevice = { updatedDevice: PirAlarmDevice -> viewModel.updateDevice(updatedDevice) },
      securityAreas = if (securityAreas is ViewModelResult.Success) {
        securityAreas.value
      } else {
        // Any result that is not Success, including null before the first emission, becomes an
        // empty list, so the screen shows no areas instead of an error.
        listOf()
      },
      onOpenInstallationGuide = { openInstallationGuide(deviceState) },
      onOpenTroubleshootGuide = { openTroubleshootGuide(deviceState) },
    )
  }

  private fun unwrapAreas(areas: State<ViewModelResult<List<SecurityArea>>?>):
    ViewModelResult<List<SecurityArea>>? = areas.value

  private fun unwrapDevice(device: State<AlarmDevice>): AlarmDevice = device.value
  private fun isProgressShowing(progressState: State<Boolean>): Boolean = progressState.value

  // The device is read from the state at click time, not at composition time
  private fun openInstallationGuide(device: State<AlarmDevice>) {
      // Passes the device serial and INSTALLATION_GUIDE to DeviceSerialRouter; the troubleshoot
      // handler below differs only in its guide type.
      DeviceSerialRouter.dispatchBySerial(requireContext(), unwrapDevice(device).serial, GuideType.INSTALLATION_GUIDE)
  }

  private fun openTroubleshootGuide(device: State<AlarmDevice>) {
      DeviceSerialRouter.dispatchBySerial(requireContext(), unwrapDevice(device).serial, GuideType.TROUBLESHOOT)
  }

  private fun navigateToEditDeviceLocation() {
    findNavController().navigate(
      NavDeviceSettingsDirections.toEditDeviceLocation()
    )
  }

  private fun navigateToEditDeviceName() {
    findNavController().navigate(
      NavDeviceSettingsDirections.actionWithId2131427613()
    )
  }

  fun navigateToMotionSensitivity() {
    findNavController().navigate(
      MotionSensorSettingsFragmentDirections.actionToSensorSettings()
    )
  }

  private fun navigateToSecurityAreas() {
    findNavController().navigate(
      NavDeviceSettingsDirections.actionWithId2131427614()
    )
  }

  /**
   * deviceId comes from the content callback, and the camera flow opens as a separate activity
   * rather than as a nav destination.
   */
  private fun navigateToSelectCameras(deviceId: String) {
    val intent = ConnectToCameraActivity.createIntent(
      context = requireContext(),
      cameraInstructionsResourceId = R.string.camera_associate_title_associate,
      connectedDevicesInstructionsResourceId = R.string.camera_associate_description_door_sensor,
      deviceId = deviceId
    )
    startActivity(intent)
  }

  private fun onChangeChimeTone() {
    // Unlike most handlers here, this one and the contact-mode handler use directions generated
    // for this fragment, not the shared NavDeviceSettingsDirections.
    val navDirections = MotionSensorSettingsFragmentDirections.actionToMotionSettingsDone()
    findNavController().navigate(navDirections)
  }

  private fun onChangeContactMode(mode: SensorContactMode) {
    // The chosen mode travels as a navigation argument, so the next screen gets it without reading
    // the view model.
    val navDirections = MotionSensorSettingsFragmentDirections.actionToDoorContactModeFragment(mode)
    findNavController().navigate(navDirections)
  }

  private fun onDisconnectDevice() {
    val navDirections = NavDeviceSettingsDirections.actionWithId2131427611()
    findNavController().navigate(navDirections)
  }

  private fun onNavigateBack() {
    // popBackStack returns false and does nothing when there is no earlier destination to go back
    // to.
    findNavController().popBackStack()
  }

  private fun onTestDeviceSignal() {
    findNavController().navigate(
      NavDeviceSettingsDirections.toNavSettingsTest(true)
    )
  }

  // Shared with the hosting activity
  private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels { createViewModelFactory() }
  private companion object {
    /**
     * activityViewModels calls this factory only when the activity has no instance yet, so every
     * fragment sharing the activity gets the same view model.
     */
    fun createViewModelFactory(): ViewModelProvider.Factory {
      return AlarmDeviceSettingsViewModelFactory()
    }
  }
}
