/*
 * Runs the screen that grants Google Home permissions for a lock's locking schedule and finds the
 * Google Home device that matches the lock. Every step is published as a status in one state flow.
 * checkInitialStatus and requestPermissions both end in checkGoogleHomeDeviceInternal, which turns
 * the lookup result into DeviceFound, DeviceNotFound, Idle or Failure. loadResources fills in the
 * info HTML and image URL separately from the status. The nested Factory builds the view model
 * through an assisted factory taken from the app component, and that factory supplies every
 * dependency except the lock id.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.screen.permission

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.network.http.model.PartnerFeatureResources
import com.bradalia.luna.ui.settings.lockingSchedule.exception.GoogleHomeDeviceException
import com.tallevo.device.core.model.DeviceId
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.GoogleHomeClient
import unnamed.LockingScheduleError
import unnamed.LockingScheduleManager
import unnamed.LunaLoggerFactory
import unnamed.PartnerResourcesRepository
import unnamed.awaitWithTimeoutOrNull
import unnamed.findCause
import unnamed.launchViewStateLogger
import unnamed.toDeviceId

/**
 * googleHomeClient may be null; of the public methods, only requestPermissions uses it.
 */
@Stable
// too many deps, that's fine :)
@Suppress("LongParameterList")
class LockingSchedulePermissionViewModel(
    lockId: DeviceId,
    private val scheduleManager: LockingScheduleManager,
    private val googleHomeClient: GoogleHomeClient?,
    private val resourcesRepository: PartnerResourcesRepository,
) : ViewModel() {

    private val deviceId: DeviceId = lockId

    /**
     * All view state lives here and every change goes through update with copy, so status changes
     * keep infoHtml and imageUrl, and loading resources keeps the current status.
     */
    private val state = MutableStateFlow(
        LockingSchedulePermissionViewState(
            status = LockingSchedulePermissionViewState.Status.Initial,
        ),
    )

    init {
        launchViewStateLogger(state, LOGGER)
    }

    /**
     * The status switches to CheckingInitialStatus before the coroutine starts, so collectors see
     * it before the lookup begins.
     */
    fun checkInitialStatus() {
        state.update { current ->
            current.copy(status = LockingSchedulePermissionViewState.Status.CheckingInitialStatus)
        }
        viewModelScope.launch { checkGoogleHomeDeviceInternal(initialStatusCheck = true) }
    }

    fun loadResources() {
        viewModelScope.launch {
            val resourceResult = resourcesRepository.getFeatureResources(
                partnerId = "64d1714ead7a3d00141b9302",
                featureKey = PartnerFeatureResources.LockingSchedule,
            )
            // isSuccess and isFailure are tested separately; on failure the state is left alone,
            // so earlier infoHtml and imageUrl values stay.
            if (resourceResult.isSuccess) {
                val feature = resourceResult.value!!
                state.update {
                    it.copy(
                        infoHtml = feature.permissionsInfoHtml,
                        imageUrl = feature.yaleGoogleConnectedImageUrl,
                    )
                }
            }
            if (resourceResult.isFailure) {
                LOGGER.infoWithThrowable(resourceResult.cause!!, "Unable to load resources")
            }
        }
    }

    fun requestPermissions() {
        // When the client is null this throws in the caller's frame, before any coroutine starts;
        // it also smart-casts googleHomeClient to non-null inside launch.
        googleHomeClient ?: error("GoogleHomeClient is null")
        viewModelScope.launch {
            state.update { it.copy(status = LockingSchedulePermissionViewState.Status.RequestingPermissions) }
            googleHomeClient.requestPermissions(true)
            // After requestPermissions returns, the status moves from RequestingPermissions to
            // CheckingPermissions while the grant is awaited.
            state.update { it.copy(status = LockingSchedulePermissionViewState.Status.CheckingPermissions) }
            // Waits at most 5000 ms for the permissions flow to emit GRANTED; a null result means
            // no grant arrived in time.
            val permissionState = googleHomeClient.permissionsStateFlow().awaitWithTimeoutOrNull(
                timeoutMillis = 5000,
            ) {
                it == GoogleHomeClient.PermissionsState.GRANTED
            }
            if (permissionState == null) {
                state.update { it.copy(status = LockingSchedulePermissionViewState.Status.PermissionsNotGranted) }
            } else {
                // Runs with initialStatusCheck false, so lookup errors other than not-found become
                // Failure instead of Idle.
                checkGoogleHomeDeviceInternal()
            }
        }
    }

    fun setError(error: LockingScheduleError) {
        state.update {
            it.copy(status = LockingSchedulePermissionViewState.Status.Idle)
        }
    }

    fun getState(): StateFlow<LockingSchedulePermissionViewState> {
        return state
    }

    private suspend fun checkGoogleHomeDeviceInternal(
        initialStatusCheck: Boolean = false,
    ) {
        // showing the user a spinner very momentarily can be jarring,
        // if we're fast just pause a bit
        val timeout = 500.milliseconds
        val threshold = Duration.ZERO
        // Wall-clock milliseconds around the lookup give the elapsed time used for the padding
        // below.
        val ms = System.currentTimeMillis()
        val googleHomeDeviceResult = scheduleManager.findGoogleHomeDevice(
            deviceId = deviceId,
        )
        val elapsed = System.currentTimeMillis() - ms
        // The lookup is padded to about 500 ms in total so the spinner doesn't flash. For example,
        // a lookup taking 120 ms is followed by a 380 ms delay. A lookup over 500 ms gives a
        // negative delay, which returns at once.
        if (elapsed >= threshold.inWholeMilliseconds) {
            delay(timeout.inWholeMilliseconds - elapsed)
        }
        // Success and failure are checked in two separate ifs, so exactly one branch updates the
        // status when the result is one or the other.
        if (googleHomeDeviceResult.isSuccess) {
            val device = googleHomeDeviceResult.value
            LOGGER.debug(
                "Google Home device found: name=${device.name}, " +
                    "id=${device.id}, " +
                    "structure=${device.structureId}, " +
                    "matter=${device.isMatterDevice}",
            )
            state.update {
                it.copy(
                    status = LockingSchedulePermissionViewState.Status.DeviceFound(
                        initialStatus = initialStatusCheck,
                        googleHomeDeviceId = device.id.id.toDeviceId(),
                    ),
                )
            }
        }

        if (googleHomeDeviceResult.isFailure) {
            val cause = googleHomeDeviceResult.error
            // Initial checks log at verbose level and later checks at info, but the status mapping
            // below does not depend on the log level.
            if (initialStatusCheck) {
                // if there is an error on the inital status check,
                // we're going to ignore it; however.. it's useful to log
                LOGGER.verboseWithThrowable(
                    t = cause,
                    msg = "Google Home device is unavailable on initial check",
                )
            } else {
                LOGGER.infoWithThrowable(
                    t = cause,
                    msg = "Google Home device check failed",
                )
            }
            // we only care about GoogleHomeDeviceExceptions
            val googleHomeDeviceException = cause.findCause(GoogleHomeDeviceException::class.java) { true }
            // Only this status yields DeviceNotFound, on both initial and later checks; any other
            // status, or no such exception, falls through to Idle or Failure.
            if (googleHomeDeviceException?.status == "GOOGLE_HOME_DEVICE_NOT_FOUND") {
                state.update {
                    it.copy(
                        status = LockingSchedulePermissionViewState.Status.DeviceNotFound(
                            initialStatus = initialStatusCheck,
                        ),
                    )
                }
            } else if (initialStatusCheck) {
                // if there is an error on the inital status check,
                // we're going to ignore it; but that being said.. we should
                // represent it as an idle state as we're not sure what happened
                state.update {
                    it.copy(
                        status = LockingSchedulePermissionViewState.Status.Idle,
                    )
                }
            } else {
                // After a permission request, every unrecognised failure shows as UNKNOWN_ERROR,
                // whatever the cause.
                state.update {
                    it.copy(
                        status = LockingSchedulePermissionViewState.Status.Failure(
                            error = LockingScheduleError.UNKNOWN_ERROR,
                        ),
                    )
                }
            }
        }
    }

    /**
     * the underlying factory that's assisted with the non-null arguments
     */
    interface AssistedFactory {
        /**
         * Only the lock id is passed here; the manager, client and repository come from the
         * implementation.
         */
        fun create(lockId: DeviceId): LockingSchedulePermissionViewModel
    }

    companion object {
        private val LOGGER = LunaLoggerFactory.getLogger("LockingSchedulePermissionViewModel")
    }

    /**
     * a factory that provides the assisted factory with the given arguments
     */
    class Factory(
        private val lockId: DeviceId,
        private val assistedFactory: AssistedFactory = AppComponent.get().lockingSchedulePermissionViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {

        /**
         * key and handle are not used; the unchecked cast assumes the requested modelClass is
         * LockingSchedulePermissionViewModel.
         */
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            @Suppress("UNCHECKED_CAST")
            return assistedFactory.create(lockId = lockId) as T
        }
    }
}
