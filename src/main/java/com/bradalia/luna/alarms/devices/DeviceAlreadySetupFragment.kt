package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.ui.BaseFragment
import unnamed.ErrorValidatingSerialNumberAlreadyRegisteredToSelfScreen

/**
 * The alarm device setup's screen for a serial already set up on the user's own hub
 * (DeviceSetupInitFragment's to_device_already_setup). Each of its actions ends the setup: the
 * device is already in the user's house.
 */
class DeviceAlreadySetupFragment : BaseFragment() {

    private val alarmDataViewModel: AlarmDeviceSetupDataViewModel by activityViewModels<AlarmDeviceSetupDataViewModel>(
        factoryProducer = { AlarmDeviceSetupDataViewModelFactory(requireActivity()) }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                ErrorValidatingSerialNumberAlreadyRegisteredToSelfScreen(
                    deviceName = alarmDataViewModel.getAlarmSetupData().name,
                    onViewDevice = ::onQuitSetup,
                    onExit = ::onQuitSetup,
                    onNavigateBack = ::onQuitSetup,
                )
            }
        }
    }

    private fun onQuitSetup() {
        requireActivity().finish()
    }
}
