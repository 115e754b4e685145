/*
 * Builds the access list for one house. An initial load reads the signed-in user on a worker
 * dispatcher, and loadGuestList then resolves the house, its locks and the user's permissions. It
 * posts a growing list of rows through the inherited data LiveData: the invite entry, an optional
 * warning banner, and then the owner, guest, PIN-only, RFID-only, fingerprint-only and invited
 * sections. Progress advances after each section before the load ends in a success result. The
 * state is cached so that refresh can reload without reading the user again, and handleAction
 * turns row clicks into numeric codes paired with that cached state.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel

import android.app.Application
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceId
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.orchestra.util.recycler.BaseAndroidRecyclerViewModel
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.filterManagedBy
import com.bradalia.luna.utils.hasShareAccess
import com.bradalia.luna.utils.isAdminOfAny
import com.bradalia.luna.utils.isOwnerOfAny
import com.bradalia.luna.utils.getOrNull
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.tallevo.network.model.AdditionalIconTypes
import com.tallevo.network.model.HouseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ListItemAction
import unnamed.NotificationKind
import unnamed.Analytics
import unnamed.AnalyticsEvent
import unnamed.DeviceResourceRepository
import unnamed.ErrorCodeMapper
import unnamed.GuestListCoreData
import unnamed.GuestListFetcher
import unnamed.GuestUser
import unnamed.HouseRepository
import unnamed.InviteListItem
import unnamed.ListItemModel
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import org.slf4j.LoggerFactory
import unnamed.RefreshGuestManager
import unnamed.UserMenuItem

/**
 * mHouseId is used only by the initial load; refreshes take the house id from the cached state
 * instead.
 */
