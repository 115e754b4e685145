/*
 * Shows the invitee-name step that starts adding an alarm-code-only user. EnterInviteeNameScreen
 * gets an activity-scoped ManageEntryCodeViewModel and two callbacks. Back finishes the whole
 * activity instead of popping the back stack. Continue follows the generated directions action to
 * alarm code creation.
 */
package com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel
import unnamed.EnterInviteeNameScreen
import unnamed.SelectAlarmCodeContactDirections

/**
 * Collects the invitee for a new alarm-code-only user, then continues to alarm code creation.
 */
class SelectAlarmCodeContactFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the same instance stays available to the later fragments hosted
     * in that activity.
     */
    private val viewModel: ManageEntryCodeViewModel by activityViewModels()

    private fun finishFlow() {
        requireActivity().finish()
    }

    private fun navigateToAlarmCodeCreation() {
        findNavController().navigate(SelectAlarmCodeContactDirections.actionToCreateAlarmCode())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireActivity()).apply {
            setContent {
                EnterInviteeNameScreen(
                    viewModel = viewModel,
                    onNavigateBack = ::finishFlow,
                    onContinue = ::navigateToAlarmCodeCreation
                )
            }
        }
    }
}
