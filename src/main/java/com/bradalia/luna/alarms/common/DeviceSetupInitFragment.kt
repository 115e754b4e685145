/*
 * Runs the first step of alarm device setup as a Compose screen that looks up resources for the
 * serial held in the activity-wide setup data. The fragment starts the lookup once and passes its
 * own view model's two result streams into DeviceResourcesScreen. It then handles that screen's
 * callbacks: it stores found resources in the shared view model, routes to the already-set-up, key
 * fob or general intro step, opens product support, or finishes the activity.
 */
package com.bradalia.luna.alarms.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.DeviceResourcesScreen
import unnamed.DeviceSerialRouter
import unnamed.DeviceSetupInitDirections
import unnamed.GuideType

class DeviceSetupInitFragment : BaseFragment() {

    private val setupViewModel by viewModels<DeviceSetupInitViewModel>(
        factoryProducer = { DeviceSetupInitViewModelFactory() }
    )

    /**
     * Scoped to the activity, so the setup data and resources written here are still there for
     * later setup fragments in the same activity.
     */
    private val alarmDataViewModel: AlarmDeviceSetupDataViewModel by activityViewModels<AlarmDeviceSetupDataViewModel> (
            factoryProducer = { AlarmDeviceSetupDataViewModelFactory(requireActivity()) }
    )

    /**
     * Assigned only inside the composition, so reading it before setContent has run throws.
     */
    lateinit var serialNumber: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                // Re-read from the shared setup data on each recomposition.
                serialNumber = alarmDataViewModel.getAlarmSetupData().serial
                // Keyed on Unit, so the lookup starts once when this content first composes and
                // not on later recompositions, using the serial read at that time.
                LaunchedEffect(Unit) { setupViewModel.getDeviceResourcesBySerialNumber(serialNumber) }
                // Starting both states at Progress.started lets the screen show loading until each
                // flow emits.
                val deviceResources by setupViewModel.deviceResourcesState.collectAsState(
                initial = OperationResult.Progress.started()
                )
                // Holds the result of the device-setup check that drives onDeviceExistResponse.
                val productSelectorState by setupViewModel.deviceSetupState.collectAsState(
                    initial = OperationResult.Progress.started()
                )

                // Pads the content by the safeDrawing insets so it stays clear of system bars and
                // cutouts.
                Surface(modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing)) {
                    DeviceResourcesScreen(
                        deviceResourcesResult = deviceResources,
                        deviceSetupResult = productSelectorState,
                        serialNumber = serialNumber,
                        onResourcesResponse = ::onDeviceResourcesFound,
                        onDeviceSetUpResponse = ::onDeviceExistResponse,
                        onContinue = ::onGetHelp,
                        onClose = ::onQuitSetup,
                        onRetry = ::onTryAgain,
                        onDismiss = ::onQuitSetup,
                    )
                }
            }
        }
    }

    private fun onDeviceExistResponse(deviceExists: Boolean) {
        if (deviceExists) {
            findNavController().navigate(
                DeviceSetupInitDirections.toDeviceAlreadySetup()
            )
            // Stops an already-set-up device from also falling through to the intro routes below.
            return
        }
        // keep retainedValue across the reselection by serial
        val tempDevice = alarmDataViewModel.getAlarmSetupData().retainedValue
        // Re-initialises the setup data from its own current serial.
        alarmDataViewModel.initAlarmSetupData(alarmDataViewModel.getAlarmSetupData().serial)
        alarmDataViewModel.getAlarmSetupData().retainedValue = tempDevice

        // Reads deviceType after re-initialisation, so the route depends on the data rebuilt for
        // this serial.
        if (alarmDataViewModel.getAlarmSetupData().deviceType == AugDeviceType.KEYFOB) {
            // Key FOB intro is different
            findNavController().navigate(
                DeviceSetupInitDirections.toRegisterKeyFob()
            )
        } else {
            findNavController().navigate(
                DeviceSetupInitDirections.actionDeviceSetupInitToDeviceIntro()
            )
        }
    }

    private fun onDeviceResourcesFound(result: DeviceResourcesResponse) {
        // Saved on the activity-scoped view model so later steps can read the resources without
        // fetching them again.
        alarmDataViewModel.setDeviceResources(result)
    }

    private fun onUseProductSelector() {
    }

    private fun onGetHelp() {
        // Runs from the screen's onContinue callback and opens the product support guide chosen
        // for the current serial.
        DeviceSerialRouter.dispatchBySerial(
            requireContext(),
            alarmDataViewModel.getAlarmSetupData().serial,
            GuideType.PRODUCT_SUPPORT,
        )
    }

    /**
     * Like quitting, a retry ends the whole setup activity rather than running the lookup again.
     */
    private fun onTryAgain() {
        requireActivity().finish()
    }

    private fun onQuitSetup() {
        requireActivity().finish()
    }
}
