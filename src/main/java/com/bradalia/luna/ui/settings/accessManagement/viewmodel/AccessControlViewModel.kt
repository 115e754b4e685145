package com.bradalia.luna.ui.settings.accessManagement.viewmodel

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.R
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceId
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import unnamed.AccessControlRepository
import unnamed.AccessRowState
import unnamed.DeviceConnectionService
import unnamed.DeviceSyncService
import unnamed.FeatureType
import unnamed.HasType
import unnamed.HouseRepository
import unnamed.LockPolicyRepository
import unnamed.LoggerProvider
import unnamed.NotificationKind
import unnamed.RoutingChannelClient
import unnamed.SyncScope

/**
 * View model of AccessControlFragmentV2: one user's access to the locks of one house, and the
 * "remove from house" flow. Written from its callers (the fragment, AccessControlViewModelFactory,
 * AccessControlBaseViewModel, AccessRowState, the row view holders) and its neighbours; the screen
 * has no route in the nav graphs.
 *
 * viewStateLiveData carries the screen (list rows, remove button); alertLiveData carries the
 * dialogs of the removal flow. The fragment answers each dialog by echoing the alert with a
 * UserAction through handleAlertState (payloads null, only userAction is read).
 *
 * Error codes of OperationResult.Failure the fragment handles: 2 = HTTP error (cause is the
 * HttpException), 3 = device sync failed, 129/130/131 = local store failure (house, user, locks).
 */