class GuestListV2ViewModel(
    application : Application,
    private val mHouseId: String,
    private val mGuestListRepository: GuestListFetcher,
    private val mHouseRepository: HouseRepository,
    private val mLockRepository: LockRepository,
    private val mLockPolicyRepository: LockPolicyRepository,
    private val mWorkerDispatcher: CoroutineDispatcher,
    private val refreshGuestManager: RefreshGuestManager,
    private val guestManagementUtils: GuestManagementUtils,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val mainDispatcher: CoroutineDispatcher
) : BaseAndroidRecyclerViewModel<UserMenuItem, InviteListItem, GuestListCoreData>(application) {

    /**
     * Written from the worker coroutine after the owner section and again at the end of a
     * successful load, and read on the main thread by refresh and handleAction; null makes refresh
     * fall back to a full initial load.
     */
    @Volatile
    private var cachedGuestListState: GuestListState? = null
    private var currentUser: User? = null

    /**
     * Holds the last event given to trackGuestListEvent, used only to drop an immediate repeat.
     */
    private var lastEvent: AnalyticsEvent? = null

    /**
     * Loading starts as soon as the view model is created, so data holds a progress result before
     * any observer attaches.
     */
    init {
        loadInitialSet()
    }

    /**
     * Appends the single warning-banner row; its dismiss and learn-more buttons are handled in
     * handleAction under WARNING_BANNER.
     */
    private fun addWarningBanner(list: MutableList<ListItemModel<UserMenuItem, InviteListItem>>) {
        list.add(
            ListItemModel(
                viewType = UserMenuItem.WARNING_BANNER.ordinal,
                identifier = UserMenuItem.WARNING_BANNER,
                data = InviteListItem.WarningBannerItem
            )
        )
    }

    /**
     * A load counts as running whenever the current result is a Progress value; refresh uses this
     * to ignore overlapping requests, and a posted failure or success clears it.
     */
    private fun isBusy() = data.value?.viewModelResult is OperationResult.Progress
    /**
     * Runs on the worker dispatcher and reports only through data.postValue. If the house is
     * missing or the user fetch fails, it posts a failure and stops. Otherwise it posts progress
     * at 0 and again after each section. When currentState is given, those posts show its rows so
     * a refresh keeps the old list visible; on the first load they show the list built so far. The
     * final success carries the new list, and attempt 0 marks the first fingerprint sync pass.
     */
    @VisibleForTesting
    suspend fun loadGuestList(
        currentUser: User,
        houseId: String,
        currentState: GuestListCoreData?,
        attempt: Int
    ) {
        val house = mHouseRepository.findHouse(houseId)
        // Starts from the learn-more link of the last cached state, so the device resource lookup
        // below is skipped once a link has been cached.
        var deviceResourceUrl : String? = cachedGuestListState?.learnMoreUrl
        // A missing house posts a failure with no rows and ends the load.
        if (house == null) {
            LOG.error("Could not load House")
            data.postValue(
                GuestListCoreData(
                    OperationResult.Failure.FailureFactory.newInitializationFailure(
                        "Could not load House"
                    )
                )
            )
            return
        }

        val locks: List<Lock> = mLockRepository.getLocksByHouseId(house.houseID)
        // These are locks for which credential management is not allowed. Any such lock turns on
        // the warning banner, and these locks are left out of the policy lookup below.
        val initialSetups = locks.filterNot { lock ->
            val lockDeviceID = lock.deviceId
            guestManagementUtils.isCredentialManagementAllowed(lockDeviceID)
        }
        val showWarningBanner = initialSetups.isNotEmpty()
        // The link is fetched only when none is cached and at least one such lock exists, using
        // the first one's serial; a failed response leaves it null.
        if(deviceResourceUrl == null && initialSetups.isNotEmpty()) {
            val lock = initialSetups.first()
            val deviceResourceResponse =
                deviceResourceRepository.getDeviceResourcesCoroutine(null, lock.serial, null, false)
            deviceResourceUrl = deviceResourceResponse.getOrNull()?.webUrlsModel?.matterEntryCodesLearnMoreUrl
        }
        val managedLockIds = locks.filterManagedBy(currentUser).map { lock ->
            lock.id
        }
        val newLockIds = initialSetups.map { lock ->
            lock.id
        }
        // Policies are requested only for managed locks outside the restricted set. For example,
        // managed ids A, B and C with B restricted query A and C, and any returned policy sets
        // hasLockPolicies.
        val lockPolicies = mLockPolicyRepository.getManageableListOfLocks(managedLockIds - newLockIds)
        val alarmHubs: List<AlarmHub> = house.ownedAlarmHubs()
        // The entry-code flag needs at least one owned alarm hub and both feature checks to be on.
        val shouldIncludeIsEntryCodeFlag = alarmHubs.isNotEmpty() &&
            AppFeaturesModel.isPhoenixEnabled() && AppFeaturesModel.isPhoenixV1_0Enabled()
        // Owning or administering any lock of the house grants user management; this value fills
        // both the third and the fifth Permissions argument.
        val canManageUsers = locks.isOwnerOfAny(currentUser) || locks.isAdminOfAny(currentUser)
        val hasLockPolicies = lockPolicies.size >= 1
        val canShare = locks.hasShareAccess(currentUser)
        val permissions = GuestListState.Permissions(
            hasLockPolicies,
            canShare,
            canManageUsers,
            shouldIncludeIsEntryCodeFlag,
            canManageUsers
        )

        // The first progress post is at 0 with the new state. On a refresh the previous rows stay
        // visible; on the first load the list is empty.
        data.postValue(
            GuestListCoreData(
                OperationResult.Progress(NotificationKind.EVENT,
                    0f,
                    GuestListState(currentUser, houseId, permissions, deviceResourceUrl), null
                ),
                currentState?.list ?: emptyList()
            )
        )
        // Face icons are requested only when the face credential feature is on; otherwise null is
        // passed.
        val iconTypes = if (AppFeaturesModel.isFaceCredentialEnabled()) {
            arrayOf(AdditionalIconTypes.FACE)
        } else {
            null
        }
        val guestListResult = mGuestListRepository.getHouseUsers(
            houseId,
            iconTypes
        )

        when (guestListResult) {
            is Result.Failure -> {
                data.postValue(
                    GuestListCoreData(
                        OperationResult.Failure.FailureFactory.newInitializationFailure(
                            "Failed to generate the guest list",
                            ErrorCodeMapper(guestListResult.error)
                        ),
                        currentState?.list ?: emptyList()
                    )
                )
            }
            is Result.Success -> {
                val list = mutableListOf<ListItemModel<UserMenuItem, InviteListItem>>()

                val guests = guestListResult.value
                val owners = guests.getOwners()

                // Owners are synced first. isFirstRefresh is true only on attempt 0, so the repeat
                // load started at the end reports itself as a later pass.
                refreshGuestManager.syncFingerprintsState(
                    houseId = houseId,
                    listOfUsers = owners,
                    isFirstRefresh = attempt == 0
                )

                // With an empty owner list, the invite row, the banner and the owner section are
                // all left out.
                if (owners.isNotEmpty()) {
                    // The invite row is shown only when the signed-in user is among the owners.
                    if (owners.firstOrNull { houseUser -> houseUser.id == currentUser.userID } != null) {
                        list.add(
                            ListItemModel(
                                viewType = UserMenuItem.INVITE_USER.ordinal,
                                identifier = UserMenuItem.INVITE_USER,
                                data = InviteListItem.InviteUserItem
                            )
                        )
                    }
                    // The banner needs a restricted lock and no earlier dismissal in this process;
                    // it sits between the invite row and the owner section.
                    if (showWarningBanner && !warningBannerDismissed) {
                        addWarningBanner(list)
                    }
                    list.add(
                        ListItemModel(
                            viewType = UserMenuItem.SECTION.ordinal,
                            identifier = UserMenuItem.SECTION,
                            data = InviteListItem.SectionItem(getApplication<Application>().getString(R.string.owner_section_label))
                        )
                    )
                    owners.forEach { houseUser ->
                        list.add(
                            ListItemModel(
                                viewType = UserMenuItem.USER_OWNER.ordinal,
                                identifier = UserMenuItem.USER_OWNER,
                                data = InviteListItem.UserItem2(user = houseUser)
                            )
                        )
                    }
                }
                // The state is cached here, before the remaining sections load, so clicks and
                // refresh can already use it during a partial load.
                val ownersState = GuestListState(currentUser, houseId, permissions, deviceResourceUrl)
                cachedGuestListState = ownersState
                // Progress rises in sixths as sections are added: 1/6 after owners, 2/6 after
                // guests, 3/6 after PIN-only and 4/6 after RFID-only, whether or not a section
                // added rows.
                data.postValue(
                    GuestListCoreData(
                        OperationResult.Progress(NotificationKind.EVENT, 1 / 6f, ownersState, null),
                        currentState?.list ?: list.toList()
                    )
                )

                // guests
                refreshGuestManager.syncFingerprintsState(
                    houseId = houseId,
                    listOfUsers = guests.getGuests(),
                    isFirstRefresh = attempt == 0
                )
                // addGuestSections adds nothing, not even a header, for an empty group.
                addGuestSections(list, guests.getGuests(), 2132021607, UserMenuItem.USER_GUEST)
                data.postValue(
                    GuestListCoreData(
                        OperationResult.Progress(NotificationKind.EVENT,
                            2 / 6f,
                            GuestListState(currentUser, houseId, permissions, deviceResourceUrl), null
                        ),
                        currentState?.list ?: list.toList()
                    )
                )
                // pin only
                addGuestSections(list, guests.getPinOnly(), 2132021623, UserMenuItem.USER_PIN_ONLY)
                data.postValue(
                    GuestListCoreData(
                        OperationResult.Progress(NotificationKind.EVENT,
                            3 / 6f,
                            GuestListState(currentUser, houseId, permissions, deviceResourceUrl), null
                        ),
                        currentState?.list ?: list.toList()
                    )
                )
                // rfid only
                addGuestSections(list, guests.getRfidOnly(), 2132021624, UserMenuItem.USER_RFID_ONLY)
                data.postValue(
                    GuestListCoreData(
                        OperationResult.Progress(NotificationKind.EVENT,
                            4 / 6f,
                            GuestListState(currentUser, houseId, permissions, deviceResourceUrl), null
                        ),
                        currentState?.list ?: list.toList()
                    )
                )
                // Fingerprint Only
                val fingerprintOnlyUsers = guests.getFingerprintOnly() + guests.getAssociatedPinToFingerOnly()
                // Fingerprint-only users and users whose PIN is tied to a fingerprint are synced
                // and listed together under one section.
                refreshGuestManager.syncFingerprintsState(
                    houseId = houseId,
                    listOfUsers = fingerprintOnlyUsers,
                    isFirstRefresh = attempt == 0
                )
                addGuestSections(
                    list,
                    fingerprintOnlyUsers,
                    2132021619,
                    UserMenuItem.USER_FINGERPRINT_ONLY
                )

                data.postValue(
                    GuestListCoreData(
                        OperationResult.Progress(NotificationKind.EVENT,
                            0.8333334f,
                            GuestListState(currentUser, houseId, permissions, deviceResourceUrl), null
                        ),
                        currentState?.list ?: list.toList()
                    )
                )
                // invitations

                guests.getInvitations()?.let { invitations ->
                    if (invitations.isNotEmpty()) {
                        list.add(
                            ListItemModel(
                                viewType = UserMenuItem.SECTION.ordinal,
                                identifier = UserMenuItem.SECTION,
                                data = InviteListItem.SectionItem(getApplication<Application>().getString(2132021621))
                            )
                        )
                        // An invitation becomes an invited row only if it carries invitation ids;
                        // others are skipped. A null or empty invitation list adds no header.
                        invitations.forEach { userInvites ->
                            userInvites.invitationIDs?.let { invitationIds ->
                                val newGuest = GuestUser(
                                    name = userInvites.name,
                                    thumbnailUrl = userInvites.thumbnailUrl,
                                    credentialIconUrls = userInvites.credentialIconUrls,
                                    rules = userInvites.rules,
                                    invitationIDs = invitationIds
                                )

                                list.add(
                                    ListItemModel(
                                        viewType = UserMenuItem.USER_INVITED.ordinal,
                                        identifier = UserMenuItem.USER_INVITED,
                                        data = InviteListItem.InvitedUserItem(user = newGuest)
                                    )
                                )
                            }
                        }
                    }
                }

                // The cached state is replaced and a success with the complete list is posted,
                // which also ends the busy state that refresh checks.
                val finalState = GuestListState(currentUser, houseId, permissions, deviceResourceUrl)
                cachedGuestListState = finalState
                data.postValue(
                    GuestListCoreData(OperationResult.Success.newInitializationSuccess(finalState), list)
                )
                // if we needed to update our fingerprints according to the
                // guest state of affairs, go back and do it all over again.
                if (refreshGuestManager.syncRunning) {
                    // The flag is cleared before the repeat, so the next load repeats only if a
                    // new sync starts. refresh runs on the main dispatcher because it reads and
                    // sets data.value directly.
                    refreshGuestManager.syncRunning = false
                    withContext<Unit>(mainDispatcher) {
                        refresh(attempt + 1)
                    }
                }
            }
        }
    }

    /**
     * Appends a section header with the given title, followed by one row of the given type for
     * each user, in the users' order.
     */
    private fun addGuestSections(
        list: MutableList<ListItemModel<UserMenuItem, InviteListItem>>,
        items: List<HouseUser>,
        titleId: Int,
        type: UserMenuItem
    ) {
        if (items.isEmpty()) {
            return
        }
        list.add(
            ListItemModel(
                viewType = UserMenuItem.SECTION.ordinal,
                identifier = UserMenuItem.SECTION,
                data = InviteListItem.SectionItem(getApplication<Application>().getString(titleId))
            )
        )
        items.forEach { houseUser ->
            list.add(
                ListItemModel(
                    viewType = type.ordinal,
                    identifier = type,
                    data = InviteListItem.UserItem2(user = houseUser)
                )
            )
        }
    }

    /**
     * Must run on the main thread since it sets data.value directly. It resets the result to
     * progress 0 with an empty list before the worker coroutine looks up the signed-in user.
     */
    @MainThread
    fun loadInitialSet() {
        data.value =
            GuestListCoreData(OperationResult.Progress.newEventProgressPercentage(0f, null), emptyList())
        viewModelScope.launch(
            context = mWorkerDispatcher,
            block = {
                val user = User.currentUser()
                if (user == null) {
                    // With no signed-in user, the load ends in an initialization failure with no
                    // rows, and loadGuestList is not called.
                    LOG.error("Could not retrieve the current user. Is someone signed-in?")
                    data.postValue(
                        GuestListCoreData(
                            OperationResult.Failure.FailureFactory.newInitializationFailure(
                                "Could not retrieve the current user. Is someone signed-in?"
                            )
                        )
                    )
                } else {
                    currentUser = user
                    loadGuestList(
                        currentUser = user,
                        houseId = mHouseId,
                        currentState = null,
                        attempt = 0
                    )
                }
            }
        )
    }

    /**
     * Maps the three handled events to fixed event names, all under the same screen name.
     */
    fun trackGuestListEvent(event: AnalyticsEvent) {
        // Only an immediate repeat is dropped: SCREEN_VIEW followed by SCREEN_VIEW logs once,
        // while SCREEN_VIEW, OK_CLICK, SCREEN_VIEW logs all three.
        if (event == lastEvent) return
        lastEvent = event
        when (event) {
            AnalyticsEvent.SCHEDULED_ACCESS_SCREEN_VIEW -> {
                trackEvent(
                    "screen_view",
                    "scheduled_access_dialog"
                )
            }
            AnalyticsEvent.SCHEDULED_ACCESS_OK_CLICK -> {
                trackEvent(
                    "ok_clicked",
                    "scheduled_access_dialog"
                )
            }
            AnalyticsEvent.FINGERPRINT_INVITE_CLICK -> {
                trackEvent(
                    "invite_clicked",
                    "scheduled_access_dialog"
                )
            }
        }
    }

    /**
     * Returns true when a load was started and false when one is already running. Without a cached
     * state it falls back to loadInitialSet, which also reloads the user. attempt is only
     * forwarded to loadGuestList.
     */
    fun refresh(attempt: Int = 0): Boolean {
        val state = cachedGuestListState
        val guestListData = data.value

        if (state == null) {
            loadInitialSet()
            return true
        }

        // This check comes after the null-state case, so the fallback path restarts loading even
        // while a load is running.
        if (isBusy()) {
            LOG.info("Already doing something.  Ignoring refresh request.")
            return false
        }

        // Setting progress synchronously marks the view model busy at once, so a second call made
        // before the worker starts is refused; the old rows and a copy of the state are kept.
        data.value =
            GuestListCoreData(
                OperationResult.Progress.newEventProgressPercentage(0f, state.copy()),
                guestListData?.list ?: emptyList()
            )

        // The captured old data is passed as currentState, so the intermediate posts keep showing
        // it until the final success.
        viewModelScope.launch(
            context = mWorkerDispatcher,
            block = {
                loadGuestList(
                    currentUser = state.user,
                    houseId = state.houseId,
                    currentState = guestListData,
                    attempt = attempt
                )
            }
        )

        return true
    }

    /**
     * Every event carries the same fixed device type property beside the screen name.
     */
    fun trackEvent(eventName: String, screenName: String) {
        val eventProperties = mapOf(
            "screen_name" to screenName,
            "device_type" to "400_bio"
        )
        Analytics.logEventWithProperties(eventName, eventProperties)
    }

    /**
     * Returns a code and payload: 1 for invite with the cached state, 2 for an owner or guest row
     * with the state and user, 3 for an invited row with the state and guest, 4 for a dismissed
     * banner, 5 for learn more, and -1 with null otherwise.
     */
    override fun handleAction(
        item: ListItemModel<UserMenuItem, InviteListItem>,
        userAction: ListItemAction<UserMenuItem>
    ): LiveData<Pair<Int, Any?>> {
        val next: Pair<Int, Any?> = when (userAction) {
            is ListItemAction.Click -> {
                when (userAction.id) {
                    UserMenuItem.INVITE_USER -> Pair(
                        1,
                        cachedGuestListState!!
                    )
                    // Only the two known button ids are handled; any other secondary id yields -1
                    // and changes nothing.
                    UserMenuItem.WARNING_BANNER -> when (userAction.secondaryId) {
                        "ACTION_DISMISS_ID" -> {
                            warningBannerDismissed = true
                            // The banner row is removed from the current list right away, and the
                            // companion flag keeps later loads from adding it back.
                            data.value?.let { value ->
                                data.postValue(
                                    value.copy(
                                        list = value.list.filterNot { listItem ->
                                            listItem.identifier == UserMenuItem.WARNING_BANNER
                                        }
                                    )
                                )
                            }
                            Pair(4, cachedGuestListState!!)
                        }
                        "ACTION_LEARN_MORE_ID" -> Pair(
                            5,
                            cachedGuestListState!!
                        )
                        else -> Pair(-1, null)
                    }
                    // Each of these row types carries a UserItem2 built in loadGuestList or
                    // addGuestSections, which the cast relies on.
                    UserMenuItem.USER_OWNER,
                    UserMenuItem.USER_GUEST,
                    UserMenuItem.USER_PIN_ONLY,
                    UserMenuItem.USER_RFID_ONLY,
                    UserMenuItem.USER_FINGERPRINT_ONLY -> Pair(
                        2,
                        Pair(
                            cachedGuestListState!!,
                            (item.data as InviteListItem.UserItem2).user
                        )
                    )

                    // Invited rows carry InvitedUserItem, so the payload is the GuestUser made
                    // from the invitation.
                    UserMenuItem.USER_INVITED -> Pair(
                        3,
                        Pair(
                            cachedGuestListState!!,
                            (item.data as InviteListItem.InvitedUserItem).user
                        )
                    )
                    UserMenuItem.SECTION -> {
                        // we don't do anything with section headers at the moment.
                        LOG.info("We do not handle the section at the moment.")
                        Pair(-1, null)
                    }
                }
            }
            is ListItemAction.Modification<*, *> -> {
                // A modification action replaces the data with an illegal-state failure that holds
                // no rows, instead of editing the list.
                data.value =
                    GuestListCoreData(
                        OperationResult.Failure.FailureFactory.newIllegalStateFailure(
                            "Modification not allowed here"
                        )
                    )
                Pair(-1, null)
            }
        }

        // Each call returns a new MutableLiveData, so a caller observes only the result of its own
        // action.
        return MutableLiveData(next)
    }

    companion object {
        // Shared by all instances, so a dismissed banner stays hidden for the rest of the process.
        private var warningBannerDismissed = false

        private val LOG = LoggerFactory.getLogger(GuestListV2ViewModel::class.java)
    }
}
