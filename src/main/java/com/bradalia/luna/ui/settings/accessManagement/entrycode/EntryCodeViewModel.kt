package com.bradalia.luna.ui.settings.accessManagement.entrycode

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AccessControlRepository
import unnamed.AppFeatureRepository
import unnamed.CredentialRepository
import unnamed.DeviceSyncService
import unnamed.EntryCodeSequenceDriverV2
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import unnamed.ManagedLockConnection
import unnamed.NotificationKind
import unnamed.TransportMode

/**
 * The entry code (PIN) of one user on one lock: shows it (hidden behind authentication when the
 * lock's policy hides codes), lets an owner change it, and switches it off and on again. Each step
 * is reported on [viewState] as an [EntryCodeEvent], a failure carries an [EntryCodeException].
 */
class EntryCodeViewModel(
    private val isSetupFlow: Boolean,
    private val lockId: String,
    private val userId: String,
    private val hasPin: Boolean,
    private val lockRepository: LockRepository,
    private val credentialRepository: CredentialRepository,
    private val lockPolicyRepository: LockPolicyRepository,
    private val apiClient: AugustAPIClientWrapper,
    private val workerDispatcher: CoroutineDispatcher,
    accessControlRepository: AccessControlRepository,
    appFeatureRepository: AppFeatureRepository,
    deviceSyncService: DeviceSyncService,
    application: Application,
) : AndroidViewModel(application) {

    private val state = MutableLiveData<OperationResult<EntryCodeEvent>>()
    val viewState: LiveData<OperationResult<EntryCodeEvent>> get() = state

    private var lock: Lock? = null
    private var credential: Credential? = null
    private var entryCodeInfo: EntryCodeInfo? = null
    private var user: User? = null
    private val connection = ManagedLockConnection()

    /** What went wrong when the loaded user has no entry code to show. */
    var loadError: Throwable = ViewModelException(NotificationKind.INITIALIZATION, "No entry code for user $userId on lock $lockId")
        private set

    init {
        load()
    }

    private fun load() {
        state.value = OperationResult.Progress.newInitializationProgressStart()
        viewModelScope.launch {
            val loaded = withContext(workerDispatcher) {
                val lock = lockRepository.loadLockById(lockId) ?: return@withContext null
                val policy = lockPolicyRepository.getLockPolicy(lockId)
                // A failed policy fetch hides the code, the safer default.
                val hideCodes = (policy as? Result.Success)?.value?.hideEntryCodes ?: true
                Triple(lock, credentialRepository.getCredential(lockId, userId, CredentialType.PIN), hideCodes)
            }
            if (loaded == null) {
                failure(EntryCodeException.EntryCodeGetPinNetworkException, "Lock $lockId not found")
                return@launch
            }
            val (lock, credential, hideCodes) = loaded
            this@EntryCodeViewModel.lock = lock
            this@EntryCodeViewModel.credential = credential
            val user = User.getFromDB(userId).also { this@EntryCodeViewModel.user = it }
            val currentUser = User.currentUserOrNull()
            val info = EntryCodeInfo(
                // A guest looking at their own code may see it, not manage it.
                isGuestViewSelf = currentUser?.userID == userId && currentUser?.isOwnerForLock(lock) == false,
                imageUrl = user?.pictureUrl,
                isPinCodeEnabled = hideCodes && credential?.pin != null,
                pinInfo = credential?.pin?.let { PinInfo(it, credential.slot) },
                maxLength = entryCodeRange().last,
                allowCopy = !hideCodes,
                isSetupFlow = isSetupFlow,
                guestName = user?.firstName ?: credential?.user?.firstName,
                lockDisplayName = lock.name,
            )
            entryCodeInfo = info
            // A user without a code goes straight to entering one; a code that should be there
            // and isn't is a load error (the screen closes on it).
            if (!hasPin && credential == null) manageEntryCode() else success(EntryCodeEvent.LoadedEvent(info))
        }
    }

    /** The lengths the lock takes for an entry code. */
    fun entryCodeRange(): IntRange {
        val capabilities = lock?.capabilities
        val length = capabilities?.pinLength ?: DEFAULT_PIN_LENGTH
        return (capabilities?.pinLengthMin ?: length)..(capabilities?.pinLengthMax ?: length)
    }

    /** Whether the user's saved code fits the lock's lengths; null while no code is saved. */
    fun isCodeValid(): Boolean? = credential?.pin?.let { it.length in entryCodeRange() }

    /** Shows the code once the user has authenticated, or hides it again. */
    fun setPinHidden(hidden: Boolean) {
        val info = entryCodeInfo ?: return
        entryCodeInfo = info.copy(isPinCodeEnabled = hidden, allowCopy = !hidden)
        success(EntryCodeEvent.LoadedEvent(entryCodeInfo!!))
    }

    /** Opens the code for editing: a new code when the user has none, else with the on/off switch. */
    fun manageEntryCode() {
        val credential = credential
        if (credential == null) {
            success(EntryCodeEvent.CodeReceived(""))
        } else {
            success(EntryCodeEvent.DeactivationEvent(credential.state == EntryCodeState.DISABLED))
        }
    }

    fun setEntryCode(value: String) = saveEntryCode(value)

    fun saveEntryCode(text: CharSequence?) {
        val pin = text?.toString().orEmpty()
        val lock = lock ?: return failure(EntryCodeException.EntryCodeSaveNetworkException, "Lock $lockId is not loaded")
        val range = entryCodeRange()
        if (pin.length !in range) {
            val error = if (range.first == range.last) EntryCodeException.EntryCodeLengthException(range.first)
            else EntryCodeException.EntryCodeScopeLengthException(range.first, range.last)
            return failure(error, error.message)
        }
        // A code that another user of the lock has can't be used again.
        val owner = lock.allEntryCodes.firstOrNull {
            TextUtils.equals(it.pin, pin) && !TextUtils.equals(it.user.userId, userId)
        }
        if (owner != null) {
            val ownerName = listOfNotNull(owner.user.firstName, owner.user.lastName).joinToString(" ")
            val error = EntryCodeException.EntryCodeAssignedException(ownerName, lock.name, pin)
            return failure(error, error.message)
        }
        // A new code is made as setup makes its PIN (MercurySetupActivity.createSetupPin): created, always valid.
        val update = credential?.let { Credential.copyCredential(it).also { copy -> copy.pin = pin } }
            ?: Credential(lockId, -1, CredentialType.PIN, EntryCodeState.CREATED, pin, EntryCodeSchedule(), EntryCodeUser(user ?: User.currentUser()))
        submit(lock, update) { result ->
            when (result) {
                is Result.Success -> {
                    credential = update
                    success(if (isSetupFlow) EntryCodeEvent.CompletedEvent else EntryCodeEvent.CloseEvent)
                }
                is Result.Failure -> failure(saveError(result.error), result.error.message)
            }
        }
    }

    /**
     * Switches a disabled code on and an active one off. A failure hands back the save button's
     * visibility at the tap.
     */
    fun toggleEntryCodeActivation(saveButtonVisibility: Int) {
        val current = credential ?: return failure(
            EntryCodeException.ReactivateDeactivateException(saveButtonVisibility, null), "No entry code to switch",
        )
        val lock = lock ?: return
        val disabled = current.state == EntryCodeState.DISABLED
        val update = Credential.copyCredential(current, if (disabled) EntryCodeState.LOADED else EntryCodeState.DISABLED)
        submit(lock, update) { result ->
            when (result) {
                is Result.Success -> {
                    credential = update
                    success(EntryCodeEvent.DeactivationEvent(!disabled))
                }
                is Result.Failure -> failure(
                    EntryCodeException.ReactivateDeactivateException(saveButtonVisibility, result.error.message),
                    result.error.message,
                )
            }
        }
    }

    /**
     * The program's entry-code path, as the PIN list saves: the code onto the lock (its bridge, else
     * Bluetooth) and committed on the server.
     */
    private fun submit(lock: Lock, update: Credential, onResult: (Result<Unit>) -> Unit) {
        state.value = OperationResult.Progress.newEventProgressStart()
        viewModelScope.launch {
            onResult(withContext(workerDispatcher) {
                EntryCodeSequenceDriverV2.Builder()
                    .addUpdate(update, lock, update.user, TransportMode.Fallback(connection))
                    .execute(isEntryCodeFromSetup = isSetupFlow)
            })
        }
    }

    /** A failure on the way to the lock is a Bluetooth one; any other, the server's. */
    private fun saveError(error: Throwable) =
        if (error is BluetoothException || (error as? EntryCodeSyncException)?.errorCode == 2) EntryCodeException.BluetoothException
        else EntryCodeException.EntryCodeSaveNetworkException

    override fun onCleared() = connection.disconnect()

    /** After the setup flow's completion is shown, the screen closes. */
    fun onEntryCodeCompleted() = success(EntryCodeEvent.CloseEvent)

    /** Answers whether the screen may be left: true when the typed code is the one saved. */
    fun onBackPressed(typedCode: String): LiveData<Boolean?> =
        MutableLiveData(typedCode.isEmpty() || typedCode == credential?.pin)

    fun connectWifi() {
        lock?.let { success(EntryCodeEvent.ConnectWifiEvent(it)) }
    }

    /** Leaves the last result behind, so a screen shown again doesn't act on it twice. */
    fun resetResult() = success(EntryCodeEvent.IgnoredEvent)

    private fun success(event: EntryCodeEvent) {
        state.value = OperationResult.Success.newEventSuccess(event)
    }

    private fun failure(cause: EntryCodeException, message: String?) {
        if (cause == EntryCodeException.EntryCodeGetPinNetworkException) {
            loadError = ViewModelException(NotificationKind.INITIALIZATION, message, cause, 0, null)
        }
        state.value = OperationResult.Failure.newEventFailureWithCause(message, cause)
    }

    data class PinInfo(val pin: String, val slot: Int)

    /** What the entry code screen shows of the user, the lock and the code. */
    data class EntryCodeInfo(
        val isGuestViewSelf: Boolean,
        val imageUrl: String?,
        /** The code is hidden until the user authenticates. */
        val isPinCodeEnabled: Boolean,
        val pinInfo: PinInfo?,
        val maxLength: Int,
        val allowCopy: Boolean,
        val isSetupFlow: Boolean,
        private val guestName: String?,
        private val lockDisplayName: String,
    ) {
        fun hasGuest() = guestName != null
        fun userName() = guestName.orEmpty()
        fun lockName() = lockDisplayName
    }

    sealed class EntryCodeEvent {
        data class LoadedEvent(val value: EntryCodeInfo) : EntryCodeEvent()
        data object CompletedEvent : EntryCodeEvent()
        data class CodeReceived(val value: String) : EntryCodeEvent() {
            val code: String get() = value
        }
        /** value is true when the code is switched off. */
        data class DeactivationEvent(val value: Boolean) : EntryCodeEvent()
        data object CloseEvent : EntryCodeEvent()
        data class CloseWithVisibilityEvent(val value: Int) : EntryCodeEvent()
        data class ConnectWifiEvent(val value: Lock) : EntryCodeEvent()
        data object IgnoredEvent : EntryCodeEvent()
    }

    private companion object {
        /** The length that PIN rules take for a lock that names none. */
        const val DEFAULT_PIN_LENGTH = 5
    }
}
