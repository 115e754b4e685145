/*
 * Runs the secure-connection step of hub setup as a Compose screen inside a fragment. When the
 * content first enters composition, it either asks the connection view model to connect to the
 * alarm named by the shared setup data, or, if a mock hub id is set, waits one second and moves
 * on. The screen then follows the view model's state. Progress, or a success that is not yet
 * connected, shows the connecting screen. A connected success disconnects and goes forward, and a
 * new failure opens the error step.
 */
package com.bradalia.luna.alarms.hub_setup.secureconnection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.delay
import unnamed.EstablishSecureConnectionScreen

class EstablishSecureConnectionFragment : BaseFragment() {

  /**
   * Activity-scoped, so the same setup data is shared with the other setup fragments of that
   * activity.
   */
  private val setupDataViewModel by activityViewModels<AlarmDeviceSetupDataViewModel> { AlarmDeviceSetupDataViewModelFactory(requireActivity()) }

  private val connectionViewModel by viewModels<EstablishSecureConnectionViewModel>()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    return ComposeView(requireContext()).apply {
      setContent {

        // Keyed on Unit, so the connect or mock branch runs once per entry into composition, not
        // on every recomposition.
        LaunchedEffect(key1 = Unit) {
          if (AppFeaturesModel.getMockHubId().isNullOrBlank()) {
            connectionViewModel.connectToAlarm(setupDataViewModel.getAlarmSetupData().id)
          } else {
            delay(1000) // mock a successful connection
            navigateToNextStep()
          }
        }

        // State left over from an earlier attempt when this content enters composition again.
        val initialState = remember { connectionViewModel.getState().value }

        connectionViewModel.getState().collectAsState().value.let { onboardingState ->
          when (onboardingState) {
            is OperationResult.Failure -> {
              // Reference comparison: a Failure that was already the state on entry is treated as
              // stale and keeps the screen shown; only a newly emitted Failure object leads to the
              // error step.
              if (onboardingState !== initialState) {
                navigateToConnectionError()
              } else {
                EstablishSecureConnectionScreen(setupDataViewModel.getDeviceResources().mainImageUrls.productImage, ::onDismissSetup)
              }
            }

            is OperationResult.Progress<*> -> EstablishSecureConnectionScreen(setupDataViewModel.getDeviceResources().mainImageUrls.productImage, ::onDismissSetup)

            is OperationResult.Success<*> -> {
              // Connected is the only success value that leaves this step; any other shows the
              // screen.
              when (onboardingState.value) {
                is EstablishSecureConnectionViewModel.SecureConnectionState.Connected -> {
                  connectionViewModel.disconnect(setupDataViewModel.getAlarmSetupData().id)
                  navigateToNextStep()
                }
                else -> EstablishSecureConnectionScreen(setupDataViewModel.getDeviceResources().mainImageUrls.productImage, ::onDismissSetup)
              }
            }
          }
        }
      }
    }
  }

  private fun onDismissSetup() {
    // The hub for the current setup id is deleted before the setup activity is finished.
    setupDataViewModel.deleteAlarmHub(setupDataViewModel.getAlarmSetupData().id)

    // Finish setup
    requireActivity().finish()
  }

  private fun navigateToConnectionError() {
    findNavController().navigate(
      EstablishSecureConnectionFragmentDirections.actionWithoutArgumentsSecond()
    )
  }

  private fun navigateToNextStep() {
    // Same mock-id check as the launch effect: real connections go to connecting-to-server with
    // false, mock ones take the action without arguments.
    if (AppFeaturesModel.getMockHubId().isNullOrBlank()) {
      findNavController().navigate(
        EstablishSecureConnectionFragmentDirections.toConnectingToServer(false)
      )
    } else {
      findNavController().navigate(
        EstablishSecureConnectionFragmentDirections.actionWithoutArguments()
      )
    }
  }
}
