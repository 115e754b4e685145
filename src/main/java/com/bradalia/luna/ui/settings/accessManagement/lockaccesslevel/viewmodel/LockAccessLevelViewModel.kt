/*
 * Loads a lock, its house, the profile user and the signed-in user on a worker dispatcher, then
 * offers a choice of access level (none, guest, owner) for that profile user on that lock. The
 * derived CoreData is also the list container published through liveData, and clicks on level rows
 * rebuild it with a staged level. save() sends the staged level as a role change, then adjusts
 * credentials and syncs the house, reporting progress, a blocking dialog, completion or failure
 * through saveState. Load failures go to errors instead. prepareData must post core data before
 * hasPendingChange, save or a level click, since each of them reads it and throws while it is
 * unset.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.Lock.Role
import com.bradalia.luna.model.User
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.AccessItemData
import unnamed.AccessSaveManager
import unnamed.AugustUtils
import unnamed.ListItemAction
import unnamed.HouseRepository
import unnamed.ItemActionHandler
import unnamed.LiveDataHolder
import unnamed.ListItemModel
import unnamed.LockAccessLevel
import unnamed.LockAccessLevelItemIdentifier
import unnamed.LockAccessState
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import unnamed.NotificationKind

/**
 * Takes only the ids of the profile user and the lock; both are resolved inside prepareData, so an
 * unknown id shows up as an INITIALIZATION error rather than a constructor failure.
 */
