/*
 * Drives the screen state for one lock's locking schedule, kept as a single status inside a view
 * state saved through a SavedStateHandle. Each operation (load, create, update, remove) first
 * writes an in-progress status, then in a coroutine looks up the Google Home device and calls the
 * schedule manager with it only if that lookup succeeds. Success moves to view mode, create mode
 * or Removed. Failure stores a Failure status that keeps the in-progress status, and retry reads
 * it back to repeat the same call with the same arguments. Factory builds instances through an
 * injected assisted factory so that each instance gets its owner's handle.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.screen.schedule

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleDeviceId
import com.bradalia.luna.ui.settings.lockingSchedule.model.LockingAutomation
import com.bradalia.luna.ui.settings.lockingSchedule.model.LockingSchedule
import com.tallevo.device.core.model.DeviceId
import java.time.LocalTime
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.LockingScheduleError
import unnamed.LockingScheduleManager
import unnamed.LunaLoggerFactory
import kotlinx.coroutines.flow.StateFlow
import unnamed.SaveableStateFlow
import unnamed.launchViewStateLogger

/**
 * The lock and Google Home device ids stay fixed for the view model's lifetime. Every status
 * change is a write to the holder's saved state handle under its key, so the status is always kept
 * in the saved state rather than only in memory.
 */