class AccessControlViewModel(
    private val args: AccessControlViewModelArgs,
    private val houseRepository: HouseRepository,
    private val accessControlRepository: AccessControlRepository,
    private val lockPolicyRepository: LockPolicyRepository,
    private val augustAPIClient: AugustAPIClientWrapper,
    private val dataStream: RoutingChannelClient,
    private val deviceSyncService: DeviceSyncService,
    private val deviceConnectionService: DeviceConnectionService,
    private val guestManagementUtils: GuestManagementUtils,
    private val workerDispatcher: CoroutineDispatcher,
    application: Application
) : AndroidViewModel(application) {

    /**
     * The screen: the house, the user shown, the list rows and the remove button.
     */
    data class AccessControlViewState(
        val house: House? = null,
        val userWrapper: UserWrapper? = null,
        val userItems: List<HasType> = emptyList(),
        val isSelf: Boolean = false,
        val canRemove: Boolean = false,
        val shouldExit: Boolean = false
    ) {
        /**
         * The user shown: one with an account, or one that was invited and has not signed up yet
         * (the lock keeps invited guests as User objects too, Lock.getInvitedGuests()).
         */
        sealed class UserWrapper {
            data class RegisteredUserWrapper(val user: User) : UserWrapper()
            data class InvitedUserWrapper(val invitedUser: User) : UserWrapper()
        }
    }

    /**
     * Dialogs of the removal flow, as the fragment shows them.
     */
    sealed class AlertState {
        enum class UserAction { POSITIVE, NEGATIVE }

        /** Nothing to show (also the reset the fragment sends before dismissing a dialog). */
        data object NoAlert : AlertState()

        /** The user was removed from the house; the fragment toasts and leaves. */
        data object IdleAlert : AlertState()

        /** The current user removed themself; the fragment finishes with result code 3. */
        data object RemoveSelfConfirmAlert : AlertState()

        /** Confirm removing another user (name and house come from accessControlData). */
        data class AccessDataAlert(
            val accessControlData: AccessControlViewState?,
            val userAction: UserAction? = null
        ) : AlertState()

        /** Confirm removing oneself. */
        data class ViewStateAlertAction(val userAction: UserAction? = null) : AlertState()

        /** The user has credentials stored on locks: removing syncs those locks. */
        data class SyncAlert(val userAction: UserAction? = null) : AlertState()

        /** The user stays on these Z-Wave and HomeKit locks (lock names, comma separated). */
        data class LockAlerts(
            val zwaveEnabledLocks: String?,
            val homeKitEnabledLocks: String?,
            val userAction: UserAction? = null
        ) : AlertState()

        data class ZwaveLocksAlert(
            val zwaveEnabledLocks: String?,
            val userAction: UserAction? = null
        ) : AlertState()

        data class HomeKitLocksAlert(
            val homeKitEnabledLocks: String?,
            val userAction: UserAction? = null
        ) : AlertState()

        /** An error page (ErrorInfoFragment); onErrorDismissed closes it. */
        data class ErrorAlert(val errorTitle: String?, val errorMessage: String?) : AlertState()

        /** A blocking message with one OK button, which sends NoAlert back. */
        data class ExternalFingerprintAlert(
            @StringRes val title: Int,
            @StringRes val description: Int
        ) : AlertState()
    }

    internal val mutableViewState: MutableLiveData<OperationResult<AccessControlViewState>> =
        MutableLiveData()
    val viewStateLiveData: LiveData<OperationResult<AccessControlViewState>>
        get() = mutableViewState

    private val mutableAlert: MutableLiveData<OperationResult<AlertState>> = MutableLiveData()
    val alertLiveData: LiveData<OperationResult<AlertState>>
        get() = mutableAlert

    /** The last loaded screen, kept for the confirmation dialog and the removal. */
    private var currentState: AccessControlViewState? = null

    /** Locks of the house the user is on, from the last load. */
    private var userLocks: List<Lock> = emptyList()

    private var loading = false

    /**
     * Loads the screen again. Returns false (and starts nothing) while a load is running, unless
     * force is set. Progress carries the last state, so the list stays filled in during a reload.
     */
    fun refreshViewState(force: Boolean): Boolean {
        if (loading && !force) {
            return false
        }
        loading = true
        mutableViewState.value = OperationResult.Progress<AccessControlViewState>(
            NotificationKind.EVENT, 0.0f, currentState, null
        )
        viewModelScope.launch {
            val result = withContext(workerDispatcher) { loadViewState() }
            loading = false
            if (result is OperationResult.Success) {
                currentState = result.value
            }
            mutableViewState.value = result
        }
        return true
    }

    /**
     * The remove button: asks for confirmation (oneself or another user).
     */
    fun onAlertInitiationRequested() {
        val state = currentState ?: return
        mutableAlert.value = OperationResult.Success(
            if (state.isSelf) {
                AlertState.ViewStateAlertAction()
            } else {
                AlertState.AccessDataAlert(accessControlData = state)
            }
        )
    }

    /**
     * The fragment's answers to the dialogs (and its NoAlert reset). A NEGATIVE answer ends the
     * flow; a POSITIVE one goes to the next step: first the locks the user stays on (Z-Wave,
     * HomeKit), then the credential sync warning, then the removal.
     */
    fun handleAlertState(alertState: AlertState) {
        val action = when (alertState) {
            is AlertState.AccessDataAlert -> alertState.userAction
            is AlertState.ViewStateAlertAction -> alertState.userAction
            is AlertState.SyncAlert -> alertState.userAction
            is AlertState.LockAlerts -> alertState.userAction
            is AlertState.ZwaveLocksAlert -> alertState.userAction
            is AlertState.HomeKitLocksAlert -> alertState.userAction
            else -> null
        }
        if (action == null) {
            // NoAlert and the other one-way states only reset the stream.
            mutableAlert.value = OperationResult.Success(AlertState.NoAlert)
            return
        }
        if (action == AlertState.UserAction.NEGATIVE) {
            mutableAlert.value = OperationResult.Success(AlertState.NoAlert)
            return
        }
        when (alertState) {
            is AlertState.ViewStateAlertAction -> removeUserFromHouse()
            is AlertState.AccessDataAlert -> afterRemovalConfirmed()
            is AlertState.LockAlerts,
            is AlertState.ZwaveLocksAlert,
            is AlertState.HomeKitLocksAlert -> afterLockAlerts()
            is AlertState.SyncAlert -> removeUserFromHouse(syncLocks = true)
            else -> mutableAlert.value = OperationResult.Success(AlertState.NoAlert)
        }
    }

    /**
     * The error page was closed: the screen is loaded again.
     */
    fun onErrorDismissed() {
        mutableAlert.value = OperationResult.Success(AlertState.NoAlert)
        refreshViewState(true)
    }

    private fun afterRemovalConfirmed() {
        val user = currentUser() ?: return
        // A keypad (Pandora) fingerprint is kept by the keypad itself: it has to be removed on
        // its own screen before the user can be removed from the house.
        if (userLocks.any { it.getExternalFingerPrintByUser(user) != null }) {
            mutableAlert.value = OperationResult.Success(
                AlertState.ExternalFingerprintAlert(
                    R.string.remove_user_dialog_title,
                    R.string.access_control_existing_user_full_access_remove_user_with_physical_access
                )
            )
            return
        }
        val zwave = userLocks.filter { it.getZwaveEnabled() }.joinToString(", ") { it.name }
        val homeKit = userLocks.filter { it.getIsHomekitEnabled() }.joinToString(", ") { it.name }
        mutableAlert.value = OperationResult.Success(
            when {
                zwave.isNotEmpty() && homeKit.isNotEmpty() -> AlertState.LockAlerts(zwave, homeKit)
                zwave.isNotEmpty() -> AlertState.ZwaveLocksAlert(zwave)
                homeKit.isNotEmpty() -> AlertState.HomeKitLocksAlert(homeKit)
                else -> return afterLockAlerts()
            }
        )
    }

    private fun afterLockAlerts() {
        if (credentialLocks().isNotEmpty()) {
            mutableAlert.value = OperationResult.Success(AlertState.SyncAlert())
        } else {
            removeUserFromHouse()
        }
    }

    /** Locks that keep a credential of the user (entry code, RFID, fingerprint, face). */
    private fun credentialLocks(): List<Lock> {
        val user = currentUser() ?: return emptyList()
        return userLocks.filter { lock ->
            lock.getEntryCode(user) != null || !lock.getAllCredentialExceptPinByUser(user).isNullOrEmpty()
        }
    }

    private fun currentUser(): User? = when (val wrapper = currentState?.userWrapper) {
        is AccessControlViewState.UserWrapper.RegisteredUserWrapper -> wrapper.user
        is AccessControlViewState.UserWrapper.InvitedUserWrapper -> wrapper.invitedUser
        null -> null
    }

    /**
     * Removes the user from the house (HouseRepository syncs the house afterwards). With
     * syncLocks, the locks that kept the user's credentials are synced too, so the lock drops
     * them; a failed sync is reported as code 3 after the removal itself succeeded.
     */
    private fun removeUserFromHouse(syncLocks: Boolean = false) {
        val state = currentState ?: return
        val user = currentUser() ?: return
        val syncTargets = if (syncLocks) credentialLocks() else emptyList()
        mutableAlert.value = OperationResult.Progress.ProgressFactory.newProgress(TAG_REMOVE_USER)
        viewModelScope.launch {
            val userId = user.getUserID() ?: args.userId
            when (val result = houseRepository.removeUserFromHouse(userId, args.houseId)) {
                is Result.Success -> {
                    val syncFailed = syncTargets.map { lock ->
                        val synced = withContext(workerDispatcher) {
                            deviceSyncService.requestSync(lock.deviceId, arrayOf(SyncScope.Credentials)).await()
                        }
                        !synced.isSuccess
                    }.any { it }
                    if (syncFailed) {
                        mutableAlert.value = OperationResult.Failure.newEventFailure(
                            "device sync failed after removing the user", SYNC_ERROR
                        )
                    }
                    val removed = state.copy(shouldExit = false, canRemove = false)
                    // viewModelScope runs on the main thread (RemoveUserFromHouseSuspendLambda is
                    // the same assignment as a coroutine body).
                    mutableViewState.value = OperationResult.Success(removed)
                    mutableAlert.value = OperationResult.Success(
                        if (state.isSelf) AlertState.RemoveSelfConfirmAlert else AlertState.IdleAlert
                    )
                }
                is Result.Failure -> {
                    val error = result.error
                    logger.error("removing user from house failed", error)
                    mutableAlert.value = if (error is HttpException) {
                        OperationResult.Failure.newEventFailureWithCause(error.message(), error, HTTP_ERROR)
                    } else {
                        OperationResult.Success(
                            AlertState.ErrorAlert(
                                getApplication<Application>().getString(R.string.house_list_error_title),
                                error.message
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Reads the house, the user and the user's locks from the local store and builds the rows.
     */
    private fun loadViewState(): OperationResult<AccessControlViewState> {
        val house = houseRepository.findHouse(args.houseId)
            ?: return OperationResult.Failure.newEventFailure("house ${args.houseId} not found", LOCAL_HOUSE)
        val locks = house.houseLocks()
        val wrapper: AccessControlViewState.UserWrapper = if (args.isInvitedUser) {
            val invited = locks.asSequence()
                .flatMap { it.invitedGuests.asSequence() }
                .firstOrNull { it.getUserID() == args.userId || it.getBestIdentifier(false) == args.userId }
            // The invitation is gone (accepted or removed): the screen closes.
                ?: return OperationResult.Success(AccessControlViewState(house = house, shouldExit = true))
            AccessControlViewState.UserWrapper.InvitedUserWrapper(invited)
        } else {
            val user = User.getFromDB(args.userId)
                ?: return OperationResult.Failure.newEventFailure("user ${args.userId} not found", LOCAL_USER)
            AccessControlViewState.UserWrapper.RegisteredUserWrapper(user)
        }
        val user = when (wrapper) {
            is AccessControlViewState.UserWrapper.RegisteredUserWrapper -> wrapper.user
            is AccessControlViewState.UserWrapper.InvitedUserWrapper -> wrapper.invitedUser
        }
        val onLocks = locks.filter { lock ->
            lock.hasAccess(user) || lock.invitedGuests.contains(user)
        }
        if (!args.isInvitedUser && onLocks.isEmpty()) {
            // The user has no lock of this house any more (removed elsewhere): the screen closes.
            return OperationResult.Success(AccessControlViewState(house = house, shouldExit = true))
        }
        val me = User.currentUserOrNull()
        val isSelf = me != null && me.getUserID() == user.getUserID()
        val iOwnALock = me != null && locks.any { it.hasOwner(me) }
        userLocks = onLocks
        // The house's doorbells follow the locks' rows: each opens its access screen.
        val rows = onLocks.flatMap { lock -> rowsFor(lock, user, wrapper, iOwnALock) } +
            house.houseDoorbells().mapNotNull { doorbell ->
                doorbell.getID()?.let { id ->
                    AccessRowState(
                        type = FeatureType.TYPE_DOORBELL,
                        value = if (doorbell.isOwnerOrInvited(user)) AccessRowState.AccessState.STATE_ON else AccessRowState.AccessState.STATE_OFF,
                        isClickable = iOwnALock,
                        userWrapper = wrapper,
                        deviceId = id,
                        hasLock = false
                    )
                }
            }
        return OperationResult.Success(
            AccessControlViewState(
                house = house,
                userWrapper = wrapper,
                userItems = rows,
                isSelf = isSelf,
                canRemove = isSelf || (iOwnALock && !locks.any { it.hasOwner(user) }),
                shouldExit = false
            )
        )
    }

    /**
     * Rows of one lock: access level, schedule (guests), entry code and, for a user with an
     * account, each credential the lock takes (registered or not). The rows are clickable
     * only for an owner of the house's locks (AccessControlBaseViewModel.onStateChanged opens
     * the matching screen).
     */
    private fun rowsFor(
        lock: Lock,
        user: User,
        wrapper: AccessControlViewState.UserWrapper,
        editable: Boolean
    ): List<AccessRowState> {
        val isOwner = lock.hasOwner(user)
        val rows = mutableListOf(
            AccessRowState(
                type = FeatureType.TYPE_ACCESS,
                value = if (isOwner) AccessRowState.AccessState.STATE_OWNER else AccessRowState.AccessState.STATE_GUEST,
                isClickable = editable,
                userWrapper = wrapper,
                deviceId = lock.id,
                hasLock = true
            )
        )
        if (!isOwner) {
            val rule: Rule? = GuestManagementUtils.findRuleForUser(user, lock)
            val scheduleState = when (rule?.type) {
                Rule.Type.RECURRING -> AccessRowState.AccessState.STATE_RECURRING
                Rule.Type.TEMPORARY -> AccessRowState.AccessState.STATE_TEMPORARY
                else -> AccessRowState.AccessState.STATE_ALWAYS
            }
            rows += AccessRowState(
                type = FeatureType.TYPE_SCHEDULE,
                value = scheduleState,
                isClickable = editable,
                userWrapper = wrapper,
                deviceId = lock.id,
                hasLock = true
            )
        }
        rows += AccessRowState(
            type = FeatureType.TYPE_ENTRYCODE,
            value = if (lock.getEntryCode(user) != null) AccessRowState.AccessState.STATE_ON else AccessRowState.AccessState.STATE_OFF,
            isClickable = editable,
            userWrapper = wrapper,
            deviceId = lock.id,
            hasLock = true
        )
        if (wrapper is AccessControlViewState.UserWrapper.RegisteredUserWrapper) {
            fun credential(type: FeatureType, registered: Boolean) = AccessRowState(
                type = type,
                value = if (registered) AccessRowState.AccessState.STATE_REGISTERED else AccessRowState.AccessState.STATE_NOT_REGISTERED,
                isClickable = editable,
                userWrapper = wrapper,
                deviceId = lock.id,
                hasLock = true
            )
            if (lock.supportsRFID()) rows += credential(FeatureType.TYPE_RFID, lock.getRFIDByUser(user) != null)
            if (lock.supportsFingerPrint()) rows += credential(
                if (lock.is400SeriesLock()) FeatureType.TYPE_400_BIO_FINGERPRINT else FeatureType.TYPE_FINGERPRINT,
                lock.getFingerPrintByUser(user) != null
            )
            if (lock.supportsPandoraExternalFingerprintCredential()) {
                rows += credential(FeatureType.TYPE_PANDORA_FINGERPRINT, lock.getExternalFingerPrintByUser(user) != null)
            }
            if (lock.supportsFace()) rows += credential(FeatureType.TYPE_FACE, lock.getFaceByUser(user) != null)
        }
        return rows
    }

    private companion object {
        val logger = LoggerProvider.getLogger(AccessControlViewModel::class.java.simpleName)

        /** The alert Progress tag for which the fragment paints the overlay. */
        const val TAG_REMOVE_USER = "tag-remove-user"

        const val HTTP_ERROR = 2
        const val SYNC_ERROR = 3
        const val LOCAL_HOUSE = 129
        const val LOCAL_USER = 130
    }
}
