/*
 * Shows a Compose screen for renaming an alarm device, backed by a settings view model shared
 * across the activity. onCreateView builds a ComposeView whose content collects the view model's
 * device flow and hands that device, the window's status bar color and the view model to
 * EditDeviceNameScreen. The screen reports back through two callbacks: onNavigateBack pops the
 * navigation back stack, and onSaveChanges puts the new name into the view model's request and
 * then asks it to update the device.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.ui.BaseFragment
import unnamed.MainTheme

class EditDeviceNameFragment : BaseFragment() {
    /**
     * Scoped to the activity, so this fragment shares one view model, and the device it holds,
     * with other fragments of the same activity.
     */
    // The delegate's JVM getter would clash with getViewModel() below.
    @get:JvmName("viewModelDelegate")
    private val viewModel by activityViewModels<AlarmDeviceSettingsViewModel> { createViewModelFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                // Read while the content composes, so it holds whatever color the window has at
                // that moment.
                val savedStatusBarColor = requireActivity().window.statusBarColor
                // collectAsState recomposes the screen each time the flow emits a new device.
                val device by getViewModel().getAlarmDeviceFlow().collectAsState()

                MainTheme {
                    EditDeviceNameScreen(
                        statusBarColor = savedStatusBarColor,
                        alarmDevice = device
                        ,
                        onNavigateBack = ::onNavigateBack,
                        onSaveChanges = ::onSaveChanges,
                        viewModel = getViewModel()
                    )
                }
            }
        }
    }

    private fun getViewModel(): AlarmDeviceSettingsViewModel {
        return viewModel
    }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun onSaveChanges(
        device: AlarmDevice,
        newName: String
    ) {
        // The new name reaches the view model only through its request, under the key "name"; the
        // device passed on below is unchanged, so this line must run before updateDevice.
        getViewModel().request.addProperty("name", newName)
        getViewModel().updateDevice(device)
    }

    companion object {
        /**
         * activityViewModels calls this factory only when the activity has no
         * AlarmDeviceSettingsViewModel yet; otherwise the existing instance is returned.
         */
        private fun createViewModelFactory(): ViewModelProvider.Factory {
            return AlarmDeviceSettingsViewModelFactory()
        }
    }
}
