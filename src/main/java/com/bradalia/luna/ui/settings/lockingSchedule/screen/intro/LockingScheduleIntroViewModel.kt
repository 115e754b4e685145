/*
 * Drives the intro screen of the locking schedule flow by holding its state in a single StateFlow.
 * loadResources fills in the intro and no-bridge HTML and image URLs. checkState moves the status
 * into a checking state, then asks the schedule manager for the Google Home device matching the
 * lock. It maps the outcome to DeviceFound or to one of several problem statuses. reset and
 * showError both return the status to AccountLinkingIntro.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.screen.intro

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.network.http.model.PartnerFeatureResources
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import unnamed.AppComponent
import unnamed.LockingScheduleError
import unnamed.LockingScheduleManager
import unnamed.LunaLoggerFactory
import unnamed.PartnerResourcesRepository
import unnamed.launchViewStateLogger
import unnamed.toDeviceId

@Stable
class LockingScheduleIntroViewModel(
    private val lockId: DeviceId,
    private val scheduleManager: LockingScheduleManager,
    private val resourcesRepository: PartnerResourcesRepository,
) : ViewModel() {

    /**
     * Builds the view model for a given lock; the Factory below gets its instance from
     * AppComponent by default.
     */
    interface AssistedFactory {
        fun create(lockId: DeviceId): LockingScheduleIntroViewModel
    }

    class Factory(
        private val lockId: DeviceId,
        private val assistedFactory: AssistedFactory = AppComponent.getInstance().lockingScheduleIntroViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {

        /**
         * Ignores key and handle and builds every instance for the stored lockId; the unchecked
         * cast assumes modelClass is this view model.
         */
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            @Suppress("UNCHECKED_CAST")
            return assistedFactory.create(lockId) as T
        }
    }

    /**
     * Both coroutines and the three status methods update this one flow through copy, so each
     * change keeps the fields it does not touch.
     */
    private val mutableUiState = MutableStateFlow(LockingScheduleIntroViewState(LockingScheduleIntroViewState.Status.Initial))

    init {
        launchViewStateLogger(mutableUiState, logger)
    }

    val uiState: StateFlow<LockingScheduleIntroViewState>
        get() = mutableUiState

    fun loadResources() {
        viewModelScope.launch {
            // Fetches the LockingSchedule feature resources for a fixed identifier.
            val result = resourcesRepository.getFeatureResources("64d1714ead7a3d00141b9302", PartnerFeatureResources.LockingSchedule)
            if (result.isSuccess) {
                // The value is only read on success, where it is expected to be non-null.
                val resources = result.value!!
                mutableUiState.update {
                    it.copy(
                        introHtml = resources.accountLinkingHtml,
                        introImageUrl = resources.yaleGoogleConnectedImageUrl,
                        noBridgeHtml = resources.missingWifiHtml,
                        noBridgeImageUrl = resources.wifiImageUrl
                    )
                }
            }
            if (result.isFailure) {
                // On failure the error is only logged and the existing HTML and image fields stay
                // as they were.
                logger.infoWithThrowable(result.error!!, "Unable to load resources")
            }
        }
    }

    fun reset() {
        mutableUiState.update {
            it.copy(status = LockingScheduleIntroViewState.Status.AccountLinkingIntro)
        }
    }

    /**
     * The error argument is not used; the status goes to AccountLinkingIntro whatever it is.
     */
    fun showError(error: LockingScheduleError) {
        mutableUiState.update {
            it.copy(status = LockingScheduleIntroViewState.Status.AccountLinkingIntro)
        }
    }

    fun checkState() {
        mutableUiState.update {
            // The first check after creation moves to CheckingState. Any later one moves to
            // CheckingAccountLinking, and the failure mapping below uses this difference.
            it.copy(status = if (it.status == LockingScheduleIntroViewState.Status.Initial) LockingScheduleIntroViewState.Status.CheckingState else LockingScheduleIntroViewState.Status.CheckingAccountLinking)
        }
        viewModelScope.launch {
            // The loader should stay visible for at least 500 ms. For example, a lookup of 120 ms
            // delays a further 380 ms, while one of 700 ms gives delay(-200), which returns at
            // once.
            val minDisplayDuration = 500.milliseconds
            val minElapsed = Duration.ZERO
            val start = System.currentTimeMillis()
            val result = scheduleManager.findGoogleHomeDevice(lockId)
            val duration = System.currentTimeMillis() - start
            // With minElapsed at zero, this check passes for any non-negative elapsed time.
            if (duration >= minElapsed.inWholeMilliseconds) {
                // keep the loading state visible for a minimum time
                delay(minDisplayDuration.inWholeMilliseconds - duration)
            }
            if (result.isSuccess) {
                val device = result.value
                logger.debug("Google Home device found: name=${device.name}, id=${device.id.id}, structure=${device.structureId?.toString() ?: "null"}, matter=${device.isMatterDevice}")
                mutableUiState.update {
                    // The found device's id is converted to a DeviceId and carried in the
                    // DeviceFound status.
                    it.copy(status = LockingScheduleIntroViewState.Status.DeviceFound(device.id.id.toDeviceId()))
                }
            }
            if (result.isFailure) {
                val error = result.error
                logger.infoWithThrowable(error, "Google Home device check failed")
                mutableUiState.update {
                    // The status is read when the lookup finishes, so a reset during the lookup
                    // changes the result. On the first check (CheckingState), ACCOUNT_NOT_LINKED
                    // and NO_WIFI_BRIDGE both lead to AccountLinkingIntro, and on later checks
                    // they lead to their own statuses. Any unmatched or null status becomes
                    // Failure(UNKNOWN_ERROR).
                    when (error.status) {
                        "ACCOUNT_NOT_LINKED" -> it.copy(status = if (it.status == LockingScheduleIntroViewState.Status.CheckingState) LockingScheduleIntroViewState.Status.AccountLinkingIntro else LockingScheduleIntroViewState.Status.AccountNotLinked)
                        "GOOGLE_HOME_DEVICE_NOT_FOUND" -> it.copy(status = LockingScheduleIntroViewState.Status.DeviceNotFound)
                        "NO_WIFI_BRIDGE" -> it.copy(status = if (it.status == LockingScheduleIntroViewState.Status.CheckingState) LockingScheduleIntroViewState.Status.AccountLinkingIntro else LockingScheduleIntroViewState.Status.NoWifiBridge)
                        "PERMISSIONS_NOT_GRANTED" -> it.copy(status = LockingScheduleIntroViewState.Status.PermissionsNotGranted)
                        else -> it.copy(status = LockingScheduleIntroViewState.Status.Failure(LockingScheduleError.UNKNOWN_ERROR))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * One logger is shared by all instances and is also passed to the view state logger in
         * init.
         */
        private val logger = LunaLoggerFactory.getLogger("LockingScheduleIntroViewModel")
    }
}
