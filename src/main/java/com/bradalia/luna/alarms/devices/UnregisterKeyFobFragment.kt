/*
 * Shows the Compose screen for unregistering a key fob. It wires that screen to three view models
 * scoped to the host activity, so other fragments in the same activity get the same instances and
 * their state. The screen's back callback pops this fragment off the navigation stack. Its next
 * callback navigates to the register-key-fob destination. The status bar colour is read during
 * composition and passed to the screen as its warning colour.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import unnamed.UnregisterKeyFobToRegisterDirections

class UnregisterKeyFobFragment :
    BaseFragment() {
    /**
     * The factory lambda runs only on first access and calls requireActivity(), so this property
     * must not be read before the fragment is attached.
     */
    private val setupDataViewModel by activityViewModels<AlarmDeviceSetupDataViewModel>(
        factoryProducer = {
            AlarmDeviceSetupDataViewModelFactory(requireActivity())
        },
    )

    private val settingsViewModel by activityViewModels<AlarmDeviceSettingsViewModel>(
        factoryProducer = {
            AlarmDeviceSettingsViewModelFactory()
        },
    )

    /**
     * No factory is given, so the activity's default factory creates this view model on first
     * access.
     */
    private val digitalPersonalCodeViewModel by activityViewModels<DigitalPersonalCodeViewModel>()
    private fun onNavigateBack() {
        // popBackStack returns false when there is nothing to pop; that result is ignored here.
        findNavController().popBackStack()
    }

    private fun navigateToRegisterKeyFobScreen() {
        findNavController().navigate(
            UnregisterKeyFobToRegisterDirections.toRegisterKeyFobFragment(),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireContext()).apply {
            setContent {
                // This is a plain read rather than Compose state. A later change to the window's
                // status bar colour will not trigger recomposition, so the screen keeps the value
                // read at composition time.
                val statusBarColor = requireActivity().window.statusBarColor
                UnregisterKeyFobScreen(
                    alarmViewModel = settingsViewModel,
                    codeViewModel = digitalPersonalCodeViewModel,
                    alarmSetupDataViewModel = setupDataViewModel,
                    warningColor = statusBarColor,
                    onBackPressed = ::onNavigateBack,
                    onNextScreen = ::navigateToRegisterKeyFobScreen,
                )
            }
        }
    }
}