@Stable
class LockingScheduleItemViewModel(
    private val lockId: DeviceId,
  private val googleHomeDeviceId: GoogleDeviceId,
  private val savedStateHandle: SavedStateHandle,
  private val scheduleManager: LockingScheduleManager
) : ViewModel() {

  /**
   * Starts at Initial status. The holder is both the saved-state store and the StateFlow exposed
   * as viewStateFlow.
   */
  private val viewStateHolder =
        SaveableStateFlow(
          this,
          savedStateHandle,
          LockingScheduleItemViewState(LockingScheduleItemViewState.Status.Initial)
        )

  init {
    launchViewStateLogger(viewStateHolder, LOGGER)
    // A re-created view model puts back the status that was saved for restoring
    viewState.status.restoreTo?.let {
      LOGGER.info("Resetting view state status upon view model re-creation...")
      // Only the status is replaced, and the other fields of the saved view state are kept by
      // copy.
      viewStateHolder.savedStateHandle[viewStateHolder.savedStateKey] = viewStateHolder.value.copy(status = it)
    }
  }

    val viewState: LockingScheduleItemViewState get() = viewStateHolder.value
    val viewStateFlow: StateFlow<LockingScheduleItemViewState> get() = viewStateHolder

    /**
     * Creating is set with the schedule first so that a failure records it and retry can pass the
     * same schedule again.
     */
    fun create(schedule: LockingSchedule) {
        viewStateHolder.savedStateHandle[viewStateHolder.savedStateKey] =
            viewStateHolder.value.copy(status = LockingScheduleItemViewState.Status.Creating(schedule))
        viewModelScope.launch {
            val deviceResult = scheduleManager.getGoogleHomeDeviceById(googleHomeDeviceId)
            val result =
                if (deviceResult.isSuccess) {
                    scheduleManager.createAutomation(lockId, deviceResult.value, schedule)
                } else {
                    deviceResult
                }
            // The cast is reached only when createAutomation itself succeeded, because a failed
            // device lookup is passed on as the result and skips this branch.
            if (result.isSuccess) {
                enterViewMode(result.value as LockingAutomation)
            }
            if (result.isFailure) {
                LOGGER.infoWithThrowable(result.error, "Unable to create locking schedule")
                showFailure(LockingScheduleError.UNABLE_TO_CREATE_AUTOMATION)
            }
        }
    }

    /**
     * Only the first automation returned is shown. For example, a list of two shows the first in
     * view mode, and an empty list opens create mode with DEFAULT_SCHEDULE.
     */
    fun load() {
        viewStateHolder.savedStateHandle[viewStateHolder.savedStateKey] =
            viewStateHolder.value.copy(status = LockingScheduleItemViewState.Status.Loading)
        viewModelScope.launch {
            LOGGER.info("Loading locking schedules...")
            val deviceResult = scheduleManager.getGoogleHomeDeviceById(googleHomeDeviceId)
            val result =
                if (deviceResult.isSuccess) {
                    scheduleManager.fetchLockingAutomations(deviceResult.value)
                } else {
                    deviceResult
                }
            if (result.isSuccess) {
                with((result.value as List<LockingAutomation>).firstOrNull()) {
                    if (this != null) {
                        enterViewMode(this)
                    } else {
                        enterCreateMode()
                    }
                }
            }
            if (result.isFailure) {
                LOGGER.infoWithThrowable(result.error, "Unable to load locking schedule")
                showFailure(LockingScheduleError.UNABLE_TO_LOAD_AUTOMATION)
            }
        }
    }

    /**
     * Must run while the in-progress status set by the calling operation is still current. That
     * status becomes operation, and retry reads it to know which call and arguments to repeat.
     */
    private fun showFailure(error: LockingScheduleError) {
        val value = viewStateHolder.value
        viewStateHolder.savedStateHandle[viewStateHolder.savedStateKey] =
            value.copy(
                status =
                    LockingScheduleItemViewState.Status.Failure(
                        error = error,
                        operation = value.status
                    )
            )
    }

    /**
     * Removed keeps the removed automation in its status, and nothing more is fetched after a
     * successful removal.
     */
    fun remove(automation: LockingAutomation) {
        viewStateHolder.savedStateHandle[viewStateHolder.savedStateKey] =
            viewStateHolder.value.copy(status = LockingScheduleItemViewState.Status.Removing(automation))
        viewModelScope.launch {
            val deviceResult = scheduleManager.getGoogleHomeDeviceById(googleHomeDeviceId)
            val result =
                if (deviceResult.isSuccess) {
                    scheduleManager.removeAutomation(lockId, deviceResult.value, automation.id)
                } else {
                    deviceResult
                }
            if (result.isSuccess) {
                viewStateHolder.savedStateHandle[viewStateHolder.savedStateKey] =
                    viewStateHolder.value.copy(status = LockingScheduleItemViewState.Status.Removed(automation))
            }
            if (result.isFailure) {
                LOGGER.infoWithThrowable(result.error, "Unable to remove locking schedule")
                showFailure(LockingScheduleError.UNABLE_TO_REMOVE_AUTOMATION)
            }
        }
    }

    /**
     * The current status must be Failure or the cast throws. Load and unknown errors simply
     * reload. The other errors expect operation to be the matching in-progress status, such as
     * Creating for a failed create, and reuse its stored arguments.
     */
    fun retry(error: LockingScheduleError) {
        (viewState.status as LockingScheduleItemViewState.Status.Failure).operation.let {
            when (error) {
                LockingScheduleError.UNKNOWN_ERROR, LockingScheduleError.UNABLE_TO_LOAD_AUTOMATION ->
                    load()
                LockingScheduleError.UNABLE_TO_CREATE_AUTOMATION ->
                    create((it as LockingScheduleItemViewState.Status.Creating).schedule)
                LockingScheduleError.UNABLE_TO_UPDATE_AUTOMATION ->
                    it.run {
                        update(
                            automation =
                                (this as LockingScheduleItemViewState.Status.Updating).automation,
                            newSchedule =
                                this.newSchedule
                        )
                    }
                LockingScheduleError.UNABLE_TO_REMOVE_AUTOMATION ->
                    remove(automation = (it as LockingScheduleItemViewState.Status.Removing).automation)
            }
        }
    }

    /**
     * Only sets the status. Nothing is sent to the manager until create is called with the chosen
     * schedule.
     */
    fun enterCreateMode(schedule: LockingSchedule = DEFAULT_SCHEDULE) {
        viewStateHolder.savedStateHandle[viewStateHolder.savedStateKey] =
            viewStateHolder.value.copy(status = LockingScheduleItemViewState.Status.CreateMode(schedule))
    }

    /**
     * newSchedule starts as null, meaning no edited schedule has been chosen yet.
     */
    fun enterEditMode(automation: LockingAutomation) {
      viewStateHolder.savedStateHandle[viewStateHolder.savedStateKey] =
        viewStateHolder.value.copy(status = LockingScheduleItemViewState.Status.EditMode(automation, newSchedule = null))
    }

    fun enterViewMode(automation: LockingAutomation) {
        viewStateHolder.savedStateHandle[viewStateHolder.savedStateKey] =
          viewStateHolder.value.copy(status = LockingScheduleItemViewState.Status.ViewMode(automation))
    }

    /**
     * The updated automation is built before launching, so on success view mode shows this local
     * copy rather than anything returned by the manager.
     */
    fun update(automation: LockingAutomation, newSchedule: LockingSchedule) {
        viewStateHolder.savedStateHandle[viewStateHolder.savedStateKey] =
            viewStateHolder.value.copy(
                status = LockingScheduleItemViewState.Status.Updating(automation, newSchedule)
            )
        val updated = automation.copy(schedule = newSchedule)
        viewModelScope.launch {
            val deviceResult = scheduleManager.getGoogleHomeDeviceById(googleHomeDeviceId)
            val result =
                if (deviceResult.isSuccess) {
                    scheduleManager.updateAutomation(lockId, deviceResult.value, updated)
                } else {
                    deviceResult
                }
            if (result.isSuccess) {
                enterViewMode(updated)
            }
            if (result.isFailure) {
                LOGGER.infoWithThrowable(result.error, "Unable to update locking schedule")
                showFailure(LockingScheduleError.UNABLE_TO_UPDATE_AUTOMATION)
            }
        }
    }

    /**
     * Sets any status directly without sending a request. A call between a failure and retry
     * replaces the Failure status that retry requires.
     */
    fun setStatus(status: LockingScheduleItemViewState.Status) {
      viewStateHolder.savedStateHandle[viewStateHolder.savedStateKey] = viewStateHolder.value.copy(status = status)
    }

    /**
     * Takes every constructor argument except scheduleManager, which its implementation has to
     * provide.
     */
    interface AssistedFactory {
        fun create(
            lockId: DeviceId,
            googleHomeDeviceId: GoogleDeviceId,
            savedStateHandle: SavedStateHandle,
        ): LockingScheduleItemViewModel
    }

    companion object {
        private val LOGGER = LunaLoggerFactory.getLogger("LockingScheduleItemViewModel")
        /**
         * Initial schedule for create mode: 21:00 with an empty set of days.
         */
        val DEFAULT_SCHEDULE = LockingSchedule(time = LocalTime.of(21, 0), days = setOf())
    }

    /**
     * Passes null default arguments to the base factory, so the handle has no defaults beyond what
     * the owner's saved state registry restores. The assisted factory defaults to the one held by
     * the app component.
     */
    class Factory(private val lockId: DeviceId, private val googleHomeDeviceId: GoogleDeviceId, assistedFactory: AssistedFactory = AppComponent.getInstance().lockingScheduleItemViewModelFactory(), savedStateRegistryOwner: SavedStateRegistryOwner) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
      private val assistedFactory: AssistedFactory
      /**
       * Ignores key and modelClass and always builds a LockingScheduleItemViewModel with the
       * supplied handle, casting it unchecked to T.
       */
      override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
          val assistedModel = assistedFactory.create(lockId = lockId, googleHomeDeviceId = googleHomeDeviceId, savedStateHandle = handle)
          return assistedModel as T
      }

      init {
          this.assistedFactory = assistedFactory
      }
  }
}
