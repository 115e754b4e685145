/*
 * Decides whether device setup may proceed and publishes that decision as a LiveData boolean.
 * Construction starts a perimeter-rules check at once, so observers of getCanSetupDeviceLiveData
 * receive a value without calling anything. When the app-feature bypass is on, true is posted
 * straight away; otherwise the rules are fetched on the given dispatcher inside viewModelScope.
 * False can only come from a successful response whose canSetupDevice is false. Empty, failed,
 * unrecognised and throwing outcomes are all logged and post true, so errors never block setup.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiSuccess
import unnamed.ErrorCodeMapper
import unnamed.GeofencePerimeterRulesFetcher
import unnamed.LoggerProvider
import unnamed.NotificationKind

class DeviceSetupRulesViewModel(private val repository: GeofencePerimeterRulesFetcher, private val ioDispatcher : CoroutineDispatcher) : ViewModel() {


    companion object {
        private val LOGGER = LoggerProvider.getLogger(OnboardNewDeviceViewModel::class.java)
    }

    /**
     * Whether the device setup is allowed or should fail
     */
    private val canSetupDeviceLiveData = MutableLiveData<Boolean>()

    /**
     * Fetches during construction, so the LiveData gets a value even if no caller ever triggers a
     * fetch.
     */
    init {
        getPerimeterRules()
    }

    /**
     * Can be called again to re-check. Each call starts its own coroutine, and because postValue
     * is used, the value posted last is what observers keep.
     */
    fun getPerimeterRules() {
        // Checked before any network work. When it is true, no coroutine is launched and true is
        // posted synchronously.
        if(AppFeaturesModel.shouldBypassGeofencePerimeterRules()) {
            // perimeter rules are bypassed, so setup is always allowed
            canSetupDeviceLiveData.postValue(true)
            return
        }

        // The coroutine is tied to viewModelScope, so clearing the view model cancels a fetch
        // still in progress.
        viewModelScope.launch(ioDispatcher) {
            val response = repository.fetchPerimeterRules()
            val operationType = NotificationKind.EVENT

            try {
                when (response) {
                    is ApiEmpty -> {
                        // An empty body is turned into an exception only so ErrorCodeMapper and
                        // ViewModelException can classify and log it.
                        val exception = NullPointerException("Response body is empty")
                        val errorCode = ErrorCodeMapper(exception)
                        val ex = ViewModelException(
                            operationType = operationType,
                            msg = "Response body is null",
                            suplErrCode = errorCode
                        )
                        LOGGER.error(ex.error.message)
                        // Even with no rules to read, setup is allowed.
                        canSetupDeviceLiveData.postValue(true)
                        OperationResult.Failure(ex)
                    }

                    is ApiSuccess -> {
                        val responseData = response.body
                        // This is the only branch that can post false. For example, a body with
                        // canSetupDevice = false blocks setup.
                        canSetupDeviceLiveData.postValue(responseData.canSetupDevice)
                        OperationResult.Success(operationType, Unit)
                    }

                    is ApiFailure -> {
                        // Prefers the response's own error. Otherwise a RuntimeException is built
                        // from the error body's string form, or from "Unknown API Error" when
                        // there is no body.
                        val apiException =
                            response.error
                                ?: RuntimeException(response.errorBody?.toString() ?: "Unknown API Error")
                        val errorCode = ErrorCodeMapper(apiException)
                        val ex = ViewModelException(
                            operationType = operationType,
                            cause = apiException,
                            suplErrCode = errorCode
                        )

                        LOGGER.error(ex.error.message)

                        canSetupDeviceLiveData.postValue(true)
                        OperationResult.Failure(ex)
                    }

                    else -> {
                        // Reached for a response that is none of ApiEmpty, ApiSuccess or
                        // ApiFailure. It is logged twice: once with its stack trace, then again
                        // through LOGGER.
                        val ex = IllegalStateException("Unknown ApiResponseType found: $response")
                        LoggerProvider.getLogger(ViewModelException::class.java.simpleName).error(ex.message, ex)
                        val errorCode = ErrorCodeMapper(ex)
                        val viewModelException =
                            ViewModelException(
                                operationType = operationType,
                                cause = ex,
                                suplErrCode = errorCode
                            )

                        LOGGER.error(viewModelException.error.message)

                        canSetupDeviceLiveData.postValue(true)
                        OperationResult.Failure(viewModelException)
                    }

                }
            } catch (e: Exception) {
                // Catches exceptions thrown while handling the response, such as from
                // ErrorCodeMapper or logging, and still posts true.
                val errorCode = ErrorCodeMapper(e)
                val viewModelException =
                    ViewModelException(
                        operationType = operationType,
                        cause = e,
                        suplErrCode = errorCode
                    )

                LOGGER.error(viewModelException.error.message)

                canSetupDeviceLiveData.postValue(true)
                OperationResult.Failure(viewModelException)
            }
        }
    }

    /**
     * Exposes the mutable field as read-only LiveData, so only this class can post to it.
     */
    fun getCanSetupDeviceLiveData(): LiveData<Boolean> {
        return canSetupDeviceLiveData
    }


}
