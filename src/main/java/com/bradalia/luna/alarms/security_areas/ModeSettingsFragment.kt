/*
 * Shows a Compose settings screen for one security-area mode and sends each of its five rows to a
 * delay or volume settings destination. The mode comes from the navigation arguments and is passed
 * unchanged to every destination, paired with a DelayType that names the setting the row edits.
 * Entry and exit delay rows use the delay-settings action, while entry, exit and confirmation
 * volume rows share the volume-settings action. Back pops the navigation back stack.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment
import unnamed.AreaMode
import unnamed.DelayType
import unnamed.ModeSettingsScreen

class ModeSettingsFragment : BaseFragment() {
    /**
     * Read lazily from the fragment's arguments bundle. Its mode picks the screen text and is
     * forwarded on every navigation.
     */
    private val args: ModeSettingsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The base class result is not used; the ComposeView built below is the view this fragment
        // returns.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // Only HOME gets the home strings; every other mode value falls through to the
                // away title and subtitle.
                val title = if (args.mode == AreaMode.HOME) {
                    stringResource(R.string.home_settings_title)
                } else {
                    stringResource(R.string.away_settings_title)
                }
                val subtitle = if (args.mode == AreaMode.HOME) {
                    stringResource(R.string.home_settings_subtitle)
                } else {
                    stringResource(R.string.away_settings_subtitle)
                }

                // Callbacks are bound by position. The first row opens entry delay, the second
                // entry volume, the third exit delay, the fourth exit volume and the fifth
                // confirmation volume.
                ModeSettingsScreen(
                    title = title,
                    header = subtitle,
                    onFirstItemClick = ::onEntryDelayClicked,
                    onSecondItemClick = ::onEntryDelayVolumeClicked,
                    onThirdItemClick = ::onExitDelayClicked,
                    onFourthItemClick = ::onExitDelayVolumeClicked,
                    onFifthItemClick = ::onConfirmationVolumeClicked,
                    onBack = ::onNavigateBack
                )
            }
        }
    }


    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    private fun onEntryDelayClicked() {
        findNavController().navigate(
            ModeSettingsFragmentDirections.actionSecurityAreaDelaySettings(
                DelayType.ENTRY_DELAY,
                args.mode
            )
        )

    }

    /**
     * Uses the same volume action as the exit and confirmation handlers; only the DelayType
     * argument tells them apart.
     */
    private fun onEntryDelayVolumeClicked() {
        findNavController().navigate(
            ModeSettingsFragmentDirections.actionSecurityAreaVolumeSettings(
                DelayType.ENTRY_DELAY,
                args.mode
            )
        )
    }

    private fun onExitDelayClicked() {
        findNavController().navigate(
            ModeSettingsFragmentDirections.actionSecurityAreaDelaySettings(
                DelayType.EXIT_DELAY,
                args.mode
            )
        )
    }

    private fun onExitDelayVolumeClicked() {
        findNavController().navigate(
            ModeSettingsFragmentDirections.actionSecurityAreaVolumeSettings(
                DelayType.EXIT_DELAY,
                args.mode
            )
        )
    }

    /**
     * CONFIRMATION is sent only to the volume action here, since no delay route is offered for it.
     */
    private fun onConfirmationVolumeClicked() {
        findNavController().navigate(
            ModeSettingsFragmentDirections.actionSecurityAreaVolumeSettings(
                DelayType.CONFIRMATION,
                args.mode
            )
        )
    }
}
