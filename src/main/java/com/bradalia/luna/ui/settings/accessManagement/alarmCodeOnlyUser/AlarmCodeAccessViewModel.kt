/*
 * Drives two separate requests for the alarm-code-only access screen: fetching a random credential
 * for the signed-in user on an alarm, and granting an invitee access with an alarm code. Each
 * action launches a coroutine in viewModelScope on the injected dispatcher and calls
 * AlarmHubService. It then writes a Success or Failure into that request's own MutableStateFlow,
 * which the UI reads through the getter methods. Both flows start as an initialization Progress
 * value, so collectors always get a value at once.
 */
package com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.model.User
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AddUnverifiedUserResponse
import unnamed.AlarmHubService
import unnamed.ErrorCodeMapper
import unnamed.NotificationKind
import unnamed.RandomCredentialResponse

class AlarmCodeAccessViewModel(private val alarmRepository: AlarmHubService, private val dispatcher: CoroutineDispatcher) : ViewModel() {
    /**
     * Holds the latest outcome of getRandomCredential and is written only from its coroutine.
     */
    private val randomCredentialState =
        MutableStateFlow<OperationResult<RandomCredentialResponse>>(OperationResult.Progress.ProgressFactory.newInitializationProgress())
    /**
     * Read-only view, so only this class can change the state.
     */
    private val randomCredentialFlow = randomCredentialState.asStateFlow()

    /**
     * Keeps its last Success or Failure after a request ends, until resetAddUserState puts it back
     * to Progress.
     */
    private val addUserState =
        MutableStateFlow<OperationResult<AddUnverifiedUserResponse>>(OperationResult.Progress.ProgressFactory.newInitializationProgress())
    private val addUserFlow = addUserState.asStateFlow()

    /**
     * Returns the launched Job. Overlapping calls all write to the same state, and the last update
     * to finish is what collectors see.
     */
    fun getRandomCredential(alarmId: String) = viewModelScope.launch(dispatcher) {
        // Puts the state back to Progress so collectors stop showing the previous result while the
        // new request runs.
        randomCredentialState.update { OperationResult.Progress.ProgressFactory.newInitializationProgress() }
        // Looks up access for the signed-in user's ID rather than for an invitee.
        val result = alarmRepository.getUserAccess(alarmId, User.currentUser().userID)
        // The outcome objects built at the end of each branch are not used.
        try {
            when (result) {
                is Result.Success -> {
                    randomCredentialState.update { OperationResult.Success.of(result.value) }
                    OperationResult.Success(NotificationKind.EVENT, Unit, null)
                }
                is Result.Failure -> {
                    // The failure shown to the UI carries only the exception's localizedMessage.
                    // The mapped error code stays on the exception.
                    val exception = ViewModelException(NotificationKind.EVENT, cause = result.error, suplErrCode = ErrorCodeMapper(result.error), null)
                    randomCredentialState.update { OperationResult.Failure.withMessage(exception.localizedMessage) }
                    OperationResult.Failure(exception)
                }
            }
        } catch (e: Exception) {
            // Catches exceptions thrown while the result branches are handled, and reports them
            // the same way as a Failure result.
            val exception = ViewModelException(NotificationKind.EVENT, cause = e, suplErrCode = ErrorCodeMapper(e), null)
            randomCredentialState.update { OperationResult.Failure.withMessage(exception.localizedMessage) }
            OperationResult.Failure(exception)
        }
    }

    /**
     * Call this before a new add, so a collector that starts later does not receive the previous
     * outcome again.
     */
    fun resetAddUserState() {
        addUserState.update { OperationResult.Progress.ProgressFactory.newInitializationProgress() }
    }

    /**
     * securityArea and rule may be null and are passed to grantInviteeAccess unchanged. Unlike
     * getRandomCredential, this does not set Progress before the call.
     */
    fun addUnverifiedUserToAlarm(securityArea: SecurityArea?, rule: Rule?, alarmHub: AlarmHub, invitee: User, alarmCode: String) = viewModelScope.launch(
        dispatcher) {
            val result = alarmRepository.grantInviteeAccess(securityArea, rule, alarmHub, invitee, alarmCode)
            // The outcome objects built at the end of each branch are not used.
            try {
                when (result) {
                    is Result.Success -> {
                        addUserState.update { OperationResult.Success.of(result.value) }
                        OperationResult.Success(NotificationKind.EVENT, Unit, null)
                    }
                    is Result.Failure -> {
                        val exception = ViewModelException(NotificationKind.EVENT, cause = result.error, suplErrCode = ErrorCodeMapper(result.error), null)
                        addUserState.update { OperationResult.Failure.withMessage(exception.localizedMessage) }
                        OperationResult.Failure(exception)
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(NotificationKind.EVENT, cause = e, suplErrCode = ErrorCodeMapper(e), null)
                addUserState.update { OperationResult.Failure.withMessage(exception.localizedMessage) }
                OperationResult.Failure(exception)
            }
        }

    fun getAddUserFlow(): StateFlow<OperationResult<AddUnverifiedUserResponse>> = addUserFlow

    fun getRandomCredentialFlow(): StateFlow<OperationResult<RandomCredentialResponse>> = randomCredentialFlow

}
