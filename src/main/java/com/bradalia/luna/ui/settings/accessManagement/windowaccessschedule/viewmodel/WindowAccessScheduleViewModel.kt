/*
 * Backs a screen that lets one user's access to one window actuator system be set to one of three
 * schedules (always, recurring or temporary) and then saved. Construction starts a coroutine on
 * the worker dispatcher that syncs the system and resolves its house, the profile user and the
 * signed-in user, then posts the first WindowAccessScheduleCoreData, or one error instead. List
 * clicks and edits arrive through handleAction and become new schedules passed to
 * updateAccessSchedule. That method rebuilds the core data, keeping the original schedule and the
 * rules the other items hold. save compares the selected schedule with the original, grants or
 * updates access through AccessSaveManager, resyncs the house and reports progress on the
 * save-status LiveData. updateAccessSchedule, save and hasPendingChanges throw
 * IllegalStateException until the core data is loaded.
 */
package com.bradalia.luna.ui.settings.accessManagement.windowaccessschedule.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biweekly.util.DayOfWeek
import com.bradalia.luna.Luna
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.User
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.ui.settings.accessManagement.AccessRuleResolver
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.WindowActuatorSystem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.Period
import unnamed.AccessSaveManager
import unnamed.AccessScheduleItemData
import unnamed.DateField
import unnamed.ErrorCategory
import unnamed.HouseRepository
import unnamed.ListActionHandler
import unnamed.ListItemModel
import unnamed.ListProvider
import unnamed.LoggerProvider
import unnamed.ScheduleItemId
import unnamed.ScheduleTimeField
import unnamed.UserAction
import unnamed.WindowAccessSchedule
import unnamed.WindowSystemRepository

/**
 * Serves as both the list's data source (getListContainer) and its action handler (handleAction).
 * mWorkerDispatcher runs the startup load and the save coroutine, and the repositories and the API
 * client are only used from those two places.
 */
