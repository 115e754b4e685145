/*
 * Runs two alarm-hub calls on the injected dispatcher inside viewModelScope and publishes each
 * one's progress, success or failure into its own state flow, which observers read through the two
 * getters. Each flow starts as null, moves to a started Progress when its call begins, then to
 * Success or Failure from the service's Result; only the test-mode flow can be cleared back to
 * null.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AlarmHubService
import unnamed.ErrorCodeMapper
import unnamed.LoggerProvider
import unnamed.MessageResponse
import unnamed.NotificationKind
import unnamed.TestAlarmDeviceRequest

class AlarmDeviceTestViewModel(
        private val repository: AlarmHubService,
        private val dispatcher: CoroutineDispatcher) : ViewModel() {

    /**
     * Null means nothing has run yet or the state was reset; a Success holds the test mode the hub
     * reports after the change.
     */
    private val alarmHubTestModeState = MutableStateFlow<OperationResult<Boolean>?>(null)
    private val alarmHubTestModeFlow = alarmHubTestModeState.asStateFlow()

    private val testResultState = MutableStateFlow<OperationResult<MessageResponse>?>(null)
    private val testResultFlow = testResultState.asStateFlow()

    /**
     * Success publishes the response's testMode rather than the requested enabled value, so
     * observers see what the hub actually applied.
     */
    fun setAlarmHubTestMode(alarmId: String, enabled: Boolean) = viewModelScope.launch(dispatcher) {
        alarmHubTestModeState.update { OperationResult.Progress.started() }
        val resultFlow = repository.setAlarmEnabled(alarmId, enabled)
        when (resultFlow) {
            is Result.Failure -> alarmHubTestModeState.update {
                LOGGER.error("Error changing alarm hub mode: ${resultFlow.error}")
                OperationResult.Failure.newEventFailureWithCause(null, resultFlow.error)
            }
            is Result.Success -> alarmHubTestModeState.update { OperationResult.Success.create(resultFlow.value.testMode) }
        }
    }

    /**
     * Clearing to null lets a collector tell a fresh screen apart from a repeated Success or
     * Failure left over from an earlier call.
     */
    fun resetAlarmHubTestMode() = alarmHubTestModeState.update { null }

    fun testAlarmDevice(type: String, testDevice: String, alarmId: String, deviceId: String) = viewModelScope.launch(dispatcher) {
        val body = TestAlarmDeviceRequest(type, testDevice)
        testResultState.update { OperationResult.Progress.started() }
        val result = repository.updateAlarmDevice(body, alarmId, deviceId)
        val kind = NotificationKind.EVENT
        // Maps a throwable to the integer code stored in the ViewModelException.
        val errorCode: (Throwable) -> Int = ErrorCodeMapper
        // Failures from the call and from handling its result both end up as a failure state
        try {
            when (result) {
                is Result.Success -> {
                    val response = result.value
                    testResultState.update { OperationResult.Success.create(response) }
                    OperationResult.Success(kind, Unit, null)
                }
                is Result.Failure -> {
                    // Observers of the state only get the exception's localized message; the
                    // mapped code stays inside the exception object.
                    val exception = ViewModelException(kind, result.error, errorCode(result.error), null)
                    testResultState.update {
                        LOGGER.error("Error testing alarm device: ${exception.localizedMessage}")
                        OperationResult.Failure.withMessage(exception.localizedMessage)
                    }
                    OperationResult.Failure(exception)
                }
            }
        } catch (ex: Exception) {
            val exception = ViewModelException(kind, ex, errorCode(ex), null)
            testResultState.update {
                LOGGER.error("Error testing alarm device: ${exception.localizedMessage}")
                OperationResult.Failure.withMessage(exception.localizedMessage)
            }
            OperationResult.Failure(exception)
        }
    }

    /**
     * Both getters return read-only views, so state changes only through this class's methods.
     */
    fun getAlarmHubTestModeFlow() = alarmHubTestModeFlow
    fun getTestResultFlow() = testResultFlow

    companion object {
        private val LOGGER = LoggerProvider.getLogger(AlarmDeviceTestViewModel::class.java)
    }
}
