/*
 * Loads the user's remote factory reset status once, when the view model is created, and exposes
 * the outcome through the read-only state LiveData. Initialisation posts a zero-percent progress
 * event, then a coroutine on the injected dispatcher calls the factory reset API and uses only the
 * first returned status. Pending or denied becomes a Request carrying the response, approved
 * becomes Approved, and an empty list or a non-success result becomes Unavailable. Every update
 * goes through postValue, so it can be made from the background dispatcher.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatus
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatusResponse
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.ApiSuccess
import unnamed.AppLogger
import unnamed.AppLoggerFactory
import unnamed.FactoryResetApi

/**
 * ViewModel for representing the notification state of a remote factory reset request.
 */
internal class RFRNotificationViewModel(
    private val remoteFactoryResetRepository: FactoryResetApi,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * The outcomes observers receive, each wrapped in a success event.
     */
    sealed class NotificationState {
        class Request(val response: FactoryResetStatusResponse) : NotificationState()
        object Approved : NotificationState()
        object Unavailable : NotificationState()
    }

    /**
     * Only this class writes here; observers see it through state.
     */
    private var mutableState = MutableLiveData<OperationResult<NotificationState>>()

    val state: LiveData<OperationResult<NotificationState>>
        get() = mutableState

    init {
        fetchUserFactoryResetRequest()
    }

    /**
     * Returns the first response of the list, or null when the list is empty.
     */
    private fun firstResponse(listOfResponse: List<FactoryResetStatusResponse>): FactoryResetStatusResponse? =
        if (listOfResponse.isEmpty()) {
            null
        } else {
            listOfResponse[0]
        }

    private fun handleStatus(response: FactoryResetStatusResponse) {
        when (response.status) {
            // Pending and denied both map to Request, which keeps the full response so its status
            // remains readable.
            FactoryResetStatus.RESET_PENDING, FactoryResetStatus.RESET_DENIED -> {
                mutableState.postValue(OperationResult.Success.newEventSuccess(NotificationState.Request(response)))
            }

            FactoryResetStatus.RESET_APPROVED -> {
                mutableState.postValue(OperationResult.Success.newEventSuccess(NotificationState.Approved))
            }
        }
    }


    private fun fetchUserFactoryResetRequest() {
        // Posted before the launch so observers are in the progress state while the call runs.
        mutableState.postValue(OperationResult.Progress.newEventProgressPercentage(0f))
        viewModelScope.launch(dispatcher) {
            when (val apiResult = remoteFactoryResetRepository.fetchFactoryResetStatuses()) {
                is ApiSuccess -> {
                    val response = firstResponse(apiResult.body)

                    if (response == null) {
                        logger.debug("RFR Notification received but no request in the api.")
                        mutableState.postValue(OperationResult.Success.newEventSuccess(NotificationState.Unavailable))
                        // Ends the coroutine so handleStatus is never reached without a response.
                        return@launch
                    }
                    handleStatus(response)
                }
                else -> {
                    // Any non-ApiSuccess result is reported as Unavailable rather than as a
                    // failure.
                    logger.debug("RFR Notification recieved but failed to call the api to get status.")
                    mutableState.postValue(
                        OperationResult.Success.newEventSuccess(NotificationState.Unavailable)
                    )
                }
            }
        }
    }

    companion object {
        val logger: AppLogger = AppLoggerFactory.getLogger(RFRNotificationViewModel::class.java)
    }
}
