/*
 * Shows a Compose screen for a newly added alarm device and moves the user on once the device
 * reports its state. Several flows are collected from three activity-scoped view models, and on
 * first composition the settings view model is asked to wait for a new device on the current hub.
 * The screen's callbacks either request hub test mode off, refetch device details, restart the
 * wait, open troubleshooting or leave for the default screen. A remembered flag set before the
 * test-mode or details request shows progress and lets a later test-mode Success(false) navigate
 * onward. When a device is loaded, routing goes by its type and connection quality.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmDeviceStatus
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.AlarmKeypad
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.alarms.model.PirAlarmDevice
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.AlarmDeviceDirections
import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.LoggerProvider
import unnamed.GeneralDeviceInitialStateScreen

/**
 * Reads its body text from nav args and shares its view models with other fragments of the same
 * activity.
 */
class GeneralDeviceInitialStateFragment : BaseFragment() {

    val navArgs by navArgs<GeneralDeviceInitialStateFragmentArgs>()

    /**
     * Scoped to the activity, so state from earlier setup screens is visible here; each factory
     * lambda runs only if the model is not yet in the activity's store.
     */
    private val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels {
        createSettingsViewModelFactory()
    }

    private val testViewModel: AlarmDeviceTestViewModel by activityViewModels {
        createTestViewModelFactory()
    }

    private val setupDataViewModel: AlarmDeviceSetupDataViewModel by activityViewModels {
        createSetupDataFactory()
    }

    private fun createSetupDataFactory(): ViewModelProvider.Factory {
        // requireActivity throws when the fragment is detached, so this factory must only be
        // reached while attached, which lazy access from composition keeps.
        val application = requireActivity()
        return AlarmDeviceSetupDataViewModelFactory(application)
    }

