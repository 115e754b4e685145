/*
 * Shows a Compose screen for choosing the sound volume of one security area setting and sends the
 * choice to the hub. The navigation arguments pick the setting: a delay type (entry, exit or
 * confirmation) and an arming mode (away or home), giving six combinations. The screen reads the
 * current value from the view model's selected security area. When the user picks a volume,
 * setVolumeProperty adds the matching request key to the view model's request parameters and then
 * calls updateAlarmHubSecurityArea.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDeviceVolume
import com.bradalia.luna.ui.BaseFragment
import unnamed.DelayType
import unnamed.AreaMode as SecurityMode
import unnamed.VolumeSettingsScreen

class VolumeSettingsFragment : BaseFragment() {

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return SecurityAreasViewModelFactory()
    }

    /**
     * Scoped to the host activity, so the selected area and request parameters are shared with
     * other fragments of that activity; the factory is only used if no instance exists there yet.
     */
    private val viewModel: SecurityAreasViewModel by activityViewModels {
        createViewModelFactory()
    }

    /**
     * The volume and mode arguments together pick one of six settings, and each mapping in this
     * class branches on both.
     */
    private val args: VolumeSettingsFragmentArgs by navArgs()

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    /**
     * Adds the key before calling updateAlarmHubSecurityArea so that the update request carries
     * it. For example, EXIT_DELAY with HOME gives the key "partsetExitDelaySound".
     */
    fun setVolumeProperty(volume: AlarmDeviceVolume) {
        // Request key depends on the delay type and on the arming mode (away = fullset, home = partset)
        val property = when (args.volume) {
            DelayType.ENTRY_DELAY -> {
                when (args.mode) {
                    SecurityMode.AWAY -> "fullsetEntryDelaySound"
                    SecurityMode.HOME -> "partsetEntryDelaySound"
                }
            }
            DelayType.EXIT_DELAY -> {
                when (args.mode) {
                    SecurityMode.AWAY -> "fullsetExitDelaySound"
                    SecurityMode.HOME -> "partsetExitDelaySound"
                }
            }
            DelayType.CONFIRMATION -> {
                when (args.mode) {
                    SecurityMode.AWAY -> "fullsetConfirmationSound"
                    SecurityMode.HOME -> "partsetConfirmationSound"
                }
            }
        }
        // The value sent is the enum constant's name, so renaming an AlarmDeviceVolume constant
        // changes what is sent.
        viewModel.requestParams.addProperty(property, volume.name)
        viewModel.updateAlarmHubSecurityArea()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val context = requireContext()

        return ComposeView(context).apply {
            setContent {
                // Read during composition and passed on as volumeColor, so the screen's accent
                // uses the activity's current status bar color.
                val statusBarColor = requireActivity().window.statusBarColor

                VolumeSettingsScreen(
                    viewModel = viewModel,
                    volumeTitle = when (args.volume) {
                        DelayType.ENTRY_DELAY -> stringResource(R.string.entry_delay_sound)
                        DelayType.EXIT_DELAY -> stringResource(R.string.exit_delay_sound)
                        DelayType.CONFIRMATION -> stringResource(R.string.confirmation_sound)
                    },
                    volumeDescription = when (args.volume) {
                        DelayType.ENTRY_DELAY -> stringResource(R.string.entry_delay_warning)
                        DelayType.EXIT_DELAY -> stringResource(R.string.exit_delay_warning)
                        DelayType.CONFIRMATION -> stringResource(R.string.confirmation_volume)
                    },
                    volumeColor = statusBarColor,
                    currentVolume = when (args.volume) {
                        DelayType.ENTRY_DELAY -> when (args.mode) {
                            SecurityMode.AWAY -> viewModel.selectedSecurityArea.fullSetEntryDelaySound.name
                            SecurityMode.HOME -> viewModel.selectedSecurityArea.partSetEntryDelaySound.name
                        }
                        DelayType.EXIT_DELAY -> when (args.mode) {
                            SecurityMode.AWAY -> viewModel.selectedSecurityArea.fullSetExitDelaySound.name
                            SecurityMode.HOME -> viewModel.selectedSecurityArea.partSetExitDelaySound.name
                        }
                        DelayType.CONFIRMATION -> when (args.mode) {
                            SecurityMode.AWAY -> viewModel.selectedSecurityArea.fullSetConfirmationSound.name
                            SecurityMode.HOME -> viewModel.selectedSecurityArea.partSetConfirmationSound.name
                        }
                    },
                    onVolumeSelected = ::setVolumeProperty,
                    onBack = ::onNavigateBack
                )
            }
        }
    }
}
