package com.bradalia.luna.alarms.security_areas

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
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.SelectSensorsFragmentDirections
import unnamed.SelectSensorsScreen

class SelectSensorsFragment : BaseFragment() {
    /**
     * Scoped to the activity, so every fragment built with this factory shares one instance and
     * its loaded state across navigation.
     */
    private val viewModel: SecurityAreasViewModel by activityViewModels { createViewModelFactory() }

    private fun createViewModelFactory(): ViewModelProvider.Factory = SecurityAreasViewModelFactory()

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    private fun onAddSensors() {
        findNavController().navigate(SelectSensorsFragmentDirections.actionSecurityAreaDevices())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // The screen reads the view model's devices itself.
                SelectSensorsScreen(
                    model = viewModel,
                    onBack = { onNavigateBack() },
                    onDone = { onAddSensors() },
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads devices each time the screen becomes visible again, such as after returning from
        // the device screen.
        viewModel.getAllAlarmDevices(alarmId = viewModel.alarmId)
    }
}
