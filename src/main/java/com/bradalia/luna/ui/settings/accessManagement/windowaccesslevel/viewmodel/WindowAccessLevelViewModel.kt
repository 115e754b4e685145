/*
 * Loads a window system, its house, a profile user and the signed-in user on a worker dispatcher.
 * It then derives an AccessState that records the profile user's access level and which level
 * options can be picked. The resulting core data also serves as the recycler list container, so
 * list clicks rebuild it with a pending level. save() sends the pending level, or else the current
 * one, to ApiClient as a role, syncs the house on success and reports through saveStatus. Reading
 * hasPendingChanges, calling save or clicking a level before loading has posted core data throws
 * IllegalStateException.
 */
package com.bradalia.luna.ui.settings.accessManagement.windowaccesslevel.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.House
import com.bradalia.luna.model.User
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.WindowActuatorSystem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.AccessLevel
import unnamed.AccessState
import unnamed.ApiClient
import unnamed.ErrorCategory
import unnamed.HouseRepository
import unnamed.ListActionHandler
import unnamed.ListItemModel
import unnamed.ListProvider
import unnamed.LoggerProvider
import unnamed.UserAction
import unnamed.WindowAccessLevelItemIdentifier
import unnamed.WindowAccessLevelListItemData
import unnamed.WindowSystemRepository

/**
 * profileUserId and systemId select what prepareData loads, and workerDispatcher runs the
 * repository lookups and the network call.
 */
