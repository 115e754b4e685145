/*
 * Loads the lock for deviceId as soon as the view model is built and exposes one immutable screen
 * state through uiStateFlow, plus a separate flow for the selected smart alert. Edits to times,
 * days and the all-day zone replace currentSmartAlert with a new alert and keep
 * timeScheduleTimeRangeModel in step with it. Save and delete run repository calls and report
 * progress through status fields that stay set until the reset methods clear them. Thumbnail URLs
 * are cached per user in the state map so each user is read from the database at most once.
 */
package com.bradalia.luna.ui.smartAlerts

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import biweekly.util.DayOfWeek
import com.bradalia.luna.model.User
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.model.schedule.SmartAlert
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import unnamed.AppComponent
import unnamed.DateFormatter
import unnamed.DeviceType
import unnamed.LockRepository
import unnamed.LunaLoggerFactory
import unnamed.ServiceRegistry
import unnamed.copyAlert
import unnamed.withAllDayZone
import unnamed.withTimeRange

class SmartAlertsViewModel @AssistedInject constructor(
    @Assisted val deviceId: String,
    val augustDateFormat: DateFormatter,
    private val lockRepository: LockRepository,
    @Assisted private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Every change replaces the whole state through update and copy, so collectors always receive
     * a new instance rather than a mutated one.
     */
    private val mutableState = MutableStateFlow(SmartAlertsCreateOrUpdateViewState())
    val uiStateFlow = mutableState.asStateFlow()

    /**
     * Only setSelectedSmartAlert and onSmartAlertChanged write this flow. Time, day and zone edits
     * change currentSmartAlert in uiStateFlow but leave smartAlertFlow unchanged.
     */
    private val smartAlertState = MutableStateFlow<SmartAlert?>(null)
    val smartAlertFlow = smartAlertState.asStateFlow()

    companion object {
        private val LOGGER = LunaLoggerFactory.getLogger(SmartAlertsViewModel::class.java.simpleName)

    }

    /**
     * Until this coroutine finishes, lock and timezone keep the defaults of
     * SmartAlertsCreateOrUpdateViewState. A selection made before then builds its range with that
     * default timezone.
     */
    init {
        initViewModel()
    }

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(deviceId: String, dispatcher: CoroutineDispatcher): SmartAlertsViewModel
    }

    /**
     * create ignores key, modelClass and handle and always builds the view model through the
     * assisted factory with the stored deviceId and dispatcher; the cast to T is unchecked.
     */
    class Factory(
        private val deviceId: String,
        private val dispatcher: CoroutineDispatcher = ServiceRegistry.secondaryService,
        private val assistedFactory: AssistedFactory = AppComponent.get().smartAlertsViewModelFactory(),
        owner: SavedStateRegistryOwner
    ) :
        AbstractSavedStateViewModelFactory(owner, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            @Suppress("UNCHECKED_CAST")
            return assistedFactory.create(deviceId, dispatcher) as T
        }
    }

    /**
     * The map has three states per user: an absent key means never requested, a null value means
     * requested but no URL yet (or none found), and a string value is the URL.
     */
    fun loadUserThumbnailUrlByUserId(userId: String) {
        viewModelScope.launch(dispatcher) {
            val thumbnailUrls = mutableState.value.userThumbnailUrls

            if (thumbnailUrls.containsKey(userId)) {
                return@launch
            }

            // fail safely for users that don't have urls (keys will not be empty)
            // The null entry is published before the database read, so a second call for the same
            // user returns early instead of starting another lookup.
            mutableState.update {
                val updatedMap = HashMap(it.userThumbnailUrls)
                updatedMap[userId] = null
                it.copy(userThumbnailUrls = updatedMap)
            }

            // If the user is missing or the URL is null or empty, the null entry stays in the map.
            // Later calls for that user return early and never retry.
            val user = User.getFromDB(userId)
            val url = user?.thumbnailUrl
            if (!url.isNullOrEmpty()) {
                mutableState.update {
                    val valueMap = HashMap(it.userThumbnailUrls)
                    valueMap[userId] = url
                    it.copy(userThumbnailUrls = valueMap)
                }
            }
        }
    }

    /**
     * Does nothing when there is no current alert. Edit mode reuses the alert's own ruleID, so the
     * alert must already be saved.
     */
    fun saveSmartAlert(isEditMode: Boolean) {
        val smartAlert = mutableState.value.currentSmartAlert ?: return
        if (isEditMode) {
            val ruleId = smartAlert.ruleID
            updateSmartAlert(smartAlert, ruleId)
        } else {
            createSmartAlert(smartAlert)
        }
    }

    /**
     * Runs on viewModelScope's default context, not the injected dispatcher. The status moves from
     * Saving to either Saved, which carries the ruleId returned by the server, or SaveFailed.
     */
    fun createSmartAlert(smartAlert: SmartAlert) {
        viewModelScope.launch {
            mutableState.update { it.copy(createOrUpdateResult = SaveStatus.Saving) }
            val result = lockRepository.createSmartAlert(smartAlert)
            if (result.isSuccess) {
                val responseModel = result.value
                LOGGER.debug("create smartAlert success. ruleId = ${responseModel.ruleId}")
                mutableState.update { it.copy(createOrUpdateResult = SaveStatus.Saved(responseModel.ruleId)) }
            }
            if (result.isFailure) {
                val ex = result.error
                LOGGER.infoWithThrowable(ex, "create smartAlert fail.")
                mutableState.update { it.copy(createOrUpdateResult = SaveStatus.SaveFailed(ex)) }
            }
        }
    }


    /**
     * ruleID is read before launching. An alert that was never saved has no ruleID, so the `!!`
     * throws inside the coroutine before the delete request is made.
     */
    fun deleteSmartAlert() {
        val currentSmartAlert = mutableState.value.currentSmartAlert ?: return

        val ruleId = currentSmartAlert.ruleID
        viewModelScope.launch {
            mutableState.update { it.copy(deleteResult = DeleteStatus.Deleting) }
            val result = lockRepository.deleteSmartAlert(ruleId!!)
            if (result.isSuccess) {
                LOGGER.debug("delete smartAlert success. ruleId = $ruleId")
                mutableState.update { it.copy(deleteResult = DeleteStatus.Deleted) }
            }
            if (result.isFailure) {
                val ex = result.error
                LOGGER.infoWithThrowable(ex, "update smartAlert fail.")
                mutableState.update { it.copy(deleteResult = DeleteStatus.DeleteFailed(ex)) }
            }
        }
    }

    /**
     * Keeps the date of endDateTime and replaces only its time of day. For example, (17, 30) gives
     * 17:30:00 on the same day. currentSmartAlert must be non-null.
     */
    fun updateEndTime(hours: Int, minutes: Int) {
        // The range model is read once here, outside update, and the lambda writes it back with
        // only the end time changed.
        val timeScheduleTimeRangeModel = mutableState.value.timeScheduleTimeRangeModel
        val endTime = timeScheduleTimeRangeModel.endDateTime.withTime(
            LocalTime(
                hours, minutes, 0
            )
        )
        mutableState.update {
            val smartAlert = it.currentSmartAlert!!.copyAlert()
            smartAlert.endTime = endTime
            it.copy(
                currentSmartAlert = smartAlert,
                timeScheduleTimeRangeModel = timeScheduleTimeRangeModel.copy(endDateTime = endTime)
            )
        }
    }

    /**
     * Mirrors updateEndTime for the start. For example, (8, 0) sets 08:00:00 on the date already
     * held by startDateTime.
     */
    fun updateStartTime(hours: Int, minutes: Int) {
        val timeScheduleTimeRangeModel = mutableState.value.timeScheduleTimeRangeModel
        val startTime = timeScheduleTimeRangeModel.startDateTime.withTime(
            LocalTime(
                hours, minutes, 0
            )
        )
        mutableState.update {
            val smartAlert = it.currentSmartAlert!!.copyAlert()
            smartAlert.startTime = startTime
            it.copy(
                currentSmartAlert = smartAlert,
                timeScheduleTimeRangeModel = timeScheduleTimeRangeModel.copy(startDateTime = startTime)
            )
        }
    }

    /**
     * A null alert is accepted. AlertSchedule.fromSmartAlert(null, timezone) then gives the same
     * default range that initViewModel builds.
     */
    fun setSelectedSmartAlert(smartAlert: SmartAlert?) {
        smartAlertState.update {
            smartAlert
        }
        mutableState.update {
            it.copy(
                currentSmartAlert = smartAlert,
                timeScheduleTimeRangeModel = AlertSchedule.fromSmartAlert(smartAlert, mutableState.value.timezone),
            )
        }
    }


    /**
     * Fetches the lock and builds the initial view state.
     */
    fun initViewModel() {
        // The lookup runs on the injected dispatcher. A missing lock throws inside this coroutine,
        // so no state update happens.
        viewModelScope.launch(dispatcher) {


            val lock = lockRepository.loadLockById(deviceId)
                ?: throw IllegalArgumentException("lock with id: $deviceId not found!")

            val hostHardwareLockInfo = lock.capabilities?.hostHardwareLockInfo
            // Falls back to the device's default zone when the lock reports none.
            val timezone = lock.lockTimezone ?: DateTimeZone.getDefault()

            // Each event flag is derived from the lock. For example, auto-lock is shown only with
            // a bridge and either no host hardware info or info that allows auto-lock.
            mutableState.update {
                it.copy(
                    lock = lock,
                    supportSchedule = lock.capabilities?.scheduledSmartAlerts == true,
                    timezone = timezone,
                    isSahara = DeviceType.fromSerialNumber(lock.serial) == DeviceType.SAHARA,
                    showManualLockEvent = lock.hasBridge(),
                    showUserLockEvent = lock.allUsers.isNotEmpty(),
                    showDoorAjarEvent = lock.hasBridge() && lock.capabilities?.doorSense == true,
                    showAutoLockEvent = lock.hasBridge() && (hostHardwareLockInfo == null || hostHardwareLockInfo.autoLockAllowed),
                    showOneTouchEvent = lock.hasBridge() && lock.supportsEntryCodes(),
                    showLinkedLockEvent = lock.hasBridge() && lock.isSupportsDualLock && AppFeaturesModel.showLinkedLockSetup(),
                    timeScheduleTimeRangeModel = AlertSchedule.fromSmartAlert(null, timezone),
                )
            }
        }
    }

    /**
     * Clears the save status back to null so the next save starts without an earlier Saved or
     * SaveFailed result.
     */
    fun resetCreateOrUpdateResult() {
        mutableState.update {
            it.copy(createOrUpdateResult = null)
        }
    }

    /**
     * Clears only deleteResult. createOrUpdateResult is cleared separately by
     * resetCreateOrUpdateResult.
     */
    fun resetEditState() {
        mutableState.update {
            it.copy(deleteResult = null)
        }
    }

    /**
     * Adds the day if it is missing and removes it if present, but never empties the set. With
     * {MONDAY}, toggling MONDAY changes nothing; with {MONDAY, TUESDAY} it leaves {TUESDAY};
     * toggling WEDNESDAY adds it.
     */
    fun toggleDay(day: DayOfWeek) {
        val timeScheduleTimeRangeModel = mutableState.value.timeScheduleTimeRangeModel
        val currentDays = HashSet<DayOfWeek>(timeScheduleTimeRangeModel.recurrenceDays)

        if (currentDays.size <= 1 && currentDays.contains(day)) {  // Don't allow user to remove all days
            return
        }

        if (currentDays.contains(day)) {
            currentDays.remove(day)
        } else {
            currentDays.add(day)
        }
        val updatedModel = timeScheduleTimeRangeModel.copy(recurrenceDays = currentDays)
        // The alert is rebuilt from the updated range so both stay consistent. currentSmartAlert
        // must be non-null.
        mutableState.update {
            it.copy(
                currentSmartAlert = it.currentSmartAlert!!.withTimeRange(updatedModel),
                timeScheduleTimeRangeModel = updatedModel
            )
        }
    }


    /**
     * Saved carries the ruleId that was passed in, not a value from the response.
     */
    fun updateSmartAlert(smartAlert: SmartAlert, ruleId: String) {
        viewModelScope.launch {
            mutableState.update { it.copy(createOrUpdateResult = SaveStatus.Saving) }
            val result = lockRepository.updateSmartAlert(smartAlert, ruleId)
            if (result.isSuccess) {
                val responseModel = result.value
                LOGGER.debug("update smartAlert success. ruleId = $ruleId")
                mutableState.update { it.copy(createOrUpdateResult = SaveStatus.Saved(ruleId)) }
            }
            if (result.isFailure) {
                val ex = result.error
                LOGGER.infoWithThrowable(ex, "update smartAlert fail.")
                mutableState.update { it.copy(createOrUpdateResult = SaveStatus.SaveFailed(ex)) }
            }
        }
    }

    /**
     * Same as setSelectedSmartAlert for a non-null alert. The range model is rebuilt from the
     * alert, so earlier edits held only in the range model are replaced.
     */
    fun onSmartAlertChanged(smartAlert: SmartAlert) {
        smartAlertState.update {
            smartAlert
        }
        mutableState.update {
            it.copy(
                currentSmartAlert = smartAlert,
                timeScheduleTimeRangeModel = AlertSchedule.fromSmartAlert(
                    smartAlert,
                    mutableState.value.timezone
                ),
            )
        }

    }


    /**
     * Applies withAllDayZone with the lock timezone held in state. currentSmartAlert must be
     * non-null.
     */
    fun syncStartSchedule() {
        mutableState.update {
            val alert = it.currentSmartAlert!!
            it.copy(currentSmartAlert = alert.withAllDayZone(it.timezone))
        }
    }


    /**
     * Works in the opposite direction to onSmartAlertChanged: it writes the current range model
     * into the alert instead of deriving the model from the alert.
     */
    fun syncEndSchedule() {
        mutableState.update {
            val alert = it.currentSmartAlert!!
            it.copy(currentSmartAlert = alert.withTimeRange(it.timeScheduleTimeRangeModel))
        }
    }
}
