/*
 * Hosts ErrorSavingAlarmCodeBody in a ComposeView and wires its two callbacks to this fragment.
 * Try again resets the add-user state in the activity-scoped AlarmCodeAccessViewModel and pops
 * back one screen. Quit finishes the host activity outright.
 */
package com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.ui.BaseFragment
import unnamed.MainTheme

/**
 * Shown when saving an alarm-code-only user fails.
 */
class ErrorSavingAlarmCodeFragment : BaseFragment() {

    /**
     * The view model is scoped to the activity, so it is shared with the other fragments of the
     * flow; the factory is used only if no instance exists yet.
     */
    private val viewModel: AlarmCodeAccessViewModel by activityViewModels { AlarmCodeAccessViewModelFactory() }

    /**
     * Resets the add-user state and returns to the previous screen to try again.
     */
    private fun navigateBack() {
        // The reset runs before the pop, so the shared state is already cleared when the earlier
        // screen shows again.
        viewModel.resetAddUserState()
        findNavController().popBackStack()
    }

    /**
     * Ends the flow by finishing the host activity.
     */
    private fun finishFlow() {
        requireActivity().finish()
    }

    @Composable
    fun ErrorSavingAlarmCodeScreen(onTryAgain: () -> Unit, onQuit: () -> Unit) {
        MainTheme {
            ErrorSavingAlarmCodeBody(
                onTryAgain = onTryAgain,
                onQuit = onQuit
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The content refers to this fragment's methods by reference, so both actions use this
        // fragment's nav controller and activity.
        return ComposeView(requireActivity()).apply {
            setContent {
                ErrorSavingAlarmCodeScreen(
                    onTryAgain = ::navigateBack,
                    onQuit = ::finishFlow
                )
            }
        }
    }
}
