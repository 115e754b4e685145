/*
 * Saves a keypad PIN credential for an alarm and routes the user according to the outcome. When
 * the screen is first shown, it writes the PIN from the navigation arguments into two payloads on
 * the shared DigitalPersonalCodeViewModel. It then makes an update call if a credentials id was
 * passed, or an add call if not. The view model's state flow drives the screen: idle and progress
 * states show either a plain progress screen or a cancellable product-image screen, a credentials
 * response navigates onward, and a failure opens the error screen. Both view models are scoped to
 * the activity, so their state lasts longer than this fragment.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.alarms.data.dto.AlarmCredentialType
import com.bradalia.luna.alarms.data.dto.CredentialsResponse
import com.bradalia.luna.alarms.devices.DigitalPersonalCodeViewModel.DigitalPersonalCodeState
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ProgressScreen
import unnamed.SavingKeypadCodeScreenContent

class SavingKeypadCodeFragment : BaseFragment() {

    /**
     * The factory receives the activity, and the instance is scoped to it, so device setup data
     * gathered on earlier screens is available here for the product image.
     */
    private val alarmSetupViewModel by activityViewModels<AlarmDeviceSetupDataViewModel> {
        AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }

    private val digitalCodeViewModel by activityViewModels<DigitalPersonalCodeViewModel>()

    val navArgs: SavingKeypadCodeFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                val viewModel = digitalCodeViewModel
                // The initial value is a success wrapping Idle, so the first frame renders the
                // idle branch before the flow emits anything.
                val uiStateState = viewModel.uiStateFlow
                    .collectAsState(
                        OperationResult.Success.newInitializationSuccess(
                            DigitalPersonalCodeState.Idle
                        )
                    )

                // This runs on every recomposition rather than once, and it fills the payloads
                // before the save request below is launched. Only the add payload carries the
                // current user's id; the update payload holds just the type and PIN.
                digitalCodeViewModel.apply {
                    alarmPayload.addProperty("type", AlarmCredentialType.PinCode.value)
                    alarmPayload.addProperty("pin", navArgs.pin)
                    alarmPayload.addProperty("userID", User.currentUser().userID)

                    updatePayload.addProperty("type", AlarmCredentialType.PinCode.value)
                    updatePayload.addProperty("pin", navArgs.pin)
                }
                // Keyed on Unit, so the request starts once while this content stays composed, not
                // on each state change. A blank userCredentialsId, whether empty or whitespace
                // only, selects the add path.
                LaunchedEffect(Unit) {
                    if (navArgs.userCredentialsId.isNotBlank()) {
                        digitalCodeViewModel.updateAlarmUserCredentials(
                            navArgs.alarmId,
                            navArgs.userCredentialsId
                        )
                    } else {
                        digitalCodeViewModel.addAlarmUserCredentials(navArgs.alarmId)
                    }
                }
                when (val uiState = uiStateState.value) {
                    is OperationResult.Success -> {
                        when (val state = uiState.value) {
                            is DigitalPersonalCodeState.CredentialsResponseState -> {
                                // Keyed on the state, so a given response triggers navigation once
                                // even if the screen recomposes again.
                                LaunchedEffect(state) {
                                    navigateAfterSave(state.userCredentialsResponse)
                                }
                            }
                            // The idle state renders exactly the same UI as the progress branch
                            // below. With isFromCredentials set, a progress screen is shown;
                            // otherwise the setup screen is shown with a cancel action.
                            DigitalPersonalCodeState.Idle -> {
                                if (navArgs.isFromCredentials) {
                                    ProgressScreen(
                                        title = stringResource(R.string.part_digital_conn_saving_code_title),
                                        progressMessage = stringResource(R.string.part_digital_conn_saving_code_label),
                                        false
                                    )
                                } else {
                                    SavingKeypadCodeScreenContent(
                                        alarmSetupViewModel.getDeviceResources().mainImageUrls.productImage
                                    ) {
                                        onCancelClicked()
                                    }
                                }
                            }
                            else -> Unit
                        }
                    }
                    is OperationResult.Progress<*> -> {
                        if (navArgs.isFromCredentials) {
                            ProgressScreen(
                                title = stringResource(R.string.part_digital_conn_saving_code_title),
                                progressMessage = stringResource(R.string.part_digital_conn_saving_code_label),
                                false
                            )
                        } else {
                            SavingKeypadCodeScreenContent(
                                alarmSetupViewModel.getDeviceResources().mainImageUrls.productImage
                            ) {
                                onCancelClicked()
                            }
                        }
                    }
                    is OperationResult.Failure -> LaunchedEffect(uiState) {
                        // Keyed on the failure value, so each distinct failure navigates once. The
                        // error screen receives isFromCredentials, so it can tell which flow it is
                        // part of.
                        navigateToErrorFragment()
                    }
                }
            }
        }
    }

    private fun navigateAfterSave(credentialsResponse: CredentialsResponse) {
        // In the credentials flow, the app returns to the manage-code screen with the saved user
        // and alarm ids from the response. In the setup flow, it moves to the code-saved
        // confirmation instead.
        if (navArgs.isFromCredentials) {
            findNavController().navigate(
                SavingKeypadCodeFragmentDirections.actionSavingKeyPadCodeFragmentToManageUserAlarmCode(
                    credentialsResponse.userId,
                    credentialsResponse.alarmId,
                    true
                )
            )
        } else {
            findNavController().navigate(
                SavingKeypadCodeFragmentDirections.actionSavingKeyPadCodeFragmentToCodeSavedFragment()
            )
        }
    }

    private fun navigateToErrorFragment() {
        findNavController().navigate(
            SavingKeypadCodeFragmentDirections.actionSavingKeyPadCodeFragmentToErrorSavingCodeFragment(navArgs.isFromCredentials)
        )
    }

    private fun onCancelClicked() {
        // Leaves this screen by popping it from the navigation back stack, returning to the
        // previous destination.
        findNavController().popBackStack()
    }
}
