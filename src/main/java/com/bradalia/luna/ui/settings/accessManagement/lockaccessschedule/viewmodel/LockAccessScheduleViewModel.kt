/*
 * Loads one lock and one profile user, turns that user's access rule into a three-item choice of
 * always, recurring and temporary access, lets the list edit and switch those items, and saves the
 * chosen schedule. The init coroutine loads the lock, house and users, sets the lateinit timezone
 * and save manager, and posts the first CoreData through updateCoreData, which delegates to
 * createInitialCoreData. List actions go from handleAction through onItemClick or
 * onItemModification to applySchedule, which rebuilds CoreData while keeping the loaded schedule.
 * save compares that loaded schedule with the selected one and reports through events.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import biweekly.util.DayOfWeek

import com.bradalia.luna.Luna
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment.ListContainer
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel.LockAccessScheduleState.Builder
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.Period

import unnamed.AccessControlRepository
import unnamed.AccessSaveManager
import unnamed.AccessSchedule
import unnamed.ListItemAction
import unnamed.AppLoggerFactory
import unnamed.AugustUtils
import unnamed.DateBound
import unnamed.EnrollmentRequest
import unnamed.HouseRepository
import unnamed.IdPolicy
import unnamed.ItemActionHandler
import unnamed.ListItemModel
import unnamed.LiveDataHolder
import unnamed.LockAccessScheduleListItemData
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import unnamed.ManagedLockConnection
import unnamed.NotificationKind
import unnamed.RtcWifiSetupData
import unnamed.TimeBound

/**
 * One instance serves one profile user on one lock, given by mProfileUserId and mLockId. As a
 * LiveDataHolder it hands the list its items through liveData. As an ItemActionHandler it receives
 * the list's clicks and edits in handleAction. Repository and network work runs on
 * mWorkerDispatcher inside viewModelScope, so it is cancelled with the ViewModel.
 */