class WindowAccessScheduleViewModel(
        private val mProfileUserId: String,
        private val mSystemId: String,
        private val mHouseRepository: HouseRepository,
        private val mWindowSystemRepository: WindowSystemRepository,
        private val mAugustAPIClient: AugustAPIClient,
        private val mWorkerDispatcher: CoroutineDispatcher
) : ViewModel(), ListProvider<BaseRecyclerFragment.ListContainer<ListItemModel<ScheduleItemId, AccessScheduleItemData>>>, ListActionHandler {

    /**
     * Null until the startup coroutine posts it; after that, each accepted schedule change
     * replaces it with a rebuilt instance, which is also what the list observes.
     */
    private val coreData: MutableLiveData<WindowAccessScheduleCoreData> = MutableLiveData()
    /**
     * Receives at most one INITIALIZATION error, from startup; no other method writes it.
     */
    private val errorLiveData: MutableLiveData<ViewModelException> = MutableLiveData()
    /**
     * Null before the first save, then Loading, Success or Failure; save reads it to refuse a
     * second save while one is Loading.
     */
    private val saveStatus: MutableLiveData<ViewModelState<Unit>> = MutableLiveData()

    /**
     * Both are assigned in the startup coroutine just before the first core data is posted, so
     * reading either earlier throws UninitializedPropertyAccessException; the timezone comes from
     * the synced window system.
     */
    private lateinit var mResolvedTimezone: DateTimeZone
    private lateinit var mAccessSaveManager: AccessSaveManager

    init {
        // Runs off the main thread, so results are delivered with postValue; each failure posts
        // one error and returns, which leaves coreData null.
        viewModelScope.launch(mWorkerDispatcher) {
            val windowSystem = try {
                // await suspends until the Rx sync finishes, and any exception it throws is turned
                // into an INITIALIZATION error.
                mWindowSystemRepository.syncWindowSystem(mSystemId).await()
            } catch (ex: Exception) {
                errorLiveData.postValue(ViewModelException(ErrorCategory.INITIALIZATION,
                        "Can't sync the window system for id $mSystemId"))
                return@launch
            }

            val houseId = windowSystem.houseId
            val house = mHouseRepository.getHouse(houseId)

            if (house == null) {
                errorLiveData.postValue(ViewModelException(ErrorCategory.INITIALIZATION,
                        "Cannot find the house ${windowSystem.houseName}($houseId) " +
                                "associated with window system ${windowSystem.name}($mSystemId)"))
                return@launch
            }

            // Looks the profile user up among the house's users first, and only falls back to the
            // database lookup when the house map has no entry.
            val profileUser = house.allUsers[mProfileUserId] ?: User.getFromDB(mProfileUserId)

            if (profileUser == null) {
                errorLiveData.postValue(ViewModelException(ErrorCategory.INITIALIZATION,
                        "Cannot find the profile user $mProfileUserId"))
                return@launch
            }

            val currentUser = User.currentUser()

            if (currentUser == null) {
                errorLiveData.postValue(ViewModelException(ErrorCategory.INITIALIZATION,
                        "Could not retrieve the current user. Is someone signed-in?"))
                return@launch
            }

            // Must be assigned before buildCoreData runs, because buildInitialCoreData and
            // createDefaultRule read mResolvedTimezone; coreData is still null here, so
            // buildCoreData takes the initial path.
            mResolvedTimezone = windowSystem.timezone
            mAccessSaveManager = AccessSaveManager(mAugustAPIClient)
            coreData.postValue(buildCoreData(currentUser, profileUser, windowSystem))
        }
    }

    fun getCoreDataLiveData(): LiveData<WindowAccessScheduleCoreData> = coreData

    fun getErrorLiveData(): LiveData<ViewModelException> = errorLiveData

    fun getSaveStatusLiveData(): LiveData<ViewModelState<Unit>> = saveStatus

    /**
     * Throws if called before startup has assigned the timezone.
     */
    fun getResolvedTimezone(): DateTimeZone = mResolvedTimezone

    /**
     * Returns a fresh LiveData that already holds the answer and is not updated by later edits.
     * The value is true when isSameSchedule reports that the selected schedule differs from the
     * one loaded at startup.
     */
    fun hasPendingChanges(): LiveData<Boolean> {
        val data = requireCoreData()

        return MutableLiveData<Boolean>().apply {
            value = !WindowAccessSchedule.WindowAccessScheduleOff.isSameSchedule(
                    data.initAccessSchedule, data.state.selectedSchedule)
        }
    }

    /**
     * Gate for every edit and save path; it throws when startup has not finished or has failed.
     */
    private fun requireCoreData() : WindowAccessScheduleCoreData = coreData.value ?: throw IllegalStateException("Core data is null.")

    /**
     * Chooses a builder by whether core data already exists. The first call, from startup, builds
     * from the stored rule. Later calls come from updateAccessSchedule and must pass the new
     * schedule, or a NullPointerException is thrown.
     */
    private fun buildCoreData(
            currentUser: User,
            profileUser: User,
            windowSystem: WindowActuatorSystem,
            newWindowAccessSchedule: WindowAccessSchedule? = null
    ): WindowAccessScheduleCoreData {

        val oldCoreData = coreData.value
        if (oldCoreData != null) {
            LOGGER.b("oldCoreData!!.initSchedule ${oldCoreData.initAccessSchedule}")
            val isSaveEnabled = oldCoreData.state.isSaveEnabled
            // Carries over the rules the recurring and temporary items currently hold, so
            // selecting another item keeps edits made on the unselected one. The casts assume
            // those items carry Recurring and Temporary schedules, and a missing item throws.
            val oldRecurringTime = ((oldCoreData.state.items
                    .firstOrNull { it.id == ScheduleItemId.ID_RECURRING }
                    ?: throw NullPointerException())
                    .data.schedule as WindowAccessSchedule.Recurring).rule
            val oldTemporaryTime = ((oldCoreData.state.items
                    .firstOrNull { it.id == ScheduleItemId.ID_TEMPORARY }
                    ?: throw NullPointerException())
                    .data.schedule as WindowAccessSchedule.Temporary).rule
            val newSchedule = newWindowAccessSchedule
                    ?: throw NullPointerException("new Access Schedule must not be null at this point")
            // initAccessSchedule and isSaveEnabled are copied unchanged, so the original schedule
            // used by save and hasPendingChanges stays fixed after startup.
            return buildCoreDataWithSchedule(currentUser, profileUser, windowSystem,
                    oldCoreData.initAccessSchedule, isSaveEnabled, oldRecurringTime, oldTemporaryTime, newSchedule)
        } else {
            return buildInitialCoreData(currentUser, profileUser, windowSystem)
        }
    }

    /*
        Initially in OFF state,
        But if the access schedule are exist, we get it and change to its type
     */
    private fun buildInitialCoreData(
            currentUser: User,
            profileUser: User,
            windowSystem: WindowActuatorSystem
    ): WindowAccessScheduleCoreData {

        // Save is enabled only when the signed-in user owns the system and is editing someone
        // else's profile; for example, an owner viewing their own profile gets false.
        val isCurrentProfile = currentUser.userID == profileUser.userID
        val hasOwner = windowSystem.hasOwner(currentUser)
        val saveEnabled = hasOwner && !isCurrentProfile

        // A null rule and an ALWAYS rule both map to the off schedule; only RECURRING and
        // TEMPORARY rules become the initial selection.
        val scheduleRule = AccessRuleResolver.getWindowAccessRule(profileUser, windowSystem)

        val initSchedule: WindowAccessSchedule
        val accessState = if (scheduleRule == null) {
            /*
                directly get the windowAccessScheduleOff,
                then use the already built in method build the ui data.
             */
            initSchedule = WindowAccessSchedule.WindowAccessScheduleOff
            // In each branch, the first flag passed to always, recurring and temporary marks the
            // selected item, and the unselected items still get default rules so the user can
            // switch to them.
            AccessScheduleState.Builder()
                    .always(true, hasOwner)
                    .recurring(false, hasOwner, createDefaultRule(), mResolvedTimezone)
                    .temporary(false, hasOwner, run {
                        // withTime sets 08:00 in the device's default zone, and withZone only
                        // changes the zone the instant is shown in, so the start stays today at
                        // 08:00 local. The default temporary window lasts one week, e.g. Mon 08:00
                        // to the next Mon 08:00.
                        val start = DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC)
                        Rule.create(start, start.plus(Period.weeks(1)))
                    }, mResolvedTimezone)
                    .saveEnabled(saveEnabled)
                    .build()
        } else when (scheduleRule.type) {
            Rule.Type.ALWAYS -> {
                initSchedule = WindowAccessSchedule.WindowAccessScheduleOff
                AccessScheduleState.Builder()
                        .always(true, hasOwner)
                        .recurring(false, hasOwner, createDefaultRule(), mResolvedTimezone)
                        .temporary(false, hasOwner, run {
                            val start = DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC)
                            Rule.create(start, start.plus(Period.weeks(1)))
                        }, mResolvedTimezone)
                        .saveEnabled(saveEnabled)
                        .build()
            }
            Rule.Type.RECURRING -> {
                // initSchedule wraps the stored rule itself, while the item gets a new Rule built
                // from that rule's start, end, days and timezone.
                initSchedule = WindowAccessSchedule.Recurring(scheduleRule, mResolvedTimezone)
                AccessScheduleState.Builder()
                        .always(false, hasOwner)
                        .recurring(true, hasOwner, Rule.create(
                                scheduleRule.getStartTime(),
                                scheduleRule.getEndTime(),
                                scheduleRule.getRecurrenceDays(),
                                scheduleRule.getTimezone()), mResolvedTimezone)
                        .temporary(false, hasOwner, run {
                            val start = DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC)
                            Rule.create(start, start.plus(Period.weeks(1)))
                        }, mResolvedTimezone)
                        .saveEnabled(saveEnabled)
                        .build()
            }
            Rule.Type.TEMPORARY -> {
                // Only the start and end are copied into the temporary item's rule.
                initSchedule = WindowAccessSchedule.Temporary(scheduleRule, mResolvedTimezone)
                AccessScheduleState.Builder()
                        .always(false, hasOwner)
                        .recurring(false, hasOwner, createDefaultRule(), mResolvedTimezone)
                        .temporary(true, hasOwner, Rule.create(
                                scheduleRule.getStartTime(),
                                scheduleRule.getEndTime()), mResolvedTimezone)
                        .saveEnabled(saveEnabled)
                        .build()
            }
        }

        return WindowAccessScheduleCoreData(currentUser, profileUser, windowSystem, initSchedule, accessState)
    }

    /**
     * Rebuilds the three-item state for the newly selected schedule: the selected item gets the
     * new schedule's rule, and the other two keep the rules carried over from the previous state.
     */
    private fun buildCoreDataWithSchedule(
            currentUser: User,
            profileUser: User,
            windowSystem: WindowActuatorSystem,
            initSchedule: WindowAccessSchedule,
            isSaveEnabled: Boolean,
            oldRecurringRule: Rule,
            oldTemporaryRule: Rule,
            newWindowAccessSchedule: WindowAccessSchedule
    ): WindowAccessScheduleCoreData {

        // hasOwner is recomputed on every rebuild, while save enablement keeps the value fixed at
        // startup.
        val hasOwner = windowSystem.hasOwner(currentUser)
        val accessState: AccessScheduleState

        accessState = when (newWindowAccessSchedule) {
            WindowAccessSchedule.WindowAccessScheduleOff -> {
                AccessScheduleState.Builder()
                        .always(true, hasOwner)
                        .recurring(false, hasOwner, oldRecurringRule, mResolvedTimezone)
                        .temporary(false, hasOwner, oldTemporaryRule, mResolvedTimezone)
                        .saveEnabled(isSaveEnabled)
                        .build()
            }
            is WindowAccessSchedule.Recurring -> {
                AccessScheduleState.Builder()
                        .always(false, hasOwner)
                        .recurring(true, hasOwner, newWindowAccessSchedule.rule, mResolvedTimezone)
                        .temporary(false, hasOwner, oldTemporaryRule, mResolvedTimezone)
                        .saveEnabled(isSaveEnabled)
                        .build()
            }
            is WindowAccessSchedule.Temporary -> {
                AccessScheduleState.Builder()
                        .always(false, hasOwner)
                        .recurring(false, hasOwner, oldRecurringRule, mResolvedTimezone)
                        .temporary(true, hasOwner, newWindowAccessSchedule.rule, mResolvedTimezone)
                        .saveEnabled(isSaveEnabled)
                        .build()
            }
        }

        return WindowAccessScheduleCoreData(currentUser, profileUser, windowSystem, initSchedule, accessState)
    }

    // Returns an action code for the list together with its payload
    fun handleItemClick(
            action: UserAction.ItemClickAction<out ScheduleItemId>,
            item: ListItemModel<ScheduleItemId, AccessScheduleItemData>): Pair<Int, Any> {
        // Codes returned: -1 with (field, item) for a time field on the recurring or temporary
        // item, and -2 with (field, item) for a date field on the temporary item; any other click
        // falls through to selection.
        val actionTarget = action.target
        when (action.itemId) {
            ScheduleItemId.ID_RECURRING -> {
                if (actionTarget is ScheduleTimeField) {
                    return Pair(-1, Pair(actionTarget, item))
                }
            }
            ScheduleItemId.ID_TEMPORARY -> {
                if (actionTarget is ScheduleTimeField) {
                    return Pair(-1, Pair(actionTarget, item))
                }
                if (actionTarget is DateField) {
                    return Pair(-2, Pair(actionTarget, item))
                }
            }
            else -> {
            }
        }
        // Clicking an unselected item selects its schedule and returns 0; clicking the item that
        // is already selected changes nothing and returns 1.
        return if (!item.data.status.isSelected) {
            updateAccessSchedule(item.data.schedule)
            Pair(0, Unit)
        } else {
            Pair(1, Unit)
        }
    }

    /**
     * Applies an edit to the item's schedule and returns a code: 0 when a schedule or day set was
     * changed, 1 when the edit is ignored, and -3 with the item's list index when the last
     * remaining recurrence day would be removed.
     */
    fun handleItemEdit(action: UserAction.ItemEditAction<out ScheduleItemId, *>,
                       item: ListItemModel<ScheduleItemId, AccessScheduleItemData>): Pair<Int, Any> {
        return when (item.id) {

            ScheduleItemId.ID_ALWAYS -> {
                LOGGER.d("Always item not not modifiable")
                Pair(1, Unit)
            }
            ScheduleItemId.ID_RECURRING -> {
                // The cast assumes the recurring item always carries a Recurring schedule.
                val recurringSchedule = item.data.schedule as WindowAccessSchedule.Recurring

                when (val actionType = action.target) {
                    is DayOfWeek -> {
                        val dayActionValue = action.value as Pair<DayOfWeek, Boolean>
                        val currentSelectedDayOfWeek = dayActionValue.first
                        val isDaySelected = dayActionValue.second

                        // Day edits change the rule's day set in place rather than going through
                        // updateAccessSchedule, so no new core data is assigned for them.
                        val recurrenceDays = recurringSchedule.rule.recurrenceDays

                        when {
                            isDaySelected -> {
                                recurrenceDays.add(currentSelectedDayOfWeek)
                                Pair(0, Unit)
                            }
                            else -> {
                                // At least one day must stay selected. Removing MONDAY from
                                // {MONDAY, FRIDAY} leaves {FRIDAY}, but removing FRIDAY from
                                // {FRIDAY} is refused and reported as -3 with the recurring item's
                                // index. If that item is not in the list, first throws
                                // NoSuchElementException and 1 is returned.
                                if (recurrenceDays.size > 1) {
                                    recurrenceDays.remove(currentSelectedDayOfWeek)
                                    Pair(0, Unit)
                                } else {
                                    try {
                                        val items = requireCoreData().items
                                        val itemIndex = items.indexOf(requireCoreData().items.first {
                                            item.id == it.id
                                        })
                                        Pair(-3, itemIndex)
                                    } catch (ex: NoSuchElementException) {
                                        Pair(1, Unit)
                                    }
                                }
                            }
                        }
                    }
                    is ScheduleTimeField -> {
                        // The edit value must be a DateTime, or the cast throws
                        // ClassCastException.
                        val timeActionValue = action.value as DateTime
                        val oldRule = recurringSchedule.rule
                        when (actionType) {
                            ScheduleTimeField.START_TIME -> {
                                var time2 = oldRule.endTime
                                // A start at or after the current end pushes the end to one hour
                                // after the new start: with 08:00–20:00, a new start of 21:00
                                // gives 21:00–22:00. The days are copied into a new set, and the
                                // rule keeps its own timezone.
                                if (timeActionValue >= oldRule.endTime) {
                                    time2 = timeActionValue.plusHours(1)
                                }
                                val time1 = Rule.create(timeActionValue, time2,
                                        setOf(*oldRule.recurrenceDays.toTypedArray()), oldRule.timezone)
                                updateAccessSchedule(WindowAccessSchedule.Recurring(time1, mResolvedTimezone))
                            }
                            ScheduleTimeField.END_TIME -> {
                                val time2 = oldRule.startTime
                                var time3 = timeActionValue
                                // An end at or before the start is moved to one hour after the
                                // start: with start 08:00, a new end of 07:00 becomes 09:00.
                                if (oldRule.startTime >= time3) {
                                    time3 = oldRule.startTime.plusHours(1)
                                }
                                val time1 = Rule.create(time2, time3,
                                        setOf(*oldRule.recurrenceDays.toTypedArray()), oldRule.timezone)
                                updateAccessSchedule(WindowAccessSchedule.Recurring(time1, mResolvedTimezone))
                            }
                        }
                        Pair(0, Unit)
                    }
                    else -> {
                        LOGGER.d("Unhandled modification operation to recurring access schedule")
                        Pair(1, Unit)
                    }
                }
            }
            ScheduleItemId.ID_TEMPORARY -> {
                val temporarySchedule = item.data.schedule as WindowAccessSchedule.Temporary

                val actionType = action.target
                // The value is cast to DateTime before the target is checked, so every edit on
                // this item, handled or not, must carry a DateTime.
                val actionValue = action.value as DateTime
                val oldRule = temporarySchedule.rule

                when (actionType) {
                    is ScheduleTimeField -> {
                        when (actionType) {
                            ScheduleTimeField.START_TIME -> {
                                var time3 = oldRule.endTime
                                // Applies the same one-hour rule as the recurring item, but the
                                // new rule has no days or timezone. For example, with Mon 08:00 to
                                // Mon 18:00, a new start of Mon 19:00 gives Mon 19:00 to Mon
                                // 20:00.
                                if (actionValue >= oldRule.endTime) {
                                    time3 = actionValue.plusHours(1)
                                }
                                updateAccessSchedule(WindowAccessSchedule.Temporary(
                                        Rule.create(actionValue, time3), mResolvedTimezone))
                                Pair(0, Unit)
                            }
                            ScheduleTimeField.END_TIME -> {
                                var time3 = actionValue
                                if (oldRule.startTime >= actionValue) {
                                    time3 = oldRule.startTime.plusHours(1)
                                }
                                updateAccessSchedule(WindowAccessSchedule.Temporary(
                                        Rule.create(oldRule.startTime, time3), mResolvedTimezone))
                                Pair(0, Unit)
                            }
                        }
                    }
                    is DateField -> {
                        when (actionType) {
                            // Date edits follow the same rules as time edits; the incoming
                            // DateTime replaces the start or end as a whole.
                            DateField.START_DATE -> {
                                var time3 = oldRule.endTime
                                if (actionValue >= oldRule.endTime) {
                                    time3 = actionValue.plusHours(1)
                                }
                                updateAccessSchedule(WindowAccessSchedule.Temporary(
                                        Rule.create(actionValue, time3), mResolvedTimezone))
                                Pair(0, Unit)
                            }
                            DateField.END_DATE -> {
                                var time3 = actionValue
                                if (oldRule.startTime >= actionValue) {
                                    time3 = oldRule.startTime.plusHours(1)
                                }
                                updateAccessSchedule(WindowAccessSchedule.Temporary(
                                        Rule.create(oldRule.startTime, time3), mResolvedTimezone))
                                Pair(0, Unit)
                            }
                        }
                    }
                    else -> {
                        LOGGER.d("Unhandled modification operation to temporary access schedule")
                        Pair(1, Unit)
                    }
                }
            }
        }
    }

    /**
     * Ignores a schedule equal to the current selection. Otherwise it rebuilds through
     * buildCoreData, which always takes the carry-over path here because core data exists. It uses
     * setValue, so LiveData requires it to be called on the main thread.
     */
    fun updateAccessSchedule(windowAccessLevel: WindowAccessSchedule) {
        val coreData = requireCoreData()

        if (windowAccessLevel == coreData.state.selectedSchedule) {
            LOGGER.x("$windowAccessLevel already selected")
            return
        }
        this.coreData.value = buildCoreData(
                coreData.currentUser, coreData.profileUser, coreData.windowSystem, windowAccessLevel)
    }

    fun save() {
        // Refuses to start a second save while one is in progress; Loading is set synchronously
        // before launching, which also needs the main thread.
        if (saveStatus.value is ViewModelState.Loading) {
            LOGGER.x("user want to save, but it working now")
            return
        }

        saveStatus.value = ViewModelState.Loading.create(0f)

        // The core data is read before the coroutine starts, so edits made while saving do not
        // affect this save.
        val data = requireCoreData()

        viewModelScope.launch(mWorkerDispatcher) {

            val initSchedule = data.initAccessSchedule
            val newSchedule = data.state.selectedSchedule
            val isScheduleSame = WindowAccessSchedule.WindowAccessScheduleOff.isSameSchedule(initSchedule, newSchedule)
            // An unchanged schedule reports Success without any network call.
            if (isScheduleSame) {
                LOGGER.b("user click save ,but the schedule is same, no need do any save logic")
                saveStatus.postValue(ViewModelState.Success.create(Unit))
                return@launch
            }

            LOGGER.b("user click save, schedule no same need do save logic")
            // The off schedule is sent as a null rule.
            val schedule = when(newSchedule){
                is WindowAccessSchedule.WindowAccessScheduleOff -> null
                is WindowAccessSchedule.Recurring -> newSchedule.rule
                is WindowAccessSchedule.Temporary -> newSchedule.rule
            }

            // A user without access to the system is granted access with the schedule; a user who
            // already has access gets that access updated.
            val result = if (!data.profileUser.hasAccessToWindowSystem(data.windowSystem)){
                mAccessSaveManager.grantAccess(data.windowSystem, mWindowSystemRepository, data.profileUser, schedule)
            }else{
                mAccessSaveManager.updateAccess(data.windowSystem, data.profileUser, schedule)
            }

            when(result){
                is Result.Success -> { /* do nothing now*/ }
                is Result.Failure -> {
                    // A failed save posts a Failure with the EVENT category, and the house is not
                    // resynced.
                    LOGGER.d("save fail,with error : ${result.error.message}")
                    saveStatus.postValue(ViewModelState.Failure(ViewModelException(ErrorCategory.EVENT)))
                    return@launch
                }
                else -> return@launch
            }

            try {
                // Resyncs the house after a successful save; a sync error is swallowed, and the
                // save still reports Success.
                DatabaseSyncService.performHouseSync(Luna.getInstance().applicationContext,
                        data.windowSystem.houseId).await()
            } catch (e: Exception){
                LOGGER.d("refresh the house info with ${data.windowSystem.id} error")
                e.printStackTrace()
            }

            saveStatus.postValue(ViewModelState.Success.create(Unit))
        }
    }

    /**
     * Builds the default recurring rule: today 08:00 to 20:00 local time, repeating on today's
     * weekday only. Created on a Wednesday, for example, it repeats on {WEDNESDAY}. It reads
     * mResolvedTimezone, so it must run after startup assigns it.
     */
    private fun createDefaultRule(): Rule {
        val startTime = DateTime.now().withTime(8,0,0,0).withZone(DateTimeZone.UTC)
        val endTime = DateTime.now().withTime(20,0,0,0).withZone(DateTimeZone.UTC)
        val recurringDays = setOf(toDayOfWeek(LocalDate.now().dayOfWeek))
        return Rule.create(startTime, endTime, recurringDays, mResolvedTimezone)
    }

    /**
     * Immutable snapshot of one screen state: initAccessSchedule is the schedule loaded at
     * startup, and state holds the current selection and the three list items.
     */
    data class WindowAccessScheduleCoreData(
            val currentUser: User,
            val profileUser: User,
            val windowSystem: WindowActuatorSystem,
            val initAccessSchedule: WindowAccessSchedule,
            val state: AccessScheduleState): BaseRecyclerFragment.ListContainer<ListItemModel<ScheduleItemId, AccessScheduleItemData>> {

        /**
         * Exposes the state's items so the instance itself can be handed to the list as its
         * container.
         */
        override val items: List<ListItemModel<ScheduleItemId, AccessScheduleItemData>> get() = state.items
    }

    companion object {
        private val LOGGER = LoggerProvider.j(WindowAccessScheduleViewModel::class.java.simpleName)

        /**
         * Joda numbers days ISO-style, Monday 1 to Sunday 7; each maps to the same biweekly day,
         * and any other number becomes SUNDAY.
         */
        private fun toDayOfWeek(input: Int) = when (input) {
            DateTimeConstants.MONDAY -> DayOfWeek.MONDAY
            DateTimeConstants.TUESDAY -> DayOfWeek.TUESDAY
            DateTimeConstants.WEDNESDAY -> DayOfWeek.WEDNESDAY
            DateTimeConstants.THURSDAY -> DayOfWeek.THURSDAY
            DateTimeConstants.FRIDAY -> DayOfWeek.FRIDAY
            DateTimeConstants.SATURDAY -> DayOfWeek.SATURDAY
            DateTimeConstants.SUNDAY -> DayOfWeek.SUNDAY
            else -> DayOfWeek.SUNDAY
        }
    }

    /**
     * Wraps the result of the click or edit handler in a new LiveData that already holds the code
     * and payload; the casts fix the item id type to ScheduleItemId.
     */
    override fun handleAction(item: ListItemModel<ScheduleItemId, AccessScheduleItemData>,
        userAction: UserAction): LiveData<Pair<Int, Any>> = MutableLiveData<Pair<Int, Any>>(
            when (userAction) {
                is UserAction.ItemClickAction<*> -> handleItemClick(
                        userAction as UserAction.ItemClickAction<ScheduleItemId>, item)
                is UserAction.ItemEditAction<*, *> -> handleItemEdit(
                        userAction as UserAction.ItemEditAction<ScheduleItemId, *>, item)
            })

    /**
     * Returns coreData itself, so the list observes every rebuilt core data; the cast holds
     * because WindowAccessScheduleCoreData implements ListContainer.
     */
    override fun getListContainer(): LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<ScheduleItemId, AccessScheduleItemData>>> =
            coreData as LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<ScheduleItemId, AccessScheduleItemData>>>
}
