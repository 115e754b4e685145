/*
 * Lets the user name a new security area on a Compose screen, then moves on to sensor selection.
 * Each submitted name is checked against existing areas first: a name that is already taken opens
 * a dialog, and any other name disables the save button and asks the view model to add the area.
 * Results arrive through the view model's areaEventsState flow. A success navigates onward, and
 * any other non-null result turns the button back on.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.NameSecurityAreaFragmentDirections
import unnamed.PelneTroAlertDialog
import unnamed.showNameSecurityAreaScreen

class NameSecurityAreaFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this instance is shared with any other fragment of the same
     * activity that gets this view model type the same way.
     */
    private val viewModel: SecurityAreasViewModel by activityViewModels { SecurityAreasViewModelFactory() }

    private fun navigateToSelectSensors() {
        findNavController().navigate(NameSecurityAreaFragmentDirections.actionSelectSensors())
    }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view returned by the base class is ignored, and a ComposeView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireActivity()).apply {
            setContent {
                // The null starting value stands for no result yet, and the else branch below
                // treats it as still waiting.
                val state: State<OperationResult<SecurityArea>?> = viewModel.areaEventsState.collectAsState(null)
                // This holds only a name that was rejected as a duplicate. It is quoted in the
                // dialog and passed back as the field's initial input, so the user can edit it
                // rather than retype it.
                val name = remember { mutableStateOf("") }
                val isDuplicateShown = remember { mutableStateOf(false) }
                val isSaveEnabled = remember { mutableStateOf(true) }
                when (state.value) {
                    // The area was created, continue with picking its sensors
                    is OperationResult.Success -> {
                        navigateToSelectSensors()
                    }
                    else -> {
                        // A result that is not a success lets the user submit a name again
                        LaunchedEffect(state.value) {
                            // The effect is keyed on the result, so it runs again for each new
                            // value. The null check keeps the first, empty collection from
                            // re-enabling the button.
                            if (state.value != null) isSaveEnabled.value = true
                        }
                        if (isDuplicateShown.value) {
                            PelneTroAlertDialog(
                                title = stringResource(R.string.Guard_Dialog_Area_existsHead),
                                text = stringResource(R.string.Guard_Dialog_Area_exists, name.value),
                                rightButtonText = stringResource(R.string.DONE_action_title),
                                onRightClick = { isDuplicateShown.value = false }
                            )
                        }

                        showNameSecurityAreaScreen(
                            initialInput = name.value,
                            isButtonEnabled = isSaveEnabled.value,
                            onBack = ::onNavigateBack,
                            onDone = {
                                if (viewModel.hasSecurityAreaNamed(it)) {
                                    name.value = it
                                    isDuplicateShown.value = true
                                } else {
                                    // The button is turned off before the add call so repeated
                                    // taps cannot submit twice while a result is pending. The
                                    // effect above turns it back on when a non-success result
                                    // arrives.
                                    isSaveEnabled.value = false
                                    viewModel.addAlarmSecurityArea(it)
                                }
                            }
                        );
                    }
                }
            }
        }
    }
}
