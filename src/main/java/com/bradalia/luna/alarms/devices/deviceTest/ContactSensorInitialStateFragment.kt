/*
 * Runs one step of a contact-sensor test: the user turns on hub test mode, then the fragment
 * force-fetches the device's latest state and routes to a result, default or server-error screen.
 * onCreateView picks a product image and turns the test-mode flow into a loading flag for
 * ContactSensorInitialStateScreen. That screen watches the same flow and, once it holds Success or
 * Failure, composes getLatestDeviceProperties, which reads the alarm state flow and passes
 * connection quality and contact state to onConnectionResultReady. All three view models are
 * activity-scoped, so the alarm device and hub they hold come from earlier screens. Each
 * navigation first checks that this fragment is still the current destination.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmDeviceStatus
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.DoorContact
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.InfoDialog
import unnamed.DeviceTestNavDirections
import unnamed.SingleButtonInformationScreen
import unnamed.PelneTroProgressSpinnerModal

class ContactSensorInitialStateFragment : BaseFragment() {

    /*  ---------------------------------------------------------------------------------------------
            1. View Models
        ---------------------------------------------------------------------------------------------
    */

    val deviceSettingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels {
        AlarmDeviceSettingsViewModelFactory()
    }
    /**
     * Scoped to the activity, so setup data and test state are shared with the other fragments of
     * the same activity.
     */
    private val setupDataViewModel: AlarmDeviceSetupDataViewModel by activityViewModels {
        AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }
    private val deviceTestViewModel: AlarmDeviceTestViewModel by activityViewModels()

    /*  ---------------------------------------------------------------------------------------------
            2. Compose View Entry Point
        ---------------------------------------------------------------------------------------------
    */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view from super is discarded; only the ComposeView below is shown.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                val loadingState = remember { mutableStateOf(false) }
                // Starts from an initialization Progress value, so the effect below sets loading
                // to true as soon as it runs, until the flow emits a non-Progress result.
                val deviceTestStartWrapper = deviceTestViewModel.getAlarmHubTestModeFlow().collectAsState(
                    initial = ViewModelResult.Progress.ProgressFactory.newInitializationProgressStart()
                )

                val deviceResourcesResponseWrapper = deviceSettingsViewModel.getDeviceResourcesStateFlow().collectAsState()
                // The image comes from the live resources flow when the settings view model
                // reports visible, otherwise from the stored setup resources.
                val imageUrl = if(deviceSettingsViewModel.isVisible()){
                    deviceResourcesResponseWrapper.value.mainImageUrls.productImage
                }else {
                    setupDataViewModel.getDeviceResources().mainImageUrls.productImage
                }

                // Keyed on Unit, so it starts once per composition; snapshotFlow re-emits each
                // time the collected test-mode value changes.
                LaunchedEffect(key1 = Unit) {
                    snapshotFlow { deviceTestStartWrapper.value }.collect { result ->
                        loadingState.value = result is ViewModelResult.Progress
                    }
                }

                ContactSensorInitialStateScreen(loadingState.value, imageUrl)
            }
        }

    }

    /*  ---------------------------------------------------------------------------------------------
            3. Compose Screen
        ---------------------------------------------------------------------------------------------
    */

    @Composable
    fun ContactSensorInitialStateScreen(
        isLoading: Boolean = false,
        productImageUrl: String
    ) {
        // Controls the exit confirmation dialog opened by the back icon.
        val shouldShowDialog = remember { mutableStateOf(false) }
        // Keyed on isLoading, so a spinner turned on by the primary button stays up until the
        // parent's loading flag changes and resets it.
        val shouldShowLoading = remember(isLoading) { mutableStateOf(isLoading) }
        // A second collection of the test-mode flow; its Progress initial value keeps the when
        // below in its empty branch until a final result arrives.
        val alarmHubTestModeWrapper = deviceTestViewModel.getAlarmHubTestModeFlow().collectAsState(initial = ViewModelResult.Progress.ProgressFactory.newInitializationProgressStart())

        /**
         * Modal shows on Exit
         */
        if (shouldShowDialog.value) InfoDialog(
            onDismiss = {
                shouldShowDialog.value = false
            },
            onConfirm = {
                shouldShowDialog.value = false
                deviceTestViewModel.setAlarmHubTestMode(deviceSettingsViewModel.getAlarmDeviceFlow().value.alarmId, false)
                navigateToNextStep()
            }
        )
        /** Loading modal */
        if (shouldShowLoading.value) PelneTroProgressSpinnerModal(stringResource(2132018790))

        // Back asks for confirmation; on confirm, test mode is turned off for the selected
        // device's alarmId before navigating. Primary turns test mode on using the hub's alarmId
        // and shows the spinner at once.
        SingleButtonInformationScreen(
            title = stringResource(2132018787),
            infoMessage = stringResource(2132017964),
            primaryButtonText = stringResource(2132017527),
            showBackIcon = true,
            onBackClick = {
                shouldShowDialog.value = true
            },
            onPrimaryClick = {
                shouldShowLoading.value = true
                val alarmHub = deviceSettingsViewModel.getAlarmHubFlow().value
                deviceTestViewModel.setAlarmHubTestMode(alarmHub.alarmId, true)
            },
            imageUrl = productImageUrl
        )

        // Success and Failure both go on to fetch device properties, so a failed test-mode request
        // does not stop the step.
        when (val initializationWrapper =
            alarmHubTestModeWrapper.value) {
            is ViewModelResult.Success -> {
                getLatestDeviceProperties()
            }
            is ViewModelResult.Failure -> {
                getLatestDeviceProperties()
            }
            else -> {
                // Leaving this empty on purpose, this is for in-flight states
            }
        }
    }

    /**
     * Emits effects and navigation rather than UI, and is only composed once test mode has a final
     * result.
     */
    @Composable
    fun getLatestDeviceProperties() {
        val deviceValuesWrapper = deviceSettingsViewModel.getAlarmStateFlow().collectAsState(
            initial = ViewModelResult.Progress.ProgressFactory.newInitializationProgressStart()
        )

        // Runs once when this composable enters composition; forceFetch requests fresh device
        // details for the selected alarm and device IDs, whose result arrives through the alarm
        // state flow.
        LaunchedEffect(key1 = Unit) {
            deviceSettingsViewModel.getAlarmDeviceDetails(
                deviceSettingsViewModel.getAlarmDeviceFlow().value.alarmId,
                deviceSettingsViewModel.getAlarmDeviceFlow().value.getID(),
                forceFetch = true
            )
        }

        when (val deviceValuesResult = deviceValuesWrapper.value) {
            is ViewModelResult.Success -> {
                val alarmDevice: AlarmDevice = deviceValuesResult.value

                // These defaults remain for any device type not handled below, e.g. an unlisted
                // type yields UNKNOWN and false, which leads to the default screen.
                var isContactOpen = false
                var connectionQuality = AlarmDeviceStatus.ConnectionQuality.UNKNOWN

                if (alarmDevice.deviceType == AugDeviceType.INDOOR_CONTACT || alarmDevice.deviceType == AugDeviceType.OUTDOOR_CONTACT) {
                    // The cast relies on deviceType matching the concrete class; a mismatch throws
                    // ClassCastException.
                    val doorContact = alarmDevice as DoorContact
                    connectionQuality = doorContact.status.connectionQuality
                    isContactOpen = doorContact.status.contactOpen
                } else if (alarmDevice.deviceType == AugDeviceType.BREAK_IN_SENSOR) {
                    val contactSensor = alarmDevice as BreakInSensor
                    connectionQuality = contactSensor.status.connectionQuality
                    isContactOpen = contactSensor.status.contactOpen
                }

                // Fires once when the Success branch first composes, so later recompositions with
                // new values do not navigate again.
                LaunchedEffect(key1 = Unit) {
                    onConnectionResultReady(connectionQuality, isContactOpen)
                }
            }
            is ViewModelResult.Failure -> {
                // A failed fetch leads to the server error screen, with the two boolean arguments
                // passed as false and true.
                if (findNavController().currentDestination?.id == R.id.FragmentContactSensorInitialState) findNavController().navigate(
                    ContactSensorInitialStateFragmentDirections.toNavAlarmTestServerError(false, true)
                )
            }
            else -> {
                /** Keep just loading modal up top */
            }
        }
    }

    /*  ---------------------------------------------------------------------------------------------
            4. Nav and Helper Methods
        ---------------------------------------------------------------------------------------------
    */

    fun onConnectionResultReady(
        connectionQuality: AlarmDeviceStatus.ConnectionQuality,
        isContactOpen: Boolean
    ) {
        // Skips navigation if this fragment is no longer the current destination, since the
        // destination would not match.
        if (findNavController().currentDestination?.id == R.id.FragmentContactSensorInitialState) {
            // UNKNOWN quality means no usable reading, e.g. an unhandled device type, so the
            // default screen is shown instead of a result.
            if (connectionQuality == AlarmDeviceStatus.ConnectionQuality.UNKNOWN) findNavController().navigate(ContactSensorInitialStateFragmentDirections.toDefaultScreen())
            else {
                val directions = ContactSensorInitialStateFragmentDirections.toContactSensorConnectionTestResult(
                    connectionQuality,
                    isContactOpen
                )
                findNavController().navigate(directions)
            }
        }
    }

    fun navigateToNextStep() {
        if (findNavController().currentDestination?.id == R.id.FragmentContactSensorInitialState) {
            // When the settings view model reports visible, the flow returns to the device test
            // intro; otherwise it goes to the device-ready screen.
            if (deviceSettingsViewModel.isVisible()) {
                findNavController().navigate(DeviceTestNavDirections.actionNavAlarmTestDeviceToTestDeviceIntro())
            } else {
                findNavController().navigate(DeviceTestNavDirections.actionGlobalDeviceReadyToUse())
            }
        }
    }
}
