/*
 * Loads a device's resources and its setup by serial number from the hub service. Each load is
 * exposed through its own state flow, and both flows start in initialization progress. Callers
 * normally start with getDeviceResourcesBySerialNumber, which writes the resources state and then
 * launches getDeviceSetupBySerialNumber for the same serial, whether the resources call succeeded,
 * returned a failure or threw. Both loads run as coroutines on the injected dispatcher within
 * viewModelScope and return their Job. Results reach observers only through the two flows: each
 * ends up holding either a success wrapping the response or a failure carrying the exception's
 * localized message.
 */
package com.bradalia.luna.alarms.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import unnamed.AlarmHubService
import unnamed.DeviceSetupResponse
import unnamed.ErrorCodeMapper
import unnamed.LoggerProvider
import unnamed.NotificationKind

class DeviceSetupInitViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val repository: AlarmHubService
) : ViewModel() {

    companion object {
        private val logger = LoggerProvider.k(javaClass)
    }

    /**
     * Backing state for the setup load; starting in initialization progress means observers see a
     * loading state until the first result replaces it.
     */
    private val mutableDeviceSetupState =
        MutableStateFlow<OperationResult<DeviceSetupResponse>>(
            OperationResult.Progress.newInitializationProgress()
        )

    /**
     * Backing state for the resources load, with the same start value; only
     * getDeviceResourcesBySerialNumber writes to it.
     */
    private val mutableDeviceResourcesState =
        MutableStateFlow<OperationResult<DeviceResourcesResponse>>(
            OperationResult.Progress.newInitializationProgress()
        )

    /**
     * A read-only view of the current state of the device setup operation.
     * For the mutable version, see [mutableDeviceSetupState]
     */
    val deviceSetupState: StateFlow<OperationResult<DeviceSetupResponse>> =
        mutableDeviceSetupState.asStateFlow()

    /**
     * Read-only view of mutableDeviceResourcesState for observers.
     */
    val deviceResourcesState: StateFlow<OperationResult<DeviceResourcesResponse>> =
        mutableDeviceResourcesState.asStateFlow()

    /**
     * Each call launches a separate coroutine, so two calls in flight race and whichever finishes
     * last decides the setup state.
     */
    fun getDeviceSetupBySerialNumber(serialNumber: String) = viewModelScope.launch(dispatcher) {
        logger.b("Getting device setup: $serialNumber")
        val result = repository.getHubDetails(serialNumber)
        try {
            when (result) {
                is Result.Success -> {
                    val setup = result.value
                    // The lambda ignores currentState, so the new value replaces the previous
                    // state outright with an initialization success wrapping the response.
                    mutableDeviceSetupState.updateAndGet { currentState ->
                        OperationResult.Success.SuccessFactory.newInitializationSuccess(setup)
                    }
                    OperationResult.Success(NotificationKind.EVENT, Unit, null)
                }
                is Result.Failure -> {
                    // Wraps the service's error so the state can carry its localized message,
                    // while the mapper derives an error code from the same error.
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        result.error,
                        ErrorCodeMapper(result.error),
                        null
                    )

                    mutableDeviceSetupState.updateAndGet { currentState ->
                        logger.f("Error getting device setup: ${exception.localizedMessage}")
                        OperationResult.Failure.newInitializationFailure(
                            exception.localizedMessage
                        )
                    }

                    OperationResult.Failure(exception)
                }
            }
        } catch (e: Exception) {
            // Mirrors the Result.Failure branch, so observers see the same kind of failure state
            // whether handling threw or the service returned an error.
            val exception = ViewModelException(
                NotificationKind.EVENT,
                e,
                ErrorCodeMapper(e),
                null
            )

            mutableDeviceSetupState.updateAndGet { currentState ->
                logger.f("Error getting device setup: ${exception.localizedMessage}")
                OperationResult.Failure.newInitializationFailure(
                    exception.localizedMessage
                )
            }

            OperationResult.Failure(exception)
        }
    }

    /**
     * Resources are loaded first; the setup request is only launched after the resources state has
     * been written.
     */
    fun getDeviceResourcesBySerialNumber(serialNumber: String) = viewModelScope.launch(dispatcher) {
        logger.b("Getting device resources: $serialNumber")
        val result = repository.getDeviceResources(serialNumber)
        try {
            when (result) {
                is Result.Success -> {
                    mutableDeviceResourcesState.updateAndGet {
                        OperationResult.Success.SuccessFactory.newInitializationSuccess(result.value)
                    }

                    // Chaining here, after the resources state is set, lets observers see the
                    // resources result before the setup load begins.
                    getDeviceSetupBySerialNumber(serialNumber)
                    OperationResult.Success(NotificationKind.EVENT, Unit, null)
                }
                is Result.Failure -> {
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        result.error,
                        ErrorCodeMapper(result.error),
                        null
                    )

                    mutableDeviceResourcesState.updateAndGet { currentState ->
                        logger.f("Error getting device resources: ${exception.localizedMessage}")
                        OperationResult.Failure.newInitializationFailure(
                            exception.localizedMessage
                        )
                    }

                    // The setup is still loaded when resources fail, so a resources error does not
                    // leave the setup state stuck in progress.
                    getDeviceSetupBySerialNumber(serialNumber)

                    OperationResult.Failure(exception)
                }
            }
        } catch (e: Exception) {
            val exception = ViewModelException(
                NotificationKind.EVENT,
                e,
                ErrorCodeMapper(e),
                null
            )

            mutableDeviceResourcesState.updateAndGet { currentState ->
                logger.f("Error getting device resources: ${exception.localizedMessage}")
                OperationResult.Failure.newInitializationFailure(
                    exception.localizedMessage
                )
            }

            // As in the failure branch, an exception while handling the resources result still
            // leads on to the setup load.
            getDeviceSetupBySerialNumber(serialNumber)

            OperationResult.Failure(exception)
        }
    }
}
