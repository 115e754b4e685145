/*
 * Shows an alarm hub and its devices as a Compose settings list inside a fragment, and sends a
 * tapped device to its own settings screen. The view model is scoped to the activity, so the flows
 * read here and the device chosen on tap are the ones the destination screens see. On first
 * composition the hub id starts three fetches, whose results come back through the hub, device and
 * area flows and recompose the list. A tap stores the device and requests its data before
 * navigating, so the target screen finds it in the shared view model.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import unnamed.AlarmSystemSettingsFragmentDirections
import unnamed.AlarmSystemSettingsScreen

class AlarmSystemSettingsFragment : BaseFragment() {

  /**
   * Shared at activity scope, so settings fragments reached from this list get this same instance
   * and the device set on tap.
   */
  private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels()
  /**
   * Reassigned on every recomposition from the current hub name, and read right after in the same
   * composition.
   */
  private lateinit var screenTitle: String

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    return ComposeView(requireContext()).apply {
      setContent {
        val alarmHub by viewModel.getAlarmHubFlow().collectAsState()
        // Read from the activity window on each composition and passed to the screen as its
        // colour.
        val statusBarColor = requireActivity().window.statusBarColor
        val securityAreas by viewModel.getSecurityAreasFlow().collectAsState()
        val alarmDevices by viewModel.getAlarmDevicesFlow().collectAsState()
        // A null, empty or whitespace-only hub name falls back to the generic settings string, so
        // a hub named "  " shows the resource text.
        screenTitle = alarmHub.name?.takeIf { it.isNotBlank() } ?: getString(R.string.alm_settings)

        // Keyed on Unit, so this runs only when the content first enters composition and uses the
        // hub id seen then. A later change to the hub does not trigger another fetch. The list shows
        // the hub's devices by its security areas, fetched with it.
        LaunchedEffect(Unit) {
          viewModel.getAlarmHubDetails(alarmHub.alarmId)
          viewModel.getAllAlarmDevices(alarmHub.alarmId)
          viewModel.getSecurityAreas(alarmHub.alarmId)
        }

        // Key fobs are not listed; the hub always comes first.
        val devices = alarmDevices
            .filterNot { it.deviceType == AugDeviceType.KEYFOB }.toMutableList()
        // filterNot and toMutableList build a new list, so inserting the hub here leaves the list
        // held by the device flow unchanged.
        devices.add(0, alarmHub)

        AlarmSystemSettingsScreen(
            screenTitle = screenTitle,
            listOfDevicesAndHub = devices,
            listOfAreas = securityAreas,
            onAlarmDeviceClicked = this@AlarmSystemSettingsFragment::onAlarmDeviceClicked,
            onNavigateBack = this@AlarmSystemSettingsFragment::onNavigateBack,
            viewModel = viewModel,
            color = statusBarColor
        )
      }
    }
  }

  private fun onNavigateBack() {
    // Finishes the whole host activity rather than popping a back stack entry, so going back from
    // this list closes the activity.
    requireActivity().finish()
  }

  /**
   * Every branch first records the device and loads it by serial, then requests details before
   * navigating, so the destination reads data already being fetched into the shared view model.
   */
  fun onAlarmDeviceClicked(alarmDevice: AlarmDevice) {
    viewModel.setAlarmDevice(alarmDevice)
    viewModel.loadDeviceBySerial(alarmDevice.serial)

    when (alarmDevice.deviceType) {
      AugDeviceType.ALARM_HUB -> {
        // The hub's details are requested by alarm id alone, while every other branch passes the
        // device's own id as well.
        viewModel.getAlarmHubDetails(alarmDevice.alarmId)
        findNavController().navigate(
            AlarmSystemSettingsFragmentDirections.actionAlarmDeviceSettingHubSettings()
        )
      }
      AugDeviceType.BUTTON -> {
        viewModel.getAlarmDeviceDetails(alarmDevice.alarmId, alarmDevice.getID())
        findNavController().navigate(
            AlarmSystemSettingsFragmentDirections.actionAlarmDeviceSettingButtonSettings()
        )
      }
      AugDeviceType.ALARM_KEYPAD -> {
        viewModel.getAlarmDeviceDetails(alarmDevice.alarmId, alarmDevice.getID())
        findNavController().navigate(
            AlarmSystemSettingsFragmentDirections.actionAlarmDeviceSettingKeypadSettings()
        )
      }
      AugDeviceType.INTERNAL_SIREN, AugDeviceType.EXTERNAL_SIREN -> {
        viewModel.getAlarmDeviceDetails(alarmDevice.alarmId, alarmDevice.getID())
        findNavController().navigate(
            AlarmSystemSettingsFragmentDirections.actionAlarmDeviceSettingSirenSettings()
        )
      }
      AugDeviceType.INDOOR_CONTACT, AugDeviceType.OUTDOOR_CONTACT -> {
        viewModel.getAlarmDeviceDetails(alarmDevice.alarmId, alarmDevice.getID())
        findNavController().navigate(
            AlarmSystemSettingsFragmentDirections.actionAlarmDeviceSettingDoorContactSettings()
        )
      }
      AugDeviceType.BREAK_IN_SENSOR -> {
        viewModel.getAlarmDeviceDetails(alarmDevice.alarmId, alarmDevice.getID())
        findNavController().navigate(
            AlarmSystemSettingsFragmentDirections.actionAlarmDeviceSettingBreakInSensorSettings()
        )
      }
      AugDeviceType.ALARM_PIR_INDOOR, AugDeviceType.ALARM_PIR_OUTDOOR -> {
        viewModel.getAlarmDeviceDetails(alarmDevice.alarmId, alarmDevice.getID())
        findNavController().navigate(
            AlarmSystemSettingsFragmentDirections.actionAlarmDeviceSettingMotionSensorSettings()
        )
      }
      AugDeviceType.SMOKE_SENSOR -> {
        viewModel.getAlarmDeviceDetails(alarmDevice.alarmId, alarmDevice.getID())
        findNavController().navigate(
            AlarmSystemSettingsFragmentDirections.actionAlarmSystemSettingSmokeSensorSettings()
        )
      }
      else -> {
        // Any type with no branch, including a new enum value, only gets a short toast naming the
        // type; the device has still been set and loaded by serial above, but nothing navigates.
        Toast.makeText(
            requireContext(),
            getString(R.string.alm_device_type_not_supported, alarmDevice.deviceType.toString()),
            Toast.LENGTH_SHORT
        ).show()
      }
    }
  }

}
