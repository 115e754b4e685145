/*
 * Shows the connecting-to-server step of hub setup in Compose and moves the user on once the hub's
 * online state settles. The forced navigation argument chooses where the hub and its resources
 * come from: the device-settings view model when set, the setup-data view model otherwise. It also
 * decides whether outcomes pop the back stack or navigate to the success or server-connection
 * screens. Progress shows a progress screen, success leaves at once, and failure sets a flag and
 * refetches hub details for the screen to judge. Dismissing deletes the hub being set up and ends
 * the activity.
 */
package com.bradalia.luna.alarms.hub_setup.internet_connection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.alarms.hub_setup.HubSetupViewModel
import com.bradalia.luna.alarms.hub_setup.HubSetupViewModelFactory
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ConnectingToServerFragmentDirections
import unnamed.ConnectingToServerScreen
import unnamed.ProgressScreen

class ConnectingToServerFragment : BaseFragment() {

  /**
   * All three view models are scoped to the activity, so this fragment reads the same instances
   * and state as the other setup screens.
   */
  private val hubSetupViewModel: HubSetupViewModel by activityViewModels { HubSetupViewModelFactory() }
  private val setupDataViewModel: AlarmDeviceSetupDataViewModel by activityViewModels {
    val activity = requireActivity()
    AlarmDeviceSetupDataViewModelFactory(activity)
  }
  private val deviceSettingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels { AlarmDeviceSettingsViewModelFactory() }

  private val navArgs: ConnectingToServerFragmentArgs by navArgs()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    return ComposeView(requireContext()).apply {
      setContent {

        val clusterSettingState = deviceSettingsViewModel.getAlarmStateFlow().collectAsState()

        // The initial value Progress.started() means the progress screen shows until the
        // online-state flow emits its first value.
        val onlineState = hubSetupViewModel.observeOnlineState().collectAsState(OperationResult.Progress.started())
        val deviceResourceState = deviceSettingsViewModel.getDeviceResourcesStateFlow().collectAsState()
        // remember keeps this flag across recompositions; only the failure branch sets it to true,
        // and it is passed to the screen as isConnected.
        val updateStatus = remember { mutableStateOf(false) }

        // In forced mode the resources come from the settings view model's state flow, so they can
        // change as it emits; otherwise they are read from the setup data on each recomposition.
        val deviceResourcesResponse: DeviceResourcesResponse =
          if (navArgs.forced) deviceResourceState.value else setupDataViewModel.getDeviceResources()

        val alarmHub: AlarmHub? = if (navArgs.forced) {
          deviceSettingsViewModel.getAlarmHubFlow().value as AlarmHub?
        } else {
          // The non-forced path needs the setup data to be an AlarmHub, since the cast throws on
          // any other type.
          setupDataViewModel.getAlarmSetupData() as AlarmHub
        }

        // Each LaunchedEffect keyed on Unit runs once when its branch enters composition, so a
        // Success or Failure acts a single time while that state lasts.
        when (onlineState.value) {
          is OperationResult.Progress -> ProgressScreen(deviceResourcesResponse.mainImageUrls.productImage, ::onDismissSetup)
          is OperationResult.Success -> LaunchedEffect(key1 = Unit, block = {
            onSecureConnectionEstablished()
          })
          is OperationResult.Failure -> {
            LaunchedEffect(key1 = Unit, block = {
              alarmHub.checkForUpdateStatus(deviceSettingsViewModel, updateStatus)
            })
          }
        }

        // This runs once when the content is first composed, and throws if no hub is known,
        // including when the forced path finds a null hub.
        LaunchedEffect(key1 = Unit, block = {
          deviceSettingsViewModel.getAlarmHubDetails(
            alarmHub?.alarmId ?: throw IllegalStateException("AlarmId is not provided")
          )
        })

        ConnectingToServerScreen(
          productImageUrl = deviceResourcesResponse.mainImageUrls.productImage,
          operationResult = clusterSettingState.value,
          isConnected = updateStatus.value,
          hub = alarmHub,
          hubSetupViewModel = hubSetupViewModel,
          onSecureConnectionEstablished = ::onSecureConnectionEstablished,
          onDismissSetup = ::onDismissSetup,
          onSecureConnectionEstablishError = ::onSecureConnectionEstablishError
        )
      }
    }
  }

  /**
   * The alarm id is always taken from the setup data, even in forced mode, before the hub is
   * deleted and the activity closed.
   */
  private fun onDismissSetup() {
    val alarmId = setupDataViewModel.getAlarmSetupData().alarmId
    setupDataViewModel.deleteAlarmHub(alarmId)
    requireActivity().finish()
  }

  /**
   * In forced mode, success and error both simply pop back; only a normal setup navigates to a
   * separate destination.
   */
  private fun onSecureConnectionEstablished() {
    if (navArgs.forced) {
      findNavController().popBackStack()
    } else {
      val action = ConnectingToServerFragmentDirections.toHubSuccess()
      findNavController().navigate(action)
    }
  }

  private fun onSecureConnectionEstablishError() {
    if (navArgs.forced) {
      findNavController().popBackStack()
    } else {
      val action = ConnectingToServerFragmentDirections.backToServerConnection()
      findNavController().navigate(action)
    }
  }
}

/**
 * After a failed wait for the hub to come online: marks the wait as done (the screen then ends on
 * an error instead of waiting again) and fetches the hub's details once more, whose status decides.
 */
private fun AlarmHub?.checkForUpdateStatus(viewModel: AlarmDeviceSettingsViewModel, updateStatus: MutableState<Boolean>) {
  updateStatus.value = true
  // When the hub is null the flag is still set, but no new fetch is made.
  this?.let { viewModel.getAlarmHubDetails(it.alarmId, forceFetch = true) }
}