class WindowAccessLevelViewModel(
    private val profileUserId: String,
    private val systemId: String,
    private val houseRepository: HouseRepository,
    private val windowSystemRepository: WindowSystemRepository,
    private val workerDispatcher: CoroutineDispatcher
) : ViewModel(),
    ListProvider<BaseRecyclerFragment.ListContainer<ListItemModel<WindowAccessLevelItemIdentifier, out WindowAccessLevelListItemData>>>,
    ListActionHandler<WindowAccessLevelItemIdentifier, WindowAccessLevelListItemData> {

    /**
     * Null until prepareData posts it; every level change replaces it with a new instance rather
     * than mutating it.
     */
    private val coreData = MutableLiveData<WindowAccessLevelCoreData>()
    val coreDataLiveData: LiveData<WindowAccessLevelCoreData> = coreData

    /**
     * Receives only initialization failures from prepareData; save failures go to saveStatus
     * instead.
     */
    private val errors = MutableLiveData<ViewModelException>()
    val errorLiveData: LiveData<ViewModelException> = errors

    /**
     * Loading is set synchronously in save and doubles as the guard against a second concurrent
     * save; Success or Failure is posted later from the worker.
     */
    private val saveStatus = MutableLiveData<ViewModelState<Unit>>()
    val saveStatusLiveData: LiveData<ViewModelState<Unit>> = saveStatus

    /**
     * Each read builds a new LiveData already holding a snapshot, so it does not follow later
     * changes to coreData. Example: current GUEST with no pending level gives false, pending OWNER
     * gives true, and pending GUEST gives false.
     */
    val hasPendingChanges: LiveData<Boolean> get() {
        val coreData = requireCoreData()
        return MutableLiveData<Boolean>().apply {
            value = coreData.accessState.newAccessLevel() != null &&
                coreData.accessState.newAccessLevel() != coreData.accessState.currentAccessLevel()
        }
    }

    /**
     * Loading starts at construction, but coreData is posted asynchronously, so it is still null
     * right after this returns.
     */
    init {
        prepareData()
    }

    /**
     * newAccessLevel defaults to null, meaning no selection is pending; it is passed through to
     * AccessState unchanged in every branch.
     */
    private fun buildCoreData(
        currentUser: User,
        profileUser: User,
        windowSystem: WindowActuatorSystem,
        newAccessLevel: AccessLevel? = null,
    ): WindowAccessLevelCoreData {
        // Users are matched by userID, not by object identity.
        val isCurrentUserProfileUser = currentUser.userID == profileUser.userID
        val isProfileUserOwner = windowSystem.hasOwner(profileUser)
        // Owners count as guests too, but because the owner checks come first, the guest branch is
        // reached only by non-owner guests.
        val isProfileUserGuest =
            windowSystem.hasGuest(profileUser) || isProfileUserOwner
        // Options are editable only when an owner looks at someone else's access.
        val accessState = when {
            // Example: an owner viewing a guest's profile falls to the isProfileUserGuest branch
            // and gets current level GUEST with all three options enabled.
            windowSystem.hasOwner(currentUser) ->
                when {
                    // An owner viewing their own entry gets every option disabled, so no level can
                    // be picked for themselves here.
                    isCurrentUserProfileUser -> {
                        AccessState.Builder(
                            AccessLevel.OWNER,
                            newAccessLevel
                        )
                            .noneEnabled(false)
                            .ownerEnabled(false)
                            .guestEnabled(false)
                            .build()
                    }
                    isProfileUserOwner -> {
                        AccessState.Builder(
                            AccessLevel.OWNER,
                            newAccessLevel
                        )
                            .noneEnabled(true)
                            .ownerEnabled(true)
                            .guestEnabled(true)
                            .build()
                    }
                    isProfileUserGuest -> {
                        AccessState.Builder(AccessLevel.GUEST, newAccessLevel)
                            .noneEnabled(true)
                            .ownerEnabled(true)
                            .guestEnabled(true)
                            .build()
                    }
                    else -> {
                        AccessState.Builder(AccessLevel.NONE, newAccessLevel)
                            .noneEnabled(true)
                            .ownerEnabled(true)
                            .guestEnabled(true)
                            .build()
                    }
                }
            // From here on the current user is not an owner, so the level still reflects the
            // profile user's role but every option is disabled.
            isProfileUserOwner ->
                AccessState.Builder(
                    AccessLevel.OWNER,
                    newAccessLevel
                )
                    .noneEnabled(false)
                    .ownerEnabled(false)
                    .guestEnabled(false)
                    .build()

            isProfileUserGuest ->
                AccessState.Builder(AccessLevel.GUEST, newAccessLevel)
                    .noneEnabled(false)
                    .ownerEnabled(false)
                    .guestEnabled(false)
                    .build()
            else ->
                AccessState.Builder(AccessLevel.NONE, newAccessLevel)
                    .noneEnabled(false)
                    .ownerEnabled(false)
                    .guestEnabled(false)
                    .build()
        }

        // items are derived from accessState, so returning a new instance is what makes the list
        // show the new selection.
        return WindowAccessLevelCoreData(
            currentUser = currentUser,
            profileUser = profileUser,
            windowSystem = windowSystem,
            accessState = accessState
        )
    }

    /**
     * Looks in the house-wide user map first, then scans each window system's users; the first
     * userID match wins, and null is returned after logging when none matches.
     */
    private fun findProfileUser(house: House): User? {
        val directUser = house.allUsers[profileUserId]
        if (directUser != null) {
            return directUser
        }
        val systems = house.houseWaSystems()
        systems.forEach { windowSystem ->
            windowSystem.allUsers.forEach { user ->
                if (user.userID == profileUserId) {
                    // Returns from findProfileUser itself, ending both loops at the first match.
                    return user
                }
            }
        }
        WindowAccessLevelViewModel.logger.y("can not find user at house's any window systems")
        return null
    }

    /**
     * Precondition is that prepareData has posted core data; because postValue delivers later on
     * the main thread, the value can still be null briefly after the worker finishes.
     */
    private fun requireCoreData(): WindowAccessLevelCoreData {
        val data = coreData.value
            ?: throw IllegalStateException("Core data is null.")
        return data
    }

    /**
     * Each lookup that fails posts an INITIALIZATION error and stops, so a single run posts either
     * an error or core data, never both.
     */
    private fun prepareData() {
        viewModelScope.launch(context = workerDispatcher) {
            val windowSystem = windowSystemRepository.getWindowSystem(systemId)
            if (windowSystem == null) {
                errors.postValue(
                    ViewModelException(
                        ErrorCategory.INITIALIZATION,
                        "Cannot find the window system for id $systemId"
                    )
                )
                return@launch
            }

            // The house is found through the system's houseId, which is why the system must
            // resolve first.
            val house = houseRepository.getHouse(windowSystem.houseId)
            if (house == null) {
                errors.postValue(
                    ViewModelException(
                        ErrorCategory.INITIALIZATION,
                        "Cannot find the house (${windowSystem.houseId}) associated " +
                            "with window system ${windowSystem.name}(${systemId})"
                    )
                )
                return@launch
            }

            val profileUser = findProfileUser(house)
            if (profileUser == null) {
                errors.postValue(
                    ViewModelException(
                        ErrorCategory.INITIALIZATION,
                        "Cannot find the profile user $profileUserId"
                    )
                )
                return@launch
            }

            val currentUser = User.currentUser()
            if (currentUser == null) {
                errors.postValue(
                    ViewModelException(
                        ErrorCategory.INITIALIZATION,
                        "Could not retrieve the current user. Is someone signed-in?"
                    )
                )
                return@launch
            }

            // The initial build carries no pending level.
            val newData = buildCoreData(currentUser, profileUser, windowSystem)
            // postValue is used because this runs on workerDispatcher rather than the main thread.
            coreData.postValue(newData)
        }
    }

    /**
     * Sets saveStatus.value directly before launching, so it has to be called on the main thread.
     */
    fun save() {
        if (saveStatus.value is ViewModelState.Loading) {
            WindowAccessLevelViewModel.logger.x("user want to save, but it working now")
            return
        }
        // Set before the launch so that an immediate second call already sees Loading and returns.
        saveStatus.value = ViewModelState.Loading.withProgress(0F)

        // Captured before the launch, so level changes made while the save runs do not alter the
        // request.
        val coreData = requireCoreData()

        viewModelScope.launch(context = workerDispatcher) {
            // With no pending selection the current level is sent again.
            val targetAccessLevel = coreData.accessState.newAccessLevel() ?: coreData.accessState.currentAccessLevel()
            // NONE maps to a null role in the API call.
            val role = toRole(targetAccessLevel)

            // The house is needed only for its houseID in the later sync; if it is missing, the
            // save fails without calling the API.
            val house = houseRepository.getHouse(coreData.windowSystem.houseId)
            if (house == null) {
                saveStatus.postValue(
                    ViewModelState.Failure(ViewModelException(ErrorCategory.EVENT))
                )
                return@launch
            }

            // Bridges the callback API into this coroutine: the success callback's result is cast
            // to Boolean, while the failure callback logs and resumes with false, so no exception
            // reaches here and result is only true or false.
            val result = suspendCancellableCoroutine<Boolean> { cont ->
                ApiClient.updateWindowSystemUserRole(coreData.windowSystem, coreData.profileUser, null, role)
                    .a(
                        { result ->
                            cont.resume(result as Boolean) {}
                        },
                        { exception ->
                            WindowAccessLevelViewModel.logger.a(
                                "Failure to update lock permissions",
                                exception as Throwable
                            )
                            cont.resume(false) {}
                        }
                    )
            }

            // Syncing is called only after a successful update and before success is posted.
            if (result) {
                WindowAccessLevelViewModel.logger.x("Syncing house data")
                houseRepository.syncHouse(house.houseID)
            }

            // The failure message names the target level, for example "Failed to change access
            // level to GUEST to window system ...".
            saveStatus.postValue(
                if (result) {
                    ViewModelState.Success.of(Unit)
                } else {
                    ViewModelState.Failure(
                        ViewModelException(
                            ErrorCategory.EVENT,
                            "Failed to change access level to $targetAccessLevel to window system " +
                                "${coreData.windowSystem.name} for ${coreData.profileUser.firstName}"
                        )
                    )
                }
            )
        }
    }

    /**
     * Compares against the pending level, not the current one, so picking the current level when
     * nothing is pending still rebuilds with new equal to current, which hasPendingChanges reports
     * as no change.
     */
    private fun updateAccessLevel(windowAccessLevel: AccessLevel) {
        val coreData = requireCoreData()

        if (coreData.accessState.newAccessLevel() == windowAccessLevel) {
            return
        }

        // this.coreData is needed because the local val shadows the field; value is set directly,
        // so this runs on the main thread.
        this.coreData.value = buildCoreData(
            currentUser = coreData.currentUser,
            profileUser = coreData.profileUser,
            windowSystem = coreData.windowSystem,
            newAccessLevel = windowAccessLevel
        )
    }

    /**
     * Exhaustive over AccessLevel, so a new level would have to be added here before it compiles.
     */
    private fun toRole(windowAccessLevel: AccessLevel): WindowActuatorSystem.Role? {
        return when (windowAccessLevel) {
            AccessLevel.NONE -> null
            AccessLevel.GUEST -> WindowActuatorSystem.Role.GUEST
            AccessLevel.OWNER -> WindowActuatorSystem.Role.OWNER
        }
    }

    /**
     * Casts coreData because the core data itself implements ListContainer, so every rebuild of
     * coreData also refreshes the list.
     */
    override fun getListData(): LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<WindowAccessLevelItemIdentifier, WindowAccessLevelListItemData>>> {
        return coreData as LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<WindowAccessLevelItemIdentifier, WindowAccessLevelListItemData>>>
    }

    /**
     * Returns a new LiveData already holding a code with Unit: 1 for an ignored edit and 0 for a
     * handled level click.
     */
    override fun onUserAction(
        item: ListItemModel<WindowAccessLevelItemIdentifier, out WindowAccessLevelListItemData>,
        userAction: UserAction<out WindowAccessLevelItemIdentifier>,
    ): LiveData<Pair<Int, Any>> {
        val result: Pair<Int, Any> = when (userAction) {
            is UserAction.ItemEditAction -> {
                WindowAccessLevelViewModel.logger.y("No modifications are allowed here")
                1 to Unit
            }
            is UserAction.ItemClickAction -> {
                // All three identifiers select a level; the cast below throws if the item carries
                // any other data type.
                when (item.identifier()) {
                    WindowAccessLevelItemIdentifier.ID_NONE,
                    WindowAccessLevelItemIdentifier.ID_GUEST,
                    WindowAccessLevelItemIdentifier.ID_OWNER -> {
                        updateAccessLevel(
                            (
                                item.data() as
                                    WindowAccessLevelListItemData.AccessLevelItemData
                                ).accessLevel()
                        )
                        0 to Unit
                    }
                }
            }
        }

        return MutableLiveData(result)
    }

    /**
     * One logger shared by every instance, tagged with the class's simple name.
     */
    private companion object {
        val logger = LoggerProvider.j(WindowAccessLevelViewModel::class.java.simpleName)
    }

    /**
     * An immutable snapshot whose equality covers all four fields, so two builds from equal inputs
     * compare equal as far as AccessState equality allows.
     */
    class WindowAccessLevelCoreData(
        val currentUser: User,
        val profileUser: User,
        val windowSystem: WindowActuatorSystem,
        val accessState: AccessState
    ) : BaseRecyclerFragment.ListContainer<ListItemModel<WindowAccessLevelItemIdentifier, WindowAccessLevelListItemData>> {

        /**
         * Recomputed from accessState on each read instead of being stored.
         */
        override val items: List<ListItemModel<WindowAccessLevelItemIdentifier, WindowAccessLevelListItemData>> get() {
            return accessState.listItems()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WindowAccessLevelCoreData) return false

            if (currentUser != other.currentUser) return false
            if (profileUser != other.profileUser) return false
            if (windowSystem != other.windowSystem) return false
            if (accessState != other.accessState) return false

            return true
        }

        /**
         * Combines the same four fields as equals with the usual multiplier of 31, keeping
         * hashCode consistent with equals.
         */
        override fun hashCode(): Int {
            var result = currentUser.hashCode()
            result = 31 * result + profileUser.hashCode()
            result = 31 * result + windowSystem.hashCode()
            result = 31 * result + accessState.hashCode()
            return result
        }

        override fun toString(): String {
            return "WindowAccessLevelCoreData(" +
                "currentUser=$currentUser, " +
                "profileUser=$profileUser, " +
                "windowSystem=$windowSystem, " +
                "accessState=$accessState)"
        }
    }
}
