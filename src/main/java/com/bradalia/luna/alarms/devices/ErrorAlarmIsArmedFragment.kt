/*
 * Shows a Compose error screen about an armed alarm with two exits: close the activity, or request
 * an unset arm state for the alarm whose id comes from the navigation arguments and then close.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmViewModel
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import unnamed.ErrorAlarmIsArmedScreen
import unnamed.ArmState

class ErrorAlarmIsArmedFragment : BaseFragment() {

    /**
     * Scoped to the activity, so fragments in the same activity share this view model instance.
     */
    private val viewModel by activityViewModels<AlarmArmDisarmViewModel> { AlarmArmDisarmViewModelFactory() }

    private val args by navArgs<ErrorAlarmIsArmedFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                ErrorAlarmIsArmedScreen(
                    onConfirm = ::onQuitSetup,
                    onOpenStore = ::onDisarmAlarm,
                )
            }
        }
    }

    private fun onQuitSetup() {
        requireActivity().finish()
    }

    private fun onDisarmAlarm() {
        // Sends ARM_STATE_UNSET for the one-item area list ALL_AREAS, with null as the third
        // argument.
        viewModel.updateArmState(
            args.alarmId,
            listOf("ALL_AREAS"),
            null,
            ArmState.ARM_STATE_UNSET
        )
        // Closes the activity as soon as the call returns, without waiting for or checking any
        // outcome.
        requireActivity().finish()
    }
}
