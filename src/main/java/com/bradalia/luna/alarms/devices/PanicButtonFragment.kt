/*
 * Hosts the panic-alarm Compose screen inside a fragment and reports its outcome to a house view
 * model shared across the activity. When the screen's countdown finishes, a flag starts a
 * coroutine that asks the panic view model to activate the alarm of the hub stored in the
 * arguments. The view model's uiState then decides the result. Success marks the alarm triggered
 * and leaves the screen, while failure marks it not triggered and shows an error screen whose
 * retry starts activation again. Cancel and system back both mark it not triggered and leave.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.main.house.HouseViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ErrorScreen
import unnamed.PanicButtonScreen

class PanicButtonFragment : BaseFragment() {
    /**
     * Scoped to the activity, so the triggered flag and isHandled stay visible after this fragment
     * is popped.
     */
    private val houseViewModel: HouseViewModel by activityViewModels()
    /**
     * Scoped to this fragment and built by its factory; its uiState drives the branches below.
     */
    private val panicButtonViewModel: PanicButtonViewModel by viewModels { PanicButtonViewModelFactory() }

    companion object {
        private const val ALARM_HUB_EXTRAS_KEY = "ALARM_HUB_EXTRAS_KEY"

        /**
         * The hub travels as a Parcelable argument, and the activation call below needs it to be
         * present.
         */
        fun newInstance(alarmHub: AlarmHub) = PanicButtonFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ALARM_HUB_EXTRAS_KEY, alarmHub)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                val uiState = panicButtonViewModel.uiState.collectAsState()
                // This flag flips once when the dialog is confirmed and is never reset here, so
                // the action below starts once, and again only on each retry.
                val isActionSubmitted = remember { mutableStateOf(false) }
                // Keys the activation effect: 0 for the first attempt, then 1, 2 and so on, one
                // per retry.
                val retryCount = remember { mutableStateOf(0) }

                // Once the user confirmed, trigger the panic action for the hub passed in the arguments
                if (isActionSubmitted.value) {
                    // The retry count key keeps recompositions from restarting the effect, so
                    // activateAlarm is called again only when the user retries.
                    LaunchedEffect(retryCount.value) {
                        // Throws if the fragment has no arguments or lacks the hub entry.
                        panicButtonViewModel.activateAlarm(requireArguments().getParcelable<AlarmHub>(ALARM_HUB_EXTRAS_KEY)!!.alarmId)
                    }
                }

                PanicButtonScreen(
                    onCancel = {
                        onNavigateBack()
                        houseViewModel.setAlarmTriggered(false)
                    },
                    onCountDownFinished = { isActionSubmitted.value = true }
                )

                // Progress draws nothing extra, so only the panic screen shows while activation
                // runs.
                when (val status = uiState.value) {
                    is OperationResult.Success -> {
                        houseViewModel.setAlarmTriggered(true)
                        onNavigateBack()
                    }

                    is OperationResult.Failure -> {
                        houseViewModel.setAlarmTriggered(false)

                        ErrorScreen(title = stringResource(R.string.Emergency_Services),
                            message = stringResource(R.string.alarms_panic_action_error),
                            showCloseAction = false,
                            showBackNav = false,
                            primaryText = stringResource(R.string.Retry),
                            onPrimary = { retryCount.value++ })
                    }

                    is OperationResult.Progress -> {
                    }
                }

                // Intercepts system back. It clears the triggered flag before leaving, while
                // cancel leaves first and then clears it.
                BackHandler {
                    houseViewModel.setAlarmTriggered(false)
                    onNavigateBack()
                }
            }
        }
    }

    /**
     * Resets isHandled on the shared view model before popping this fragment off the back stack.
     */
    private fun onNavigateBack() {
        houseViewModel.isHandled = false
        parentFragmentManager.popBackStack()
    }
}
