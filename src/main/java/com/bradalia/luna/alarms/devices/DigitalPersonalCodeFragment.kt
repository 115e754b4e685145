/*
 * Shows and lets the user pick a digital personal code for an alarm user, driven by the UI state
 * flow of an activity-scoped view model. On first composition it requests the user's stored
 * credentials. A success holding a PIN code credential shows that PIN; a success without one, or
 * an Empty state, triggers a request for a random code, which is shown once it arrives. A failure
 * still shows the screen, with an empty credential code, and progress shows a loading spinner.
 * Saving resets the view model state and then navigates to the saving screen, passing a credential
 * id only when an existing PIN was found.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.alarms.data.dto.AlarmCredentialType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.DigitalPersonalCodeScreen
import unnamed.PelneTroProgressSpinnerModal

class DigitalPersonalCodeFragment : BaseFragment() {

    /**
     * Both view models come from activityViewModels, so their state is shared across fragments of
     * the activity and outlives this fragment's view.
     */
    private val setupDataViewModel: AlarmDeviceSetupDataViewModel by activityViewModels {
        AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }
    val navArgs: DigitalPersonalCodeFragmentArgs by navArgs()
    val codeViewModel: DigitalPersonalCodeViewModel by activityViewModels {
        DigitalPersonalCodeViewModelFactory()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                val alarmId = navArgs.alarmId
                val userId = navArgs.userId
                val navBarColor = requireActivity().window.statusBarColor
                var currentCode by remember { mutableStateOf("") }
                val uiState by codeViewModel.uiStateFlow.collectAsState()

                // Keyed on Unit, so the credentials request runs once when this content enters
                // composition, not on every recomposition.
                LaunchedEffect(Unit) {
                    codeViewModel.getAlarmUserCredentials(alarmId = alarmId, userId = userId, isFetchingForCreateCode = true)
                }


                when (val result = uiState) {
                    is OperationResult.Failure -> {
                        DigitalPersonalCodeScreen(
                            credentialCode = "",
                            currentCode = currentCode,
                            isEditing = navArgs.isEditing,
                            isFromCredentials = navArgs.isFromCredentials,
                            navBarColor = navBarColor,
                            onCompleteSetup = ::onDismissSetup,
                            onHandleBack = ::onNavigateBack,
                            onSaveCode = { onSaveCodeClicked(it, "") }
                        )
                    }

                    is OperationResult.Progress -> {
                        PelneTroProgressSpinnerModal(
                            text = stringResource(R.string.common_loading)
                        )
                    }

                    is OperationResult.Success -> {
                        when (val state = result.value) {
                            is DigitalPersonalCodeViewModel.DigitalPersonalCodeState.CredentialsResponseState -> {
                                // The stored pinCode is written into remembered state during
                                // composition, so it stays available to the random-code branch
                                // after uiState moves on.
                                currentCode = state.userCredentialsResponse.pinCode
                                // Only a stored PIN code credential is shown; otherwise a random code is requested
                                val pinCredential = state.userCredentialsResponse.credentials
                                    ?.firstOrNull { it.type == AlarmCredentialType.PinCode.value }
                                // A credential of PIN type whose pin is null is treated like a
                                // missing one and falls through to the random-code request.
                                if (pinCredential?.pin != null) {
                                    DigitalPersonalCodeScreen(
                                        credentialCode = pinCredential.pin.toString(),
                                        currentCode = currentCode,
                                        isEditing = navArgs.isEditing,
                                        isFromCredentials = navArgs.isFromCredentials,
                                        navBarColor = navBarColor,
                                        onCompleteSetup = ::onDismissSetup,
                                        onHandleBack = ::onNavigateBack,
                                        onSaveCode = { onSaveCodeClicked(it, state.userCredentialsResponse.credentialId) }
                                    )
                                } else {
                                    // Nothing is drawn in this branch; the screen appears only
                                    // after the random credential request changes uiState.
                                    LaunchedEffect(Unit) {
                                        codeViewModel.getRandomCredentialByAlarmId(alarmId = alarmId, userId = userId)
                                    }
                                }
                            }

                            is DigitalPersonalCodeViewModel.DigitalPersonalCodeState.RandomCredentialResponseState -> {
                                // The id passed on save is empty here because a random code has no
                                // stored credential to update.
                                DigitalPersonalCodeScreen(
                                    credentialCode = state.randomCredentials.value,
                                    currentCode = currentCode,
                                    isEditing = navArgs.isEditing,
                                    isFromCredentials = navArgs.isFromCredentials,
                                    navBarColor = navBarColor,
                                    onCompleteSetup = ::onDismissSetup,
                                    onHandleBack = ::onNavigateBack,
                                    onSaveCode = { onSaveCodeClicked(it, "") }
                                )
                            }

                            is DigitalPersonalCodeViewModel.DigitalPersonalCodeState.Empty -> {
                                // An empty success state takes the same fallback as a missing PIN
                                // and asks for a random code.
                                LaunchedEffect(Unit) {
                                    codeViewModel.getRandomCredentialByAlarmId(alarmId = alarmId, userId = userId)
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Abandons setup by disabling test mode and then deleting the device, both read from the
     * shared setup data, before closing the activity.
     */
    private fun onDismissSetup() {
        setupDataViewModel.toggleTestMode(setupDataViewModel.getAlarmSetupData().id, enabled = false)
        setupDataViewModel.deleteAlarmDevice(setupDataViewModel.getAlarmSetupData())
        requireActivity().finish()
    }

    /**
     * Editing and credentials flows close the whole activity, while the setup flow returns to the
     * previous destination on the back stack.
     */
    private fun onNavigateBack() {
        // Handle back navigation
        if (navArgs.isEditing || navArgs.isFromCredentials) {
            requireActivity().finish()
        } else {
            findNavController().popBackStack()
        }
    }

    /**
     * Resetting first stops the activity-scoped view model from still holding the old success
     * state if this screen is composed again. The code, alarm id, credential id and credentials
     * flag are passed to the saving screen in that order.
     */
    fun onSaveCodeClicked(code: String, userAlarmCredentialsId: String) {
        codeViewModel.resetUiState()
        findNavController().navigate(
            DigitalPersonalCodeFragmentDirections.actionCreateACodeFragmentToSavingKeyPadCodeFragment(
                code,
                navArgs.alarmId,
                userAlarmCredentialsId,
                navArgs.isFromCredentials
            )
        )
    }
}
