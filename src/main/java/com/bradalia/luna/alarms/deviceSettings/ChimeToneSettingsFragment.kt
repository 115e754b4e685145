/*
 * Shows an editing screen for one alarm device's chime tone, built in Compose inside a fragment.
 * The device and a loading flag come as flows from a view model scoped to the host activity, and
 * the content recomposes whenever either emits. The device type decides which model class the
 * device is cast to and which description text is shown. Tone edits go back through the view
 * model's updateDevice, and the back action pops the navigation stack.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.alarms.model.DoorContact
import com.bradalia.luna.alarms.model.PirAlarmDevice
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import unnamed.ChimeToneSettingsScreen
import unnamed.LoggerFactory4
import unnamed.PelneTroProgressSpinnerModal

class ChimeToneSettingsFragment : BaseFragment() {

    /**
     * Obtained with activityViewModels, so this fragment gets the activity-scoped instance, shared
     * with any other fragment of the same activity that asks for this view model type.
     */
    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The view is built entirely in Compose, so no layout is inflated; the inflater and
        // container go only to the base class call above.
        return ComposeView(requireContext()).apply {
            setContent {

                // collectAsState turns each flow emission into recomposition, so a device saved
                // through updateDevice is redrawn here once the view model emits it.
                val alarmDevice by viewModel.getAlarmDeviceFlow().collectAsState()
                // The collected value may be null, which is why the check below compares with true
                // instead of testing it directly.
                val isLoading by viewModel.getEnabledFlow().collectAsState()
                // This is the window's current status bar colour as an int, read on each
                // composition and passed to the screen as its banner colour.
                val systemUiController = requireActivity().window.statusBarColor

                // The spinner is drawn in addition to the settings screen, not instead of it, so
                // the screen stays composed underneath while a save is running.
                if (isLoading == true) {
                    PelneTroProgressSpinnerModal(
                        stringResource(R.string.alarm_settings_save_data_please_wait)
                    )
                }

                // All four supported branches use the same title string and differ only in the
                // description and in the model class the device is cast to.
                when (alarmDevice.deviceType) {
                    AugDeviceType.BREAK_IN_SENSOR -> {
                        // The cast assumes that a device reporting BREAK_IN_SENSOR is a
                        // BreakInSensor instance; the other branches make the same assumption for
                        // their own types.
                        val breakInSensor: BreakInSensor = alarmDevice as BreakInSensor
                        val title = stringResource(R.string.general_door_chime_alert)
                        val description = stringResource(R.string.break_in_alarm_sound_description)

                        ChimeToneSettingsScreen(
                            device = breakInSensor,
                            screenTitle = title,
                            chimeToneSettingContent = description,
                            onBack = {
                                onNavigateBack()
                            },

                            onToneChanged = { updatedBreakInSensor ->
                                viewModel.updateDevice(updatedBreakInSensor)
                            },
                            bannerColor = systemUiController,
                            viewModel = viewModel
                        )
                    }

                    // Indoor and outdoor contacts share one branch because both are handled as
                    // DoorContact with the same description.
                    AugDeviceType.INDOOR_CONTACT, AugDeviceType.OUTDOOR_CONTACT -> {
                        val doorContact: DoorContact = alarmDevice as DoorContact
                        val title = stringResource(R.string.general_door_chime_alert)
                        val description = stringResource(R.string.door_chime_alert_description)

                        ChimeToneSettingsScreen(
                            device = doorContact,
                            screenTitle = title,
                            chimeToneSettingContent = description,
                            onBack = {
                                onNavigateBack()
                            },

                            onToneChanged = { updatedDoorContact ->
                                viewModel.updateDevice(updatedDoorContact)
                            },
                            bannerColor = systemUiController,
                            viewModel = viewModel
                        )

                    }

                    AugDeviceType.BUTTON -> {
                        val button: Button = alarmDevice as Button
                        val title = stringResource(R.string.general_door_chime_alert)
                        val description = stringResource(R.string.button_chime_alert_description)

                        ChimeToneSettingsScreen(
                            device = button,
                            screenTitle = title,
                            chimeToneSettingContent = description,
                            onBack = {
                                onNavigateBack()
                            },

                            onToneChanged = { updatedButton ->
                                viewModel.updateDevice(updatedButton)
                            },
                            bannerColor = systemUiController,
                            viewModel = viewModel
                        )
                    }

                    // Indoor and outdoor PIR devices share one branch and use the general chime
                    // tone description string.
                    AugDeviceType.ALARM_PIR_INDOOR, AugDeviceType.ALARM_PIR_OUTDOOR -> {
                        val pirAlarmDevice: PirAlarmDevice = alarmDevice as PirAlarmDevice

                        val title = stringResource(R.string.general_door_chime_alert)
                        val description = stringResource(R.string.device_overview_chimetone_description)

                        ChimeToneSettingsScreen(
                            device = pirAlarmDevice,
                            screenTitle = title,
                            chimeToneSettingContent = description,
                            onBack = {
                                onNavigateBack()
                            },

                            onToneChanged = { updatePirAlarmDevice ->
                                viewModel.updateDevice(updatePirAlarmDevice)
                            },
                            bannerColor = systemUiController,
                            viewModel = viewModel
                        )

                    }

                    else -> {
                        // For any other device type, only this log line is written and no settings
                        // screen is composed, so the user sees the spinner at most.
                        logger.e("Device type not recognised")
                    }
                }
            }
        }
    }

    /**
     * Called from every branch's back callback; it pops the navigation back stack.
     */
    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    companion object {
        /**
         * Held in the companion object, so all instances of this fragment share a single logger.
         */
        private val logger = LoggerFactory4.getLogger(ChimeToneSettingsFragment::class.java)
    }
}
