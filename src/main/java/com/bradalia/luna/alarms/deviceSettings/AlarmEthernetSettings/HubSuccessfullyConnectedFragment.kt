/*
 * Confirms a finished hub connection. On creation it starts a full table sync through
 * DatabaseSyncService, then draws a Compose screen showing the hub's product image from the
 * activity-scoped view model's device resources flow. Both the screen's own action and the system
 * back button finish the hosting activity instead of returning to earlier steps.
 */
package com.bradalia.luna.alarms.deviceSettings.AlarmEthernetSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.ui.BaseFragment
import unnamed.HubSuccessfullySetupScreen

/**
 * Fragment shown once the hub is connected; it displays the hub's product image.
 *
 * @see BaseFragment For base fragment functionality
 */
class HubSuccessfullyConnectedFragment : BaseFragment() {

    val viewModel: AlarmDeviceSettingsViewModel by activityViewModels { AlarmDeviceSettingsViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, including recreation after a configuration change, so a full
        // sync can be requested more than once.
        DatabaseSyncService.syncTables(requireContext(), DatabaseSyncService.getFullSyncFlags())
    }

    /** Initializes ComposeView with hub successfully connected confirmation screen. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = requireContext()
        return ComposeView(context).apply {

            setContent {
                // Reading the state inside composition makes the screen recompose with a new
                // product image URL whenever device resources emit.
                val deviceResources = viewModel.getDeviceResourcesStateFlow().collectAsState().value

                HubSuccessfullySetupScreen(
                    deviceResources.mainImageUrls.productImage,
                    this@HubSuccessfullyConnectedFragment::finishActivity
                )

                // Replaces the default back behaviour, so back closes the whole activity instead
                // of popping this fragment.
                BackHandler {
                    finishActivity()
                }
            }
        }
    }

    /**
     * Finishes the hosting activity.
     */
    private fun finishActivity() {
        requireActivity().finish()
    }
}