class LockAccessLevelViewModel(

    private val mProfileUserId: String,
    private val mLockId: String,

    private val mHouseRepository: HouseRepository,
    private val mLockRepository: LockRepository,
    private val mAugustAPIClient: AugustAPIClientWrapper,

    private val mWorkerDispatcher: CoroutineDispatcher
) : ViewModel(), LiveDataHolder<BaseRecyclerFragment.ListContainer<ListItemModel<LockAccessLevelItemIdentifier, AccessItemData>>>,
    ItemActionHandler<LockAccessLevelItemIdentifier, AccessItemData> {

    /**
     * Single source of screen state: posted from the worker in prepareData, and set directly from
     * the calling thread in setLockAccessLevel.
     */
    private val coreDataLiveData: MutableLiveData<CoreData> = MutableLiveData()
    /**
     * Receives only the INITIALIZATION errors from prepareData; save failures travel through
     * saveStateLiveData.
     */
    private val errorLiveData: MutableLiveData<ViewModelException> = MutableLiveData()

    /**
     * Holds Progress while a save is running, which save() also uses as its re-entry guard.
     */
    private val saveStateLiveData = MutableLiveData<OperationResult<DialogState>>()

    /**
     * Shared with the AccessSaveManager built in prepareData and shut down in onCleared.
     */
    private val disposables = ManagedLockConnection()
    /**
     * Assigned just before core data is posted, so any path that already has core data (save, then
     * updateLockCredentials) finds it initialized.
     */
    private lateinit var mAccessSaveManager: AccessSaveManager

    /**
     * Returns a fresh, one-off LiveData on each read rather than a live stream. It holds true only
     * when a level is staged and the staged level is not the same reference as the current one:
     * current GUEST with staged OWNER gives true, while nothing staged gives false.
     */
    val hasPendingChange: LiveData<Boolean>
        get() {
            val coreData: CoreData = requireCoreData()
            val hasPendingChange = MutableLiveData<Boolean>()
            hasPendingChange.value = coreData.accessState.stagedLockAccessLevel != null && coreData.accessState.stagedLockAccessLevel !== coreData.accessState.currentLockAccessLevel
            return hasPendingChange
        }

    /**
     * Loading starts as soon as the view model is constructed.
     */
    init {
        prepareData()
    }

    /**
     * Chooses the starting level and which options are enabled from the roles of both users.
     * Example: the current user owns the lock and the profile user is a guest, so the builder
     * starts at GUEST with all three options enabled. If the current user is not an owner, every
     * option is disabled. The owner check must come before the guest-or-higher check, because an
     * owner also counts as guest or higher.
     */
    private fun buildCoreData(
        currentUser: User,
        profileUser: User,
        lock: Lock,
        newLockAccessLevel: LockAccessLevel? = null
    ): CoreData {
        val currentUserIsProfileUser = currentUser.userID == profileUser.userID
        val profileUserAsOwner = lock.hasOwner(profileUser)
        val profileUserIsGuestOrHigher = lock.isGuest(profileUser) || profileUserAsOwner

        // Only an owner of the lock may change the access level of another user
        val boss: LockAccessState.Builder
        when {
            lock.hasOwner(currentUser) -> when {
                currentUserIsProfileUser -> boss = LockAccessState.Builder(LockAccessLevel.OWNER, newLockAccessLevel)
                    .addGuest(false)
                    .addOwner(false)
                    .addNone(false)

                profileUserAsOwner -> boss = LockAccessState.Builder(LockAccessLevel.OWNER, newLockAccessLevel)
                    .addGuest(true)
                    .addOwner(true)
                    .addNone(true)

                profileUserIsGuestOrHigher -> boss = LockAccessState.Builder(LockAccessLevel.GUEST, newLockAccessLevel)
                    .addGuest(true)
                    .addOwner(true)
                    .addNone(true)

                else -> boss = LockAccessState.Builder(LockAccessLevel.NONE, newLockAccessLevel)
                    .addGuest(true)
                    .addOwner(true)
                    .addNone(true)
            }

            profileUserAsOwner -> boss = LockAccessState.Builder(LockAccessLevel.OWNER, newLockAccessLevel)
                .addGuest(false)
                .addOwner(false)
                .addNone(false)

            profileUserIsGuestOrHigher -> boss = LockAccessState.Builder(LockAccessLevel.GUEST, newLockAccessLevel)
                .addGuest(false)
                .addOwner(false)
                .addNone(false)

            else -> boss = LockAccessState.Builder(LockAccessLevel.NONE, newLockAccessLevel)
                .addGuest(false)
                .addOwner(false)
                .addNone(false)
        }

        // The flags follow the builder's effective level rather than the starting level passed
        // above. NONE leaves the flags as built, GUEST turns on only active, and OWNER turns on
        // all six.
        val builder = when (boss.effectiveLockAccessLevel) {
            LockAccessLevel.NONE -> boss

            LockAccessLevel.GUEST -> boss.setActive(true)
                .setAllowed(false)
                .setEditable(false)
                .setLocked(false)
                .setViewable(false)
                .setVisible(false)

            LockAccessLevel.OWNER -> boss.setActive(true)
                .setAllowed(true)
                .setEditable(true)
                .setLocked(true)
                .setViewable(true)
                .setVisible(true)
        }

        // Rebuilds keep the same users and lock; only the access state differs.
        return CoreData(
            currentUser,
            profileUser,
            lock,
            builder.build()
        )
    }

    val coreData: LiveData<CoreData>
        get() = this.coreDataLiveData

    val errors: LiveData<ViewModelException>
        get() = this.errorLiveData

    /**
     * Looks in the house's own user map first, then scans every lock's users and returns the first
     * id match. It returns null only when neither search finds the id.
     */
    private fun findProfileUser(house: House): User? {
        var profileUser: User? = house.getAllUsers().get(this.mProfileUserId)
        if (profileUser == null) {
            // Fall back to the users of the house's locks
            val locks = house.houseLocks()

            for (lock in locks) {
                for (user in lock.getAllUsers()) {
                    if ((this.mProfileUserId == user.getUserID())) {
                        profileUser = user
                        if (profileUser != null) {
                            return profileUser
                        }
                    }
                }
            }

            logger.debug("can not find user at house's any locks")
            return null
        } else {
            return profileUser
        }
    }

    /**
     * Only two transitions touch credentials. GUEST to OWNER with a non-ALWAYS rule updates the
     * schedule with a null new rule, while a null or ALWAYS rule falls through to success without
     * logging. Any level other than NONE, including a null old level, going to NONE deletes the
     * user's credentials. Every other pair, for example OWNER to GUEST, or any change to a null
     * level, is logged and treated as success.
     */
    private suspend fun updateLockCredentials(
        lock: Lock,
        managedUser: User,
        oldLevel: LockAccessLevel?,
        changeLevel: LockAccessLevel?,
        oldRule: Rule?
    ): Result<Unit> {
        if ((oldLevel == LockAccessLevel.GUEST) && (changeLevel == LockAccessLevel.OWNER)) {
            if (oldRule != null && oldRule.getType() != Rule.Type.ALWAYS) {
                return this.mAccessSaveManager.updateUserCredentialsSchedule(lock, managedUser, oldRule, null)
            }
        } else if ((oldLevel != LockAccessLevel.NONE) && (changeLevel == LockAccessLevel.NONE)) {
            return this.mAccessSaveManager.deleteCredentialsForUser(lock, managedUser)
        } else {
            logger.warn("no need change credential for the role change : " + oldLevel + " -> " + changeLevel)
        }
        return Result.Success(Unit)
    }

    /**
     * Throws IllegalStateException until prepareData has posted core data.
     */
    private fun requireCoreData(): CoreData {
        val coreData: CoreData? = this.coreDataLiveData.value
        if (coreData == null) {
            throw IllegalStateException("Core data is null.")
        } else {
            return coreData
        }
    }

    /**
     * Each lookup depends on the one before it: the house needs lock.houseID, and the profile user
     * is searched within that house. Any miss posts an INITIALIZATION error and stops, leaving
     * core data unset.
     */
    private fun prepareData() {
        viewModelScope.launch(this.mWorkerDispatcher) {
            val lock: Lock? = mLockRepository.loadLockById(mLockId)
            if (lock == null) {
                errorLiveData.postValue(
                    ViewModelException(
                        NotificationKind.INITIALIZATION,
                        ("Cannot find the lock for id " + mLockId)
                    )
                )
                return@launch
            }

            val house = mHouseRepository.findHouse(lock.houseID)
            if (house == null) {
                errorLiveData.postValue(
                    ViewModelException(
                        NotificationKind.INITIALIZATION,
                        ("Cannot find the house " + lock.houseName + "(" + lock.houseID + ") associated with lock " + lock.name + "(" + mLockId + ")")
                    )
                )
                return@launch
            }

            val profileUser: User? = findProfileUser(house)
            if (profileUser == null) {
                errorLiveData.postValue(
                    ViewModelException(
                        NotificationKind.INITIALIZATION,
                        "Cannot find the profile user $mProfileUserId"
                    )
                )
                return@launch
            }

            val currUser: User? = User.currentUser()
            if (currUser == null) {
                errorLiveData.postValue(
                    ViewModelException(
                        NotificationKind.INITIALIZATION,
                        "Could not retrieve the current user. Is someone signed-in?"
                    )
                )
                return@launch
            }

            // The save manager is created and core data is posted last, so observers never see
            // core data without a save manager behind it.
            val newCoreData: CoreData = buildCoreData(currUser, profileUser, lock)
            mAccessSaveManager = AccessSaveManager(mAugustAPIClient, disposables)
            coreDataLiveData.postValue(newCoreData)
        }
    }

    val saveState: LiveData<OperationResult<DialogState>>
        get() = saveStateLiveData

    /**
     * The guard drops a second save while Progress is showing. Progress is set synchronously on
     * the calling thread before the worker starts.
     */
    fun save() {
        if (saveStateLiveData.value is OperationResult.Progress<*>) {
            logger.info("user want to save, but it working now")
            return
        }

        saveStateLiveData.value = OperationResult.Progress.newEventProgressPercentage(0.0f)
        val coreData: CoreData = requireCoreData()

        viewModelScope.launch(this.mWorkerDispatcher) {
            // Uses the staged level, or the current one if nothing is staged, so saving with no
            // pending change reapplies the current role.
            val accessLevel: LockAccessLevel? = coreData.accessState.stagedLockAccessLevel ?: coreData.accessState.currentLockAccessLevel
            val newRole: Role? = toRole(accessLevel)
            val house: House? = mHouseRepository.findHouse(coreData.lock.houseID)
            if (house == null) {
                // Reported as a Failure with no message, so no permission change is attempted.
                val exception = ViewModelException(NotificationKind.EVENT)
                saveStateLiveData.postValue(OperationResult.Failure(exception))
                return@launch
            }

            // A user losing all access must have the associated PIN removed first
            if (coreData.lock.supportsAssociatedEntryCode() && accessLevel == LockAccessLevel.NONE && coreData.lock.getAssociatedEntryCode(coreData.profileUser) != null) {
                // Posted as a Success carrying a dialog rather than as a Failure; nothing is sent
                // to the lock on this path.
                saveStateLiveData.postValue(OperationResult.Success.of(DialogState.RemoveCredentialFirst(title = 2132021535, description = 2132021534)))
                logger.warn("need to remove associated pin credential first when access level change to NONE.")
                return@launch
            }

            // Picks the first house doorbell linked to this lock; null is passed on if there is
            // none.
            var doorbell: Doorbell? = null
            for (db in house.houseDoorbells()) {
                if (coreData.lock.id == db.lockId) {
                    doorbell = db
                    break
                }
            }

            // Read before the permission update so that updateLockCredentials sees the rule as it
            // was at save time.
            val oldRule: Rule? = GuestManagementUtils.findRuleForUser(coreData.profileUser, coreData.lock)
            // Bridges the subscription to the coroutine. A value resumes with that value, an error
            // is logged and resumes with false, and cancelling the coroutine disposes the
            // subscription.
            val isUpdated: Boolean = suspendCancellableCoroutine { continuation ->
                AugustUtils.updateUserPermissions(
                    coreData.lock,
                    coreData.profileUser,
                    null,
                    newRole,
                    doorbell
                ).subscribe({
                    continuation.resume(it!!) { }
                }, { e ->
                    logger.error("Failure to update lock permissions", e)
                    continuation.resume(false) { }
                }).let { subscription ->
                    continuation.invokeOnCancellation { subscription.dispose() }
                }
            }

            // Stays true when the permission update fails, so in that case the outcome rests on
            // isUpdated alone.
            var credentialsUpdated = true
            if (isUpdated) {
                // Passes the raw staged level rather than the fallback used for accessLevel, so
                // with nothing staged the credential step only logs.
                credentialsUpdated = updateLockCredentials(
                    coreData.lock,
                    coreData.profileUser,
                    coreData.accessState.currentLockAccessLevel,
                    coreData.accessState.stagedLockAccessLevel,
                    oldRule
                ) is Result.Success

                logger.info("Syncing house data")
                // The house sync runs after any successful permission update, even if the
                // credential step failed.
                mHouseRepository.performHouseSync2(house.houseID)
            }

            // Example: the permissions update but credential deletion fails, which gives a Failure
            // naming the level, the lock and the user's first name.
            val result: OperationResult<DialogState> = if (isUpdated && credentialsUpdated) {
                OperationResult.Success.of(DialogState.Completed)
            } else {
                OperationResult.Failure(
                    ViewModelException(
                        NotificationKind.EVENT,
                        "Failed to change access level to $accessLevel to lock ${coreData.lock.name} for ${coreData.profileUser.firstName}"
                    )
                )
            }

            // Replacing Progress here is what lets save() run again.
            saveStateLiveData.postValue(result)
        }
    }

    /**
     * Rebuilds only when the clicked level differs from the staged one. With nothing staged and
     * GUEST clicked, core data is rebuilt with GUEST staged, and observers, including the list,
     * receive it.
     */
    private fun setLockAccessLevel(lockAccessLevel: LockAccessLevel) {
        val coreData: CoreData = requireCoreData()
        val targetLevel: LockAccessLevel? = coreData.accessState.stagedLockAccessLevel

        if (targetLevel != lockAccessLevel) {
            this.coreDataLiveData.value = this.buildCoreData(
                coreData.currentUser,
                coreData.profileUser,
                coreData.lock,
                lockAccessLevel
            )
        }
    }

    /**
     * NONE maps to a null role, which is what save() sends when access is removed.
     */
    private fun toRole(lockAccessLevel: LockAccessLevel?): Role? {
        val role: Role?
        when (lockAccessLevel) {
            LockAccessLevel.NONE -> role = null
            LockAccessLevel.GUEST -> role = Role.GUEST
            LockAccessLevel.OWNER -> role = Role.OWNER
            else -> throw NoWhenBranchMatchedException()
        }

        return role
    }

    /**
     * Returns its result as a ready-made LiveData. A level click yields 0 after staging that
     * level, while modifications and the permissions row yield 1 and change nothing.
     */
    public override fun handleAction(
        item: ListItemModel<LockAccessLevelItemIdentifier, AccessItemData>,
        userAction: ListItemAction<LockAccessLevelItemIdentifier>
    ): LiveData<Pair<Int, Any?>> {
        val navigationData = when (userAction) {
            is ListItemAction.Modification<*, *> -> {
                logger.debug("No modifications are allowed here")
                1 to Unit
            }

            is ListItemAction.Click -> when (item.identifier) {
                LockAccessLevelItemIdentifier.ID_NONE,
                LockAccessLevelItemIdentifier.ID_GUEST,
                LockAccessLevelItemIdentifier.ID_OWNER -> {
                    // Relies on every level row carrying AccessLevelItemData.
                    this.setLockAccessLevel((item.data as AccessItemData.AccessLevelItemData).level)
                    0 to Unit
                }

                LockAccessLevelItemIdentifier.ID_PERMISSIONS -> {
                    logger.debug("Permissions clicked")
                    1 to Unit
                }
            }
        }

        return MutableLiveData(navigationData)
    }

    /**
     * Shuts down the connection also held by the save manager.
     */
    override fun onCleared() {
        this.disposables.shutdown()
    }

    /**
     * The same LiveData as coreData, viewed as a list container; this works because CoreData
     * implements ListContainer.
     */
    override val liveData: LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<LockAccessLevelItemIdentifier, AccessItemData>>> get() {
        return coreDataLiveData as LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<LockAccessLevelItemIdentifier, AccessItemData>>>
    }

    /**
     * Immutable snapshot of the screen; its list rows come directly from the access state.
     */
    class CoreData(
        val currentUser: User,
        val profileUser: User,
        val lock: Lock,
        val accessState: LockAccessState
    ) : BaseRecyclerFragment.ListContainer<ListItemModel<LockAccessLevelItemIdentifier, AccessItemData>> {

        override val items: List<ListItemModel<LockAccessLevelItemIdentifier, AccessItemData>> get() {
            return this.accessState.models
        }

        /**
         * Value equality over all four fields, in the same field order that hashCode uses.
         */
        override fun equals(other: Any?): Boolean {
            if ((this === other)) {
                return true
            } else if (other !is CoreData) {
                return false
            } else if (!(this.currentUser == other.currentUser)) {
                return false
            } else if (!(this.profileUser == other.profileUser)) {
                return false
            } else if (!(this.lock == other.lock)) {
                return false
            } else if (!(this.accessState == other.accessState)) {
                return false
            } else {
                return true
            }
        }

        /**
         * Combines the same four fields with multiplier 31, so objects that are equal also have
         * equal hashes.
         */
        override fun hashCode(): Int {
            var result: Int = this.currentUser.hashCode()
            result = result * 31 + this.profileUser.hashCode()
            result = result * 31 + this.lock.hashCode()
            return result * 31 + this.accessState.hashCode()
        }

        override fun toString(): String {
            return (("LockAccessLevelCoreData(currentUser=" + this.currentUser + ", profileUser=" + this.profileUser + ", lock=" + this.lock) + ", accessState=" + this.accessState) + ")"
        }
    }

    /**
     * The outcomes that save() can report as a Success in saveState.
     */
    sealed class DialogState {
        /**
         * Carries string resource ids for the dialog's title and description text.
         */
        class RemoveCredentialFirst(
            @StringRes val title: Int,
            @StringRes val description: Int
        ) : DialogState() {
            override fun equals(other: Any?): Boolean {
                if ((this === other)) {
                    return true
                } else if (other !is DialogState.RemoveCredentialFirst) {
                    return false
                } else if (!(this.title == other.title)) {
                    return false
                } else if (!(this.description == other.description)) {
                    return false
                } else {
                    return true
                }
            }

            override fun hashCode(): Int {
                return this.title * 31 + this.description
            }

            override fun toString(): String {
                return ("RemoveCredentialFirst(title=" + this.title + ", description=" + this.description) + ")"
            }
        }

        /**
         * Posted when both the permission update and the credential step succeed.
         */
        object Completed : DialogState()
    }

    companion object {
        /**
         * One logger shared by every instance of this view model.
         */
        private val logger: Logger4 = LoggerProvider.getLogger(LockAccessLevelViewModel::class.java.simpleName)
    }
}
