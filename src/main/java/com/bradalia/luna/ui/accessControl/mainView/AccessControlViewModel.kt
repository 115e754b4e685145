/*
 * Keeps the access-control screen's state for one house: which of its locks is selected, whether
 * the signed-in user owns it, and whether the house has more than one user. Setup loads the
 * house's locks, picks a current lock, and then follows the stored lock id from appStateProvider.
 * Each new id moves the state to Loading, with a role guessed from the signed-in user. A
 * cancellable job then fetches the lock's users and settles the state on Owner, Basic or Failure.
 */
package com.bradalia.luna.ui.accessControl.mainView

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceId
import com.bradalia.luna.model.intermediary.LockData
import com.tallevo.device.core.model.DeviceId
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import unnamed.AccessControlManager
import unnamed.AccessLevel
import unnamed.AppComponent
import unnamed.AppStateProvider
import unnamed.AccessUser
import unnamed.HasMultipleUsersUseCase
import unnamed.LockRepository
import unnamed.LunaLoggerFactory
import unnamed.UserRole
import unnamed.UserStateProvider
import unnamed.launchViewStateLogger
import unnamed.toDeviceData

@Stable
class AccessControlViewModel @AssistedInject constructor(
    @Assisted private val houseId: String,
    private val accessControlManager: AccessControlManager,
    private val userStateProvider: UserStateProvider,
    private val appStateProvider: AppStateProvider,
    private val hasMultipleUsersUseCase: HasMultipleUsersUseCase,
    lockRepository: LockRepository
) : ViewModel() {

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(@Assisted houseId: String): AccessControlViewModel
    }

    /**
     * Backing flow for state. It is assigned once in init, after the current lock and the guessed
     * role are known.
     */
    private val viewState: MutableStateFlow<AccessControlViewState>

    /**
     * The user fetch for the lock being loaded. It is replaced each time updateState runs.
     */
    private var loadUsersJob: Job? = null

    val state: StateFlow<AccessControlViewState>
        get() = viewState

    init {
        // Runs before anything else, so the manager starts fresh for this view model.
        accessControlManager.resetStateManager()
        // Blocks the thread creating this view model until the house's locks are loaded. A house
        // with no locks has no current lock.
        val deviceIds = runBlocking { lockRepository.getLocks(houseId) }

        val lockIdFlow = appStateProvider.getAccessControlLockId()
        // Fall back to the first lock of the house when the stored lock is missing or not in this house
        val currentLockId = lockIdFlow.value?.takeIf { currentId ->
            deviceIds.any { deviceId -> deviceId.deviceId == currentId }
        } ?: deviceIds.firstOrNull()?.deviceId?.also { newId -> selectDevice(newId) }

        // selectDevice touches only appStateProvider, so it can store the fallback id above even
        // though viewState is not assigned yet.
        val currentUser = User.currentUserOrNull()
        val locks = deviceIds.map(LockData::toDeviceData)
        // Null when nobody is signed in or the house has no lock. It is a first guess until the user
        // list for this lock resolves the role.
        val currentLock = currentLockId?.let { currentUser?.ownsLock(it.id) }
        viewState = MutableStateFlow(
            AccessControlViewState(
                status = AccessControlViewState.Status.Initial,
                locks = locks,
                currentLockId = currentLockId,
                ownsCurrentDevice = currentLock
            )
        )
        launchViewStateLogger(viewState, logger)

        // Launched in viewModelScope, so it stops when the view model is cleared. Ids that are not
        // among this house's locks are dropped before they reach updateState.
        lockIdFlow
            .filterNotNull()
            .filter { deviceId ->
                deviceIds.any { lockData -> lockData.deviceId == deviceId }
            }
            .onEach { updateState(it) }
            .launchIn(viewModelScope)
    }

    /**
     * Updates only hasMultipleUsers. A failed check is logged and treated as true, not left unset.
     */
    fun loadHasMultipleUsers() {
        viewModelScope.launch {
            val result = hasMultipleUsersUseCase.hasMultipleUsers(houseId)
            if (result.isOk) {
                val hasMultipleUsers: Boolean = result.value
                viewState.update { it.copy(hasMultipleUsers = hasMultipleUsers) }
            }
            if (result.isErr) {
                logger.infoWithThrowable(result.error, "Failed to check if there are multiple users")
                viewState.update { it.copy(hasMultipleUsers = true) }
            }
        }
    }

    /**
     * Only the current lock's level is applied. For example, with currentLockId A, a call for lock
     * B changes nothing. Levels other than Owner and Basic leave the state as it is.
     */
    fun updateAccessLevel(
        deviceId: DeviceId,
        accessLevel: AccessLevel
    ) {
        viewState.update {
            if (it.currentLockId != deviceId) {
                // The update lambda is inline, so this return leaves updateAccessLevel without
                // writing a new state.
                return
            }
            when (accessLevel) {
                AccessLevel.Owner -> {
                    it.copy(status = AccessControlViewState.Status.Owner, ownsCurrentDevice = true)
                }

                AccessLevel.Basic -> {
                    it.copy(status = AccessControlViewState.Status.Basic, ownsCurrentDevice = false)
                }

                else -> return
            }
        }
    }

    /**
     * State does not change here. The new id comes back through the lockIdFlow collector set up in
     * init, and only if it belongs to this house.
     */
    fun selectDevice(deviceId: DeviceId) {
        appStateProvider.setAccessControlLockId(deviceId)
    }

    private fun updateState(currentLockId: DeviceId) {
        val currentUser = User.currentUserOrNull()
        viewState.update {
            // The return leaves both update and updateState, so a repeated selection of the lock
            // that is already loading starts no second fetch.
            if (it.status == AccessControlViewState.Status.Loading && it.currentLockId == currentLockId) {
                return
            }
            // A first role guess shown while Loading. The fetched user list below replaces it.
            val currentLock = currentUser?.ownsLock(currentLockId.id)
            it.copy(
                status = AccessControlViewState.Status.Loading,
                currentLockId = currentLockId,
                ownsCurrentDevice = currentLock
            )
        }
        // Cancelling the earlier fetch keeps a late result for a previously selected lock from
        // overwriting the state of this one.
        loadUsersJob?.cancel()
        loadUsersJob = viewModelScope.launch {
            val userId = userStateProvider.getCurrentUserId()
            val result = accessControlManager.getUsers(currentLockId, false)
            // Only an AccessUser.AppUser whose userId equals the current user's id settles the
            // role.
            if (result.isSuccess) {
                (result.value.find { deviceUser -> deviceUser.userId == userId } as? AccessUser.AppUser)
                    ?.let { appUser ->
                        when (appUser.accessLevel) {
                            // Credential and None are shown the same way as Basic: not owner.
                            AccessLevel.Basic, AccessLevel.Credential, AccessLevel.None -> {
                                viewState.update { it.copy(status = AccessControlViewState.Status.Basic, ownsCurrentDevice = false) }
                            }

                            AccessLevel.Owner -> {
                                viewState.update { it.copy(status = AccessControlViewState.Status.Owner, ownsCurrentDevice = true) }
                            }
                        }
                    }
                    ?: run {
                        // Reached when the user list has no entry for the current user, or that
                        // entry is not an AppUser.
                        viewState.update { it.copy(status = AccessControlViewState.Status.Failure) }
                    }
            } else {
                viewState.update { it.copy(status = AccessControlViewState.Status.Failure) }
            }
        }
    }

    /**
     * Builds the view model through the assisted factory, which comes from AppComponent unless one
     * is passed in.
     */
    class Factory(
        val houseId: String,
        private val assistedFactory: AssistedFactory = AppComponent.get().accessControlViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {

        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // The key, class and SavedStateHandle are ignored. Any requested class gets an
            // AccessControlViewModel for houseId.
            @Suppress("UNCHECKED_CAST")
            return assistedFactory.create(houseId) as T
        }
    }

    private companion object {
        /**
         * One logger shared by all instances. It is used for failed checks and by the view-state
         * logger.
         */
        val logger = LunaLoggerFactory.getLogger("AccessControlViewModel")
    }
}