class LockAccessScheduleViewModel(
        private val mProfileUserId: String,
        private val mLockId: String,
        private val mHouseRepository: HouseRepository,
        private val mLockRepository: LockRepository,
        private val mAugustAPIClient: AugustAPIClientWrapper,
        private val mWorkerDispatcher: CoroutineDispatcher,
        private val lockPolicyRepository: LockPolicyRepository,
        private val accessControlRepository: AccessControlRepository
) :
        ViewModel(), LiveDataHolder<ListContainer<ListItemModel<IdPolicy, LockAccessScheduleListItemData>>>,
        ItemActionHandler<IdPolicy, LockAccessScheduleListItemData> {

    /**
     * The single current snapshot of the screen. It stays null until the init coroutine succeeds,
     * and stays null for good if any init step fails. It is posted from the worker thread once and
     * is afterwards replaced synchronously by applySchedule. requireCoreData and most public
     * methods depend on it being set.
     */
    private val _coreData = MutableLiveData<CoreData>()
    val coreData: LiveData<CoreData>
        get() = _coreData

    /**
     * Receives one INITIALIZATION error when any init lookup fails. Each failure path posts here
     * and returns, so an error and a non-null coreData are not produced by the same init run.
     */
    private val _error = MutableLiveData<ViewModelException>()
    val error: LiveData<ViewModelException>
        get() = _error

    /**
     * Carries the progress and outcome of save. save also reads it as a lock: while the last value
     * is a Progress, further save calls return at once. Only a later Success or Failure posted by
     * save itself releases it.
     */
    private val _events = MutableLiveData<OperationResult<Unit>>()
    val events: LiveData<OperationResult<Unit>>
        get() = _events


    /**
     * Assigned in the init coroutine before coreData is posted. Reading it earlier, through
     * createDefaultRule, the create*State methods or getResolvedTimezone, throws Kotlin's
     * UninitializedPropertyAccessException.
     */
    private lateinit var mResolvedTimezone: DateTimeZone
    /**
     * Created in the init coroutine together with the timezone. Only save uses it, and save first
     * calls requireCoreData, which cannot pass before this field is set.
     */
    private lateinit var mAccessSaveManager: AccessSaveManager
    /**
     * Shared with the AccessSaveManager built in init. onCleared shuts it down when the ViewModel
     * ends.
     */
    private val managedConnection = ManagedLockConnection()

    // set when the server reports that editing the schedule of this lock requires a Wi-Fi connection
    private var isGetRtcWarningUiRemotely = false

    /**
     * Each step below needs the one before it: the stored lock, then the refreshed lock, its
     * house, the profile user and the signed-in user. The first missing piece posts an
     * INITIALIZATION error and ends the coroutine without posting coreData.
     */
    init {
        viewModelScope.launch(mWorkerDispatcher) {
            // This reads the locally stored lock. Only a lock found here is sent to the refresh
            // below.
            val lock = mLockRepository.loadLockById(mLockId)
            if (null == lock) {
                _error.postValue(
                        ViewModelException(
                                NotificationKind.INITIALIZATION,
                                "Cannot find the lock for id $mLockId"
                        )
                )
                return@launch
            }

            val freshLock : Lock
            try {
                // The refresh call is awaited through the kotlinx rx2 bridge. Any exception it
                // throws, including a network failure, becomes an INITIALIZATION error, so a stale
                // local lock is never used to build the screen.
                freshLock = mLockRepository.refreshLock(lock).await()
            } catch (e: Exception) {
                _error.postValue(
                        ViewModelException(
                                NotificationKind.INITIALIZATION,
                                "Can't sync the lock for id $mLockId"
                        )
                )
                return@launch
            }

            // The house is found by the refreshed lock's houseID. The house name appears only in
            // the error text.
            val house = mHouseRepository.findHouse(freshLock.houseID) ?: run {
                _error.postValue(
                        ViewModelException(
                                NotificationKind.INITIALIZATION,
                                "Cannot find the house ${freshLock.houseName}(${freshLock.houseID}) associated with lock"
                                        + " ${freshLock.name}($mLockId)"
                        )
                )
                return@launch
            }

            // The profile user is looked for first among the house's users and then in the local
            // database. An error is posted only when both lookups give null.
            val profileUser = house.allUsers[mProfileUserId] ?: User.getFromDB(mProfileUserId) ?: run {
                _error.postValue(
                        ViewModelException(
                                NotificationKind.INITIALIZATION,
                                "Cannot find the profile user $mProfileUserId"
                        )
                )
                return@launch
            }

            // The signed-in user later decides ownership and save permission in
            // createInitialCoreData.
            val currentUser = User.currentUser() ?: run {
                _error.postValue(
                        ViewModelException(
                                NotificationKind.INITIALIZATION,
                                "Could not retrieve the current user. Is someone signed-in?"
                        )
                )
                return@launch
            }

            //init origin data
            mResolvedTimezone = AugustUtils.getEffectiveTimezone(freshLock, GuestManagementUtils.findRuleForUser(profileUser, freshLock))
            // The timezone above and this save manager are both assigned before coreData is posted
            // at the end of this coroutine. Any method that first succeeds in requireCoreData can
            // therefore read them.
            mAccessSaveManager = AccessSaveManager(mAugustAPIClient, managedConnection)

            //get remote ui warning before building the initial state
            if (freshLock.is400SeriesLock()) {
                // Only is400SeriesLock locks query the server. A returned entry sets
                // isGetRtcWarningUiRemotely when its lockId matches this lock and its uiWarning
                // equals the fixed string. This has to finish before the post below, because
                // createInitialCoreData reads the flag while it builds the first state.
                when (val isCreatedResult = accessControlRepository.fetchRulesForProfile(freshLock.houseID, mProfileUserId)) {
                    is Result.Success -> {
                        // The locks list may be null. In that case the loop is skipped and the
                        // flag stays false.
                        val zWayRuleList = isCreatedResult.value.locks

                        zWayRuleList?.forEach { zWayRule ->
                            if (zWayRule.lockId == freshLock.id && zWayRule.uiWarning == "wiFiConnectionRequiredEditSchedule") {
                                LOG.debug("Get uiWarning from server ${zWayRule.lockId}")
                                isGetRtcWarningUiRemotely = true
                            }
                        }
                    }
                    is Result.Failure -> {
                        // A failed fetch is not fatal: it is only logged, the flag stays false,
                        // and init goes on to build the screen.
                        LOG.error("Could not get WiFi pop up Ui warning from server")
                    }
                }
            }

            // _coreData is still null here, so updateCoreData takes its first-build branch and
            // ignores the missing schedule argument. postValue is used because this runs on the
            // worker dispatcher.
            _coreData.postValue(updateCoreData(currentUser, profileUser, freshLock))
        }
    }

    /**
     * Builds a state that holds only the always item, marked selected. The Wi-Fi alert data is
     * checked first, then the enrollment request, and the first one that applies is attached. Save
     * enabling is set only when neither alert applies; otherwise the Builder keeps whatever
     * default it has. Example: Wi-Fi data with shouldShowRtcMissingAlert true and an enrollment
     * request that needs enrollment gives the Wi-Fi variant.
     */
    fun createAlwaysState(isSaveEnabled: Boolean,isCurrentUserOwner: Boolean,rtcWifiSetupData: RtcWifiSetupData?,rtcZwaveSettingSetupData:EnrollmentRequest?) : LockAccessScheduleState{
        if(rtcWifiSetupData != null && rtcWifiSetupData.shouldShowRtcMissingAlert){

            return Builder()
                    .addAlwaysSchedule(true, isCurrentUserOwner)
                    .setRtcWifiSetupData(rtcWifiSetupData)
                    .build()

        }
        if(null != rtcZwaveSettingSetupData && rtcZwaveSettingSetupData.needsEnrollment()){

            return Builder()
                    .addAlwaysSchedule(true, isCurrentUserOwner)
                    .setRtcZwaveSettingSetupData(rtcZwaveSettingSetupData)
                    .build()

        }

        return Builder()
                .addAlwaysSchedule(true, isCurrentUserOwner)
                .setSaveEnabled(isSaveEnabled)
                .build()
    }

    /**
     * All three branches build the same three items and differ only in the setup data they attach:
     * always unselected, recurring selected with a rule rebuilt from currentRule's start, end,
     * days and timezone, and temporary unselected with a one-week window. The Wi-Fi alert is
     * checked before the enrollment request. mResolvedTimezone must already be set.
     */
    fun createRecurringState(currentRule: Rule,isSaveEnabled: Boolean,isCurrentUserOwner: Boolean,rtcWifiSetupData: RtcWifiSetupData?,rtcZwaveSettingSetupData: EnrollmentRequest?):LockAccessScheduleState{

        if(rtcWifiSetupData != null && rtcWifiSetupData.shouldShowRtcMissingAlert){

            // 08:00 is set in the device's default zone and then shown in UTC, with the instant
            // kept. Example: on a device at UTC+2 this gives 06:00Z. Because the value is in UTC,
            // adding Period.weeks(1) gives exactly seven days of 24 hours.
            val temporaryStart = DateTime
                    .now()
                    .withTime(8, 0, 0, 0)
                    .withZone(DateTimeZone.UTC)
            return Builder()
                    .addAlwaysSchedule(false, isCurrentUserOwner)
                    .addRecurringSchedule(
                            true, isCurrentUserOwner,
                            Rule.create(
                                    currentRule.startTime,
                                    currentRule.endTime,
                                    currentRule.recurrenceDays,
                                    currentRule.timezone
                            ),
                            mResolvedTimezone
                    )
                    .addTemporarySchedule(
                            false, isCurrentUserOwner,
                            Rule.create(
                                    temporaryStart,
                                    temporaryStart.plus(Period.weeks(1))
                            ), mResolvedTimezone
                    )
                    .setRtcWifiSetupData(rtcWifiSetupData)
                    .setSaveEnabled(isSaveEnabled)
                    .build()

        }
        // Taken only when there is no Wi-Fi alert data with its flag set and the request still
        // needs enrollment.
        if(null != rtcZwaveSettingSetupData && rtcZwaveSettingSetupData.needsEnrollment()){

            val temporaryStart = DateTime
                    .now()
                    .withTime(8, 0, 0, 0)
                    .withZone(DateTimeZone.UTC)
            return Builder()
                    .addAlwaysSchedule(false, isCurrentUserOwner)
                    .addRecurringSchedule(
                            true, isCurrentUserOwner,
                            Rule.create(
                                    currentRule.startTime,
                                    currentRule.endTime,
                                    currentRule.recurrenceDays,
                                    currentRule.timezone
                            ),
                            mResolvedTimezone
                    )
                    .addTemporarySchedule(
                            false, isCurrentUserOwner,
                            Rule.create(
                                    temporaryStart,
                                    temporaryStart.plus(Period.weeks(1))
                            ), mResolvedTimezone
                    )
                    .setRtcZwaveSettingSetupData(rtcZwaveSettingSetupData)
                    .setSaveEnabled(isSaveEnabled)
                    .build()

        }

        // Without alert data the state gets only the save flag, as in the two branches above.
        val temporaryStart = DateTime
                .now()
                .withTime(8, 0, 0, 0)
                .withZone(DateTimeZone.UTC)
        return Builder()
                .addAlwaysSchedule(false, isCurrentUserOwner)
                .addRecurringSchedule(
                        true, isCurrentUserOwner,
                        Rule.create(
                                currentRule.startTime,
                                currentRule.endTime,
                                currentRule.recurrenceDays,
                                currentRule.timezone
                        ),
                        mResolvedTimezone
                )
                .addTemporarySchedule(
                        false, isCurrentUserOwner,
                        Rule.create(
                                temporaryStart,
                                temporaryStart.plus(Period.weeks(1))
                        ), mResolvedTimezone
                )
                .setSaveEnabled(isSaveEnabled)
                .build()

    }
    /**
     * There is no recurring rule to show here, so the unselected recurring item uses
     * createDefaultRule. The selected temporary item is rebuilt from only currentRule's start and
     * end. As in the other builders, the Wi-Fi alert wins over the enrollment request, and the
     * plain branch attaches neither.
     */
    fun createTemporaryState(currentRule: Rule,isSaveEnabled: Boolean,isCurrentUserOwner: Boolean,rtcWifiSetupData: RtcWifiSetupData?,rtcZwaveSettingSetupData: EnrollmentRequest?):LockAccessScheduleState{
        if(rtcWifiSetupData != null && rtcWifiSetupData.shouldShowRtcMissingAlert){

            return Builder()
                    .addAlwaysSchedule(false, isCurrentUserOwner)
                    .addRecurringSchedule(
                            false, isCurrentUserOwner,
                            createDefaultRule(),
                            mResolvedTimezone
                    )
                    .addTemporarySchedule(
                            true, isCurrentUserOwner,
                            Rule.create(
                                    currentRule.startTime,
                                    currentRule.endTime
                            ),
                            mResolvedTimezone
                    )
                    .setRtcWifiSetupData(rtcWifiSetupData)
                    .setSaveEnabled(isSaveEnabled)
                    .build()

        }
        if(null != rtcZwaveSettingSetupData && rtcZwaveSettingSetupData.needsEnrollment()){

            return Builder()
                    .addAlwaysSchedule(false, isCurrentUserOwner)
                    .addRecurringSchedule(
                            false, isCurrentUserOwner,
                            createDefaultRule(),
                            mResolvedTimezone
                    )
                    .addTemporarySchedule(
                            true, isCurrentUserOwner,
                            Rule.create(
                                    currentRule.startTime,
                                    currentRule.endTime
                            ),
                            mResolvedTimezone
                    )
                    .setRtcZwaveSettingSetupData(rtcZwaveSettingSetupData)
                    .setSaveEnabled(isSaveEnabled)
                    .build()

        }

        return Builder()
                .addAlwaysSchedule(false, isCurrentUserOwner)
                .addRecurringSchedule(
                        false, isCurrentUserOwner,
                        createDefaultRule(),
                        mResolvedTimezone
                )
                .addTemporarySchedule(
                        true, isCurrentUserOwner,
                        Rule.create(
                                currentRule.startTime,
                                currentRule.endTime
                        ),
                        mResolvedTimezone
                )
                .setSaveEnabled(isSaveEnabled)
                .build()

    }

    /**
     * Each call returns a new LiveData holding one value computed at call time. It does not follow
     * later changes, so callers must ask again after the selection changes. The value is true when
     * the selected schedule is not the same as the loaded one, judged by isSameSchedule. It throws
     * when coreData is null.
     */
    fun saveEnabledData(): LiveData<Boolean> {
        val data = requireCoreData()
        return MutableLiveData<Boolean>().apply {
            value = !AccessSchedule.isSameSchedule(data.initAccessSchedule, data.state.currentSelectedSchedule)
        }
    }

    /**
     * Today 08:00 to 20:00 in the device's zone, both expressed in UTC, repeating only on today's
     * weekday, in the resolved timezone. Example: on a Wednesday, LocalDate's dayOfWeek is 3,
     * toDayOfWeek maps it to WEDNESDAY and the day set is {WEDNESDAY}. It needs mResolvedTimezone
     * to be set.
     */
    fun createDefaultRule(): Rule = Rule.create(
            DateTime
                    .now()
                    .withTime(8, 0, 0, 0)
                    .withZone(DateTimeZone.UTC),
            DateTime
                    .now()
                    .withTime(20, 0, 0, 0)
                    .withZone(DateTimeZone.UTC),
            setOf(toDayOfWeek(LocalDate.now().dayOfWeek)),
            mResolvedTimezone
    )


    /**
     * The method works in two modes. With no coreData yet, it builds the first snapshot and
     * ignores newLockAccessSchedule. With coreData present, newLockAccessSchedule must be
     * non-null, or a NullPointerException is thrown, and the result is rebuilt from the previous
     * snapshot. In that mode the previous state must contain a recurring and a temporary item of
     * the matching schedule types, or the !! or the cast fails.
     */
    fun updateCoreData(
            currentUser: User,
            profileUser: User,
            lock : Lock,
            newLockAccessSchedule:AccessSchedule? = null
    ):CoreData{

        val oldCoreData = _coreData.value ?: return createInitialCoreData(
                currentUser,
                profileUser,
                lock
        )

        LOG.debug("oldCoreData!!.initSchedule ${oldCoreData.initAccessSchedule}")

        // The save flag is carried over unchanged. It is worked out once in createInitialCoreData
        // and never recomputed when the selection changes.
        val isSaveEnabled = oldCoreData.state.isSaveEnabled
        // The rules of the two list items are read back so that switching options keeps earlier
        // edits. Example: the user sets the recurring item to 09:00–17:00 and then taps temporary.
        // The recurring item is rebuilt with 09:00–17:00 from this value rather than with a
        // default.
        val oldRecurringRule: Rule = (oldCoreData.state.models.find { it.identifier == IdPolicy.ID_RECURRING }!!.data.accessSchedule as AccessSchedule.RecurringSchedule).rule
        val oldTemporaryRule: Rule = (oldCoreData.state.models.find { it.identifier == IdPolicy.ID_TEMPORARY }!!.data.accessSchedule as AccessSchedule.TemporarySchedule).rule
        // The loaded schedule is passed through every rebuild untouched. save and saveEnabledData
        // compare the selection against it.
        val oldSchedule: AccessSchedule = oldCoreData.initAccessSchedule

        return rebuildCoreData(
                currentUser,
                profileUser,
                lock,
                oldSchedule,isSaveEnabled,oldRecurringRule,oldTemporaryRule,
                newLockAccessSchedule ?: throw NullPointerException("new Access Schedule must not be null at this point")
        )

    }

    /**
     * Builds the first snapshot from the lock's existing rule for the profile user, if one exists.
     * Example: an owner viewing a guest gets isSaveEnabled true. An owner viewing their own
     * profile gets false, and so does a non-owner. isOwner also goes to every item as its owner
     * flag.
     */
    fun createInitialCoreData(
            currentUser: User,
            profileUser: User,
            lock: Lock
    ):CoreData{
        val isCurrentUser = currentUser.userID == profileUser.userID
        val isOwner = lock.hasOwner(currentUser)
        val isSaveEnabled = isOwner && !isCurrentUser

        //determine if the lock already has a rule for the profile user
        val existingRule = GuestManagementUtils.findRuleForUser(profileUser, lock)


        //initAccessSchedule and the state presented on the page
        val (currentAccessSchedule,initData) = existingRule ?.let { rule ->

            val rtcWifiSetupData: RtcWifiSetupData?
            val rtcZwaveSettingSetupData: EnrollmentRequest?
            if (!lock.supportsRTC() && lock.is400SeriesLock()) {
                // Alert data is produced only for locks that lack RTC support and are
                // is400SeriesLock. With an existing rule, the server's Wi-Fi warning is checked
                // before a pending enrollment, so at most one of the two values is non-null. The
                // no-rule branch further down checks them in the opposite order.
                if (isGetRtcWarningUiRemotely) {
                    rtcWifiSetupData = RtcWifiSetupData(
                            shouldShowRtcMissingAlert = true,
                            lockId = lock.id,
                            moduleSerialNumber = lock.moduleSerialNumber,
                            lockSerialNumber = lock.serial,
                            hasBridge = lock.hasBridge()
                    )
                    rtcZwaveSettingSetupData = null
                } else if (lock.moduleEnrollmentStatus != null && lock.moduleEnrollmentStatus == Lock.ModuleEnrollmentStatus.PENDING) {
                    // Only a PENDING module enrollment status leads to an enrollment alert. Any
                    // other status, or null, leaves both values null.
                    rtcZwaveSettingSetupData = EnrollmentRequest(
                            showEnrollmentAlert = true,
                            lockId = lock.id
                    )
                    rtcWifiSetupData = null
                } else {
                    rtcWifiSetupData = null
                    rtcZwaveSettingSetupData = null
                }
            } else {
                rtcWifiSetupData = null
                rtcZwaveSettingSetupData = null
            }

            // Each branch gives a pair: the loaded schedule, which becomes initAccessSchedule, and
            // the state shown on the page. Recurring and temporary rules are wrapped with the
            // resolved timezone, so later comparisons in save use the same timezone as the list
            // items.
            when (rule.type) {
                Rule.Type.ALWAYS -> {
                    AccessSchedule.AlwaysSchedule to createAlwaysState(
                            isSaveEnabled,
                            isOwner,
                            rtcWifiSetupData,
                            rtcZwaveSettingSetupData
                    )
                }
                Rule.Type.RECURRING -> {
                    AccessSchedule.RecurringSchedule(
                            rule,
                            mResolvedTimezone
                    ) to createRecurringState(
                            rule,
                            isSaveEnabled,
                            isOwner,
                            rtcWifiSetupData,
                            rtcZwaveSettingSetupData
                    )
                }
                Rule.Type.TEMPORARY -> {
                    AccessSchedule.TemporarySchedule(
                            rule,
                            mResolvedTimezone
                    ) to createTemporaryState(
                            rule,
                            isSaveEnabled,
                            isOwner,
                            rtcWifiSetupData,
                            rtcZwaveSettingSetupData
                    )
                }
            }
        }?:run{
            // Without an existing rule the loaded schedule is always AlwaysSchedule. For an
            // RTC-less is400SeriesLock lock, a pending enrollment is checked first and then the
            // remote Wi-Fi warning. Both of these give a state with only the always item. Every
            // other case gives all three items with always selected.
            val initState = if (!lock.supportsRTC() && lock.is400SeriesLock()) {
                if (lock.moduleEnrollmentStatus != null && lock.moduleEnrollmentStatus == Lock.ModuleEnrollmentStatus.PENDING) {
                    val rtcZwaveSettingSetupData = EnrollmentRequest(
                            showEnrollmentAlert = true,
                            lockId = lock.id
                    )
                    // No save flag is set here, so this state keeps the Builder's default.
                    Builder()
                            .addAlwaysSchedule(true, isOwner)
                            .setRtcZwaveSettingSetupData(rtcZwaveSettingSetupData)
                            .build()
                } else if (isGetRtcWarningUiRemotely) {
                    val rtcWifiSetupData = RtcWifiSetupData(
                            shouldShowRtcMissingAlert = true,
                            lockId = lock.id,
                            moduleSerialNumber = lock.moduleSerialNumber,
                            lockSerialNumber = lock.serial,
                            hasBridge = lock.hasBridge()
                    )
                    Builder()
                            .addAlwaysSchedule(true, isOwner)
                            .setRtcWifiSetupData(rtcWifiSetupData)
                            .build()
                } else {
                    // The same default one-week temporary window as in createRecurringState: 08:00
                    // today in the device zone, shown in UTC, plus seven days.
                    val temporaryStart = DateTime
                            .now()
                            .withTime(8, 0, 0, 0)
                            .withZone(DateTimeZone.UTC)
                    Builder()
                            .addAlwaysSchedule(true, isOwner)
                            .addRecurringSchedule(
                                    false, isOwner,
                                    createDefaultRule(),
                                    mResolvedTimezone
                            )
                            .addTemporarySchedule(
                                    false, isOwner,
                                    Rule.create(
                                            temporaryStart,
                                            temporaryStart.plus(Period.weeks(1))
                                    ), mResolvedTimezone
                            )
                            .setSaveEnabled(isSaveEnabled)
                            .build()
                }
            } else {
                // Locks that support RTC, or are not is400SeriesLock, always get the full
                // three-item state.
                val temporaryStart = DateTime
                        .now()
                        .withTime(8, 0, 0, 0)
                        .withZone(DateTimeZone.UTC)
                Builder()
                        .addAlwaysSchedule(true, isOwner)
                        .addRecurringSchedule(
                                false, isOwner,
                                createDefaultRule(),
                                mResolvedTimezone
                        )
                        .addTemporarySchedule(
                                false, isOwner,
                                Rule.create(
                                        temporaryStart,
                                        temporaryStart.plus(Period.weeks(1))
                                ), mResolvedTimezone
                        )
                        .setSaveEnabled(isSaveEnabled)
                        .build()
            }
            // The result has the same shape as the existing-rule branch, so the destructuring
            // above works for both paths.
            AccessSchedule.AlwaysSchedule to initState
        }

        // The new snapshot pairs the users and the lock with the loaded schedule and the page
        // state. It is not stored here: the caller decides whether to post it or set it.
        return CoreData(
                currentUser,
                profileUser,
                lock,
                currentAccessSchedule,
                initData
        )

    }

    /**
     * Builds the core data for a newly selected schedule, keeping the initial schedule and
     * reusing the previous recurring and temporary rules for the items that are not selected.
     */
    fun rebuildCoreData(
            currentUser: User,
            profileUser: User,
            lock : Lock,
            initSchedule: AccessSchedule,
            isSaveEnabled:Boolean,
            oldRecurringRule:Rule,
            oldTemporaryRule: Rule,
            newSchedule : AccessSchedule
    ):CoreData{

        // Ownership is worked out again from the lock and the current user. The save flag, by
        // contrast, comes from the caller.
        val isOwner = lock.hasOwner(currentUser)

        // AlwaysSchedule is matched by equality and the other two by type. The chosen option's
        // item is selected and takes the new rule, while the other items reuse the previous rules.
        // None of the branches attaches Wi-Fi or enrollment setup data, so any alert from the
        // first state is absent after a rebuild.
        val state = when(newSchedule){
            AccessSchedule.AlwaysSchedule ->{
                Builder()
                        .addAlwaysSchedule(
                                true, isOwner
                        )
                        .addRecurringSchedule(
                                false, isOwner,
                                oldRecurringRule,
                                mResolvedTimezone
                        )
                        .addTemporarySchedule(
                                false, isOwner,
                                oldTemporaryRule,
                                mResolvedTimezone
                        )
                        .setSaveEnabled(isSaveEnabled)
                        .build()
            }
            is AccessSchedule.RecurringSchedule ->{

                Builder()
                        .addAlwaysSchedule(
                                false, isOwner
                        )
                        .addRecurringSchedule(
                                true, isOwner,
                                newSchedule.rule,
                                mResolvedTimezone
                        )
                        .addTemporarySchedule(
                                false, isOwner,
                                oldTemporaryRule,
                                mResolvedTimezone
                        )
                        .setSaveEnabled(isSaveEnabled)
                        .build()
            }
            is AccessSchedule.TemporarySchedule ->{
                Builder()
                        .addAlwaysSchedule(
                                false, isOwner
                        )
                        .addRecurringSchedule(
                                false, isOwner,
                                oldRecurringRule,
                                mResolvedTimezone
                        )
                        .addTemporarySchedule(
                                true, isOwner,
                                newSchedule.rule,
                                mResolvedTimezone
                        )
                        .setSaveEnabled(isSaveEnabled)
                        .build()
            }
        }

        return CoreData(
                currentUser,
                profileUser,
                lock,
                initSchedule,
                state
        )
    }

    /**
     * An immutable snapshot of everything the screen shows. As a ListContainer its items are the
     * state's models, so the list renders them directly. Each change replaces the whole snapshot
     * rather than editing it.
     */
    data class CoreData(
            val currentUser: User,
            val profileUser: User,
            val lock : Lock,
            val initAccessSchedule: AccessSchedule,
            val state: LockAccessScheduleState
    ) : ListContainer<ListItemModel<IdPolicy, LockAccessScheduleListItemData>> {
        override val items: List<ListItemModel<IdPolicy, LockAccessScheduleListItemData>> get() {
            return state.models
        }

        /**
         * This prints the snapshot under the name LockAccessScheduleCoreData with all five fields.
         * updateCoreData logs the initial schedule from it.
         */
        override fun toString(): String {
            return "LockAccessScheduleCoreData(currentUser=$currentUser, profileUser=$profileUser, lock=$lock" +
                    ", initAccessSchedule=$initAccessSchedule, state=$state)"
        }

    }

    /**
     * Throws IllegalStateException before init has posted coreData, or after init failed. Every
     * caller of this runs only once the screen is built.
     */
    fun requireCoreData(): CoreData {
        return _coreData.value ?: throw IllegalStateException("Core data is null.")
    }

    /**
     * Throws UninitializedPropertyAccessException if called before init assigns the timezone.
     */
    fun getResolvedTimezone(): DateTimeZone = mResolvedTimezone

    /**
     * Must run on the main thread, because it sets _events.value synchronously. The snapshot is
     * taken before the coroutine starts, so edits made while saving do not affect this save. The
     * outcome is always reported as a Success or Failure event, which clears the Progress guard.
     */
    fun save(){
        // user want to save, but the operation is ongoing
        if (_events.value is OperationResult.Progress<*>) {
            LOG.warn("user want to save, but it working now")
            return
        }

        // Setting progress synchronously, before the coroutine, makes a second tap that arrives in
        // the meantime hit the guard above.
        _events.value = OperationResult.Progress.newEventProgressPercentage(0f)

        val coreData = requireCoreData()

        viewModelScope.launch(mWorkerDispatcher) {
            val oldSchedule = coreData.initAccessSchedule
            val newSchedule = coreData.state.currentSelectedSchedule
            // An unchanged schedule counts as a successful save without any network call.
            if(AccessSchedule.isSameSchedule(oldSchedule, newSchedule)){
                LOG.debug("user click save ,but the schedule is same, no need do any save logic")
                _events.postValue(OperationResult.Success.newEventSuccess(Unit))
                return@launch
            }
            LOG.debug("user click save, schedule no same need do save logic")

            // The always schedule maps to a null rule. A null oldRule means the user had
            // unrestricted access before, and a null newRule means the user is switched to
            // unrestricted access.
            val oldRule: Rule? = when(oldSchedule){
                is AccessSchedule.AlwaysSchedule -> null
                is AccessSchedule.RecurringSchedule -> oldSchedule.rule
                is AccessSchedule.TemporarySchedule -> oldSchedule.rule
            }
            val newRule: Rule? = when(newSchedule){
                is AccessSchedule.AlwaysSchedule -> null
                is AccessSchedule.RecurringSchedule -> newSchedule.rule
                is AccessSchedule.TemporarySchedule -> newSchedule.rule
            }

            // Whether the profile user has access to the lock picks the update call: the guest
            // update if so, the credentials update if not. Both receive the same lock, user and
            // old and new rules.
            val result = if(coreData.profileUser.hasAccessToLock(coreData.lock)){
                //guest role
                mAccessSaveManager.updateGuestSchedule(
                        coreData.lock,
                        coreData.profileUser,
                        oldRule,
                        newRule
                )
            }else{
                //credential role
                mAccessSaveManager.updateUserCredentialsSchedule(
                        coreData.lock,
                        coreData.profileUser,
                        oldRule,
                        newRule
                )
            }

            // A failed update posts an EVENT failure and leaves the loaded schedule as it was.
            when(result){
                is Result.Failure -> {
                    LOG.error("save fail,with error : ${result.error.message}")
                    _events.postValue(
                            OperationResult.Failure(
                                    ViewModelException(
                                            NotificationKind.EVENT
                                    )
                            )
                    )
                }

                is Result.Success -> {
                    // The house data is synced and awaited before success is posted. A sync
                    // failure is only logged, and success is still reported because the schedule
                    // update itself succeeded.
                    try {
                        DatabaseSyncService
                                .syncHouseData(
                                        Luna.getInstance().applicationContext,
                                        coreData.lock.houseID
                                )
                                .await()
                    } catch (e: Exception) {
                        LOG.error("refresh the house info with ${coreData.lock.id} error")
                        e.printStackTrace()
                    }
                    _events.postValue(OperationResult.Success.newEventSuccess(Unit))
                }
            }
        }

    }

    /**
     * This exposes the same _coreData as the list container type. CoreData implements
     * ListContainer, so each posted snapshot is what the list observes.
     */
    override val liveData: LiveData<ListContainer<ListItemModel<IdPolicy, LockAccessScheduleListItemData>>> get() {
        return _coreData as LiveData<ListContainer<ListItemModel<IdPolicy, LockAccessScheduleListItemData>>>
    }


    /**
     * Every user action gives a fresh LiveData holding one result code and payload. -1 carries a
     * TimeBound and the item, and -2 a DateBound and the item. -3 carries the item's index when
     * removing the last day is refused, 0 means the schedule was applied or changed, and 1 means
     * nothing changed.
     */
    override fun handleAction(item: ListItemModel<IdPolicy, LockAccessScheduleListItemData>, userAction: ListItemAction<IdPolicy>): LiveData<Pair<Int, Any?>> {
        val effectResult = when(userAction){
            is ListItemAction.Click<*> -> onItemClick(userAction as ListItemAction.Click<out IdPolicy>, item)
            is ListItemAction.Modification<*,*> -> onItemModification(userAction as ListItemAction.Modification<out IdPolicy, *>, item)
        }

        return MutableLiveData<Pair<Int, Any?>>(effectResult)
    }

    /**
     * For recurring and temporary items, a click with a bound as its secondary id returns the
     * bound and the item at once and changes nothing. Any other click, including every always
     * click, falls through to selection. Example: a body click on an unselected temporary item
     * applies its schedule and returns 0.
     */
    fun onItemClick(userAction: ListItemAction.Click<out IdPolicy>, item: ListItemModel<IdPolicy, LockAccessScheduleListItemData>): Pair<Int, Any> {
        val secondaryId = userAction.secondaryId
        when(userAction.id){
            IdPolicy.ID_ALWAYS -> {
            }
            IdPolicy.ID_RECURRING ->{
                if(secondaryId is TimeBound) {
                    return Pair(-1, Pair(secondaryId, item))
                }
            }
            IdPolicy.ID_TEMPORARY ->{
                if(secondaryId is TimeBound) {
                    return Pair(-1, Pair(secondaryId, item))
                }
                if (secondaryId is DateBound) {
                    return Pair(-2, Pair(secondaryId, item))
                }
            }
        }

        // Clicking an item that is not the selected one applies its schedule.
        if (!item.data.attributes.isSelected) {
            applySchedule(item.data.accessSchedule)
            return Pair(0, Unit)
        }
        // Clicking the already selected item changes nothing.
        return Pair(1, Unit)
    }

    /**
     * Edits are routed by the item's identifier, and the cast on each branch expects that item's
     * matching schedule type. Recurring items accept day toggles and time changes. Temporary items
     * accept time and date changes. Any other combination is logged and returns 1.
     */
    fun onItemModification(userAction: ListItemAction.Modification<out IdPolicy, *>, item: ListItemModel<IdPolicy, LockAccessScheduleListItemData>): Pair<Int, Any> {
        return when(item.identifier){

            IdPolicy.ID_ALWAYS -> {
                LOG.error("Always item not not modifiable")
                // The always item has no fields to edit, so it reports that nothing changed.
                Pair(1, Unit)
            }
            IdPolicy.ID_RECURRING -> {
                val schedule = item.data.accessSchedule as AccessSchedule.RecurringSchedule
                val secondaryId = userAction.secondaryId

                // For a day toggle, newValue must be a Pair of the day and its new checked state.
                if(secondaryId is DayOfWeek){
                    val selectState = userAction.newValue as Pair<DayOfWeek,Boolean>
                    val key = selectState.first
                    val value = selectState.second
                    // The day set inside the item's current rule is changed in place. No
                    // applySchedule call follows, so no new CoreData is posted for day toggles.
                    val selectedWeekDays = schedule.rule.recurrenceDays
                    when (value) {
                        true -> {
                            selectedWeekDays.add(key)
                            return Pair(0, Unit)
                        }
                        false -> {
                            // Example: with {MON, WED}, unchecking WED leaves {MON} and returns 0.
                            // Unchecking MON then finds a size of 1, so it falls through and
                            // returns -3 with the recurring item's position.
                            if(selectedWeekDays.size > 1) {
                                selectedWeekDays.remove(key)
                                return Pair(0, Unit)
                            }
                            // the last selected day can't be removed, report the index of the item instead
                            return try{
                                // first throws NoSuchElementException when no item has this
                                // identifier, and that case becomes 1. Otherwise indexOf finds the
                                // same element in the same list and gives its position.
                                val newModels = requireCoreData().items
                                val oldData = requireCoreData().items.first { it.identifier == item.identifier }
                                val resultIndex = newModels.indexOf(oldData)
                                Pair(-3, resultIndex)
                            }catch (e:java.util.NoSuchElementException) {
                                Pair(1,Unit)
                            }
                        }
                    }
                }

                if(secondaryId is TimeBound){

                    // For time edits, newValue must be a DateTime.
                    val newDate = userAction.newValue as DateTime
                    val oldRule = schedule.rule

                    when(secondaryId){
                        TimeBound.START_TIME -> {
                            //the end time has to stay after the start time
                            val endTime = if(newDate >= oldRule.endTime){
                                // Example: from 09:00–17:00, a new start of 18:00 moves the end to
                                // 19:00, while a new start of 10:00 keeps 17:00. A start equal to
                                // the end also pushes the end one hour later.
                                newDate.plusHours(1)
                            }else{
                                oldRule.endTime
                            }

                            // The days are copied into a new set with setOf, so the new rule's day
                            // set is not the old rule's set. applySchedule then rebuilds coreData
                            // with the recurring item selected.
                            applySchedule(
                                    AccessSchedule.RecurringSchedule(
                                            Rule.create(
                                                    newDate,
                                                    endTime,
                                                    setOf(*oldRule.recurrenceDays.toTypedArray()),
                                                    oldRule.timezone
                                            ),
                                            mResolvedTimezone
                                    )
                            )
                        }
                        TimeBound.END_TIME -> {
                            val startTime = oldRule.startTime
                            // Example: with a start of 09:00, a new end of 08:30 or 09:00 becomes
                            // 10:00, while a new end of 18:00 is kept.
                            val endTime = if(oldRule.startTime >= newDate){
                                oldRule.startTime.plusHours(1)
                            }else{
                                newDate
                            }

                            applySchedule(
                                    AccessSchedule.RecurringSchedule(
                                            Rule.create(
                                                    startTime,
                                                    endTime,
                                                    setOf(*oldRule.recurrenceDays.toTypedArray()),
                                                    oldRule.timezone
                                            ),
                                            mResolvedTimezone
                                    )
                            )
                        }
                    }

                    // 0 is returned even when applySchedule skips an identical schedule.
                    return Pair(0,Unit)

                }

                // Reached when the secondary id is neither a DayOfWeek nor a TimeBound.
                LOG.error("Unhandled modification operation to recurring access schedule")
                Pair(1,Unit)
            }
            IdPolicy.ID_TEMPORARY -> {

                // newValue is cast to DateTime before the secondary id is checked, so every
                // temporary edit must carry a DateTime.
                val schedule = item.data.accessSchedule as AccessSchedule.TemporarySchedule
                val secondaryId = userAction.secondaryId
                val date = (userAction.newValue as DateTime)
                val oldRule = schedule.rule

                // Temporary rules are rebuilt from only a start and an end. The TimeBound and
                // DateBound branches compute the same way and differ only in the id they match.
                if(secondaryId is TimeBound){
                    when(secondaryId){
                        TimeBound.START_TIME -> {

                            // Example: for a window of 3 Mar 08:00 to 10 Mar 08:00, a new start of
                            // 12 Mar 08:00 moves the end to 12 Mar 09:00. A new start of 5 Mar
                            // 08:00 keeps the end of 10 Mar 08:00.
                            val endTime = if(date >= oldRule.endTime){
                                date.plusHours(1)
                            }else{
                                oldRule.endTime
                            }

                            applySchedule(
                                    AccessSchedule.TemporarySchedule(
                                            Rule.create(date,endTime),
                                            mResolvedTimezone
                                    )
                            )
                            return Pair(0,Unit)
                        }
                        TimeBound.END_TIME -> {

                            // A new end at or before the start becomes the start plus one hour.
                            // Otherwise the new end is kept as it is.
                            val endTime = if (oldRule.startTime >= date) {
                                oldRule.startTime.plusHours(1)
                            } else {
                                date
                            }

                            applySchedule(
                                    AccessSchedule.TemporarySchedule(
                                            Rule.create(oldRule.startTime, endTime),
                                            mResolvedTimezone
                                    )
                            )
                            return Pair(0,Unit)
                        }
                    }
                }
                // The date edits follow the same rules as the time edits above, using the full
                // DateTime passed in.
                if (secondaryId is DateBound) {
                     when (secondaryId) {
                         DateBound.START_DATE -> {

                             val endTime = if (date >= oldRule.endTime) {
                                 date.plusHours(1)
                             } else {
                                 oldRule.endTime
                             }

                             applySchedule(
                                     AccessSchedule.TemporarySchedule(
                                             Rule.create(date, endTime),
                                             mResolvedTimezone
                                     )
                             )
                             return Pair(0, Unit)
                         }
                         DateBound.END_DATE -> {

                             val endTime = if (oldRule.startTime >= date) {
                                 oldRule.startTime.plusHours(1)
                             } else {
                                 date
                             }

                             applySchedule(
                                     AccessSchedule.TemporarySchedule(
                                             Rule.create(oldRule.startTime, endTime),
                                             mResolvedTimezone
                                     )
                             )
                             return Pair(0, Unit)
                         }
                     }
                }

                // Reached when the secondary id is neither a TimeBound nor a DateBound.
                LOG.error("Unhandled modification operation to temporary access schedule")
                Pair(1,Unit)
            }
        }
    }

    /**
     * Must run on the main thread, because it sets _coreData.value synchronously. A schedule equal
     * to the current selection is ignored. Otherwise updateCoreData takes its rebuild branch,
     * since coreData exists, and the new schedule becomes the selected item while the loaded
     * schedule stays unchanged.
     */
    fun applySchedule(lockAccessLevel: AccessSchedule){
        val coreData = requireCoreData()

        if(lockAccessLevel == coreData.state.currentSelectedSchedule){
            LOG.warn("$lockAccessLevel already selected")
            return
        }

        _coreData.value = updateCoreData(
                coreData.currentUser,
                coreData.profileUser,
                coreData.lock,
                lockAccessLevel
        )

    }

    /**
     * The shared lock connection is shut down before the ViewModel is cleared.
     */
    public override fun onCleared() {
        managedConnection.shutdown()
        super.onCleared()
    }

    companion object {
        /**
         * The companion logger is shared by all instances and tagged with the class's simple name.
         */
        private val LOG = AppLoggerFactory.getLogger(LockAccessScheduleViewModel::class.java.simpleName)

        // maps Joda's ISO day number (1 = Monday ... 7 = Sunday) to the biweekly DayOfWeek
        private fun toDayOfWeek(input : Int) : DayOfWeek {

            // Any value outside 1..7 falls back to SUNDAY.
            return when (input) {
                1 -> DayOfWeek.MONDAY
                2 -> DayOfWeek.TUESDAY
                3 -> DayOfWeek.WEDNESDAY
                4 -> DayOfWeek.THURSDAY
                5 -> DayOfWeek.FRIDAY
                6 -> DayOfWeek.SATURDAY
                7 -> DayOfWeek.SUNDAY
                else -> DayOfWeek.SUNDAY
            }

        }
    }

}
