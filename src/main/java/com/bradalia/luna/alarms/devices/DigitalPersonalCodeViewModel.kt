/*
 * Drives a screen that creates, reads, updates and deletes a user's alarm access credentials and
 * fetches a random credential, by calling AlarmHubService on the injected dispatcher inside
 * viewModelScope. Each operation first publishes a progress value, then maps the service's Result
 * into an OperationResult holding a DigitalPersonalCodeState on the shared uiState flow. Delete
 * and random-credential requests also mirror their outcome onto their own flows. Create and update
 * read their request bodies from the mutable alarmPayload and updatePayload fields, which callers
 * fill before calling and which the methods replace with empty objects afterwards. The last
 * successful credentials response is cached for getUserCredentials, and update outcomes are also
 * pushed as one-off events.
 */
package com.bradalia.luna.alarms.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.data.dto.AlarmCredentialType
import com.bradalia.luna.alarms.data.dto.CredentialsResponse
import unnamed.MessageResponse
import unnamed.RandomCredentialResponse
import unnamed.AlarmHubService
import com.bradalia.luna.alarms.model.SecurityArea
import unnamed.ErrorCodeMapper
import com.bradalia.luna.utils.Result
import unnamed.NotificationKind
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import unnamed.JsonArray
import unnamed.JsonObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * Every public operation returns the Job from launch, and all of them write the same uiState. When
 * two requests are in flight at once, whichever finishes last becomes the visible state.
 */
class DigitalPersonalCodeViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val repository: AlarmHubService
) : ViewModel() {

    /**
     * Starts in progress rather than idle, so an observer of randomCredentialsFlow sees a progress
     * value until getRandomCredentialByAlarmId has finished once. It is written in lockstep with
     * uiState in that method.
     */
    private val randomCredentialsState = MutableStateFlow<OperationResult<RandomCredentialResponse>>(
        OperationResult.Progress.ProgressFactory.newInitializationProgressStart()
    )
    val randomCredentialsFlow: StateFlow<OperationResult<RandomCredentialResponse>> = randomCredentialsState.asStateFlow()

    /**
     * Shared by every operation. It starts as a success wrapping Idle, the same value resetUiState
     * restores.
     */
    private val uiState = MutableStateFlow<OperationResult<DigitalPersonalCodeState>>(
        OperationResult.Success.SuccessFactory.newEventSuccess(DigitalPersonalCodeState.Idle)
    )
    val uiStateFlow: StateFlow<OperationResult<DigitalPersonalCodeState>> = uiState.asStateFlow()

    /**
     * Created with no replay and no buffer, so emit suspends until current collectors take the
     * value, an emission with no collector is dropped, and a late subscriber never sees past
     * results. Only updateAlarmUserCredentials emits: the new response on success and null on a
     * failed or thrown result.
     */
    private val credentialsEvents = MutableSharedFlow<CredentialsResponse?>()
    val credentialsEventsFlow: SharedFlow<CredentialsResponse?> = credentialsEvents.asSharedFlow()

    private val credentialsState =
        MutableStateFlow<OperationResult<CredentialsResponse>>(
            OperationResult.Progress.ProgressFactory.newInitializationProgressStart()
        )
    val credentialsStateFlow: StateFlow<OperationResult<CredentialsResponse>> = credentialsState.asStateFlow()

    /**
     * Set to progress and then to the outcome together with uiState in deleteAlarmCredentials. It
     * carries the MessageResponse itself rather than a screen state.
     */
    private val deleteState = MutableStateFlow<OperationResult<MessageResponse>>(
        OperationResult.Progress.ProgressFactory.newInitializationProgressStart()
    )
    val deleteStateFlow = deleteState.asStateFlow()

    /**
     * Request body for addAlarmUserCredentials. Callers must fill it before calling, because the
     * method sends whatever it holds and then swaps in an empty object whatever the outcome.
     */
    var alarmPayload: JsonObject = JsonObject()

    /**
     * Body for updateAlarmUserCredentials, sent as-is or wrapped depending on
     * updateCredentialsOnly. It is replaced by an empty object after every call, so it must be set
     * again before each update.
     */
    var updatePayload: JsonObject = JsonObject()

    /**
     * Holds the last successful response from add, get or update. A failure leaves the earlier
     * value in place.
     */
    private var currentCredentials: CredentialsResponse? = null

    var securityAreas: List<SecurityArea> = emptyList()

    /**
     * Sends alarmPayload for the alarm and, on success, both shows the response as
     * CredentialsResponseState and caches it for getUserCredentials. A failed Result and a caught
     * exception end the same way: the error is wrapped in a ViewModelException with an
     * ErrorCodeMapper, and only its localized message reaches uiState.
     */
    fun addAlarmUserCredentials(alarmId: String) = viewModelScope.launch(dispatcher) {
        logger.info("Post credentials to user by alarmId: $alarmId")
        uiState.value = OperationResult.Progress.ProgressFactory.newInitializationProgressStart()
        val result = repository.createCredentials(alarmPayload, alarmId)
        try {
            when (result) {
                is Result.Success -> {
                    val successResult = result.value
                    uiState.value = OperationResult.Success.SuccessFactory.newEventSuccess(
                        DigitalPersonalCodeState.CredentialsResponseState(successResult)
                    )
                    currentCredentials = successResult
                    logger.info("Successfully posted credentials to user by alarmId: $alarmId")
                }

                is Result.Failure -> {
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        result.error,
                        ErrorCodeMapper(result.error),
                        null
                    )
                    uiState.value = OperationResult.Failure.FailureFactory.newEventFailure(
                        exception
                            .localizedMessage
                    )
                    logger.error("Error adding credentials to alarm user by alarmId $alarmId ${exception.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val error = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
            uiState.value =
                OperationResult.Failure.FailureFactory.newEventFailure(error.localizedMessage)
            logger.error("Error adding credentials to alarm user by alarmId $alarmId ${error.localizedMessage}")
        }
        // Runs after both success and failure, so each payload is consumed once. A second call
        // without refilling sends an empty object.
        this@DigitalPersonalCodeViewModel.alarmPayload = JsonObject().apply {}
    }

    /**
     * Removes one credential of the given type, passing credentialType.value to the service.
     * Progress is set on both deleteState and uiState before the call, and each outcome is written
     * to both, so observers of either flow see the same result.
     */
    fun deleteAlarmCredentials(
        alarmId: String,
        credentialsId: String,
        credentialType: AlarmCredentialType
    ) = viewModelScope.launch(dispatcher) {
        logger.debug("Getting random credentials for alarmId: $alarmId")
        deleteState.value =
            OperationResult.Progress.ProgressFactory.newInitializationProgressStart()
        uiState.value = OperationResult.Progress.ProgressFactory.newInitializationProgressStart()

        val result =
            repository.deleteCredentials(alarmId, credentialsId, credentialType.value)
        try {
            when (result) {
                is Result.Success -> {
                    val successResult = result.value
                    deleteState.value =
                        OperationResult.Success.SuccessFactory.newEventSuccess(successResult)
                    // Unlike add, get and update, success here does not touch currentCredentials.
                    // getUserCredentials keeps returning the earlier cached response until another
                    // add, get or update succeeds.
                    uiState.value = OperationResult.Success.SuccessFactory.newEventSuccess(
                        DigitalPersonalCodeState.DeleteCredentialsResponseState(successResult)
                    )
                    logger.info("Successfully deleted $credentialType credentials from $credentialsId")
                }

                is Result.Failure -> {
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        result.error,
                        ErrorCodeMapper(result.error),
                        null
                    )
                    deleteState.value =
                        OperationResult.Failure.FailureFactory.newEventFailure(exception.localizedMessage)
                    uiState.value =
                        OperationResult.Failure.FailureFactory.newEventFailure(exception.localizedMessage)
                    logger.error("Error deleting credentials: ${exception.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
            deleteState.value =
                OperationResult.Failure.FailureFactory.newEventFailure(exception.localizedMessage)
            uiState.value =
                OperationResult.Failure.FailureFactory.newEventFailure(exception.localizedMessage)
            logger.error("Error deleting credentials: ${exception.localizedMessage}")
        }
    }

    /**
     * Loads a user's credentials for an alarm and, on success, shows and caches them the same way
     * addAlarmUserCredentials does.
     */
    fun getAlarmUserCredentials(
        alarmId: String,
        userId: String,
        isFetchingForCreateCode: Boolean // If this value is true, and the request returns
        // with an error, the UI state should change to 'Empty'
    ) = viewModelScope.launch(dispatcher) {
        logger.info("Get credentials for userId $userId by alarmId: $alarmId")
        uiState.value = OperationResult.Progress.ProgressFactory.newInitializationProgressStart()
        val result = repository.getUserCredentials(alarmId, userId)
        try {
            when (result) {
                is Result.Success -> {
                    val successResult = result.value
                    uiState.value = OperationResult.Success.SuccessFactory.newEventSuccess(
                        DigitalPersonalCodeState.CredentialsResponseState(successResult)
                    )
                    currentCredentials = successResult
                    logger.info("Successfully got user credentials: $successResult")
                }

                is Result.Failure -> {
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        result.error,
                        ErrorCodeMapper(result.error),
                        null
                    )
                    // When Creating a custom access code, we don't want to get into
                    // Failure state
                    uiState.value =
                        if (isFetchingForCreateCode) {
                            // With isFetchingForCreateCode true, the failure is shown as a success
                            // wrapping Empty, so the screen moves to Empty rather than to an
                            // error. The error is still logged below.
                            OperationResult.Success.SuccessFactory.newEventSuccess(
                                DigitalPersonalCodeState.Empty
                            )
                        } else {
                            OperationResult.Failure.FailureFactory.newEventFailure(
                                exception.localizedMessage
                            )
                        }
                    logger.error("Error getting user credentials for userId: $userId by alarmId: $alarmId, ${exception.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val error = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
            // A caught exception follows the same rule as a failed Result: with
            // isFetchingForCreateCode true it becomes Empty, otherwise an error message.
            uiState.value =
                if (isFetchingForCreateCode) {
                    OperationResult.Success.SuccessFactory.newEventSuccess(
                        DigitalPersonalCodeState.Empty
                    )
                } else {
                    OperationResult.Failure.FailureFactory.newEventFailure(error.localizedMessage)
                }
            logger.error("Error getting user credentials for userId: $userId by alarmId: $alarmId, ${error.localizedMessage}")
        }
    }

    /**
     * Requests a random credential through getUserAccess and writes each outcome to both
     * randomCredentialsState and uiState. The cached currentCredentials is not changed.
     */
    fun getRandomCredentialByAlarmId(alarmId: String, userId: String) = viewModelScope.launch(dispatcher) {
        logger.debug("Getting random credentials for a user $userId with alarmId: $alarmId")
        randomCredentialsState.value =
            OperationResult.Progress.ProgressFactory.newInitializationProgressStart()

        val result = repository.getUserAccess(alarmId, userId)
        try {
            when (result) {
                is Result.Success -> {
                    val successResult = result.value
                    randomCredentialsState.value =
                        OperationResult.Success.SuccessFactory.newEventSuccess(successResult)
                    uiState.value = OperationResult.Success.SuccessFactory.newEventSuccess(
                        DigitalPersonalCodeState.RandomCredentialResponseState(successResult)
                    )
                    logger.info("Successfully got random credentials")
                }

                is Result.Failure -> {
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        result.error,
                        ErrorCodeMapper(result.error),
                        null
                    )
                    randomCredentialsState.value =
                        OperationResult.Failure.FailureFactory.newEventFailure(exception.localizedMessage)
                    uiState.value =
                        OperationResult.Failure.FailureFactory.newEventFailure(exception.localizedMessage)
                    logger.error("Error getting random credentials: ${exception.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val error = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
            randomCredentialsState.value =
                OperationResult.Failure.FailureFactory.newEventFailure(error.localizedMessage)
            uiState.value =
                OperationResult.Failure.FailureFactory.newEventFailure(error.localizedMessage)
            logger.error("Error getting random credentials: ${error.localizedMessage}")
        }
    }

    /**
     * Reads the cache without making any request. Null means no add, get or update has succeeded
     * yet in this ViewModel; that case is logged as an error before null is returned.
     */
    fun getUserCredentials(): CredentialsResponse? {
        val credentials = currentCredentials
        if (credentials == null) {
            logger.error("getUserCredentials: currentAlarmCredentials are null")
            return null
        }
        return credentials
    }

    /**
     * Returns uiState to its starting value, so the next observer sees Idle rather than the
     * outcome of the last request.
     */
    fun resetUiState() {
        uiState.value =
            OperationResult.Success.SuccessFactory.newEventSuccess(DigitalPersonalCodeState.Idle)
    }

    /**
     * Screen states carried inside uiState's OperationResult. The response-bearing states come
     * from successful calls. Empty is set only by getAlarmUserCredentials when
     * isFetchingForCreateCode is true, Updating only by updateAlarmUserCredentials with
     * updateCredentialsOnly true, and Idle is the initial and reset value.
     */
    sealed class DigitalPersonalCodeState {
        data class RandomCredentialResponseState(val randomCredentials: RandomCredentialResponse) :
            DigitalPersonalCodeState()

        data class CredentialsResponseState(val userCredentialsResponse: CredentialsResponse) :
            DigitalPersonalCodeState()

        data class DeleteCredentialsResponseState(val messageResponse: MessageResponse) :
            DigitalPersonalCodeState()
        object Empty : DigitalPersonalCodeState()

        object Updating : DigitalPersonalCodeState()

        object Idle : DigitalPersonalCodeState()
    }

    /**
     * Sends a body built from updatePayload to fetchCredential for one credential. On success it
     * shows and caches the response and emits it on credentialsEvents. A failed or thrown result
     * emits null there, so a collector waiting on the event also hears about failures.
     */
    fun updateAlarmUserCredentials(
        alarmId: String,
        credentialsId: String,
        updateCredentialsOnly: Boolean = false
    ) = viewModelScope.launch(dispatcher) {

        logger.info("Updating credentials for alarm user by alarmId: $alarmId")

        // With updateCredentialsOnly true, updatePayload is sent unchanged and the screen shows
        // Updating as a success, not as a progress value. Otherwise a payload P is wrapped as
        // {"credentials":[P]}, and a progress value is shown while the request runs.
        val payload =
            if (updateCredentialsOnly) {
                uiState.value =
                    OperationResult.Success.SuccessFactory.newEventSuccess(DigitalPersonalCodeState.Updating)
                updatePayload
            } else {
                uiState.value =
                    OperationResult.Progress.ProgressFactory.newInitializationProgressStart()
                JsonObject().apply { add("credentials", JsonArray().apply { add(updatePayload) }) }
            }

        val result = repository.fetchCredential(payload, alarmId, credentialsId)
        try {
            when (result) {
                is Result.Success -> {
                    val successResult = result.value
                    uiState.value = OperationResult.Success.SuccessFactory.newEventSuccess(
                        DigitalPersonalCodeState.CredentialsResponseState(successResult)
                    )
                    // The cache is set before the emit, so a collector reacting to the event
                    // already finds the new value through getUserCredentials.
                    currentCredentials = successResult
                    credentialsEvents.emit(successResult)
                    logger.info("Successfully updated credentials to user by alarmId: $alarmId")
                }
                is Result.Failure -> {
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        result.error,
                        ErrorCodeMapper(result.error),
                        null
                    )
                    uiState.value =
                        OperationResult.Failure.FailureFactory.newEventFailure(exception.localizedMessage)
                    credentialsEvents.emit(null)
                    logger.error("Error updating credentials for alarm user by alarm id: $alarmId ${exception.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val error = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
            uiState.value =
                OperationResult.Failure.FailureFactory.newEventFailure(error.localizedMessage)
            credentialsEvents.emit(null)
            logger.error("Error updating credentials for alarm user by alarm id: $alarmId ${error.localizedMessage}")
        }
        // Cleared after every outcome, like alarmPayload in addAlarmUserCredentials, so the next
        // update starts from an empty object unless the caller sets it again.
        updatePayload = JsonObject().apply {}
    }

    companion object {
        private val logger = LoggerFactory.getLogger(javaClass)

        // A code is valid when it is not blank and has 4 to 6 characters
        fun isCodeValid(code: String): Boolean {
            // Once the string is not all blank, whitespace still counts toward its length: "12 4"
            // has length 4 and passes, "    " is blank and fails, and "1234567" has length 7 and
            // fails.
            if (!code.isBlank()) {
                val length = code.length
                if (length in 4..6) {
                    return true
                }
            }
            return false
        }
    }
}
