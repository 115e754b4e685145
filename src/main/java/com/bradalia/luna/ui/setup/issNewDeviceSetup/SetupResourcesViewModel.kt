/*
 * Looks up setup resources for a device identifier on a background dispatcher and publishes the
 * outcome through one LiveData, which callers can also collect as a Flow. validateSerialNumber
 * sets a progress value, upper-cases the serial and runs at most one job at a time. validateUdid
 * launches without that guard or progress value. Both paths end in getSetupResources, which holds
 * failures back until the minimum duration has passed, maps the repository result into an
 * OperationResult and posts it. showLoading sets a progress-start value directly.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import java.util.Locale
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import unnamed.BrandUrlBuilder
import unnamed.ErrorCodeMapper
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.NotificationKind
import unnamed.SetupResourcesRepository
import unnamed.SetupResourcesResultMapper
import unnamed.asNetworkException

class SetupResourcesViewModel(
    private val setupResourcesRepository: SetupResourcesRepository,
    private val dispatcher: CoroutineDispatcher,
    application: Application,
    val brandedUrlCreator: BrandUrlBuilder
) : AndroidViewModel(application) {

    companion object {
        private const val SETUP_RESOURCES_MINIMUM_DURATION_MS = 500L
        private val logger = LoggerProvider.getLogger(SetupResourcesResponse::class.java.simpleName)
    }

    val lockRepository: LockRepository = setupResourcesRepository.lockRepository
    private val responseMapper = SetupResourcesResultMapper()
    /**
     * Only jobs from validateSerialNumber are stored here, so a running validateUdid job never
     * blocks a serial-number validation.
     */
    private var validationJob: Job? = null
    private val setupResourcesState =
        MutableLiveData<OperationResult<SetupResourcesResponse>>()

    fun validateSerialNumber(
        serialNumber: String,
        validateSetupResourcesResponse: Boolean = true
    ): Boolean {
        // Copying to a local lets the null check smart-cast. While the stored job is active, the
        // call returns false and leaves the state untouched.
        val job = validationJob
        if (job != null && job.isActive) {
            return false
        }
        // This uses value rather than postValue, so it must run on the main thread. Observers see
        // the progress before the coroutine posts its result.
        setupResourcesState.value = OperationResult.Progress.newInitializationProgress()
        validationJob = viewModelScope.launch(dispatcher) {
            // Locale.US makes upper-casing independent of the device locale; a Turkish locale, for
            // example, would map i to a dotted capital I.
            val uppercaseSerialNumber = serialNumber.uppercase(Locale.US)
            getSetupResources(uppercaseSerialNumber, validateSetupResourcesResponse)
        }
        return true
    }

    /**
     * The response is not checked for manufacturing data, because validation is passed as false.
     * The caller gets the Job and can cancel or join it.
     */
    fun validateUdid(udid: String): Job = viewModelScope.launch(dispatcher) {
        getSetupResources(udid, false)
    }

    private suspend fun getSetupResources(
        deviceIdentifier: String,
        validateSetupResourcesResponse: Boolean
    ) {
        val timeSource = TimeSource.Monotonic
        val start = timeSource.markNow()
        val fetchResourcesResult =
            setupResourcesRepository.fetchSetupResourcesForIdentifier(deviceIdentifier)
        val elapsedTime = start.elapsedNow()
        // A failure is reported no sooner than the minimum duration after the request started
        if (fetchResourcesResult is Result.Failure) {
            // If the fetch fails after 120 ms, the coroutine waits another 380 ms. At 500 ms or
            // later, no delay is added.
            if (elapsedTime.inWholeMilliseconds < SETUP_RESOURCES_MINIMUM_DURATION_MS) {
                val remainingDelay =
                    SETUP_RESOURCES_MINIMUM_DURATION_MS - elapsedTime.inWholeMilliseconds
                delay(remainingDelay)
            }
        }

        val result: OperationResult<Unit> = try {
            when (fetchResourcesResult) {
                is Result.Success -> {
                    val setupResourcesResponse = fetchResourcesResult.value
                    var operationResult =
                        responseMapper.toViewModelResult(setupResourcesResponse)
                    // A null flag counts as having the data. Only an explicit true makes
                    // hasManufacturingData false.
                    val hasManufacturingData = setupResourcesResponse.missingManufacturingData
                        ?.let { !it } ?: true
                    // With validation on, a mapper Success becomes a failure with code 16 when
                    // manufacturing data is missing. A mapper Failure is posted as is. A Progress
                    // throws, and the catch below turns that into a posted failure.
                    if (validateSetupResourcesResponse) {
                        when (operationResult) {
                            is OperationResult.Success -> {
                                if (!hasManufacturingData) {
                                    logger.error("Unexpected Path: setupResourcesResponse.setFlow=${setupResourcesResponse.setupFlow}")
                                    operationResult = OperationResult.Failure.newEventFailure(
                                        errorMessage = "Invalid serial Number: missing manufacturing data.",
                                        suplErrCode = 16
                                    )
                                }
                            }
                            is OperationResult.Failure -> {}
                            is OperationResult.Progress -> error("Found processing when processing is not an option")
                        }
                    } else {
                        // With validation off, the mapper's result is replaced by a success
                        // carrying the raw response, so any failure from the mapper is not
                        // reported.
                        operationResult =
                            OperationResult.Success.newEventSuccess(setupResourcesResponse)
                    }
                    // postValue is used because this code may run on a dispatcher thread, where
                    // setting value directly is not allowed.
                    setupResourcesState.postValue(operationResult)
                    OperationResult.Success(NotificationKind.EVENT, Unit, null)
                }
                is Result.Failure -> {
                    val exception = ViewModelException(
                        operationType = NotificationKind.EVENT,
                        cause = fetchResourcesResult.error,
                        suplErrCode = ErrorCodeMapper(fetchResourcesResult.error)
                    )
                    val errorCode = exception.errorCode
                    logger.warn("Failed to fetch SetupResources while validating Serial Number ${exception}Error code is: $errorCode")

                    // A network error is posted with code 3, and any other error with code 16.
                    val severity = when (exception.asNetworkException()) {
                        null -> 16
                        else -> 3
                    }
                    setupResourcesState.postValue(
                        OperationResult.Failure.newEventFailure(
                            errorMessage = "Failed to fetch SetupResources while validating Serial Number: $exception",
                            suplErrCode = severity
                        )
                    )
                    OperationResult.Failure(exception)
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown inside the Success branch, including the error() call for
            // Progress, end up here and are posted the same way as a repository failure.
            val exception = ViewModelException(
                operationType = NotificationKind.EVENT,
                cause = e,
                suplErrCode = ErrorCodeMapper(e)
            )
            val errorCode = exception.errorCode
            logger.warn("Failed to fetch SetupResources while validating Serial Number ${exception}Error code is: $errorCode")

            val severity = when (exception.asNetworkException()) {
                null -> 16
                else -> 3
            }
            setupResourcesState.postValue(
                OperationResult.Failure.newEventFailure(
                    errorMessage = "Failed to fetch SetupResources while validating Serial Number: $exception",
                    suplErrCode = severity
                )
            )
            OperationResult.Failure(exception)
        }
    }

    /**
     * asFlow emits the current value, if one is set, and then later changes. Values posted in
     * quick succession may be merged, so only the last one is seen.
     */
    fun getSetupResourcesFlow(): Flow<OperationResult<SetupResourcesResponse>> =
        setupResourcesState.asFlow()

    val setupResources: LiveData<OperationResult<SetupResourcesResponse>>
        get() = setupResourcesState

    /**
     * Sets the setup resources state to initialization progress.
     */
    fun showLoading() {
        // This sets value directly, so it must be called on the main thread.
        setupResourcesState.value = OperationResult.Progress.newInitializationProgressStart()
    }
}
