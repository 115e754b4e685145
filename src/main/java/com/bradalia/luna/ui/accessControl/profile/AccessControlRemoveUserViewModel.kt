/*
 * A view model that first loads a device image and whether a user holds credentials on a lock,
 * then removes either only the user's app access or every credential followed by the app access.
 * Creation goes through Factory, which gets a Dagger assisted factory and passes the UserItem to
 * it. The init coroutine fetches the setup resources and then the credentials, one after the
 * other, and only then moves the state from Loading to Idle. removeUser sets Removing and starts
 * one of two removal coroutines, and each ends by writing Success or a Failure with an
 * AccessErrorReason into the single state flow.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.accessControl.model.credentialTypeOf
import com.bradalia.luna.accessControl.model.slotOf
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessControlManager
import unnamed.AppComponent
import unnamed.AccessErrorReason
import unnamed.LunaLoggerFactory
import unnamed.SetupResourcesRepository
import unnamed.UserRole
import unnamed.launchViewStateLogger

class AccessControlRemoveUserViewModel @AssistedInject constructor(
    @Assisted private val userItem: UserItem,
    private val accessControlManager: AccessControlManager,
    private val setupResourcesRepository: SetupResourcesRepository
) : ViewModel() {

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(userItem: UserItem): AccessControlRemoveUserViewModel
    }

    /**
     * Connects the ViewModelProvider to the assisted factory. The SavedStateHandle it receives is
     * not used, and the UserItem given here is passed to every view model it creates.
     */
    class Factory(
        private val userItem: UserItem,
        owner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(owner, null) {
        @Inject
        lateinit var assistedFactory: AssistedFactory

        /**
         * Injection runs in the constructor, so assistedFactory is set before create is called. A
         * lateinit read before that would throw.
         */
        init {
            AppComponent.get().inject(this)
        }

        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // modelClass is not checked, so the cast relies on the caller asking for this view
            // model type.
            return assistedFactory.create(userItem) as T
        }
    }

    /**
     * This is the same value that removeUserAllAccess reads directly as userItem.lockId.
     */
    private val deviceId: DeviceId = userItem.lockId

    /**
     * The state stays Loading until the init coroutine has finished both lookups.
     */
    private val mutableState = MutableStateFlow(
        AccessControlRemoveUserViewState(status = AccessControlRemoveUserViewState.Status.Loading)
    )
    val state: StateFlow<AccessControlRemoveUserViewState> = mutableState.asStateFlow()

    init {
        launchViewStateLogger(state, LOG)
        viewModelScope.launch {
            // A failed setup-resources result leaves deviceImageUrl at its initial value, and
            // loading still continues.
            setupResourcesRepository.getSetupResources(deviceId).let { result ->
                if (result is Result.Success) {
                    val response: SetupResourcesResponse = result.value
                    mutableState.update { it.copy(deviceImageUrl = response.deviceBrandedImageURL) }
                }
            }

            loadUserPhysicalAccess()

            // Idle is set whatever the two lookups returned, so a failed lookup still ends the
            // loading state.
            mutableState.update { it.copy(status = AccessControlRemoveUserViewState.Status.Idle) }
        }
    }

    private suspend fun loadUserPhysicalAccess() {
        val removeUserResponse = accessControlManager.getCredentials(deviceId, userItem.userId)
        // On failure hasPhysicalAccess keeps its earlier value. It is true only when at least one
        // credential comes back.
        if (removeUserResponse.isSuccess) {
            mutableState.update { it.copy(hasPhysicalAccess = removeUserResponse.value.isNotEmpty()) }
        }
    }

    fun removeUser(isRemoveAllAccess: Boolean) {
        // When the state is already Removing, only this update is skipped; the removal below still
        // starts a new coroutine on each call.
        if (state.value.status != AccessControlRemoveUserViewState.Status.Removing) {
            mutableState.update { it.copy(status = AccessControlRemoveUserViewState.Status.Removing) }
        }
        if (isRemoveAllAccess)
            removeUserAllAccess()
        else
            removeUserAppAccess()
    }

    // Removes every credential of the user, then the app access unless the user only holds credentials.
    private fun removeUserAllAccess() {
        viewModelScope.launch {
            val response = accessControlManager.getCredentials(userItem.lockId, userItem.userId)
            if (response.isSuccess) {
                // Credentials are removed one at a time in list order. The first failure ends the
                // coroutine, and credentials removed before it stay removed.
                for (credentialInfo in response.value) {
                    val removeCredResponse =
                        accessControlManager.removeCredential(
                            userItem.lockId,
                            userItem.userId,
                            credentialInfo.credentialTypeOf(),
                            credentialInfo.slotOf()
                        )
                    if (!removeCredResponse.isSuccess) {
                        val exception = removeCredResponse.error as AccessControlException
                        LOG.infoWithThrowable(exception, "Error removing user access")
                        // Only the two listed status strings map to specific reasons; every other
                        // status becomes UNKNOWN.
                        val errorReason: AccessErrorReason = when (exception.status) {
                            "NETWORK_FAILURE" -> AccessErrorReason.NETWORK_CONNECTIVITY_FAILURE
                            "DEVICE_CONNECTION_FAILURE" -> AccessErrorReason.DEVICE_CONNECTION_FAILURE
                            else -> AccessErrorReason.UNKNOWN
                        }
                        mutableState.update { it.copy(status = AccessControlRemoveUserViewState.Status.Failure(errorReason)) }
                        return@launch
                    }
                }
                // Users with the Credential role end with Success here. Other roles continue in
                // removeUserAppAccess, whose separate coroutine sets the final status.
                if (userItem.itemType != UserRole.Credential) {
                    removeUserAppAccess()
                } else {
                    mutableState.update { it.copy(status = AccessControlRemoveUserViewState.Status.Success) }
                }
            } else {
                // When the credential list can't be read, nothing is removed.
                mutableState.update { it.copy(status = AccessControlRemoveUserViewState.Status.Failure(AccessErrorReason.UNABLE_TO_GET_CREDENTIALS)) }
            }
        }
    }

    private fun removeUserAppAccess() {
        viewModelScope.launch {
            val removeUserResponse = accessControlManager.removeUser(deviceId, userItem.userId)
            // isSuccess and isFailure are checked separately, and the status is set by whichever
            // one holds.
            if (removeUserResponse.isSuccess) {
                mutableState.update { it.copy(status = AccessControlRemoveUserViewState.Status.Success) }
            }
            if (removeUserResponse.isFailure) {
                val exception = removeUserResponse.error as AccessControlException
                LOG.infoWithThrowable(exception, "Error removing user access")
                val errorReason: AccessErrorReason = when (exception.status) {
                    "NETWORK_FAILURE" -> AccessErrorReason.NETWORK_CONNECTIVITY_FAILURE
                    "DEVICE_CONNECTION_FAILURE" -> AccessErrorReason.DEVICE_CONNECTION_FAILURE
                    else -> AccessErrorReason.UNKNOWN
                }
                mutableState.update { it.copy(status = AccessControlRemoveUserViewState.Status.Failure(errorReason)) }
            }
        }
    }

    companion object {
        /**
         * One logger serves every instance and is also given to launchViewStateLogger in init.
         */
        private val LOG = LunaLoggerFactory.getLogger("AccessControlRemoveUserViewModel")
    }
}
