/*
 * Fragment that shows a Compose screen for picking a device's location, in one of two flows chosen
 * by the isFromSettings navigation argument. During setup it hosts ChooseLocationNavHost, writes
 * the chosen location id into the shared setup data and moves on to the naming step. From settings
 * it hosts ChangeLocationNavHost and passes the submitted location to the settings view model.
 * Both view models are activity-scoped, so their state is shared with other fragments of the same
 * activity.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.ui.BaseFragment
import unnamed.ChangeLocationNavHost
import unnamed.ChooseLocationNavHost
import unnamed.DeviceLocationFragmentDirections

class DeviceLocationFragment : BaseFragment() {

    /**
     * Activity-scoped so the setup data collected here stays available to later setup fragments;
     * its factory needs the activity, which the lazy delegate resolves on first access.
     */
    private val setupDataViewModel: AlarmDeviceSetupDataViewModel by activityViewModels(
        factoryProducer = {
            createSetupViewModelFactory()
        }
    )

    private val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels(
        factoryProducer = {
            createSettingsViewModelFactory()
        }
    )

    private val navArgs by navArgs<DeviceLocationFragmentArgs>()

    private fun createSetupViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }

    private fun createSettingsViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceSettingsViewModelFactory()
    }

    /**
     * From settings only this screen is popped; during setup, quitting finishes the whole activity
     * and so abandons registration.
     */
    private fun onDismissSetup() {
        if (navArgs.isFromSettings) {
            findNavController().popBackStack()
        } else {
            requireActivity().finish()
        }
    }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    fun onContinue(location: UniversalDeviceLocation?) {
        // A null location is not kept as null but stored as an empty id before moving on.
        setupDataViewModel.getAlarmSetupData().location = location?.locationId ?: ""

        findNavController().navigate(
            DeviceLocationFragmentDirections.actionDeviceLocationFragmentToNameDeviceFragment()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val context = requireContext()
        return ComposeView(context).apply {
            setContent {
                val statusBarColor = requireActivity().window.statusBarColor

                Box(contentAlignment = Alignment.TopStart) {
                    if (!navArgs.isFromSettings) {
                        // The setup flow needs a user house: with none, composing this branch
                        // throws IllegalStateException.
                        ChooseLocationNavHost(
                            houseId = setupDataViewModel.getUserHouse()?.houseId ?: error("houseId can't be null"),
                            onNavigateBack = { onNavigateBack() },
                            onAttemptQuitRegistrationClicked = { onDismissSetup() },
                            onLocationSelected = ::onContinue,
                        )
                    } else {
                        // The house id is read from the hub flow's current value when this branch
                        // composes, and submitting a location does not navigate away.
                        ChangeLocationNavHost(
                            houseId = settingsViewModel.getAlarmHubFlow().value.houseId,
                            currentLocationName = null,
                            onSubmitLocation = {
                                settingsViewModel.setDeviceLocation(it)
                            },
                            onNavigateBack = { onNavigateBack() },
                        )
                    }
                }
            }
        }
    }

}