    private fun createTestViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceTestViewModelFactory()
    }

    private fun createSettingsViewModelFactory():
        ViewModelProvider.Factory {
        return AlarmDeviceSettingsViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The base result is not used; the returned ComposeView is this fragment's whole view.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // Progress.started is the initial value, so the screen renders a loading state
                // until the first real emission.
                val requestResult by settingsViewModel.getRequestFlow()
                    .collectAsState(initial = ViewModelResult.Progress.started())
                val alarmResult by settingsViewModel.getAlarmStateFlow()
                    .collectAsState(initial = ViewModelResult.Progress.started())
                val runTestRequestResult by testViewModel.getAlarmHubTestModeFlow()
                    .collectAsState(initial = ViewModelResult.Progress.started())
                // No initial value is given because collectAsState() without one reads the current
                // value of a StateFlow.
                val alarmDeviceResult by settingsViewModel.getAlarmDeviceFlow().collectAsState()
                val alarmHub by settingsViewModel.getAlarmHubFlow().collectAsState()
                val deviceResourceResult = settingsViewModel.getDeviceResourcesStateFlow()
                    .collectAsState()
                // remember keeps the flag across recompositions but not across configuration
                // changes or process death.
                val isTestFailed = remember { mutableStateOf(false) }
                // Keyed on Unit, so this runs once per entry into composition and uses the hub
                // value present at that moment.
                LaunchedEffect(Unit) {
                    settingsViewModel.waitForNewDevice(alarmHub)
                }
                // Runs once each time the result changes. A Success holding false moves to the
                // next step only while a request from this screen is in progress, a Success holding
                // true stays on this screen, and a Failure only resets the flag. The cast assumes
                // the flow emits Boolean results.
                LaunchedEffect(runTestRequestResult) {
                    when (runTestRequestResult) {
                        is ViewModelResult.Success -> {
                            // Clearing the flag before navigating stops a repeated Success(false)
                            // from navigating a second time; for example, after onTestStarted the
                            // flag is true, the first Success(false) navigates, a second one finds
                            // false and does nothing.
                            if ((runTestRequestResult as ViewModelResult.Success<Boolean>).value == false &&
                                isTestFailed.value
                            ) {
                                isTestFailed.value = false
                                navigateToNextStep()
                            }
                        }
                        is ViewModelResult.Failure -> {
                            isTestFailed.value = false
                        }
                        else -> {}
                    }
                }
                // Uses the same isVisible check as navigateToNextStep, so image source and next
                // destination always come from the same branch.
                val imageUrl = if (settingsViewModel.isVisible()) {
                    deviceResourceResult.value.mainImageUrls.productImage
                } else {
                    setupDataViewModel.getDeviceResources().mainImageUrls.productImage
                }
                // Each lambda captures the latest collected values, so the callbacks act on the
                // device and hub of the current recomposition.
                GeneralDeviceInitialStateScreen(
                    showProgress = isTestFailed.value,
                    bodyText = navArgs.content,
                    statusResult = requestResult,
                    deviceResult = alarmResult,
                    device = alarmDeviceResult,
                    onPrimaryAction = { openTroubleshoot(alarmDeviceResult.serial) },
                    onDialogConfirm = { onTestStarted(isTestFailed, alarmDeviceResult) },
                    onCancel = ::onConnectionError,
                    onRetry = { onSettingsSaved(alarmHub) },
                    onConfirm = { onSettingsApplied(isTestFailed, alarmDeviceResult) },
                    onDeviceLoaded = ::onDeviceActivated,
                    imageUrl = imageUrl,
                )
            }
        }
    }

    /**
     * The flag is set before the request so that the matching Success(false) from the test-mode
     * flow passes the gate in the result effect.
     */
    private fun onTestStarted(
        isTestFailed: MutableState<Boolean>,
        alarmDevice: AlarmDevice,
    ) {
        isTestFailed.value = true
        // false is passed as the test-mode value for the device's alarm.
        testViewModel.setAlarmHubTestMode(alarmDevice.alarmId, false)
    }

    /**
     * Restarts the same wait that the first LaunchedEffect began.
     */
    private fun onSettingsSaved(alarmHub: AlarmHub) {
        settingsViewModel.waitForNewDevice(alarmHub)
    }

    /**
     * Sets the progress flag and refetches details by alarm id and device id; the refreshed device
     * reaches the screen through the alarm device flow.
     */
    private fun onSettingsApplied(
        isTestFailed: MutableState<Boolean>,
        alarmDevice: AlarmDevice,
    ) {
        isTestFailed.value = true
        settingsViewModel.getAlarmDeviceDetails(alarmDevice.alarmId, alarmDevice.id)
    }

    /**
     * isVisible picks the branch: true leads to the test-device intro, otherwise to the
     * device-ready-to-use screen.
     */
    private fun navigateToNextStep() {
        if (settingsViewModel.isVisible()) {
            findNavController()
                .navigate(
                    AlarmDeviceDirections.toTestDeviceIntro(),
                )
        } else {
            findNavController().navigate(
                AlarmDeviceDirections.actionGlobalDeviceReadyToUse(),
            )
        }
    }

    /**
     * Wired as the screen's cancel action.
     */
    fun onConnectionError() {
        val action = GeneralDeviceInitialStateFragmentDirections.toDefaultScreen()
        findNavController().navigate(action)
    }

    fun onDeviceActivated(activatedDevice: AlarmDevice) {
        // Null when the graph has no current destination, and then nothing below navigates.
        val currentFragment = findNavController().currentDestination?.id
        // Only navigate while this screen is still the current destination
        if (R.id.generalDeviceInitialStateFragment == currentFragment) {
            // Each supported type follows one rule: UNKNOWN quality goes to the default screen,
            // any other value goes to that type's test-result screen with the quality as argument.
            when (activatedDevice.deviceType) {
                AugDeviceType.ALARM_KEYPAD -> {
                    // The cast relies on deviceType matching the concrete class; a mismatch throws
                    // ClassCastException.
                    val keypad = activatedDevice as AlarmKeypad
                    if (keypad.status.connectionQuality == AlarmDeviceStatus.ConnectionQuality.UNKNOWN) {
                        val action =
                            GeneralDeviceInitialStateFragmentDirections.toDefaultScreen()
                        findNavController().navigate(action)
                    } else {
                        val action = GeneralDeviceInitialStateFragmentDirections
                            .toKeypadConnectionTestResult(
                                keypad.status.connectionQuality,
                            )
                        findNavController().navigate(action)
                    }
                }

                AugDeviceType.BREAK_IN_SENSOR -> {
                    val breakInSensor = activatedDevice as BreakInSensor
                    if (breakInSensor.status.connectionQuality == AlarmDeviceStatus.ConnectionQuality.UNKNOWN) {
                        val action =
                            GeneralDeviceInitialStateFragmentDirections.toDefaultScreen()
                        findNavController().navigate(action)
                    } else {
                    val action = GeneralDeviceInitialStateFragmentDirections
                        .toBreakInSensorConnectionTestResult(
                            breakInSensor.status.connectionQuality,
                        )
                    findNavController().navigate(action)
                    }
                }

                AugDeviceType.BUTTON -> {
                    val pairedButton = activatedDevice as Button
                    if (pairedButton.status.connectionQuality == AlarmDeviceStatus.ConnectionQuality.UNKNOWN) {
                        val action =
                            GeneralDeviceInitialStateFragmentDirections.toDefaultScreen()
                        findNavController().navigate(action)
                    } else {
                        val action = GeneralDeviceInitialStateFragmentDirections
                            .toButtonConnectionTestResult(
                                pairedButton.status.connectionQuality,
                            )
                        findNavController().navigate(action)
                    }
                }

                // Indoor and outdoor motion sensors share one branch and one result screen.
                AugDeviceType.ALARM_PIR_INDOOR,
                AugDeviceType.ALARM_PIR_OUTDOOR,
                -> {
                    val motionSensor = activatedDevice as PirAlarmDevice
                    if (motionSensor.status.connectionQuality == AlarmDeviceStatus.ConnectionQuality.UNKNOWN) {
                        val action =
                            GeneralDeviceInitialStateFragmentDirections.toDefaultScreen()
                        findNavController().navigate(action)
                    } else {
                        val action = GeneralDeviceInitialStateFragmentDirections
                            .toMotionSensorConnectionTestResult(
                                motionSensor.status.connectionQuality,
                            )
                        findNavController().navigate(action)
                    }
                }

                else -> {
                    // Unsupported types are only logged; the user stays on this screen.
                    logger.log("This device ${activatedDevice.deviceType.name} " +
                        "is not supported by this test flow")
                }
            }
        }
    }

    /**
     * The router picks the troubleshooting guide from the device serial.
     */
    fun openTroubleshoot(serial: String) {
        DeviceSerialRouter.dispatchBySerial(
            requireContext(),
            serial,
            GuideType.TROUBLESHOOT,
        )
    }

    companion object {
        /**
         * Held in the companion object, so one logger serves every instance of this fragment.
         */
        val logger = LoggerProvider.forClass(GeneralDeviceInitialStateFragment::class.java)
    }
}
