/*
 * Drives the screen that decides where a device setup redirect leads: loadController asks
 * DeviceRepositories for a stream of controller results for a serial number and device type, and
 * republishes each one as an OperationResult through controllerLiveData. The state starts as
 * Progress. It becomes a Failure at once when no device type is known, and otherwise follows every
 * Success or Failure the repository emits. A separate check reads the early flow feature flag from
 * AppFeatureRepository.
 */
package com.bradalia.luna.ui.setup.reskin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.DeviceAction
import unnamed.AppFeatureRepository
import unnamed.DeviceRepositories
import unnamed.ErrorCodeMapper
import unnamed.FeatureFlags
import unnamed.NotificationKind

class ActivityRedirectControllerViewModel(
    private val mActivityRedirectControllerRepository: DeviceRepositories,
    private val appFeatures: AppFeatureRepository,
    private val mDispatcher: CoroutineDispatcher
) :
    ViewModel() {
    /**
     * Backing state, written with value on the calling thread and with postValue inside the
     * coroutine, which works whatever dispatcher is injected.
     */
    private val controllerState = MutableLiveData<OperationResult<DeviceAction>>()
    val controllerLiveData: LiveData<OperationResult<DeviceAction>>
        get() = controllerState

    fun loadController(
        serialNumber: String,
        deviceType: AugDeviceType?,
    ): Boolean {
        // While an earlier load is still in Progress, the call is refused and nothing starts; once
        // a Success or Failure has been posted, a new call starts another collection.
        if (controllerLiveData.value is OperationResult.Progress) {
            return false
        }

        // Set synchronously before launching, so a second call made before the coroutine runs
        // already sees Progress and is refused.
        controllerState.value = OperationResult.Progress.newInitializationProgressPercentage(0.0f)

        viewModelScope.launch(mDispatcher) {
            // A missing device type is reported only after Progress was set, so observers see
            // Progress and then this Failure.
            if (deviceType == null) {
                controllerState.postValue(
                    OperationResult.Failure.newEventFailure(
                        "Could not handle or determine the device type to generate an appropriate redirect controller.",
                    ),
                )
                return@launch
            }

            mActivityRedirectControllerRepository
                .observeControllerFor(
                    serialNumber = serialNumber,
                    deviceType = deviceType,
                )
                .collect { result ->
                    val operationResult = try {
                        // An exception thrown while building the result, for example from
                        // ErrorCodeMapper, is caught below and turned into a Failure, so
                        // collection carries on with the next item.
                        when (result) {
                            is Result.Success -> OperationResult.Success(
                                operationType = NotificationKind.EVENT,
                                value = result.value,
                                tag = null,
                            )
                            is Result.Failure -> OperationResult.Failure(
                                error = ViewModelException(
                                    operationType = NotificationKind.EVENT,
                                    cause = result.error,
                                    suplErrCode = ErrorCodeMapper(result.error),
                                ),
                            )
                        }
                    } catch (e: Exception) {
                        OperationResult.Failure(
                            error = ViewModelException(
                                operationType = NotificationKind.EVENT,
                                cause = e,
                                suplErrCode = ErrorCodeMapper(e),
                            ),
                        )
                    }
                    controllerState.postValue(operationResult)
                }
        }
        // True means a new load was started; its results arrive later through controllerLiveData.
        return true
    }

    fun isFeatureEnabled(): Boolean {
        // The cast throws ClassCastException if the repository returns anything other than a
        // Boolean for this flag.
        return appFeatures[FeatureFlags.enableEarlyRfrFlow] as Boolean
    }
}
