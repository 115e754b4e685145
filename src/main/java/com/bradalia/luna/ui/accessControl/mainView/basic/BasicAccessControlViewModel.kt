/*
 * Loads the signed-in user's access data for one lock and publishes it as a single StateFlow of
 * BasicAccessControlViewState. selectLock and loadData both lead to one coroutine that reads the
 * current user ID, the lock's device info, the lock's user list and, for users who are not owners,
 * that user's credentials, stopping at the first failure. Only one load runs at a time, because
 * each call cancels the previous job. Factory builds the model through an assisted factory that
 * takes only houseId.
 */
package com.bradalia.luna.ui.accessControl.mainView.basic

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.tallevo.device.core.model.DeviceId
import java.time.ZoneId
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessControlManager
import unnamed.AccessLevel
import unnamed.AccessUser
import unnamed.AppComponent
import unnamed.DeviceDataProvider
import unnamed.Formatters
import unnamed.LunaLoggerFactory
import unnamed.UserStateProvider
import unnamed.getZoneId
import unnamed.launchViewStateLogger
import unnamed.removeCompletedEntries
import com.bradalia.luna.accessControl.Outcome
import unnamed.toUserCredentialItem
import unnamed.toUserProfile

@Stable
class BasicAccessControlViewModel(
    private val houseId: String,
    private val accessControlManager: AccessControlManager,
    private val userStateProvider: UserStateProvider,
    private val deviceDataProvider: DeviceDataProvider,
    private val formatters: Formatters
) : ViewModel() {

    private val _state =
        MutableStateFlow(BasicAccessControlViewState(status = BasicAccessControlViewState.Status.Initial))
    val state: StateFlow<BasicAccessControlViewState>
        get() = _state

    private var loadJob: Job? = null

    init {
        launchViewStateLogger(_state, logger)
    }

    fun selectLock(lockId: DeviceId) {
        // Setting isRefreshing first makes loadData switch to Loading even when the lock is
        // unchanged and the screen is Ready.
        _state.update { it.copy(isRefreshing = true) }
        loadData(lockId = lockId)
    }

    fun loadData(lockId: DeviceId) {
        _state.update {
            // A load already in progress for the same lock is not restarted
            if (it.status == BasicAccessControlViewState.Status.Loading && it.lockId == lockId) {
                // This return leaves loadData itself, so no fetch is launched while one is
                // loading for this lock.
                return
            }
            // Loading is shown only for a new lock, a refresh, or a retry after Failure. For
            // example, with the state Ready for lock A and isRefreshing false, loadData(A) leaves
            // the state as it is, so the old data stays visible while the fetch below still runs.
            val next = if (_state.value.lockId != lockId || it.isRefreshing || it.status is BasicAccessControlViewState.Status.Failure) {
                it
            } else {
                null
            }
            // When next is null, the old state is returned unchanged, so lockId is not written
            // either.
            return@update next?.copy(
                status = BasicAccessControlViewState.Status.Loading,
                lockId = lockId
            ) ?: it
        }
        // Cancelling the previous job means a slower earlier load cannot overwrite the result for
        // a newly selected lock.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val userId = userStateProvider.getCurrentUserId()
            // A lock without device info fails the whole load; every failure path leaves
            // isRefreshing as it was.
            val lockData = deviceDataProvider.getDeviceInfoOrNull(lockId)
                ?: run {
                    _state.update { it.copy(status = BasicAccessControlViewState.Status.Failure) }
                    return@launch
                }

            val usersResult = accessControlManager.getUsers(lockId, false)
            if (!usersResult.isSuccess) {
                _state.update {
                    it.copy(status = BasicAccessControlViewState.Status.Failure)
                }
                return@launch
            }
            val userList = usersResult.value

            // The current user must appear in the lock's user list as an AppUser; a missing entry
            // or any other AccessUser kind counts as Failure.
            val userProfile = userList.firstOrNull { it.userId == userId } as? AccessUser.AppUser
                ?: run {
                    _state.update {
                        it.copy(status = BasicAccessControlViewState.Status.Failure)
                    }
                    return@launch
                }

            // Credentials are fetched for every user but an owner. Owners end here with UserIsOwner
            // and no further loading.
            val cardsResult = when (userProfile.accessLevel) {
                AccessLevel.Basic, AccessLevel.Credential, AccessLevel.None -> accessControlManager.getCredentials(lockId, userId)
                AccessLevel.Owner -> {
                    _state.update {
                        it.copy(status = BasicAccessControlViewState.Status.UserIsOwner)
                    }
                    return@launch
                }
            }.let {
                if (it.isSuccess) {
                    Outcome.Success(it.value.removeCompletedEntries())
                } else {
                    it
                }
            }
            if (!cardsResult.isSuccess) {
                _state.update {
                    it.copy(status = BasicAccessControlViewState.Status.Failure)
                }
                return@launch
            }

            val credentials = cardsResult.value.map { it.toUserCredentialItem() }
            // Only this success path writes Ready, the lock details and the credentials, and
            // clears isRefreshing; the time zone falls back to the system default when the lock
            // gives none.
            _state.update {
                it.copy(
                    status = BasicAccessControlViewState.Status.Ready,
                    lockId = lockId,
                    lockName = lockData.name,
                    userId = userId,
                    schedule = userProfile.schedule,
                    timeZone = lockData.getZoneId() ?: ZoneId.systemDefault(),
                    credentials = credentials,
                    userProfile = userProfile.toUserProfile(formatters),
                    isRefreshing = false
                )
            }
        }
    }

    private companion object {
        val logger = LunaLoggerFactory.getLogger("BasicAccessControlViewModel")
    }

    interface ViewModelAssistedFactory {
        fun create(houseId: String): BasicAccessControlViewModel
    }


    /**
     * The assisted factory defaults to the one from AppComponent, so callers normally pass only
     * houseId and the registry owner.
     */
    class Factory(
        private val houseId: String,
        private val assistedFactory: BasicAccessControlViewModel.ViewModelAssistedFactory = AppComponent.get()
            .basicAccessControlViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        /**
         * Every request returns a new BasicAccessControlViewModel for houseId, whatever key,
         * modelClass or handle is given, cast unchecked to T.
         */
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T = assistedFactory.create(houseId) as T
    }
}
