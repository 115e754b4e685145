/*
 * Holds the state for checking and running over-the-air firmware updates on one alarm hub, exposed
 * as four read-only StateFlows and two device lists. checkForFirmwareUpdateByAlarmId loads the
 * alarm summary into firmwareUpdateState. listenForFirmwareUpdates subscribes to the hub's OTA
 * events and files each reported device under updated or failed by looking it up in that summary,
 * so the summary must already be a Success or those events are dropped. triggerFirmwareUpdate
 * calls setAlarmEnabled and then removeAlarmHub, publishing the outcome on updateStatus. One
 * CompositeDisposable owns the event subscription and is cleared on completion, abort,
 * clearDisposables and onCleared.
 */
package com.bradalia.luna.alarms.ota

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.disposables.CompositeDisposable
import unnamed.AlarmFirmwareInfo as FirmwareUpdateResponse
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AlarmHubService
import unnamed.DeviceOnlineHelper
import unnamed.ErrorCodeMapper
import unnamed.LoggerProvider
import unnamed.MessageResponse
import unnamed.NotificationKind
import unnamed.UpdateDetails

/**
 * Obtain the firmware updates for the current alarm
 *
 */
class OTAUpdatesViewModel constructor(
    private val dispatcher: CoroutineDispatcher,
    private val deviceOnlineHelper: DeviceOnlineHelper,
    private val repository: AlarmHubService,
    val alarm: AlarmHub, // The Alarm hub to check for updates
) : ViewModel() {

    // Firmware update state
    private val firmwareUpdateState =
        MutableStateFlow<ViewModelResult<FirmwareUpdateResponse>>(ViewModelResult.Progress.newInitializationProgress())
    /**
     * Read-only view; only this class writes firmwareUpdateState, and listenForFirmwareUpdates
     * reads its Success value to resolve device ids.
     */
    val firmwareUpdateStateFlow: StateFlow<ViewModelResult<FirmwareUpdateResponse>> =
        firmwareUpdateState.asStateFlow()

    // Update status state
    private val mutableUpdateStatus =
        MutableStateFlow<ViewModelResult<MessageResponse>>(ViewModelResult.Progress.newInitializationProgress())
    /**
     * Carries the outcome of triggerFirmwareUpdate: the MessageResponse on success, or a failure
     * event from either step.
     */
    val updateStatus: StateFlow<ViewModelResult<MessageResponse>> = mutableUpdateStatus.asStateFlow()

    // Updated count state
    private val mutableUpdatedCount = MutableStateFlow(0)
    /**
     * Equals updatedDevices.size after each successful device event; failed devices never raise
     * it.
     */
    val updatedCount: StateFlow<Int> = mutableUpdatedCount.asStateFlow()

    // Test mode flow
    private val mutableTestModeState =
        MutableStateFlow<ViewModelResult<Boolean>>(ViewModelResult.Progress.newInitializationProgress())
    /**
     * Despite the name, only listenForFirmwareUpdates writes it: Success(true) when the process
     * completes, or Failure on abort or a stream error.
     */
    val testModeState: StateFlow<ViewModelResult<Boolean>> = mutableTestModeState.asStateFlow()

    // Disposable
    private val disposables = CompositeDisposable()
    /**
     * Only ever appended to in this class, one entry per DEVICE_UPDATED event without the failure
     * flag; listenForFirmwareUpdates does not empty it.
     */
    val updatedDevices = mutableListOf<UpdateDetails>()
    /**
     * Gets the devices whose DEVICE_UPDATED event had failure set to true.
     */
    val failedDevices = mutableListOf<UpdateDetails>()

    /**
     * Check for firmware updates, results when success will happen with [firmwareUpdateStateFlow] flow
     */
    fun checkForFirmwareUpdateByAlarmId() = viewModelScope.launch(dispatcher) {
        logger.a("Checking for firmware updates by alarm id: $alarm")
        // Sets the state back to Progress before the request, so observers show loading rather
        // than the previous summary or error.
        firmwareUpdateState.update { ViewModelResult.Progress.newInitializationProgress() }

        val alarmSummaryResult = repository.getAlarmSummary(alarmId = alarm.id)
        val operationResult = try {
            // Both branches and the catch write firmwareUpdateState first, then yield an
            // OperationResult as the coroutine's last value; callers get only the Job.
            when (alarmSummaryResult) {
                is Result.Success -> {
                    val alarmSummary = alarmSummaryResult.value
                    firmwareUpdateState.update { ViewModelResult.Success.newEventSuccess(alarmSummary) }
                    ViewModelResult.Success(NotificationKind.EVENT, Unit)
                }

                is Result.Failure -> {
                    // Wraps the repository error with an EVENT kind and a mapped error code, so
                    // the flow carries only its localized message.
                    val viewModelException = ViewModelException(
                        NotificationKind.EVENT,
                        alarmSummaryResult.error,
                        ErrorCodeMapper(alarmSummaryResult.error)
                    )
                    firmwareUpdateState.update {
                        logger.e("Error checking for firmware updates: ${viewModelException.localizedMessage}")
                        ViewModelResult.Failure.newEventFailure(viewModelException.localizedMessage)
                    }
                    ViewModelResult.Failure(viewModelException)
                }
            }
        } catch (exception: Exception) {
            // Any exception thrown while handling the result gets the same EVENT failure as a
            // repository failure.
            val viewModelException = ViewModelException(NotificationKind.EVENT, exception, ErrorCodeMapper(exception))
            firmwareUpdateState.update {
                logger.e("Error checking for firmware updates: ${viewModelException.localizedMessage}")
                ViewModelResult.Failure.newEventFailure(viewModelException.localizedMessage)
            }
            ViewModelResult.Failure(viewModelException)
        }

        operationResult
    }

    /**
     * Clear the disposables
     */
    fun clearDisposables() {
        // clear() disposes the current subscription but leaves the container usable, so
        // listenForFirmwareUpdates can add a new one later.
        disposables.clear()
    }

    /**
     * Listen for in-progress firmware updates
     */
    fun listenForFirmwareUpdates(alarmHub: AlarmHub) {
        // Each new listening session starts the count at zero; it rises again on the next
        // successful device event.
        mutableUpdatedCount.update { 0 }
        disposables.add(
            deviceOnlineHelper.listenOtaEvents(alarmHub)
                .doOnError {
                    logger.e("There was an error performing firmware update")
                    mutableTestModeState.value = ViewModelResult
                        .Failure.newEventFailure("Error while listening for a firmware update")
                }
                .subscribe({ event ->
                    // true when the reported device failed to update
                    val isUpdateDeviceFailed = event.get("failure").asBoolean
                    when (event.get("status").asString) {
                        "UPDATE_PROCESS_COMPLETED" -> {
                            mutableTestModeState.value = ViewModelResult.Success.newEventSuccess(true)
                            // Disposing here ends this subscription from inside its own callback,
                            // so no events are handled after completion.
                            disposables.clear()
                        }

                        "UPDATE_ABORTED_BY_HUB" -> {
                            mutableTestModeState.value = ViewModelResult
                                .Failure.newEventFailure("Update aborted by the hub")
                            // An abort also ends listening, so the caller must subscribe again to
                            // follow a retry.
                            disposables.clear()
                        }

                        "DEVICE_UPDATED" -> {
                            val deviceId =
                                if (event.has("deviceID")) event.get("deviceID").asString else alarmHub.deviceId
                            val firmwareUpdateDeviceResponse =
                                (firmwareUpdateState.value as? ViewModelResult.Success<FirmwareUpdateResponse>)?.value
                                    ?: return@subscribe

                            val updateDetails =
                                firmwareUpdateDeviceResponse.devices.first { it.deviceId == deviceId }
                            // For example, three events for devices A, B and C, with C failed,
                            // leave updatedDevices as A and B, failedDevices as C and updatedCount
                            // at 2.
                            if (isUpdateDeviceFailed) {
                                failedDevices += updateDetails
                            } else {
                                updatedDevices += updateDetails
                                mutableUpdatedCount.update { updatedDevices.size }
                            }
                        }
                    }
                }, { })
        )
    }

    /**
     * Reset the firmware update state
     */
    fun resetFirmwareUpdateState() {
        // Puts the summary flow back to Progress; DEVICE_UPDATED events that arrive afterwards are
        // ignored until a new check succeeds.
        firmwareUpdateState.update { ViewModelResult.Progress.newInitializationProgress() }
    }

    /**
     * Attempt to put alarm in test mode and trigger firmware updates
     */
    fun triggerFirmwareUpdate(alarmId: String) = viewModelScope.launch(dispatcher) {
        logger.a("Attempting to enable test mode and launch firmware update for alarm: $alarmId")
        mutableUpdateStatus.update { ViewModelResult.Progress.newInitializationProgress() }
        // The second call runs only when this one succeeds; a failure here skips it entirely.
        val testModeResult = repository.setAlarmEnabled(alarmId, enabled = true)
        try {
            when (testModeResult) {
                is Result.Success -> {
                    val triggerResult = repository.removeAlarmHub(alarmId)
                    val operationResult = try {
                        when (triggerResult) {
                            is Result.Success -> {
                                val messageResponse = triggerResult.value
                                mutableUpdateStatus.update { ViewModelResult.Success.newEventSuccess(messageResponse) }
                                ViewModelResult.Success(NotificationKind.EVENT, Unit)
                            }

                            is Result.Failure -> {
                                val viewModelException = ViewModelException(
                                    NotificationKind.EVENT,
                                    triggerResult.error,
                                    ErrorCodeMapper(triggerResult.error)
                                )
                                mutableUpdateStatus.update {
                                    logger.e("Error triggering firmware update: ${viewModelException.localizedMessage}")
                                    ViewModelResult.Failure.newEventFailure(viewModelException.localizedMessage)
                                }
                                ViewModelResult.Failure(viewModelException)
                            }
                        }
                    } catch (exception: Exception) {
                        val viewModelException =
                            ViewModelException(NotificationKind.EVENT, exception, ErrorCodeMapper(exception))
                        mutableUpdateStatus.update {
                            logger.e("Error triggering firmware update: ${viewModelException.localizedMessage}")
                            ViewModelResult.Failure.newEventFailure(viewModelException.localizedMessage)
                        }
                        ViewModelResult.Failure(viewModelException)
                    }
                    // Nests the inner step's result inside an outer Success, so the coroutine's
                    // final value reports success even when the second step failed; updateStatus
                    // still carries that failure.
                    ViewModelResult.Success(NotificationKind.EVENT, operationResult)
                }

                is Result.Failure -> {
                    val viewModelException = ViewModelException(
                        NotificationKind.EVENT,
                        testModeResult.error,
                        ErrorCodeMapper(testModeResult.error)
                    )
                    // Unlike the inner failures, this one sends no message and passes the raw
                    // error as the cause, so observers must read the cause to show anything.
                    mutableUpdateStatus.update {
                        logger.e("Error enabling test mode: ${viewModelException.error}")
                        ViewModelResult.Failure
                            .newEventFailureWithCause(errorMessage = null, cause = viewModelException.error)
                    }
                    ViewModelResult.Failure(viewModelException)
                }
            }
        } catch (exception: Exception) {
            val viewModelException = ViewModelException(NotificationKind.EVENT, exception, ErrorCodeMapper(exception))
            mutableUpdateStatus.update {
                logger.e("Error enabling test mode: ${viewModelException.error}")
                ViewModelResult.Failure
                    .newEventFailureWithCause(errorMessage = null, cause = viewModelException.error)
            }
            ViewModelResult.Failure(viewModelException)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Ends any live OTA event subscription with the view model; viewModelScope coroutines are
        // cancelled by the framework.
        disposables.clear()
    }

    companion object {
        /**
         * One logger, tagged with this class, shared by all instances.
         */
        private val logger = LoggerProvider.k(OTAUpdatesViewModel::class.java)
    }
}
