/*
 * Drives the screen that changes one lock user's access level, keeping the whole screen state in
 * one state flow that starts at Initial. setSelectedAccessLevel records the user's choice, and
 * saveChanges sends that choice to the access control manager with an always-on schedule. The
 * screen moves through Saving to Success, or to Failure with a network-connectivity reason. The
 * nested Factory builds the model through an assisted factory taken from the app component by
 * default.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.ui.accessControl.model.UserItem
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessControlManager
import unnamed.AccessLevel
import unnamed.AppComponent
import unnamed.AccessErrorReason
import unnamed.LunaLoggerFactory
import com.bradalia.luna.accessControl.Outcome
import unnamed.launchViewStateLogger
import unnamed.toAccessLevel

@Stable
class ChangeAccessLevelViewModel(
    private val userItem: UserItem,
    private val currentAccessLevel: AccessLevel,
    private val accessControlManager: AccessControlManager,
) : ViewModel() {

    /**
     * The selected level starts equal to the current level through the view state's default.
     */
    private val stateFlow = MutableStateFlow(
        ChangeAccessLevelViewState(
            status = ChangeAccessLevelViewState.Status.Initial,
            userItem = userItem,
            currentAccessLevel = currentAccessLevel,
        )
    )

    init {
        launchViewStateLogger(stateFlow, TAG)
    }

    private val currentState: ChangeAccessLevelViewState
        get() = stateFlow.value

    val state: StateFlow<ChangeAccessLevelViewState>
        get() = stateFlow

    /**
     * Saving is set before the coroutine starts, so the screen shows it as soon as this returns.
     */
    fun saveChanges() {
        stateFlow.update { it.copy(status = ChangeAccessLevelViewState.Status.Saving) }
        viewModelScope.launch {
            // Read inside the coroutine, after the Saving update, so it picks up the last value
            // passed to setSelectedAccessLevel.
            val selectedAccessLevel = currentState.selectedAccessLevel
            // The saving state stays visible for at least this long
            val minimumDuration = 1.seconds
            // With a zero threshold, any elapsed time of at least one millisecond leads to
            // padding.
            val delayThreshold = Duration.ZERO
            val startTime = System.currentTimeMillis()

            val result = applyUserAccessLevel(selectedAccessLevel)
            if (result.isFailure) {
                stateFlow.update {
                    it.copy(
                        status = ChangeAccessLevelViewState.Status.Failure(AccessErrorReason.NETWORK_CONNECTIVITY_FAILURE)
                    )
                }
            }

            val elapsedTime = System.currentTimeMillis() - startTime
            // For example, a call that takes 300 ms waits a further 700 ms. A call taking 1500 ms
            // asks for a negative delay, which returns at once.
            if (elapsedTime > delayThreshold.inWholeMilliseconds) {
                delay(minimumDuration.inWholeMilliseconds - elapsedTime)
            }

            // A failure is shown before the padding, but success only after it, so Saving stays
            // visible for about a second on success.
            if (result.isSuccess) {
                stateFlow.update {
                    it.copy(
                        status = ChangeAccessLevelViewState.Status.Success(newAccessLevel = selectedAccessLevel)
                    )
                }
            }
        }
    }

    fun setSelectedAccessLevel(accessLevel: AccessLevel) {
        stateFlow.update { it.copy(selectedAccessLevel = accessLevel) }
    }

    /**
     * Any failure from the manager becomes NETWORK_CONNECTIVITY_FAILURE, whatever the exception.
     * The outcome is still returned so the caller can branch on it.
     */
    private suspend fun applyUserAccessLevel(accessLevel: AccessLevel): Outcome<Unit, AccessControlException> {
        val result = accessControlManager.changeAccessLevel(
            lockId = userItem.lockId,
            lockUserId = userItem.userId,
            accessLevel = accessLevel,
            schedule = Schedule.Always,
        )
        if (result.isFailure) {
            stateFlow.update {
                it.copy(
                    status = ChangeAccessLevelViewState.Status.Failure(AccessErrorReason.NETWORK_CONNECTIVITY_FAILURE)
                )
            }
        }
        return result
    }

    interface AssistedFactory {

        fun create(
            userItem: UserItem,
            currentAccessLevel: AccessLevel,
        ): ChangeAccessLevelViewModel
    }

    /**
     * Passing null default arguments means the saved state handle carries nothing from the
     * screen's arguments. The user and level come from the constructor instead.
     */
    class Factory(
        private val userItem: UserItem,
        private val currentAccessLevel: AccessLevel,
        private val assistedFactory: AssistedFactory = AppComponent.get().changeAccessLevelViewModelFactory(),
        owner: SavedStateRegistryOwner,
    ) :
        AbstractSavedStateViewModelFactory(owner, null) {

        /**
         * Key, model class and handle are ignored. The result is cast unchecked, so this factory
         * must only be asked for ChangeAccessLevelViewModel.
         */
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            return assistedFactory.create(
                userItem = userItem,
                currentAccessLevel = currentAccessLevel,
            ) as T
        }
    }

    companion object {

        private val TAG = LunaLoggerFactory.getLogger("ChangeAccessLevelViewModel")
    }
}
