/*
 * Holds the state for renaming an unverified lock user and sends the rename through the access
 * control manager. One MutableStateFlow, exposed read-only as state, moves from Initial to
 * Updating(name). It then reaches either SuccessfullyUpdated, carrying the new full name, or
 * Failure. Failure keeps the status it failed from, so retryFailedUpdate can resend that name, and
 * resetStatus goes back to Initial. Instances are built by the nested Factory, which passes the
 * ids and name to a ViewModelFactory.
 */
package com.bradalia.luna.ui.accessControl.profile.editName

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.ui.accessControl.profile.editName.AccessControlEditNameViewState.Status
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessControlManager
import unnamed.AppComponent
import unnamed.AccessErrorReason
import unnamed.LunaLoggerFactory
import unnamed.launchViewStateLogger
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

@Stable
class AccessControlEditNameViewModel(
    private val userId: UserId,
    private val fullName: String,
    private val lockId: DeviceId,
    private val accessControlManager: AccessControlManager,
) : ViewModel() {

    private fun toIdleStatus(current: AccessControlEditNameViewState) =
        current.copy(
            status = Status.Initial,
        )

    private fun withPendingName(name: String, current: AccessControlEditNameViewState) =
        current.copy(
            status = Status.Updating(name)
        )

    private fun withSavingStatus(name: String, current: AccessControlEditNameViewState) =
        current.copy(
            status = Status.SuccessfullyUpdated,
            fullName = name
        )

    /**
     * Records the status at the moment of failure as operation. After a normal run this is
     * Updating(newName). If resetStatus ran while the call was pending, it is Initial, and
     * retryFailedUpdate then does nothing.
     */
    private fun withFailureStatus(current: AccessControlEditNameViewState) =
        current.copy(
            status = Status.Failure(
                error = AccessErrorReason.NETWORK_CONNECTIVITY_FAILURE,
                operation = current.status
            )
        )

    /**
     * Seeded with the constructor's fullName, so the current name is shown before any update runs.
     */
    private val mutableState: MutableStateFlow<AccessControlEditNameViewState> = MutableStateFlow(
        AccessControlEditNameViewState(
            status = Status.Initial,
            fullName = fullName,
        )
    )

    val state: StateFlow<AccessControlEditNameViewState> = mutableState.asStateFlow()

    private fun updateState(block: (AccessControlEditNameViewState) -> AccessControlEditNameViewState) {
        // MutableStateFlow.update applies block atomically and reruns it if another writer changed
        // the value in between.
        mutableState.update(block)
    }

    fun resetStatus() {
        updateState {
            toIdleStatus(it)
        }
    }

    /**
     * Resends only when the status is Failure and its recorded operation is Updating. In every
     * other state the call does nothing.
     */
    fun retryFailedUpdate() {
        val currentState = state.value
        if (currentState.status is Status.Failure) {
            val failedOperation = currentState.status.operation
            if (failedOperation is Status.Updating) {
                updateUserName(failedOperation.newName)
            }
        }
    }

    fun updateUserName(newName: String) {
        // If an update is already pending, the state keeps its earlier pending name, but the
        // manager is still called again with newName.
        if (state.value.status !is Status.Updating) {
            updateState {
                withPendingName(newName, it)
            }
        }

        viewModelScope.launch {
            val minimumDelay = 500.milliseconds
            val delayThreshold = Duration.ZERO
            val startTime = System.currentTimeMillis()

            val result = accessControlManager.updateUnverifiedUserName(lockId, userId, newName)

            // Wait out the rest of the minimum delay once the call has taken any time
            val elapsedTime = System.currentTimeMillis() - startTime
            // Pads the request so the working status lasts about 500 ms. A call taking 120 ms
            // waits 380 ms more. One taking 600 ms gives a negative delay, which returns at once.
            // One measured at 0 ms skips the wait entirely.
            if (elapsedTime > delayThreshold.inWholeMilliseconds) {
                delay(minimumDelay.inWholeMilliseconds - elapsedTime)
            }

            if (result.isSuccess) {
                updateState {
                    withSavingStatus(newName, it)
                }
            }

            // A Result is exactly one of success or failure, so only one of these two blocks
            // changes the state.
            if (result.isFailure) {
                LOG.error("Failed to update user name")
                updateState {
                    withFailureStatus(it)
                }
            }
        }
    }

    init {
        launchViewStateLogger(state, LOG)
    }

    companion object {
        private val LOG = LunaLoggerFactory.getLogger("AccessControlEditNameViewModel")
    }

    /**
     * Builds the view model through the assisted factory and ignores the key and the
     * SavedStateHandle. When no factory is passed, the default is fetched from AppComponent.
     */
    class Factory(
        private val userId: UserId,
        private val fullName: String,
        private val lockId: DeviceId,
        assistedFactory: ViewModelFactory = AppComponent.get().accessControlEditNameViewModelFactory(),
        owner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(owner, null) {
        private val assistedFactory = assistedFactory

        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            val viewModel = assistedFactory.createViewModel(userId, fullName, lockId)

            // The view model is returned as T without checking modelClass.
            @Suppress("UNCHECKED_CAST")
            return viewModel as T

        }
    }

    /**
     * Creates the view model from the same user id, full name and lock id that the Factory holds.
     */
    interface ViewModelFactory {
        fun createViewModel(
            userId: UserId,
            fullName: String,
            lockId: DeviceId,
        ): AccessControlEditNameViewModel
    }


}
